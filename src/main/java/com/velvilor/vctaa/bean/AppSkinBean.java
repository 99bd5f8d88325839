/*
 * Read-only response; app_skin is a string, so parse it before comparing it as a number.
 */
package com.velvilor.vctaa.bean;

/**
 * 皮肤bean：app_skin 为皮肤类型的数字
 */
public class AppSkinBean {
	private String tag;
	private String app_skin;

	public String getTag() {
		return tag;
	}
	public String getApp_skin() {
		return app_skin;
	}
}
