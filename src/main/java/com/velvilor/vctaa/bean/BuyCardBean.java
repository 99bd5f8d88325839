/*
 * Read-only response; price is text, and null when the response omits it.
 */
package com.velvilor.vctaa.bean;

/**
 * 通行证卡价格bean
 */
public class BuyCardBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 价格
	 */
	private String price;

	public String getTag() {
		return tag;
	}
	public String getPrice() {
		return price;
	}
}
