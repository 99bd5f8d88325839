/*
 * Read-only response; code is an int, so a missing key reads as 0.
 */
package com.velvilor.vctaa.bean;

/**
 * 验证码bean
 */
public class CodeBean {
	private String tag;
	private int code;
	private String error;

	public String getTag() {
		return tag;
	}
	public int getCode() {
		return code;
	}
	public String getError() {
		return error;
	}
}
