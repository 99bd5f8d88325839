/*
 * Read-only response: tag and error only, both null when their keys are absent.
 */
package com.velvilor.vctaa.bean;

/**
 * 提现bean
 */
public class DrawMoneyBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 错误信息
	 */
	private String error;

	public String getTag() {
		return tag;
	}
	public String getError() {
		return error;
	}
}
