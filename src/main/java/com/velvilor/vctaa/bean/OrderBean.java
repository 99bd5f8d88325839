/*
 * Models a ticket purchase record reply: an interface tag plus one OrderListBean that splits
 * orders into four lists by state. The four order types and their nested ticketInfoBean classes
 * repeat the same fields but are unrelated types, so each list must be handled on its own. Every
 * nested class is a non-static inner class, so each object needs an enclosing instance, and field
 * initializers build that chain. The bean creates its list holder, and each order creates its own
 * ticket info. Apart from tag, which starts null, every String starts as "" and every list as an
 * empty LinkedList.
 */
package com.velvilor.vctaa.bean;

import java.util.LinkedList;
import java.util.List;

/**
 * 购票记录javabean
 */
public class OrderBean {
	/**
	 * 接口标识
	 */
	private String tag;
	/**
	 * Built by the initializer as this.new OrderListBean(), so getData on a fresh bean never
	 * returns null; only setData can replace it, and it takes any holder, including null.
	 */
	private OrderListBean data=new OrderListBean();
	/**
	 * 接口标识
	 */
	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Returns the held object itself, not a copy, so changes made through it show up in this bean.
	 */
	public OrderListBean getData() {
		return data;
	}

	/**
	 * Stores the reference as given with no null check; after setData(null), getData returns null
	 * and a chained call such as getData().getPaid() throws NullPointerException.
	 */
	public void setData(OrderListBean data) {
		this.data = data;
	}

	/**
	 * Being a non-static inner class, an instance can only be made from an OrderBean, as in
	 * order.new OrderListBean(). The four lists share no state and are filled and read
	 * independently.
	 */
	public class OrderListBean{
		/**
		 * 未支付
		 */
		private List<OrderNotPayListBean> notPay = new LinkedList<OrderNotPayListBean>();
		/**
		 * 已支付
		 */
		private List<OrderPaidListBean> paid = new LinkedList<OrderPaidListBean>();
		/**
		 * 已完成
		 */
		private List<OrderFinishedListBean> finished = new LinkedList<OrderFinishedListBean>();
		/**
		 * 已关闭
		 */
		private List<OrderClosedListBean> closed = new LinkedList<OrderClosedListBean>();
		

		/**
		 * Returns the live LinkedList, so adding or removing items through the result edits this
		 * holder directly; a fresh holder gives an empty list, not null.
		 */
		public List<OrderNotPayListBean> getNotPay() {
			return notPay;
		}

		/**
		 * Replaces the list reference without copying, so later edits to the caller's list show
		 * here too; passing null makes getNotPay return null.
		 */
		public void setNotPay(List<OrderNotPayListBean> notPay) {
			this.notPay = notPay;
		}

		/**
		 * Behaves like getNotPay: the result is this holder's own list, empty until it is filled
		 * or replaced.
		 */
		public List<OrderPaidListBean> getPaid() {
			return paid;
		}

		/**
		 * Typed to OrderPaidListBean, so an OrderNotPayListBean cannot be moved here as is even
		 * though the fields match; its values must be copied into a new paid item.
		 */
		public void setPaid(List<OrderPaidListBean> paid) {
			this.paid = paid;
		}

		/**
		 * Returns the finished list itself; it starts empty, so a size of zero means nothing was
		 * added or set, not that the list is missing.
		 */
		public List<OrderFinishedListBean> getFinished() {
			return finished;
		}

		public void setFinished(List<OrderFinishedListBean> finished) {
			this.finished = finished;
		}

		/**
		 * Returns the closed list itself, empty by default like the other three.
		 */
		public List<OrderClosedListBean> getClosed() {
			return closed;
		}

		/**
		 * Takes the caller's list as is; null is accepted and then returned by getClosed.
		 */
		public void setClosed(List<OrderClosedListBean> closed) {
			this.closed = closed;
		}



