package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 导游词 (v2/ticketguideword): a ticket's guide texts, each a title and its words.
 */
public class TicketGuideBean {
	/**
	 * 接口标识
	 */
	private String tag;
	private List<Word> data;

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public List<Word> getData() {
		return data;
	}
	public void setData(List<Word> data) {
		this.data = data;
	}

	public static class Word {
		private String name;
		private String word;

		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getWord() {
			return word;
		}
		public void setWord(String word) {
			this.word = word;
		}
	}
}
