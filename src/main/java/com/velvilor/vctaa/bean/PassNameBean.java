/*
 * Read-only list of saved withdrawal accounts, each wrapped in an Account holding one string; data
 * is null when its key is absent.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 提现账号列表bean
 */
public class PassNameBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 支付宝账号
	 */
	private List<Account> data;

	public String getTag() {
		return tag;
	}
	public List<Account> getData() {
		return data;
	}

	public static class Account {
		/**
		 * 支付宝账号
		 */
		private String account;

		public String getAccount() {
			return account;
		}
	}
}
