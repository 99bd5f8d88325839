/*
 * Binds finished-order rows into a ListView from a caller-owned list of string maps. The maps use
 * the keys "name", "image", "number", "price", "olderNumber", "childNumber" and "n". getView fills
 * a recycled or newly inflated row, computes a ticket count from three of the fields, and, only
 * while the busy flag set by setFlagBusy is false, wires the row body and both buttons to
 * AaOrderFinishedDetailedActivity. refreshData replaces the backing list and triggers a rebind.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.AaOrderFinishedDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class AaOrderFinishedAdapter extends BaseAdapter {

	private Context mContext;
	private boolean mBusy = false;	// 标志参数，标示当前View不管是滚动着 或者快速滚动
	private ImageLoader mImageLoader;
	/**
	 * The adapter keeps the caller's list object itself. getCount, getItem and getView all index
	 * into whatever list is current at call time.
	 */
	private LinkedList<HashMap<String, Object>> data;

	public AaOrderFinishedAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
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

	/**
	 * Needed after replacing the list. Without notifyDataSetChanged the ListView keeps its old row
	 * count and may ask for positions that no longer exist.
	 */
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
		// Returns the whole HashMap for the row, not a single field.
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

		// A null convertView means a fresh row. Otherwise the holder saved in the tag belongs to a
		// row that scrolled off and is now reused for this position.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_aa_order_finished_item, null);
			viewHolder = new ViewHolder();

			viewHolder.rlTicketDetailed = (LinearLayout) convertView.findViewById(R.id.rl_order_item_detailed);
			viewHolder.name = (TextView) convertView.findViewById(R.id.order_item_name);
			viewHolder.ticketSum = (TextView) convertView.findViewById(R.id.order_item_ticket_sum);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.order_item_image);
			viewHolder.price = (TextView) convertView.findViewById(R.id.order_item_price);
			viewHolder.twoPay = (Button) convertView.findViewById(R.id.btn_two_pay);
			viewHolder.delOrder = (Button) convertView.findViewById(R.id.btn_del_order);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every value is cast to String, so a map entry holding any other type throws
		// ClassCastException here.
		String mName = (String) data.get(position).get("name");
		final String mImage = (String) data.get(position).get("image");
		final String mNumber = (String) data.get(position).get("number");
		String mPrice = (String) data.get(position).get("price");
		String mChildNumber = (String) data.get(position).get("childNumber");
		String mN = (String) data.get(position).get("n");
		String mOlderNumber = (String) data.get(position).get("olderNumber");

		// 设置界面信息
		if (!this.mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);	// 非滚动情况下才加载图片
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}

		// A null name or price leaves whatever text the recycled view already showed.
		if (mName != null) {
			viewHolder.name.setText(mName);
		}
		if (mPrice != null) {
			viewHolder.price.setText(mPrice);
		}
		// The displayed count is olderNumber + childNumber + n + 1, each parsed with
		// Integer.valueOf. For example, "1", "2" and "1" give 5, shown as 票数：5张. A missing or
		// non-numeric value throws NumberFormatException.
		viewHolder.ticketSum.setText("票数：" + (Integer.valueOf(mOlderNumber) + Integer.valueOf(mChildNumber) + Integer.valueOf(mN) + 1) + "张");

		// 非滚动情况下才设置点击事件
		if (!this.mBusy) {
			// 跳到订单详情界面
			viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// All three listeners build the same intent, so the row body, twoPay and
					// delOrder lead to the same detail screen with the same "number" extra.
					// NEW_TASK lets a non-Activity context start it.
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderFinishedDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			viewHolder.twoPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderFinishedDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			viewHolder.delOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("number", mNumber);
					intent.setClass(mContext, AaOrderFinishedDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}

		return convertView;
	}

	/**
	 * Holds one row's child views between binds. It is attached with setTag and read back with
	 * getTag.
	 */
	public static class ViewHolder {
		TextView name;
		TextView level;
		TextView ticketSum;
		public ImageView image;
		TextView price;
		LinearLayout rlTicketDetailed;
		Button twoPay;
		Button delOrder;
	}

}
