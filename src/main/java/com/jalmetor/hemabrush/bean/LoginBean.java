/*
 * Login reply: the base result and message plus a data object holding user_id and zhucema.
 */
package com.jalmetor.hemabrush.bean;

public class LoginBean extends GetBaseBean {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String user_id;
		private String zhucema;

		public String getUser_id() {
			return user_id;
		}

		public String getZhucema() {
			return zhucema;
		}
	}
}
