/*
 * Read-only login response: a tag and an Info object with the user's profile, company, pass
 * record, skin and error. Every field is filled reflectively and stays null, or 0 for pass, when
 * its key is absent.
 */
package com.velvilor.vctaa.bean;

/**
 * 登录bean：info.pass 为 1（通行证有效）、-1（未激活）或 -2（已过期）
 */
public class LoginBean {
	private String tag;
	private Info info;

	public String getTag() {
		return tag;
	}
	public Info getInfo() {
		return info;
	}

	public static class Info {
		/**
		 * An int, so an absent key reads as 0, which is none of 1, -1 or -2.
		 */
		private int pass;
		private String id;
		private String name;
		private String iconUrl;
		private String idNumber;
		private String blood;
		private String token;
		private String company_name;
		private String company_logo;
		private String company_tel;
		private String passId;
		private String passCid;
		private String passName;
		private String passNumber;
		private String passPhone;
		private String passTime;
		/**
		 * Named expiredTime here but passExpiredTime in ActivationPassBean, so code that copies
		 * one bean into the other must map this field by hand.
		 */
		private String expiredTime;
		private String passExpired;
		private String app_skin;
		/**
		 * The error sits inside info, not beside tag, and getInfo returns null when info is
		 * absent.
		 */
		private String error;

		public int getPass() {
			return pass;
		}
		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getIconUrl() {
			return iconUrl;
		}
		public String getIdNumber() {
			return idNumber;
		}
		public String getBlood() {
			return blood;
		}
		public String getToken() {
			return token;
		}
		public String getCompany_name() {
			return company_name;
		}
		public String getCompany_logo() {
			return company_logo;
		}
		public String getCompany_tel() {
			return company_tel;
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
		public String getPassPhone() {
			return passPhone;
		}
		public String getPassTime() {
			return passTime;
		}
		public String getExpiredTime() {
			return expiredTime;
		}
		public String getPassExpired() {
			return passExpired;
		}
		public String getApp_skin() {
			return app_skin;
		}
		public String getError() {
			return error;
		}
	}
}
