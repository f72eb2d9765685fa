package com.jalmetor.hemabrush.bean;

import java.util.HashMap;
import java.util.Map;

public class NetWorkBuilder implements NetWorkStub {

	@Override
	public Map<String, String> getBind(String phone, String type) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("type", type);
		return map;
	}

	@Override
	public Map<String, String> getRegist(String phone, String password, String captcha) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("captcha", captcha);
		return map;
	}

	@Override
	public Map<String, String> getLogin(String phone, String password, String token) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		map.put("token", token);
		return map;
	}

	@Override
	public Map<String, String> getdetail(String id) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		return map;
	}
}
