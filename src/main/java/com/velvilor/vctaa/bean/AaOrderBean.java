/*
 * Holds one parsed AA order list response: tag, error and one Data row per order. There is no
 * constructor or setter, so the fields get values only by reflection, as a JSON mapper does, and
 * stay null for any key the response lacks.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * AA订单列表bean (v2/AApay/getNotPaidOrder, getPaidOrder, getFinishedOrder, getClosedOrder); every row value is a string.
 */
public class AaOrderBean {
	private String tag;
	private String error;
	/**
	 * Null when the response has no data key, so check it before iterating.
	 */
	private List<Data> data;

	public String getTag() {
		return tag;
	}

	public String getError() {
		return error;
	}

	public List<Data> getData() {
		return data;
	}

	/**
	 * 一条AA订单; auto_submit_time in epoch seconds (paid list only).
	 */
	public static class Data {
		private String number;
		private String ticket_name;
		private String image_url;
		private String total_price;
		private String n;
		private String n_child;
		private String n_older;
		private String total_person;
		/**
		 * Parse to int before passing to GetTimeUtil.getTime, which takes seconds.
		 */
		private String auto_submit_time;

		public String getNumber() {
			return number;
		}

		public String getTicket_name() {
			return ticket_name;
		}

		public String getImage_url() {
			return image_url;
		}

		public String getTotal_price() {
			return total_price;
		}

		public String getN() {
			return n;
		}

		public String getN_child() {
			return n_child;
		}

		public String getN_older() {
			return n_older;
		}

		public String getTotal_person() {
			return total_person;
		}

		public String getAuto_submit_time() {
			return auto_submit_time;
		}
	}
}
