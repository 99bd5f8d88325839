/*
 * Read-only result of adding a withdrawal account: tag, the saved account or an error; fields stay
 * null when their keys are absent.
 */
package com.velvilor.vctaa.bean;

/**
 * 添加提现账号bean
 */
public class AddAccountBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 支付宝账号
	 */
	private String account;
	/**
	 * 错误信息
	 */
	private String error;

	public String getTag() {
		return tag;
	}
	public String getAccount() {
		return account;
	}
	public String getError() {
		return error;
	}
}
