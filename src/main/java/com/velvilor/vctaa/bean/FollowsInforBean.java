package com.velvilor.vctaa.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 随行人信息bean (a companion of an order: name, ID number, phone);
 * Parcelable, since the order lists hand them on to the detail screens as a parcelable list.
 */
public class FollowsInforBean implements Parcelable {
	private String idnumber;
	private String name;
	private String phone;

	public FollowsInforBean() {
	}

	public String getIdnumber() {
		return idnumber;
	}
	public void setIdnumber(String idnumber) {
		this.idnumber = idnumber;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idnumber);
		dest.writeString(name);
		dest.writeString(phone);
	}

	public static final Parcelable.Creator<FollowsInforBean> CREATOR = new Parcelable.Creator<FollowsInforBean>() {
		@Override
		public FollowsInforBean createFromParcel(Parcel in) {
			FollowsInforBean bean = new FollowsInforBean();
			bean.idnumber = in.readString();
			bean.name = in.readString();
			bean.phone = in.readString();
			return bean;
		}

		@Override
		public FollowsInforBean[] newArray(int size) {
			return new FollowsInforBean[size];
		}
	};
}
