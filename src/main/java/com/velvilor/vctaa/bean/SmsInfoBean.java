/*
 * Mutable pair with setters, so app code can fill it field by field; both fields start as null.
 */
package com.velvilor.vctaa.bean;

/**
 * 一条短信：内容和发信人号码
 */
public class SmsInfoBean {
	/**
	 * 短信内容
	 */
	private String smsbody;
	/**
	 * 发信人号码
	 */
	private String phoneNumber;
	
	public String getSmsbody() {
		return smsbody;
	}
	public void setSmsbody(String smsbody) {
		this.smsbody = smsbody;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
}
