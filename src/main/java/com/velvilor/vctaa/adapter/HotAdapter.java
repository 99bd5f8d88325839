/*
 * Binds a list of ticket entries to rows of R.layout.activity_ticket_item, each entry a HashMap
 * keyed by "id", "name", "level", "image", "price", "vipPrice" and "vipContent". The owner sets
 * the busy flag through setFlagBusy and replaces the list through refreshData, and getView reads
 * both each time a row is bound. The busy flag is passed on to ImageLoader.displayImage, and while
 * it is set, rows being bound get no new click listener. Tapping a row opens
 * TicketDetailedActivity with that entry's id and name.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.TicketDetailedActivity;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.HashMap;
import java.util.LinkedList;

public class HotAdapter extends BaseAdapter {
	/**
	 * Held by reference, so getCount, getItem and getView all see whatever list refreshData last
	 * supplied.
	 */
	private LinkedList<HashMap<String, Object>> data;

	private Context mContext;

	private ImageLoader mImageLoader;

	/**
	 * Read on every getView call, so only rows bound after a change pick up the new value.
	 */
	private boolean mBusy = false;

	public HotAdapter(Context context,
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
		return 0;
	}

	/**
	 * Stored as the row's tag; the else branch in getView casts the tag back to this type, so
	 * every convertView must have been inflated here.
	 */
	public static class ViewHolder {
		RelativeLayout rlTicketDetailed;
		public ImageView image;
		TextView name;
		TextView level;
		TextView price;
		TextView vipPrice;
		TextView vipContent;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			// Inflated with a null parent, so the layout root's own layout params are not applied;
			// the annotation above silences the lint warning about this.
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.activity_ticket_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.rlTicketDetailed = (RelativeLayout) convertView
					.findViewById(R.id.rl_ticket_item_detailed);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.ticket_item_name);
			viewHolder.level = (TextView) convertView
					.findViewById(R.id.ticket_item_level);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.ticket_item_image);
			viewHolder.price = (TextView) convertView
					.findViewById(R.id.ticket_item_price);
			viewHolder.vipPrice = (TextView) convertView
					.findViewById(R.id.ticket_item_vipprice);
			viewHolder.vipContent = (TextView) convertView
					.findViewById(R.id.ticket_item_vipcontent);
			
			//加入中划线
			viewHolder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		//取出数据
		
		final String mId = (String) data.get(position).get("id");
		final String mName = (String) data.get(position).get("name");
		final String mLevel = (String) data.get(position).get("level");
		final String mImage = (String) data.get(position).get("image");
		final String mPrice = (String) data.get(position).get("price");
		final String mVipPrice = (String) data.get(position).get("vipPrice");
		final String mVipContent = (String) data.get(position)
				.get("vipContent");
		
			// The busy flag only decides the third argument of displayImage. The call is made even
			// when image is "" or null, before the visibility check below.
			if (!mBusy) {
				mImageLoader.displayImage(mImage, viewHolder.image, false);
			} else {
				mImageLoader.displayImage(mImage, viewHolder.image, true);
			}

		// Only an exact empty string hides the image. A null image leaves it VISIBLE, because
		// "".equals(null) is false.
		if("".equals(mImage)){
			viewHolder.image.setVisibility(View.GONE);
		}else{
			viewHolder.image.setVisibility(View.VISIBLE);
		}
		// Null fields skip setText, so a recycled row keeps the text of whichever entry it showed
		// last.
		if (mName != null) {
			viewHolder.name.setText(mName);
		}
		if (mLevel != null) {
			viewHolder.level.setText(mLevel);
		}
		if (mPrice != null) {
			viewHolder.price.setText(mPrice);
		}
		if (mVipPrice != null) {
			viewHolder.vipPrice.setText(mVipPrice);
		}
		if (mVipContent != null) {
			viewHolder.vipContent.setText(mVipContent);
		}
		// While busy, no listener is attached, so a recycled row keeps whatever listener it was
		// last given, together with the id and name that listener captured.
		if(!mBusy){
			viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					// 传递参数id
					intent.putExtra("id", mId);
					intent.putExtra("name",mName);
					intent.setClass(mContext, TicketDetailedActivity.class);
					// NEW_TASK lets startActivity run from a Context that is not an Activity, such
					// as the application context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
			
		return convertView;
	}
}
