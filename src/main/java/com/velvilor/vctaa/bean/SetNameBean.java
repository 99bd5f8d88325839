/*
 * Read-only response carrying only tag, which is null when absent.
 */
package com.velvilor.vctaa.bean;

/**
 * 修改昵称结果bean
 */
public class SetNameBean {
	private String tag;

	public String getTag() {
		return tag;
	}
}
