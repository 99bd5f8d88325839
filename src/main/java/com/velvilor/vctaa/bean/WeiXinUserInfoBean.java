/*
 * Read-only profile response; unionid also appears in WeiXinBean, so the two responses can be
 * matched on it.
 */
package com.velvilor.vctaa.bean;

/**
 * 微信用户信息bean
 */
public class WeiXinUserInfoBean {
	private String unionid;
	private String nickname;
	private String headimgurl;

	public String getUnionid() {
		return unionid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
}
