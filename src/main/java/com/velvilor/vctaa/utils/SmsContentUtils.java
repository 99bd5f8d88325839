/*
 * Queries the content provider at the given URI for the address and body columns, newest first by
 * date, and copies each row into an SmsInfoBean. Any exception, such as a denied read permission,
 * is printed and ends the read, returning the rows gathered so far. The cursor is closed in every
 * case.
 */
package com.velvilor.vctaa.utils;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.velvilor.vctaa.bean.SmsInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取手机短信(如收件箱 content://sms/inbox)，最新的在前。
 */
public class SmsContentUtils {
	private Activity activity;
	private Uri uri;

	public SmsContentUtils(Activity activity, Uri uri) {
		this.activity = activity;
		this.uri = uri;
	}

	/** 每条短信的内容和发信人号码；读不到时返回空列表 */
	public List<SmsInfoBean> getSmsInfo() {
		List<SmsInfoBean> infos = new ArrayList<SmsInfoBean>();
		String[] projection = new String[] { "address", "body" };
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, projection, null, null, "date desc");
			if (cursor != null) {
				// Column indexes are looked up once, before the row loop.
				int phoneColumn = cursor.getColumnIndex("address");
				int bodyColumn = cursor.getColumnIndex("body");
				while (cursor.moveToNext()) {
					SmsInfoBean info = new SmsInfoBean();
					info.setPhoneNumber(cursor.getString(phoneColumn));
					info.setSmsbody(cursor.getString(bodyColumn));
					infos.add(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return infos;
	}
}