		/**
		 * Inner class of OrderListBean, so a new item is made as holder.new OrderNotPayListBean().
		 * Its field initializers give every String "" and create a fresh ticketInfoBean, so
		 * getters on a new item never return null until a setter passes null.
		 */
		public class OrderNotPayListBean{
			/**
			 * 	订单ID
			 */
			private String id = "";
			/**
			 * 票的数量
			 */
			private String number="";
			/**
			 * 数量名称
			 */
			private String number_name="";
			/**
			 * ticketId
			 */
			private String ticket_id="";
			/**
			 * ticket类别 ID
			 */
			private String ticket_price_id="";
			/**
			 * 价格
			 */
			private String price="";
			/**
			 * 生成时间
			 */
			private String date="";
			/**
			 * 二维码
			 */
			private String qrCode="";
			/**
			 * 演出时间
			 */
			private String playTime="";
			/**
			 * 转票信息
			 */
			private String changeInfo = "";
			/**
			 * 退票信息
			 */
			private String refundInfo = "";
			/**
			 * 转票、退票标识
			 */
			private String isChanged = "";
			/**
			 * 演出信息
			 */
			private ticketInfoBean ticket_info = new ticketInfoBean();
			
			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			/**
			 * The ticket count is a String, "" by default; code that sums or compares counts must
			 * parse it and handle "" first.
			 */
			public String getNumber() {
				return number;
			}

			public void setNumber(String number) {
				this.number = number;
			}

			/**
			 * The accessor is named NumberName while the field is number_name; the same camel-case
			 * mapping applies to ticket_id, ticket_price_id and latest_play_time.
			 */
			public String getNumberName() {
				return number_name;
			}

			public void setNumberName(String number_name) {
				this.number_name = number_name;
			}

			public String getTicketId() {
				return ticket_id;
			}

			public void setTicketId(String ticket_id) {
				this.ticket_id = ticket_id;
			}

			public String getTicketPriceId() {
				return ticket_price_id;
			}

			public void setTicketPriceId(String ticket_price_id) {
				this.ticket_price_id = ticket_price_id;
			}

			/**
			 * The price is kept as text exactly as set; no currency or decimal handling happens
			 * here.
			 */
			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			/**
			 * Returns the QR code string as stored; this class neither builds nor checks it.
			 */
			public String getQrCode() {
				return qrCode;
			}

			public void setQrCode(String qrCode) {
				this.qrCode = qrCode;
			}

			public String getPlayTime() {
				return playTime;
			}

			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}

			public String getChangeInfo() {
				return changeInfo;
			}

			public void setChangeInfo(String changeInfo) {
				this.changeInfo = changeInfo;
			}

			public String getRefundInfo() {
				return refundInfo;
			}

			public void setRefundInfo(String refundInfo) {
				this.refundInfo = refundInfo;
			}

			/**
			 * The change or refund marker is free text defaulting to ""; no set of allowed values
			 * is enforced, so callers compare it as a string.
			 */
			public String getIsChanged() {
				return isChanged;
			}

			public void setIsChanged(String isChanged) {
				this.isChanged = isChanged;
			}

			/**
			 * Returns the ticket info object made by the field initializer, or whatever
			 * setTicketInfo last stored.
			 */
			public ticketInfoBean getTicketInfo() {
				return ticket_info;
			}

			/**
			 * Accepts only OrderNotPayListBean.ticketInfoBean; the same-named classes inside the
			 * other three order types are different types and will not compile here.
			 */
			public void setTicketInfo(ticketInfoBean ticket_info) {
				this.ticket_info = ticket_info;
			}

			
			/**
			 * A third-level inner class, so an instance needs an OrderNotPayListBean, as in
			 * item.new ticketInfoBean(); the initializer on ticket_info already makes one per
			 * item.
			 */
			public class ticketInfoBean{
				/**
				 * 演出id
				 */
				private String id="";
				/**
				 * 表演团体id
				 */
				private String cid="";
				/**
				 * 演出名称
				 */
				private String name="";
				/**
				 * 演出顾客信息
				 */
				private String img="";
				/**
				 * 顾客类别名
				 */
				private String priceName="";
				/**
				 * 顾客类别详细信息
				 */
				private String information="";
				/**
				 * 开始时间
				 */
				private String latest_play_time="";
				
