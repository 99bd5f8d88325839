/*
 * Carries one booking party's head counts, contact details and paid amount as plain strings, each
 * read and written through a getter and setter pair with no checks.
 */
package com.velvilor.vctaa.bean;

public class AaFollosBean {
	/**
	 * 人数
	 */
	private String n;
	/**
	 * 老人数
	 */
	private String n_older;
	/**
	 * 小孩数
	 */
	private String n_child;
	/**
	 * 用户姓名
	 */
	private String user_name;
	/**
	 * 用户电话
	 */
	private String user_phone;
	/**
	 * 用户支付金额
	 */
	private String price;
	/**
	 * Every field starts null, and counts such as this one stay strings, so any arithmetic on them
	 * needs a conversion outside this class.
	 */
	public String getN() {
		return n;
	}
	public void setN(String n) {
		this.n = n;
	}
	public String getN_older() {
		return n_older;
	}
	public void setN_older(String n_older) {
		this.n_older = n_older;
	}
	public String getN_child() {
		return n_child;
	}
	public void setN_child(String n_child) {
		this.n_child = n_child;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
