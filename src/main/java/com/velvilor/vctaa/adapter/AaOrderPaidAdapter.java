/*
 * Binds paid-order rows into a ListView, each with a live countdown. Every row map supplies
 * "name", "image", "number", "price", "total_person" and "auto_submit_time". The caller supplies
 * the list, may replace it with refreshData, and toggles setFlagBusy while scrolling. getView
 * splits the seconds left until "auto_submit_time" into days, hours, minutes and seconds. It hands
 * them to the row's TimerTextView and starts that timer if it is not already running. When not
 * busy, the row body and its cancel, share and at-once buttons all open
 * AaOrderPaidDetailedActivity with the order "number".
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.AaOrderPaidDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.view.TimerTextView;

import java.util.HashMap;
import java.util.LinkedList;

public class AaOrderPaidAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mBusy = false;	// 标志参数，标示当前View不管是滚动着 或者快速滚动
	private ImageLoader mImageLoader;
	/**
	 * Overwritten on every getView call with the seconds left for the row being bound. It carries
	 * no value between rows.
	 */
	private String timeText;
	/**
	 * The caller's list, kept by reference. refreshData swaps it and notifies the ListView.
	 */
	private LinkedList<HashMap<String, Object>> data;

	public AaOrderPaidAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
		this.mContext = context;
		this.data = data;

		// 图片设置初始化
		mImageLoader = new ImageLoader(context);
	}

	/**
	 * 用于判断ListView是否处于滚动状态
	 */
	public void setFlagBusy(boolean mBusy) {
		this.mBusy = mBusy;
	}

	public void refreshData(LinkedList<HashMap<String, Object>> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		// Inflates a row and caches all its child views, including the timer view, in the tag.
		// Recycled rows skip this and reuse the cached holder.
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.activity_aa_order_paid_item, null);
			viewHolder = new ViewHolder();

			viewHolder.rlTicketDetailed = (LinearLayout) convertView.findViewById(R.id.rl_order_item_detailed);
			viewHolder.name = (TextView) convertView.findViewById(R.id.order_item_name);
			viewHolder.ticketSum = (TextView) convertView.findViewById(R.id.order_item_ticket_sum);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.order_item_image);
			viewHolder.price = (TextView) convertView.findViewById(R.id.order_item_price);
			viewHolder.time = (TimerTextView) convertView.findViewById(R.id.order_item_timer_text_view);
			viewHolder.cancel = (Button) convertView.findViewById(R.id.btn_cancel);
			viewHolder.share = (Button) convertView.findViewById(R.id.btn_share);
			viewHolder.atonce = (Button) convertView.findViewById(R.id.btn_at_once);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String mName = (String) data.get(position).get("name");
		final String mImage = (String) data.get(position).get("image");
		final String mNumber = (String) data.get(position).get("number");
		String mPrice = (String) data.get(position).get("price");
		// childNumber, n and olderNumber are read but do not feed the count here; the shown count
		// comes from total_person instead.
		String mChildNumber = (String) data.get(position).get("childNumber");
		String mN = (String) data.get(position).get("n");
		String mOlderNumber = (String) data.get(position).get("olderNumber");
		String mTotal_person = (String) data.get(position).get("total_person");
		String mAuto_submit_time = (String) data.get(position).get("auto_submit_time");

		// 设置界面信息
		if (!this.mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);	// 非滚动情况下才加载图片
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}

		if (mName != null) {
			viewHolder.name.setText(mName);
		}
		if (mPrice != null) {
			viewHolder.price.setText(mPrice);
		}
		// total_person is shown as given, without parsing.
		viewHolder.ticketSum.setText("票数：" + mTotal_person + "张");
		// Current time in whole seconds since the epoch. Integer division drops the milliseconds,
		// so it matches a seconds-based auto_submit_time.
		String nowTime = String.valueOf(System.currentTimeMillis() / 1000);
		Log.i("当前时间", "========>" + nowTime);
		Log.i("提交时间", "========>" + mAuto_submit_time);
		// Seconds remaining is auto_submit_time minus now. Both must parse as int, or
		// Integer.parseInt throws NumberFormatException.
		timeText = String.valueOf(Integer.parseInt(mAuto_submit_time) - Integer.parseInt(nowTime));
		Log.i("截至时间", "========>" + timeText);
		// Splits the remaining seconds by 86400, 3600 and 60. For example, 90061 gives day 1,
		// leaving 3661, then hour 1, leaving 61, then minute 1 and second 1. Java division
		// truncates toward zero, so a negative remainder gives parts that are zero or negative,
		// for example -90 gives minute -1 and second -30.
		long day = Integer.parseInt(timeText) / (24 * 3600);
		long hour = (Integer.parseInt(timeText) - day * 24 * 3600) / 3600;
		long minute = (Integer.parseInt(timeText) - day * 24 * 3600 - hour * 3600) / 60;
		long second = (Integer.parseInt(timeText) - day * 24 * 3600 - hour * 3600 - minute * 60);
		//设置剩余的天、时、分、秒
		viewHolder.time.setTimes(new long[] { day, hour, minute, second });
		//开始倒计时
		if (!viewHolder.time.isRun()) {
			viewHolder.time.beginRun();
		}

		// 非滚动情况下才设置点击事件
		if (!this.mBusy) {
			// 跳到订单详情界面
			viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All four handlers build the same intent with only "number" as an extra.
					// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called on a plain
					// Context rather than an Activity.
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderPaidDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			viewHolder.cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderPaidDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			viewHolder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderPaidDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			viewHolder.atonce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderPaidDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Row view cache set as the tag. Besides the text and image views, it holds the countdown view
	 * and the three action buttons.
	 */
	public static class ViewHolder {
		TextView name;
		TextView level;
		TextView ticketSum;
		public ImageView image;
		TextView price;
		LinearLayout rlTicketDetailed;
		TimerTextView time;
		Button cancel;
		Button share;
		Button atonce;
	}

}
