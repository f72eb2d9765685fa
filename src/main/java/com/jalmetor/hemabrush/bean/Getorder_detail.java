/*
 * Order-detail reply: the base result and message plus a nested data object. Gson fills its fields
 * by matching their names to the JSON keys, so renaming a field breaks its mapping.
 */
package com.jalmetor.hemabrush.bean;

/** 订单详情接口的返回 */
public class Getorder_detail extends GetBaseBean {
	/**
	 * Stays null when the JSON has no "data" key; any absent key leaves its field null.
	 */
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * All fields are Strings, and Gson also reads a JSON number into a String field. Dates and
	 * prices therefore arrive unformatted, and callers convert them.
	 */
	public static class Data {
		private String business_name;
		private String lianxidianhua;
		private String jingdu;
		private String weidu;
		private String business_car_type;
		private String business_clean_type;
		private String business_clean_price;
		private String order_type;
		private String order_date;
		private String appointment_time;
		private String order_mark;
		private String order_number;
		private String order_image;

		public String getBusiness_name() {
			return business_name;
		}

		public String getLianxidianhua() {
			return lianxidianhua;
		}

		public String getJingdu() {
			return jingdu;
		}

		public String getWeidu() {
			return weidu;
		}

		public String getBusiness_car_type() {
			return business_car_type;
		}

		public String getBusiness_clean_type() {
			return business_clean_type;
		}

		public String getBusiness_clean_price() {
			return business_clean_price;
		}

		public String getOrder_type() {
			return order_type;
		}

		public String getOrder_date() {
			return order_date;
		}

		public String getAppointment_time() {
			return appointment_time;
		}

		public String getOrder_mark() {
			return order_mark;
		}

		public String getOrder_number() {
			return order_number;
		}

		public String getOrder_image() {
			return order_image;
		}
	}
}
