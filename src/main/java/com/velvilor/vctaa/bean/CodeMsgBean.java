/*
 * Read-only response whose code is a string here, unlike the int code of CodeBean; absent keys
 * stay null.
 */
package com.velvilor.vctaa.bean;

/**
 * 注册/重置密码验证码bean：tag 为 SUCCESS 时带回手机号（验证码只以短信发给用户），FAIL 时带 error
 */
public class CodeMsgBean {
	private String tag;
	private String phone;
	private String code;
	private String error;

	public String getTag() {
		return tag;
	}
	public String getPhone() {
		return phone;
	}
	public String getCode() {
		return code;
	}
	public String getError() {
		return error;
	}
}
