/*
 * Read-only response; code is an int, so an absent key reads as 0.
 */
package com.velvilor.vctaa.bean;

/**
 * 通行证激活短信验证码bean
 */
public class PassCode {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 验证码
	 */
	private int code;

	public String getTag() {
		return tag;
	}
	public int getCode() {
		return code;
	}
}