				/**
				 * Like the other fields here, n is a String starting as "", read and written only
				 * through getN and setN.
				 */
				private String n="";
				/**
				 * 老人数量
				 */
				private String olderNumber="";
				/**
				 * 小孩数量
				 */
				private String childNumber="";
				/**
				 * This id belongs to the ticket info and is separate from the enclosing item's own
				 * order id.
				 */
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getCid() {
					return cid;
				}
				public void setCid(String cid) {
					this.cid = cid;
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
				public String getPriceName() {
					return priceName;
				}
				public void setPriceName(String priceName) {
					this.priceName = priceName;
				}
				public String getInformation() {
					return information;
				}
				public void setInformation(String information) {
					this.information = information;
				}
				/**
				 * The field keeps its snake_case name; this accessor pair exposes it as
				 * LatestPlayTime.
				 */
				public String getLatestPlayTime() {
					return latest_play_time;
				}
				public void setLatestPlayTime(String latest_play_time) {
					this.latest_play_time = latest_play_time;
				}
				public String getN() {
					return n;
				}
				public void setN(String n) {
					this.n = n;
				}
				/**
				 * Elderly and child counts are strings defaulting to "", so they need converting
				 * before any arithmetic.
				 */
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
			}
		}
		
		/**
		 * Same fields and accessors as OrderNotPayListBean, but an unrelated class with no shared
		 * parent, so a paid item is built as holder.new OrderPaidListBean() and filled field by
		 * field.
		 */
		public class OrderPaidListBean{
			/**
			 * 	订单ID
			 */
			private String id = "";
			/**
			 * 票的数量
			 */
			private String number="";
			/**
			 * 数量名称
			 */
			private String number_name="";
			/**
			 * ticketId
			 */
			private String ticket_id="";
			/**
			 * ticket类别 ID
			 */
			private String ticket_price_id="";
			/**
			 * 价格
			 */
			private String price="";
			/**
			 * 生成时间
			 */
			private String date="";
			/**
			 * 二维码
			 */
			private String qrCode="";
			/**
			 * 演出时间
			 */
			private String playTime="";
			/**
			 * 转票信息
			 */
			private String changeInfo = "";
			/**
			 * 退票信息
			 */
			private String refundInfo = "";
			/**
			 * 转票、退票标识
			 */
			private String isChanged = "";
			/**
			 * 演出信息
			 */
			private ticketInfoBean ticket_info = new ticketInfoBean();
			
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

			public String getTicketId() {
				return ticket_id;
			}

			public void setTicketId(String ticket_id) {
				this.ticket_id = ticket_id;
			}

			public String getTicketPriceId() {
				return ticket_price_id;
			}

			public void setTicketPriceId(String ticket_price_id) {
				this.ticket_price_id = ticket_price_id;
			}

			/**
			 * As in the unpaid type, the price comes back as the stored text, or "" if it was
			 * never set.
			 */
			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			/**
			 * The QR code text for a paid order is returned unchanged, or "" if it was never set.
			 */
			public String getQrCode() {
				return qrCode;
			}

			public void setQrCode(String qrCode) {
				this.qrCode = qrCode;
			}

			public String getPlayTime() {
				return playTime;
			}

			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}

			public String getChangeInfo() {
				return changeInfo;
			}

			public void setChangeInfo(String changeInfo) {
				this.changeInfo = changeInfo;
			}

			public String getRefundInfo() {
				return refundInfo;
			}

			public void setRefundInfo(String refundInfo) {
				this.refundInfo = refundInfo;
			}

			public String getIsChanged() {
				return isChanged;
			}

			public void setIsChanged(String isChanged) {
				this.isChanged = isChanged;
			}

			public ticketInfoBean getTicketInfo() {
				return ticket_info;
			}

			/**
			 * Takes OrderPaidListBean.ticketInfoBean only; a ticket info object from another order
			 * type must be recreated as this type.
			 */
			public void setTicketInfo(ticketInfoBean ticket_info) {
				this.ticket_info = ticket_info;
			}

		
			/**
			 * The paid items' own copy of the ticket info class; an instance needs a paid item as
			 * its outer object.
			 */
			public class ticketInfoBean{
				/**
				 * 演出id
				 */
				private String id="";
				/**
				 * 表演团体id
				 */
				private String cid="";
				/**
				 * 演出名称
				 */
				private String name="";
				/**
				 * 演出顾客信息
				 */
				private String img="";
				/**
				 * 顾客类别名
				 */
				private String priceName="";
				/**
				 * 顾客类别详细信息
				 */
				private String information="";
				/**
				 * 开始时间
				 */
				private String latest_play_time="";
				
