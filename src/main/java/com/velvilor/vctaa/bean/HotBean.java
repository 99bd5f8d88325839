package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 热门景区列表 (v2/hots, v2/Ticket/gethotall): one page of scenic spots.
 */
public class HotBean {
	/**
	 * 接口标识
	 */
	private String tag;
	private List<DataBean> data;

	public String getTag() {
		return tag;
	}

	public List<DataBean> getData() {
		return data;
	}

	/**
	 * 一个景区: level like "5A", prices in yuan, vipContent the pass holders' offer.
	 */
	public static class DataBean {
		private String id;
		private String name;
		private String level;
		private String imgUrl;
		private String price;
		private String vipPrice;
		private String vipContent;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getLevel() {
			return level;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public String getPrice() {
			return price;
		}

		public String getVipPrice() {
			return vipPrice;
		}

		public String getVipContent() {
			return vipContent;
		}
	}
}
