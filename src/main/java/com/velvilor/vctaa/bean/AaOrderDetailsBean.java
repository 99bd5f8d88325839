/*
 * Holds one parsed AA order detail response, whose single Data object carries the order's ticket,
 * price and time fields as strings, plus two lists of people. Fields are filled only reflectively
 * and stay null for absent keys.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * AA订单详情bean (v2/AApay/getOrderDetail): the order, its companions (follows) and the AA members (aa_man).
 */
public class AaOrderDetailsBean {
	private String tag;
	/**
	 * Null when the response has no data key.
	 */
	private Data data;

	public String getTag() {
		return tag;
	}

	public Data getData() {
		return data;
	}

	/**
	 * 订单详情; counts are strings.
	 */
	public static class Data {
		private String number;
		private String ticket_id;
		private String name;
		private String ticket_name;
		private String price_name;
		private String play_time;
		private String ticket_information;
		private String sale_ticket_info;
		private String image_url;
		private String total_price;
		/**
		 * The three follow counts are strings; parse them before adding, e.g. "2", "1" and "0"
		 * make 3, not "210".
		 */
		private String follow_n;
		private String follow_n_child;
		private String follow_n_older;
		/**
		 * FollowsInforBean is Parcelable, so this list can be put into an Intent as it is.
		 */
		private List<FollowsInforBean> follows;
		private List<AaFollosBean> aa_man;

		public String getNumber() {
			return number;
		}

		public String getTicket_id() {
			return ticket_id;
		}

		public String getName() {
			return name;
		}

		public String getTicket_name() {
			return ticket_name;
		}

		public String getPrice_name() {
			return price_name;
		}

		public String getPlay_time() {
			return play_time;
		}

		public String getTicket_information() {
			return ticket_information;
		}

		public String getSale_ticket_info() {
			return sale_ticket_info;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getTotal_price() {
			return total_price;
		}

		public String getFollow_n() {
			return follow_n;
		}

		public String getFollow_n_child() {
			return follow_n_child;
		}

		public String getFollow_n_older() {
			return follow_n_older;
		}

		public List<FollowsInforBean> getFollows() {
			return follows;
		}

		public List<AaFollosBean> getAa_man() {
			return aa_man;
		}
	}
}
