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
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public boolean getNeedFollow() {
		return needFollow;
	}
	public void setNeedFollow(boolean needFollow) {
		this.needFollow = needFollow;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	
}
