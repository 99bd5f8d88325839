/*
 * Read-only result of a pass activation: status fields, the user's profile and the pass record,
 * all filled reflectively from the response. Every value except activate is a string.
 */
package com.velvilor.vctaa.bean;

/**
 * 激活通行证返回的数据（activationPass 与 SalePassPort/activate）
 */
public class ActivationPassBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 线上激活是否成功
	 */
	private boolean activate;
	/**
	 * 激活结果说明
	 */
	private String msg;
	/**
	 * 错误信息
	 */
	private String error;
	/**
	 * 带通行证的用户姓名
	 */
	private String name;
	/**
	 * 身份证号
	 */
	private String idNumber;
	/**
	 * 血型
	 */
	private String blood;
	/**
	 * 头像
	 */
	private String iconUrl;
	/**
	 * 令牌
	 */
	private String token;
	/**
	 * 通行证号id
	 */
	private String passId;
	/**
	 * 通行证帐号id
	 */
	private String passCid;
	/**
	 * 通行证名字
	 */
	private String passName;
	/**
	 * 通行证号
	 */
	private String passNumber;
	/**
	 * 激活码
	 */
	private String passCode;
	/**
	 * 电话号码
	 */
	private String passPhone;
	/**
	 * 通行证激活时间（秒）
	 */
	private String passTime;
	/**
	 * 通行证过期时间（秒）
	 */
	private String passExpiredTime;
	/**
	 * 是否过期(1为过期,2未过期)
	 */
	private String passExpired;

	public String getTag() {
		return tag;
	}
	/**
	 * Named getActivate, not isActivate; an absent key reads as false, the boolean default.
	 */
	public boolean getActivate() {
		return activate;
	}
	public String getMsg() {
		return msg;
	}
	public String getError() {
		return error;
	}
	public String getName() {
		return name;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public String getBlood() {
		return blood;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getToken() {
		return token;
	}
	public String getPassId() {
		return passId;
	}
	public String getPassCid() {
		return passCid;
	}
	public String getPassName() {
		return passName;
	}
	public String getPassNumber() {
		return passNumber;
	}
	public String getPassCode() {
		return passCode;
	}
	public String getPassPhone() {
		return passPhone;
	}
	/**
	 * Seconds as a string; parse to int for GetTimeUtil.getTime, which turns them into
	 * milliseconds.
	 */
	public String getPassTime() {
		return passTime;
	}
	public String getPassExpiredTime() {
		return passExpiredTime;
	}
	/**
	 * Compare with the strings "1" and "2"; null or any other value matches neither case.
	 */
	public String getPassExpired() {
		return passExpired;
	}
}
