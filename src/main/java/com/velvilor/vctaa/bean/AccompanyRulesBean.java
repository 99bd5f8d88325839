/*
 * Holds one row of per-head-count pricing as four strings with plain accessors and a text dump for
 * logging.
 */
package com.velvilor.vctaa.bean;

public class AccompanyRulesBean {
	/**
	 * 人数
	 */
	private String num;
	/**
	 * vip价格
	 */
	private String vip_price;
	/**
	 * 普通顾客价格
	 */
	private String follow_price;
	/**
	 * 补助价
	 */
	private String allowance;
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getVip_price() {
		return vip_price;
	}
	public void setVip_price(String vip_price) {
		this.vip_price = vip_price;
	}
	public String getFollow_price() {
		return follow_price;
	}
	public void setFollow_price(String follow_price) {
		this.follow_price = follow_price;
	}
	public String getAllowance() {
		return allowance;
	}
	public void setAllowance(String allowance) {
		this.allowance = allowance;
	}
	/**
	 * Builds a one-line dump of every field by name; unset fields print as the text null, e.g. num
	 * "2" alone gives AccompanyRulesBean [num=2, vip_price=null, follow_price=null,
	 * allowance=null].
	 */
	@Override
	public String toString() {
		return "AccompanyRulesBean [num=" + num + ", vip_price=" + vip_price + ", follow_price=" + follow_price + ", allowance=" + allowance + "]";
	}
	
}
