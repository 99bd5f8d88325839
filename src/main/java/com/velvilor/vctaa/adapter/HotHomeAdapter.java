/*
 * Binds ticket entries held as HashMaps to the home-page layout R.layout.activity_hot_home_item,
 * much like HotAdapter but with no list price and with the image, not the whole row, as the tap
 * target. refreshData replaces the list, and setFlagBusy changes the flag that getView passes to
 * ImageLoader.displayImage and that decides whether a click listener is attached. Tapping an image
 * opens TicketDetailedActivity with the entry's id and name.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.TicketDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class HotHomeAdapter extends BaseAdapter {
	/**
	 * Held by reference; refreshData swaps it and every position lookup reads the current list.
	 */
	private LinkedList<HashMap<String, Object>> data;

	private Context mContext;

	private ImageLoader mImageLoader;

	private boolean mBusy = false;

	public HotHomeAdapter(Context context,LinkedList<HashMap<String, Object>> data) {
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
		// Every row reports id 0, so item ids carry no per-row identity.
		return 0;
	}

	/**
	 * Stored as the row's tag and cast back in the else branch, so any convertView passed in must
	 * have been inflated by this adapter.
	 */
	public static class ViewHolder {
		public ImageView image;
		TextView name;
		TextView level;
		TextView price;
		TextView vipPrice;
		TextView vipContent;
		LinearLayout ll;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.activity_hot_home_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.ll = (LinearLayout) convertView.findViewById(R.id.ticket_item_bottom);
			// Sets the bottom bar's background drawable to alpha 100 out of 255, about 39% opaque,
			// once per inflated row. The layout must give ticket_item_bottom a background, or
			// getBackground returns null here.
			viewHolder.ll.getBackground().setAlpha(100);
			viewHolder.name = (TextView) convertView.findViewById(R.id.ticket_item_name);
			viewHolder.level = (TextView) convertView.findViewById(R.id.ticket_item_level);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.ticket_item_image);
			viewHolder.vipPrice = (TextView) convertView.findViewById(R.id.ticket_item_vipprice);
			viewHolder.vipContent = (TextView) convertView.findViewById(R.id.ticket_item_vipcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		//取出数据
		
		final String mId = (String) data.get(position).get("id");
		final String mName = (String) data.get(position).get("name");
		final String mLevel = (String) data.get(position).get("level");
		final String mImage = (String) data.get(position).get("image");
		final String mVipPrice = (String) data.get(position).get("vipPrice");
		final String mVipContent = (String) data.get(position).get("vipContent");
		
			// Passes the busy flag straight through as the third argument of displayImage.
			if (!mBusy) {
				mImageLoader.displayImage(mImage, viewHolder.image, false);
			} else {
				mImageLoader.displayImage(mImage, viewHolder.image, true);
			}

		// Only "" hides the image, while null leaves it visible. Because the image is the click
		// target, a hidden image leaves that row with nothing to tap.
		if("".equals(mImage)){
			viewHolder.image.setVisibility(View.GONE);
		}else{
			viewHolder.image.setVisibility(View.VISIBLE);
		}
		// Null fields are skipped, leaving the recycled row's earlier text in place.
		if (mName != null) {
			viewHolder.name.setText(mName);
		}
		if (mLevel != null) {
			viewHolder.level.setText(mLevel);
		}
		if (mVipPrice != null) {
			viewHolder.vipPrice.setText(mVipPrice);
		}
		if (mVipContent != null) {
			viewHolder.vipContent.setText(mVipContent);
		}
		if(!mBusy){
			// The listener captures this binding's final id and name, so each image opens the
			// entry it was last bound to while not busy.
			viewHolder.image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// 传递参数id
					intent.putExtra("id", mId);
					intent.putExtra("name",mName);
					intent.setClass(mContext, TicketDetailedActivity.class);
					// NEW_TASK lets the start succeed from a non-Activity Context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
			
		return convertView;
	}
}
