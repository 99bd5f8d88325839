/*
 * Read-only ticket detail response; its DataBean holds the spot's fields as strings plus a list of
 * PriceBean, one per ticket price. Fields stay null for absent keys.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 景区详情 (v2/Ticket/ticketDetail): the spot's city, position, address, phone, introduction and
 * ticket prices.
 */
public class TicketDetailBean {
	private String tag;
	private String error;
	private DataBean data;

	public String getTag() {
		return tag;
	}

	public String getError() {
		return error;
	}

	public DataBean getData() {
		return data;
	}

	public static class DataBean {
		private String id;
		private String city;
		/**
		 * Latitude and longitude are strings; Double.parseDouble throws on null or empty text, so
		 * check them before using them as a position.
		 */
		private String lat;
		private String lng;
		private String address;
		private String tel;
		private String intro;
		private List<PriceBean> prices;

		public String getId() {
			return id;
		}

		public String getCity() {
			return city;
		}

		public String getLat() {
			return lat;
		}

		public String getLng() {
			return lng;
		}

		public String getAddress() {
			return address;
		}

		public String getTel() {
			return tel;
		}

		public String getIntro() {
			return intro;
		}

		/**
		 * Null when the prices key is absent.
		 */
		public List<PriceBean> getPrices() {
			return prices;
		}
	}

	/** 一个票价: prices in yuan, status "1" when it can be booked. */
	public static class PriceBean {
		private String id;
		private String name;
		private String subHead;
		private String price;
		private String vipPrice;
		/**
		 * All three prices are strings; parse them before any arithmetic.
		 */
		private String followPrice;
		private String status;
		private String isRecommend;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getSubHead() {
			return subHead;
		}

		public String getPrice() {
			return price;
		}

		public String getVipPrice() {
			return vipPrice;
		}

		public String getFollowPrice() {
			return followPrice;
		}

		public String getStatus() {
			// A string, so compare it with "1" rather than as a number.
			return status;
		}

		public String getIsRecommend() {
			return isRecommend;
		}
	}
}
