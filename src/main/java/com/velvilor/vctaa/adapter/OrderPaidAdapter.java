/*
 * Binds a list of paid order rows, each a map of string values, to item views with image, name,
 * price and ticket count, and opens OrderPaidDetailedActivity from the item area or the reminder
 * button. Both listeners send the same extras, but unlike the other order adapters it reads
 * neither ticketId nor sale_ticket_info. The caller supplies its list, swaps it through
 * refreshData and reports scrolling through setFlagBusy; getView reuses views through ViewHolder,
 * rebuilds person entries from numbered keys and attaches listeners only when mBusy is false.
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
import com.velvilor.vctaa.activity.OrderPaidDetailedActivity;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class OrderPaidAdapter extends BaseAdapter {
	
	/**
	 * Keeps the child views of one item, found once and stored with setTag, so rebinding a
	 * recycled view skips the lookups.
	 */
	public static class ViewHolder {
		public ImageView image;
		TextView name;
		TextView ticketSum;
		TextView price;
		LinearLayout rlTicketDetailed;
		TextView level;
		Button reminder;	// 提醒
	}
	
	private Context mContext;
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	
	/**
	 * Held by reference from the caller; every row value is read with a String cast, so any other
	 * type throws ClassCastException.
	 */
	private LinkedList<HashMap<String, Object>> data;
	
	public OrderPaidAdapter(Context context,LinkedList<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
		mImageLoader = new ImageLoader(context);
	}
	
	// 设置滑动状态
	public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}
		
	// 刷新列表数据
	public void refreshData(LinkedList<HashMap<String, Object>> data){
		this.data = data;
		// Swaps the list and asks the view to redraw; the new list must be non-null because
		// getCount calls size on it.
		notifyDataSetChanged();
	}
	
	// 获取数据列表的大小
	@Override
	public int getCount() {
		return data.size();
	}
	
	// 根据指定的位置，获取对应位置的数据
	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	// 由于本实例用不到，所以返回0即可
	@Override
	public long getItemId(int arg0) {
		// All rows share id 0, so ids cannot identify a row.
		return 0;
	}

	// 此函数中对convertView的view进行适当的更改，如加载图片，修改文本等
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// 如果convertView为空，则创建个新的view
		if (convertView == null) {
			LayoutInflater factory = LayoutInflater.from(mContext);
			// A null root means the item's top-level layout_ attributes are not applied, the case
			// the suppressed InflateParams warning refers to.
			convertView = factory.inflate(R.layout.activity_order_paid_item,null);
			// 创建一个viewHolder对象，为了防止重复调用findViewById而拖慢页面滑动速度
			viewHolder = new ViewHolder();
			viewHolder.rlTicketDetailed = (LinearLayout) convertView.findViewById(R.id.rl_order_item_detailed);
			viewHolder.name =    (TextView) convertView.findViewById(R.id.order_item_name);
			viewHolder.ticketSum = (TextView) convertView.findViewById(R.id.order_item_ticket_sum);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.order_item_image);
			viewHolder.price =   (TextView) convertView.findViewById(R.id.order_item_price);
			viewHolder.reminder =(Button) convertView.findViewById(R.id.btn_reminder);
			convertView.setTag(viewHolder);
		} else {
			// Views passed back for reuse were tagged above, so the cast holds; they may still
			// carry text and listeners from an earlier row.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final String mId            = (String) data.get(position).get("id");
		final String mName          = (String) data.get(position).get("name");
		final String mImage         = (String) data.get(position).get("image");
		final String mNumber        = (String) data.get(position).get("number");
		final String mNumberName    = (String) data.get(position).get("numberName");
		final String mPayModer      = (String) data.get(position).get("payMode");
		final String mPlayTime      = (String) data.get(position).get("playTime");
		final String mPrice         = (String) data.get(position).get("price");
		final String mQRCode        = (String) data.get(position).get("qrcode");
		final String mFollowsnum    = (String) data.get(position).get("followsnum");
		final String mChildNumber   = (String) data.get(position).get("childNumber");
		final String mN             = (String) data.get(position).get("n");
		final String mOlderNumber   = (String) data.get(position).get("olderNumber");
		// 每个订单单独收集实名信息
		final ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();
		// followsnum must parse as an integer or NumberFormatException is thrown; "1" reads only
		// idnumber0, fname0 and phone0, and "0" yields an empty list.
		for (int j = 0; j < Integer.valueOf(mFollowsnum); j++) {
			FollowsInforBean followsInforBean=new FollowsInforBean();
			followsInforBean.setIdnumber((String) data.get(position).get("idnumber"+j));
			followsInforBean.setName(	 (String) data.get(position).get("fname"+j));
			followsInforBean.setPhone(	 (String) data.get(position).get("phone"+j));
			followsInforBeans.add(followsInforBean);
		}
		if(Integer.valueOf(mFollowsnum) != 0){
			Log.i("实名信息","实名信息---------------->"+mFollowsnum);
		}

		// 根据滑动状态加载图片
		if (!mBusy) {
			// The third argument is always mBusy, so this pair of calls is equivalent to passing
			// the flag directly.
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}
		// Skipping null name or price leaves whatever text a reused view already shows.
		if(mName != null){
			viewHolder.name.setText(mName);
		}
		if(mPrice != null){
			viewHolder.price.setText(mPrice);
		}
		// Ticket total is olderNumber + childNumber + n + 1; "0", "0" and "0" show 票数：1张, and a
		// missing or non-numeric count throws NumberFormatException.
		int SumTicket = Integer.valueOf(mOlderNumber)+Integer.valueOf(mChildNumber)+Integer.valueOf(mN)+1;
		viewHolder.ticketSum.setText("票数：" + SumTicket + "张");
		// No listeners are attached while busy; a view bound then keeps the listeners of its
		// earlier row, or none if new, until it is bound again with mBusy false.
		if(!mBusy){
			// 点击订单条目进入该订单详细信息页，并将参数传到下个页面
			viewHolder.rlTicketDetailed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					Intent intent = new Intent();
					intent.putExtra("id",            mId);
					intent.putExtra("name",          mName);
					intent.putExtra("number",        mNumber);
					intent.putExtra("numberName",    mNumberName);
					intent.putExtra("playTime",      mPlayTime);
					intent.putExtra("payMode",       mPayModer);
					intent.putExtra("image",         mImage);
					intent.putExtra("price",         mPrice);
					intent.putExtra("qrcode",        mQRCode);
					// Sending the list as Parcelable extras requires FollowsInforBean to be
					// Parcelable.
					intent.putParcelableArrayListExtra("follows",followsInforBeans);
					intent.putExtra("followsnum",    mFollowsnum);
					intent.putExtra("childNumber",   mChildNumber);
					intent.putExtra("olderNumber",   mOlderNumber);
					intent.putExtra("n",             mN);
					intent.setClass(mContext,OrderPaidDetailedActivity.class);
					// 以新任务方式启动
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// This works from any context only because of the new-task flag set just
					// before it.
					mContext.startActivity(intent);
				}
			});
			// 点击提醒按钮,将参数传到下一个页面
			viewHolder.reminder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The reminder button opens the same detail activity with the same extras as
					// the item click, in a different order that has no effect on the result.
					Intent intent = new Intent();
					intent.putExtra("id",            mId);
					intent.putExtra("name",          mName);
					intent.putExtra("number",        mNumber);
					intent.putExtra("numberName",    mNumberName);
					intent.putExtra("playTime",      mPlayTime);
					intent.putExtra("payMode",       mPayModer);
					intent.putExtra("image",         mImage);
					intent.putExtra("price",         mPrice);
					intent.putExtra("qrcode",        mQRCode);
					intent.putExtra("childNumber",   mChildNumber);
					intent.putExtra("olderNumber",   mOlderNumber);
					intent.putExtra("n",             mN);
					intent.putParcelableArrayListExtra("follows",followsInforBeans);
					intent.putExtra("followsnum",    mFollowsnum);
					intent.setClass(mContext, OrderPaidDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		// Returning the bound view lets the list recycle it as convertView later.
		return convertView;
	}
}
