/*
 * Read-only search response; unlike most beans it has no tag, so the data list is the only thing a
 * caller can check.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 搜索结果 (v2/search, v2/theme): the scenic spots found.
 */
public class SearchResultBean {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
