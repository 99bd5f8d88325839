package com.velvilor.vctaa.bean;

import java.util.ArrayList;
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
	private List<OrderItemBean> data = new ArrayList<OrderItemBean>();

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public List<OrderItemBean> getData() {
		return data;
	}
	public void setData(List<OrderItemBean> data) {
		this.data = data;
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
		private TicketInfoBean ticket_info = new TicketInfoBean();

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getNumberName() {
			return number_name;
		}
		public void setNumberName(String number_name) {
			this.number_name = number_name;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPayMode() {
			return payMode;
		}
		public void setPayMode(String payMode) {
			this.payMode = payMode;
		}
		public String getPlayTime() {
			return playTime;
		}
		public void setPlayTime(String playTime) {
			this.playTime = playTime;
		}
		public String getQrCode() {
			return qrCode;
		}
		public void setQrCode(String qrCode) {
			this.qrCode = qrCode;
		}
		public String getSale_ticket_info() {
			return sale_ticket_info;
		}
		public void setSale_ticket_info(String sale_ticket_info) {
			this.sale_ticket_info = sale_ticket_info;
		}
		public TicketInfoBean getTicketInfo() {
			return ticket_info;
		}
		public void setTicketInfo(TicketInfoBean ticket_info) {
			this.ticket_info = ticket_info;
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
		private String n = "0";
		private String olderNumber = "0";
		private String childNumber = "0";
		/**
		 * 实名随行人
		 */
		private List<FollowsInforBean> follows = new ArrayList<FollowsInforBean>();

		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getImg() {
			return img;
		}
		public void setImg(String img) {
			this.img = img;
		}
		public String getN() {
			return n;
		}
		public void setN(String n) {
			this.n = n;
		}
		public String getOlderNumber() {
			return olderNumber;
		}
		public void setOlderNumber(String olderNumber) {
			this.olderNumber = olderNumber;
		}
		public String getChildNumber() {
			return childNumber;
		}
		public void setChildNumber(String childNumber) {
			this.childNumber = childNumber;
		}
		public List<FollowsInforBean> getFollows() {
			return follows;
		}
		public void setFollows(List<FollowsInforBean> follows) {
			this.follows = follows;
		}
	}
}
