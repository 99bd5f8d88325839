/*
 * Read-only response; url is null when absent, so check it before opening the pay page.
 */
package com.velvilor.vctaa.bean;

/**
 * 购买通行证卡：收货地址保存后返回的支付页
 */
public class BuyCardPayBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 支付页地址
	 */
	private String url;
	/**
	 * 错误信息
	 */
	private String error;

	public String getTag() {
		return tag;
	}
	public String getUrl() {
		return url;
	}
	public String getError() {
		return error;
	}
}
