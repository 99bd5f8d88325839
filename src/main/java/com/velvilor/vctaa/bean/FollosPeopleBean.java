/*
 * Mutable name and ID-number pair filled through its setters; it defines no equals, so duplicates
 * are found only by comparing the two fields.
 */
package com.velvilor.vctaa.bean;

/**
 * 随行人(取票人)：姓名和身份证号，用于提交前检查重复
 */
public class FollosPeopleBean {
	private String name;
	private String idnumber;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIdnumber() {
		return idnumber;
	}
	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}
	
}
