/*
 * Builds the form that each API call posts, one method per call, each passing alternating names
 * and values to form.
 */
package com.jalmetor.hemabrush.bean;

import java.util.HashMap;
import java.util.Map;

public class NetWorkBuilder implements NetWorkStub {

	// 按 名, 值, 名, 值 … 组成表单
	private static Map<String, String> form(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		// Callers must pass an even count: an odd one throws ArrayIndexOutOfBoundsException at the
		// last name. A repeated name keeps its last value.
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Override
	public Map<String, String> getBind(String phone, String type) {
		return form("phone", phone, "type", type);
	}

	@Override
	public Map<String, String> getRegist(String phone, String password, String captcha) {
		return form("phone", phone, "password", password, "captcha", captcha);
	}

	@Override
	public Map<String, String> getLogin(String phone, String password, String token) {
		return form("phone", phone, "password", password, "token", token);
	}

	@Override
	public Map<String, String> getdetail(String id) {
		return form("id", id);
	}
}
