package com.velvilor.vctaa.bean;

/**
 * 搜索下拉框实体类
 */
public class SearchAutoBean
{

	private String id;
	
	/**
	 * 内容
	 */
	private String content;

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public SearchAutoBean setId(String id) {
		this.id = id;
		// Returns this so setters chain: new SearchAutoBean().setId(a).setContent(b).
		return this;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content the content to set
	 */
	public SearchAutoBean setContent(String content) {
		this.content = content;
		return this;
	}
	
	public SearchAutoBean() {
		// Both fields start empty, not null.
		this.id = "";
		this.content = "";
	}
}