				private String n="";
				/**
				 * 老人数量
				 */
				private String olderNumber="";
				/**
				 * 小孩数量
				 */
				private String childNumber="";
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getCid() {
					return cid;
				}
				public void setCid(String cid) {
					this.cid = cid;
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
				public String getPriceName() {
					return priceName;
				}
				public void setPriceName(String priceName) {
					this.priceName = priceName;
				}
				public String getInformation() {
					return information;
				}
				public void setInformation(String information) {
					this.information = information;
				}
				public String getLatestPlayTime() {
					return latest_play_time;
				}
				public void setLatestPlayTime(String latest_play_time) {
					this.latest_play_time = latest_play_time;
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
			}
		}
		
		/**
		 * Finished orders use this third copy of the order fields; its getters behave the same
		 * way, returning "" for unset strings.
		 */
		public class OrderFinishedListBean{
			/**
			 * 	订单ID
			 */
			private String id = "";
			/**
			 * 票的数量
			 */
			private String number="";
			/**
			 * 数量名称
			 */
			private String number_name="";
			/**
			 * ticketId
			 */
			private String ticket_id="";
			/**
			 * ticket类别 ID
			 */
			private String ticket_price_id="";
			/**
			 * 价格
			 */
			private String price="";
			/**
			 * 生成时间
			 */
			private String date="";
			/**
			 * 二维码
			 */
			private String qrCode="";
			/**
			 * 演出时间
			 */
			private String playTime="";
			/**
			 * 转票信息
			 */
			private String changeInfo = "";
			/**
			 * 退票信息
			 */
			private String refundInfo = "";
			/**
			 * 转票、退票标识
			 */
			private String isChanged = "";
			/**
			 * 演出信息
			 */
			private ticketInfoBean ticket_info = new ticketInfoBean();
			
			/**
			 * The order id is a string; nothing here keeps ids unique across the four lists.
			 */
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

			public String getTicketId() {
				return ticket_id;
			}

			public void setTicketId(String ticket_id) {
				this.ticket_id = ticket_id;
			}

			public String getTicketPriceId() {
				return ticket_price_id;
			}

			public void setTicketPriceId(String ticket_price_id) {
				this.ticket_price_id = ticket_price_id;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getQrCode() {
				return qrCode;
			}

			public void setQrCode(String qrCode) {
				this.qrCode = qrCode;
			}

			/**
			 * Play time is kept as text with no date parsing, so any date comparison must parse it
			 * first.
			 */
			public String getPlayTime() {
				return playTime;
			}

			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}


			public String getChangeInfo() {
				return changeInfo;
			}

			public void setChangeInfo(String changeInfo) {
				this.changeInfo = changeInfo;
			}

			public String getRefundInfo() {
				return refundInfo;
			}

			public void setRefundInfo(String refundInfo) {
				this.refundInfo = refundInfo;
			}

			public String getIsChanged() {
				return isChanged;
			}

			public void setIsChanged(String isChanged) {
				this.isChanged = isChanged;
			}

			/**
			 * Returns this finished item's own ticket info, which its initializer creates new for
			 * each item unless setTicketInfo stored a shared one.
			 */
			public ticketInfoBean getTicketInfo() {
				return ticket_info;
			}

			public void setTicketInfo(ticketInfoBean ticket_info) {
				this.ticket_info = ticket_info;
			}

	
			
			/**
			 * The finished-order copy of ticket info; its type differs from the other three
			 * ticketInfoBean classes despite the identical fields.
			 */
			public class ticketInfoBean{
				/**
				 * 演出id
				 */
				private String id="";
				/**
				 * 表演团体id
				 */
				private String cid="";
				/**
				 * 演出名称
				 */
				private String name="";
				/**
				 * 演出顾客信息
				 */
				private String img="";
				/**
				 * 顾客类别名
				 */
				private String priceName="";
				/**
				 * 顾客类别详细信息
				 */
				private String information="";
				/**
				 * 开始时间
				 */
				private String latest_play_time="";
				
				private String n="";
				/**
				 * 老人数量
				 */
				private String olderNumber="";
				/**
				 * 小孩数量
				 */
				private String childNumber="";
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getCid() {
					return cid;
				}
				public void setCid(String cid) {
					this.cid = cid;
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
				public String getPriceName() {
					return priceName;
				}
				public void setPriceName(String priceName) {
					this.priceName = priceName;
				}
				public String getInformation() {
					return information;
				}
				public void setInformation(String information) {
					this.information = information;
				}
				public String getLatestPlayTime() {
					return latest_play_time;
				}
				public void setLatestPlayTime(String latest_play_time) {
					this.latest_play_time = latest_play_time;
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
			}
		}
		
