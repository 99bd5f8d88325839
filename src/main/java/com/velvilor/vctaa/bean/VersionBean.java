package com.velvilor.vctaa.bean;

/**
 * 最新版本 (v2/Help/version): the latest app version's code and name.
 */
public class VersionBean {
	private String tag;
	private int versionCode;
	private String versionName;

	public String getTag() {
		return tag;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}
}
