package com.velvilor.vctaa.bean;

/**
 * 订单支付返回bean (v2/order/pay, v2/order/repay, v2/AApay/createOrder)
 */
public class OrderPayBean {
	/**
	 * 接口标识 SUCCESS / FAIL
	 */
	private String tag;
	/**
	 * 失败时的提示语
	 */
	private String error;
	/**
	 * 支付页面url
	 */
	private String url;
	/**
	 * 再次支付时是否还要填写随行人 (true: 打开填写取票人页面)
	 */
	private boolean needFollow;
	/**
	 * 应付金额
	 */
	private String price;
	/**
	 * 订单号
	 */
	private String number;
	
	public String getTag() {
		return tag;
	}
	public String getError() {
		return error;
	}
	public String getUrl() {
		return url;
	}
	public boolean getNeedFollow() {
		return needFollow;
	}
	public String getPrice() {
		return price;
	}
	public String getNumber() {
		return number;
	}
	
}
