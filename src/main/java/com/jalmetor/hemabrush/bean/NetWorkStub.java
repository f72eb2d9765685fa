/*
 * Each method turns its arguments into the form posted to one API call; NetWorkBuilder implements
 * all four.
 */
package com.jalmetor.hemabrush.bean;

import java.util.Map;

/** 各接口提交的表单 */
public interface NetWorkStub {
	Map<String, String> getBind(String phone, String type);

	Map<String, String> getRegist(String phone, String password, String captcha);

	Map<String, String> getLogin(String phone, String password, String token);

	Map<String, String> getdetail(String id);
}
