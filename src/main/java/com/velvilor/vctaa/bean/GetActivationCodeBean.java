/*
 * Read-only response holding the pass number and the activation code in a nested Data.
 */
package com.velvilor.vctaa.bean;

/**
 * 线上激活：为用户预发的通行证号和激活码
 */
public class GetActivationCodeBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 通行证号和激活码
	 */
	private Data data;

	public String getTag() {
		return tag;
	}
	/**
	 * Null when the response has no data key, so check it before reading the number or the code.
	 */
	public Data getData() {
		return data;
	}

	public static class Data {
		/**
		 * 通行证号
		 */
		private String number;
		/**
		 * 激活码
		 */
		private String code;

		public String getNumber() {
			return number;
		}
		public String getCode() {
			return code;
		}
	}
}
