package com.velvilor.vctaa.bean;

/**
 * AA订单成单/取消bean (v2/AApay/submitOrder, cancelOrder); cancelOrder always sends error, the text shown.
 */
public class AaOrderCancelBean {
	private String tag;
	private String error;

	public String getTag() {
		return tag;
	}

	public String getError() {
		return error;
	}
}
