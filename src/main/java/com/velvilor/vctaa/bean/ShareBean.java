/*
 * Holds the data for building a share: an interface tag, a link, a user name and event details,
 * all as plain strings with accessor pairs and no checks.
 */
package com.velvilor.vctaa.bean;

/**
 * 分享bean
 */
public class ShareBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * 分享url
	 */
	private String share_url;
	/**
	 * The inviter's name in the share title. All fields are strings and stay null until set.
	 */
	private String user;
	
	/**
	 * These five fields have no notes; like the rest, they are stored and returned exactly as
	 * given, with no format or range check.
	 */
	private String play_time;
	private String place;
	private String follow_price;
	private String cost;
	private String share_img;
	
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Returns the link exactly as set; nothing here checks that it is a well-formed URL.
	 */
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getPlay_time() {
		return play_time;
	}
	public void setPlay_time(String play_time) {
		this.play_time = play_time;
	}
	public String getPlace() {
		return place;
	}
	public void setPlace(String place) {
		this.place = place;
	}
	public String getFollow_price() {
		return follow_price;
	}
	public void setFollow_price(String follow_price) {
		this.follow_price = follow_price;
	}
	public String getCost() {
		return cost;
	}
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getShare_img() {
		return share_img;
	}
	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}
	
	
}
