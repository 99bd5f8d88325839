package com.velvilor.vctaa.bean;

import java.util.List;

/**
 * 周边酒店和餐饮 (v2/aroundHotelAndRest): one page of the hotels and of the restaurants around a
 * position, nearest first.
 */
public class HotelAndRestBean {
	/**
	 * 接口标识
	 */
	private String tag;
	private List<Place> hotel;
	private List<Place> rests;

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public List<Place> getHotel() {
		return hotel;
	}
	public void setHotel(List<Place> hotel) {
		this.hotel = hotel;
	}
	public List<Place> getRests() {
		return rests;
	}
	public void setRests(List<Place> rests) {
		this.rests = rests;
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
		public void setName(String name) {
			this.name = name;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getScore() {
			return score;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getDistance() {
			return distance;
		}
		public void setDistance(String distance) {
			this.distance = distance;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getTelphone() {
			return telphone;
		}
		public void setTelphone(String telphone) {
			this.telphone = telphone;
		}
		public String getLat() {
			return lat;
		}
		public void setLat(String lat) {
			this.lat = lat;
		}
		public String getLng() {
			return lng;
		}
		public void setLng(String lng) {
			this.lng = lng;
		}
		public String getEventImiage() {
			return eventImiage;
		}
		public void setEventImiage(String eventImiage) {
			this.eventImiage = eventImiage;
		}
	}
}
