/*
 * Lists closed orders as rows of R.layout.activity_order_closed_item, showing each order's name,
 * price, image and ticket count; each order is a HashMap of string fields. Each time a row is
 * bound, getView also rebuilds that order's list of real-name traveller records from numbered
 * keys. Tapping the row and tapping its delete button both start OrderClosedDetailedActivity,
 * passing the order's fields and the traveller list as extras. setFlagBusy sets a flag that
 * getView passes to ImageLoader.displayImage; while it is set, no click listeners are attached.
 * refreshData swaps in a new list and redraws.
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
import com.velvilor.vctaa.activity.OrderClosedDetailedActivity;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class OrderClosedAdapter extends BaseAdapter {
	/**
	 * Held by reference from the constructor or refreshData; every lookup in getView goes by
	 * position into this list.
	 */
	private LinkedList<HashMap<String, Object>> data;
	private Context mContext;

	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	public OrderClosedAdapter(Context context,
			LinkedList<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
		mImageLoader = new ImageLoader(context);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
		// All rows report id 0.
		return 0;
	}

	/**
	 * Filled once per inflated row and stored as its tag, so the else branch can reuse the views
	 * already found.
	 */
	public static class ViewHolder {
		LinearLayout rlTicketDetailed;
		public ImageView image;
		TextView name;
		TextView level;
		TextView price;
		Button del;
		TextView ticketSum;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout params are ignored; the
			// lint annotation above covers this.
			LayoutInflater factory = LayoutInflater.from(mContext);
			convertView = factory.inflate(R.layout.activity_order_closed_item,
					null);

			viewHolder = new ViewHolder();
			viewHolder.rlTicketDetailed = (LinearLayout) convertView
					.findViewById(R.id.rl_order_item_detailed);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.order_item_name);
			viewHolder.ticketSum = (TextView) convertView
					.findViewById(R.id.order_item_ticket_sum);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.order_item_image);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.order_item_price);
			viewHolder.del = (Button) convertView.findViewById(R.id.btn_order_del);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 取出数据

		final String mId = (String) data.get(position).get("id");
		final String mName = (String) data.get(position).get("name");
		final String mImage = (String) data.get(position).get("image");
		final String mNumber = (String) data.get(position).get("number");
		final String mNumberName = (String) data.get(position).get(
				"numberName");
		final String mPayModer = (String) data.get(position).get("payMode");
		final String mPlayTime = (String) data.get(position).get("playTime");
		final String mPrice = (String) data.get(position).get("price");
		final String mQRCode = (String) data.get(position).get("qrcode");
		final String mTicketId = (String) data.get(position)
				.get("ticketId");
		final String mFollowsnum = (String) data.get(position)
				.get("followsnum");
		final String mChildNumber = (String) data.get(position)
				.get("childNumber");
		final String mN = (String) data.get(position)
				.get("n");
		final String mOlderNumber = (String) data.get(position)
				.get("olderNumber");
		// 每个订单单独的实名信息列表
		final ArrayList<FollowsInforBean> followsInforBeans=new ArrayList<FollowsInforBean>();
		// followsnum must be a numeric string, or Integer.valueOf throws. A fresh list is built on
		// every bind so each listener captures only this order's records, and with "0" the empty
		// list is still passed on as the "follows" extra.
		if(Integer.valueOf(mFollowsnum).intValue()!=0)
		{
			// Record j is read from the keys "idnumber"+j, "fname"+j and "phone"+j. For followsnum
			// "2" that means idnumber0, fname0 and phone0, then idnumber1, fname1 and phone1, and
			// a missing key just leaves that field null.
			for(int j=0;j<Integer.valueOf(mFollowsnum).intValue();j++)
			{
				FollowsInforBean followsInforBean=new FollowsInforBean();
				followsInforBean.setIdnumber((String) data.get(position).get("idnumber"+j));
				followsInforBean.setName((String) data.get(position).get("fname"+j));
				followsInforBean.setPhone((String) data.get(position).get("phone"+j));
				followsInforBeans.add(followsInforBean);
			}
			Log.i("实名信息","实名信息已出票---------------->"+mFollowsnum);
		}


		// The busy flag is handed to displayImage as its third argument.
		if (!mBusy) {
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}

		// Null name or price skips setText, so a recycled row keeps its earlier text.
		if (mName != null) {
			viewHolder.name.setText(mName);
		}
		if (mPrice != null) {
			viewHolder.price.setText(mPrice);
		}
		// The ticket count is olderNumber + childNumber + n + 1, so 1, 2 and 0 show 票数：4张. All
		// three must be numeric strings, or Integer.valueOf throws.
		viewHolder.ticketSum.setText("票数："+(Integer.valueOf(mOlderNumber).intValue()+Integer.valueOf(mChildNumber).intValue()+Integer.valueOf(mN).intValue()+1)+"张");
		// While busy, neither listener is attached, so a recycled row keeps the listeners from its
		// last binding made while not busy.
		if (!mBusy) {
			viewHolder.rlTicketDetailed
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The anonymous class captures this binding's final locals, so the
							// extras describe the order that was at this position when the row was
							// bound.
							Intent intent = new Intent();
							
							intent.putExtra("id", mId);
							intent.putExtra("name", mName);
							intent.putExtra("number", mNumber);
							intent.putExtra("numberName", mNumberName);
							intent.putExtra("playTime", mPlayTime);
							intent.putExtra("payMode", mPayModer);
							intent.putExtra("image", mImage);
							intent.putExtra("price", mPrice);
							intent.putExtra("qrcode", mQRCode);
							intent.putExtra("ticketId", mTicketId);
							intent.putExtra("childNumber", mChildNumber);
							intent.putExtra("olderNumber", mOlderNumber);
							intent.putExtra("n", mN);
							// putParcelableArrayListExtra takes only a list of Parcelable
							// elements, so FollowsInforBean must stay Parcelable for this to
							// compile.
							intent.putParcelableArrayListExtra("follows", followsInforBeans);
							intent.putExtra("followsnum", mFollowsnum);
							intent.setClass(mContext,
									OrderClosedDetailedActivity.class);
							// NEW_TASK lets startActivity work when mContext is not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
			// The delete button opens the same detail screen with the same extras, except that
			// ticketId is not put here.
			viewHolder.del
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent();
							
							intent.putExtra("id", mId);
							intent.putExtra("name", mName);
							intent.putExtra("number", mNumber);
							intent.putExtra("numberName", mNumberName);
							intent.putExtra("playTime", mPlayTime);
							intent.putExtra("payMode", mPayModer);
							intent.putExtra("image", mImage);
							intent.putExtra("price", mPrice);
							intent.putExtra("qrcode", mQRCode);
							intent.putExtra("childNumber", mChildNumber);
							intent.putExtra("olderNumber", mOlderNumber);
							intent.putExtra("n", mN);
							intent.putParcelableArrayListExtra("follows", followsInforBeans);
							intent.putExtra("followsnum", mFollowsnum);
							intent.setClass(mContext,
									OrderClosedDetailedActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(intent);
						}
					});
		}

		return convertView;
	}
}