		/**
		 * Closed orders get the fourth copy of the order fields; being inner to OrderListBean, a
		 * new one is made as holder.new OrderClosedListBean().
		 */
		public class OrderClosedListBean{
			/**
			 * 	订单ID
			 */
			private String id = "";
			/**
			 * 票的数量
			 */
			private String number="";
			/**
			 * 数量名称
			 */
			private String number_name="";
			/**
			 * ticketId
			 */
			private String ticket_id="";
			/**
			 * ticket类别 ID
			 */
			private String ticket_price_id="";
			/**
			 * 价格
			 */
			private String price="";
			/**
			 * 生成时间
			 */
			private String date="";
			/**
			 * 二维码
			 */
			private String qrCode="";
			/**
			 * 演出时间
			 */
			private String playTime="";
			/**
			 * 转票信息
			 */
			private String changeInfo = "";
			/**
			 * 退票信息
			 */
			private String refundInfo = "";
			/**
			 * 转票、退票标识
			 */
			private String isChanged = "";
			/**
			 * 演出信息
			 */
			private ticketInfoBean ticket_info = new ticketInfoBean();
			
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

			public String getTicketId() {
				return ticket_id;
			}

			public void setTicketId(String ticket_id) {
				this.ticket_id = ticket_id;
			}

			public String getTicketPriceId() {
				return ticket_price_id;
			}

			public void setTicketPriceId(String ticket_price_id) {
				this.ticket_price_id = ticket_price_id;
			}

			public String getPrice() {
				return price;
			}

			public void setPrice(String price) {
				this.price = price;
			}

			public String getDate() {
				return date;
			}

			public void setDate(String date) {
				this.date = date;
			}

			public String getQrCode() {
				return qrCode;
			}

			public void setQrCode(String qrCode) {
				this.qrCode = qrCode;
			}

			public String getPlayTime() {
				return playTime;
			}

			public void setPlayTime(String playTime) {
				this.playTime = playTime;
			}

			public String getChangeInfo() {
				return changeInfo;
			}

			public void setChangeInfo(String changeInfo) {
				this.changeInfo = changeInfo;
			}

			/**
			 * Returns the refund text as stored, "" by default; nothing here derives it from
			 * isChanged or the other way round.
			 */
			public String getRefundInfo() {
				return refundInfo;
			}

			public void setRefundInfo(String refundInfo) {
				this.refundInfo = refundInfo;
			}

			public String getIsChanged() {
				return isChanged;
			}

			public void setIsChanged(String isChanged) {
				this.isChanged = isChanged;
			}

			public ticketInfoBean getTicketInfo() {
				return ticket_info;
			}

			/**
			 * Only OrderClosedListBean.ticketInfoBean fits here; a null argument is stored and
			 * later returned by getTicketInfo.
			 */
			public void setTicketInfo(ticketInfoBean ticket_info) {
				this.ticket_info = ticket_info;
			}

			/**
			 * The last copy of ticket info, inner to a closed item, so it is made as item.new
			 * ticketInfoBean().
			 */
			public class ticketInfoBean{
				/**
				 * 演出id
				 */
				private String id="";
				/**
				 * 表演团体id
				 */
				private String cid="";
				/**
				 * 演出名称
				 */
				private String name="";
				/**
				 * 演出顾客信息
				 */
				private String img="";
				/**
				 * 顾客类别名
				 */
				private String priceName="";
				/**
				 * 顾客类别详细信息
				 */
				private String information="";
				/**
				 * 开始时间
				 */
				private String latest_play_time="";
				
				private String n="";
				/**
				 * 老人数量
				 */
				private String olderNumber="";
				/**
				 * 小孩数量
				 */
				private String childNumber="";
				public String getId() {
					return id;
				}
				public void setId(String id) {
					this.id = id;
				}
				public String getCid() {
					return cid;
				}
				public void setCid(String cid) {
					this.cid = cid;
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
				public String getPriceName() {
					return priceName;
				}
				public void setPriceName(String priceName) {
					this.priceName = priceName;
				}
				public String getInformation() {
					return information;
				}
				public void setInformation(String information) {
					this.information = information;
				}
				public String getLatestPlayTime() {
					return latest_play_time;
				}
				public void setLatestPlayTime(String latest_play_time) {
					this.latest_play_time = latest_play_time;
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
			}
		}
	}
}
