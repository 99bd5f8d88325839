/*
 * Read-only order list of OrderItemBean rows, each nesting a TicketInfoBean with the ticket, its
 * counts and its followers. OrderPaidBean, OrderFinishedBean and OrderClosedBean extend it without
 * adding fields, so their rows are read the same way.
 */
package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 待支付订单列表bean (v2/Order/getNotpayList); the paid, finished and closed lists share its shape.
 * Every value is a string.
 */
public class OrderNotpayBean {
	/**
	 * 接口标识 SUCCESS / FAIL
	 */
	private String tag;
	/**
	 * 失败时的提示语
	 */
	private String error;
	/**
	 * 订单列表 (一页最多10条)
	 */
	private List<OrderItemBean> data;

	public String getTag() {
		return tag;
	}
	public String getError() {
		return error;
	}
	public List<OrderItemBean> getData() {
		return data;
	}

	/**
	 * 一个订单
	 */
	public static class OrderItemBean {
		private String id;
		/**
		 * 订单号
		 */
		private String number;
		/**
		 * 票的名称
		 */
		private String number_name;
		private String price;
		/**
		 * 支付方式，"1" 为在线支付
		 */
		private String payMode;
		private String playTime;
		private String qrCode;
		/**
		 * 卖家的信息 (已出票订单)
		 */
		private String sale_ticket_info;
		private TicketInfoBean ticket_info;

		public String getId() {
			return id;
		}
		public String getNumber() {
			return number;
		}
		/**
		 * The getter is getNumberName, but the field, and so the parsed key, is number_name.
		 */
		public String getNumberName() {
			return number_name;
		}
		public String getPrice() {
			return price;
		}
		/**
		 * Compare with the string "1"; payMode is not a number.
		 */
		public String getPayMode() {
			return payMode;
		}
		public String getPlayTime() {
			return playTime;
		}
		public String getQrCode() {
			return qrCode;
		}
		public String getSale_ticket_info() {
			return sale_ticket_info;
		}
		/**
		 * getTicketInfo reads the field ticket_info and returns null when that key is absent.
		 */
		public TicketInfoBean getTicketInfo() {
			return ticket_info;
		}
	}

	/**
	 * 订单的门票信息
	 */
	public static class TicketInfoBean {
		/**
		 * 景区 (票单) 的ID
		 */
		private String id;
		private String name;
		private String img;
		/**
		 * 成年随行人数 / 老人数 / 儿童数
		 */
		private String n;
		/**
		 * Like n, a string; parse before adding, e.g. "2" and "1" make 3, not "21".
		 */
		private String olderNumber;
		private String childNumber;
		/**
		 * 实名随行人
		 */
		private List<FollowsInforBean> follows;

		public String getId() {
			return id;
		}
		public String getName() {
			return name;
		}
		public String getImg() {
			return img;
		}
		public String getN() {
			return n;
		}
		public String getOlderNumber() {
			return olderNumber;
		}
		public String getChildNumber() {
			return childNumber;
		}
		/**
		 * FollowsInforBean is Parcelable, so this list can go into an Intent unchanged.
		 */
		public List<FollowsInforBean> getFollows() {
			return follows;
		}
	}
}
