package com.velvilor.vctaa.bean;

/**
 * 订单操作返回bean (v2/Order/cancelOrder, v2/Order/deleteOrder)
 */
public class RemindBean {
	/**
	 * 接口标识 SUCCESS / FAIL
	 */
	private String tag;
	/**
	 * 失败时的提示语
	 */
	private String error;

	public String getTag() {
		return tag;
	}
	public String getError() {
		return error;
	}
}
