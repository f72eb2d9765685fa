/*
 * Result flag and message shared by the reply beans; Gson fills the private fields.
 */
package com.jalmetor.hemabrush.bean;

public class GetBaseBean {
	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}
}
