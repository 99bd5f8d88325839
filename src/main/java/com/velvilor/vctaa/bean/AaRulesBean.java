/*
 * Read-only holder filled by parsing; both fields stay null when their keys are absent.
 */
package com.velvilor.vctaa.bean;

/**
 * AA拼单规则说明bean (v2/AApay/desc)
 */
public class AaRulesBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * AA规则说明文字
	 */
	private String desc;
	
	public String getTag() {
		return tag;
	}
	public String getDesc() {
		return desc;
	}
	
}
