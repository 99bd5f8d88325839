package com.velvilor.vctaa.bean;

import com.velvilor.vctaa.widget.ContactItemInterface;

/**
 * 城市: its name in hanzi (nickName, shown) and in pinyin (fullName, searched and indexed).
 */
public class CityBean implements ContactItemInterface {
	private String nickName;
	private String fullName;

	public CityBean(String nickName, String fullName) {
		this.nickName = nickName;
		this.fullName = fullName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getFullName() {
		return fullName;
	}

	@Override
	public String getDisplayInfo() {
		return nickName;
	}
}
