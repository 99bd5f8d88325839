package com.velvilor.vctaa.bean;

/**
 * 订单提交/游玩日期校验返回bean (v2/OrderV2/checkplaytime, v2/order/createOrder)
 */
public class OrderSubmitBean {
	/**
	 * 接口标识 SUCCESS / FAIL
	 */
	private String tag;
	/**
	 * 失败时的提示语
	 */
	private String error;
	/**
	 * 生成的订单号 (createOrder)
	 */
	private String orderNumber;
	
	public String getTag() {
		return tag;
	}
	public String getError() {
		return error;
	}
	public String getOrderNumber() {
		return orderNumber;
	}
	
}
