/*
 * Carries the reply data for a pass bought offline: the user's identity, the pass's numbers and
 * times, a token with its expiry, and several status codes. Every value is a String except pass,
 * which is an int. Nothing here parses, validates or relates one field to another. Each field is
 * simply stored and returned through its accessor pair.
 */
package com.velvilor.vctaa.bean;

/**
 * 线下购票成功后返回的数据
 */
public class OfflineActivationPassBean {
	
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 用户id
	 */
	private String id;
	/**
	 * 带通行证的用户姓名
	 */
	private String name;
	/**
	 * 通行证号id
	 */
	private String passId; 
	/**
	 * 	通行证帐号id
	 */
	private String passCid; 
	/**
	 * 	血型
	 */
	private String blood; 
	/**
	 * 身份证号
	 */
	private String idNumber; 
	/**
	 * 通行证名字
	 */
	private String passName;
	/**
	 * 通行证生产时间
	 */
	private String passTime; 
	/**
	 * 通行证号
	 */
	private String passNumber; 
	/**
	 * 通行证过期时间
	 */
	private String passExpiredTime;
	/**
	 * 是否过期(1为过期,2未过期)
	 */
	private String passExpired;
	/**
	 * 电话号码
	 */
	private String  passPhone; 
	/**
	 * 令牌
	 */
	private String token; 
	/**
	 * 授权过期时间
	 */
	private String authoExpiredTime;
	/**
	 * 头像地址
	 */
	private String iconUrl;
	/**
	 * 从本地是否能找到对应的通行证；1，找到了；0，没找到
	 */
	private String passPort;
	/**
	 * 通行证
	 */
	private String passCode;
	/**
	 * 是否通行证状态；1,是；2否
	 */
	private int pass;
	/**
	 * The tag is stored as given; this class never reads it itself.
	 */
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPassId() {
		return passId;
	}
	public void setPassId(String passId) {
		this.passId = passId;
	}
	public String getPassCid() {
		return passCid;
	}
	public void setPassCid(String passCid) {
		this.passCid = passCid;
	}
	public String getBlood() {
		return blood;
	}
	public void setBlood(String blood) {
		this.blood = blood;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getPassName() {
		return passName;
	}
	public void setPassName(String passName) {
		this.passName = passName;
	}
	public String getPassTime() {
		return passTime;
	}
	public void setPassTime(String passTime) {
		this.passTime = passTime;
	}
	public String getPassNumber() {
		return passNumber;
	}
	public void setPassNumber(String passNumber) {
		this.passNumber = passNumber;
	}
	/**
	 * Expiry time is plain text with no date parsing, and passExpired is stored separately, so
	 * nothing here keeps the two consistent.
	 */
	public String getPassExpiredTime() {
		return passExpiredTime;
	}
	public void setPassExpiredTime(String passExpiredTime) {
		this.passExpiredTime = passExpiredTime;
	}
	/**
	 * The code is a String, so a test must compare text, as in "1".equals(getPassExpired()), not
	 * the number 1.
	 */
	public String getPassExpired() {
		return passExpired;
	}
	public void setPassExpired(String passExpired) {
		this.passExpired = passExpired;
	}
	public String getPassPhone() {
		return passPhone;
	}
	public void setPassPhone(String passPhone) {
		this.passPhone = passPhone;
	}
	/**
	 * The token is returned as stored; authoExpiredTime sits beside it, but nothing in this class
	 * compares the two or checks expiry.
	 */
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getAuthoExpiredTime() {
		return authoExpiredTime;
	}
	public void setAuthoExpiredTime(String authoExpiredTime) {
		this.authoExpiredTime = authoExpiredTime;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	/**
	 * Returns the found/not-found code as text; an unset field returns null, which differs from
	 * "0".
	 */
	public String getPassPort() {
		return passPort;
	}
	public void setPassPort(String passPort) {
		this.passPort = passPort;
	}
	public String getPassCode() {
		return passCode;
	}
	public void setPassCode(String passCode) {
		this.passCode = passCode;
	}
	/**
	 * The only int field, so a fresh bean returns 0 rather than null, and 0 can be told apart from
	 * both codes in the field note.
	 */
	public int getPass() {
		return pass;
	}
	public void setPass(int pass) {
		this.pass = pass;
	}
	
}
