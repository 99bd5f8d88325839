package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 周边酒店和餐饮 (v2/aroundHotelAndRest): one page of the hotels and of the restaurants around a
 * position, nearest first.
 */
public class HotelAndRestBean {
	private List<Place> hotel;
	private List<Place> rests;

	public List<Place> getHotel() {
		return hotel;
	}
	public List<Place> getRests() {
		return rests;
	}

	/**
	 * A hotel or restaurant. distance is whole metres from the position asked about; lat and lng
	 * are its own position.
	 */
	public static class Place {
		private String name;
		private String price;
		private String score;
		private String distance;
		private String address;
		private String telphone;
		private String lat;
		private String lng;
		private String eventImiage;

		public String getName() {
			return name;
		}
		public String getPrice() {
			return price;
		}
		public String getScore() {
			return score;
		}
		public String getDistance() {
			return distance;
		}
		public String getAddress() {
			return address;
		}
		public String getTelphone() {
			return telphone;
		}
		public String getLat() {
			return lat;
		}
		public String getLng() {
			return lng;
		}
		public String getEventImiage() {
			return eventImiage;
		}
	}
}
