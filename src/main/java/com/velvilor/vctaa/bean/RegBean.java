/*
 * Read-only response carrying only tag, which is null when absent.
 */
package com.velvilor.vctaa.bean;

/**
 * 注册/重置密码结果bean
 */
public class RegBean {
	private String tag;

	public String getTag() {
		return tag;
	}
}
