package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 导游词 (v2/ticketguideword): a ticket's guide texts, each a title and its words.
 */
public class TicketGuideBean {
	private List<Word> data;

	public List<Word> getData() {
		return data;
	}

	public static class Word {
		private String name;
		private String word;

		public String getName() {
			return name;
		}
		public String getWord() {
			return word;
		}
	}
}
