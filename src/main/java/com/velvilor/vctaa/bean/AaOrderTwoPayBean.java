package com.velvilor.vctaa.bean;

/**
 * AA订单再次支付/删除bean (v2/AApay/repay answers the pay page url; deleteOrder only tag and error).
 */
public class AaOrderTwoPayBean {
	private String tag;
	private String error;
	private String url;

	public String getTag() {
		return tag;
	}

	public String getError() {
		return error;
	}

	public String getUrl() {
		return url;
	}
}
