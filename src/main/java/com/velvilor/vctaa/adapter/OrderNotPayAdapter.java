/*
 * Binds a list of unpaid order rows, each a map of string values, to item views with image, name,
 * price and ticket count, and opens OrderNotPayDetailedActivity from three places: the item area,
 * the pay button and the cancel button. All three listeners send the same extras, built from
 * values read once per bind, including ticketId but not sale_ticket_info. The caller hands in its
 * list, swaps it through refreshData and reports scrolling through setFlagBusy; getView reuses
 * views through ViewHolder and attaches listeners only when mBusy is false.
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
import com.velvilor.vctaa.activity.OrderNotPayDetailedActivity;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class OrderNotPayAdapter extends BaseAdapter {

	/**
	 * Holds the child views of one item, found once at inflation and stored on the view with
	 * setTag; the two buttons are kept so their listeners can be replaced on each bind.
	 */
	public static class ViewHolder {
		public ImageView image;
		TextView name;
		TextView ticketSum;
		TextView price;
		LinearLayout rlTicketDetailed;
		Button btnPay;	// 去付款
		Button btnDel;	// 取消订单
		TextView level;
	}

	private Context mContext;
	/**
	 * Written only by setFlagBusy and read in getView, where it picks the image-loading mode and
	 * decides whether listeners are attached.
	 */
	private boolean mBusy = false;
	private ImageLoader mImageLoader;
	
	/**
	 * The caller's list, kept by reference; refreshData replaces it and getCount, getItem and
	 * getView all read it.
	 */
	private LinkedList<HashMap<String, Object>> data;
	
	public OrderNotPayAdapter(Context context,LinkedList<HashMap<String, Object>> data) {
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
		// Replacing the reference and then calling notifyDataSetChanged makes the list re-query
		// count and views; a null list would fail in getCount.
		this.data = data;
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

		// The same id for every position, so nothing may rely on ids to tell rows apart.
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
			// Inflating with a null root drops the layout_ attributes of the item's top view, the
			// case the InflateParams suppression covers.
			convertView = factory.inflate(R.layout.activity_order_notpay_item,null);
			// 创建一个viewHolder对象，为了防止重复调用findViewById而拖慢页面滑动速度
			viewHolder = new ViewHolder();
			viewHolder.rlTicketDetailed = (LinearLayout) convertView.findViewById(R.id.rl_order_item_detailed);
			viewHolder.name = (TextView) convertView.findViewById(R.id.order_item_name);
			viewHolder.ticketSum = (TextView) convertView.findViewById(R.id.order_item_ticket_sum);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.order_item_image);
			viewHolder.price = (TextView) convertView.findViewById(R.id.order_item_price);
			viewHolder.btnPay = (Button) convertView.findViewById(R.id.btn_order_pay);
			viewHolder.btnDel = (Button) convertView.findViewById(R.id.btn_order_del);
			convertView.setTag(viewHolder);
		} else {
			// Any convertView passed back was created and tagged above, so the cast to ViewHolder
			// holds as long as only this adapter supplies views to the list.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each value is cast to String; a missing key gives null, which the intent accepts but the
		// integer parsing below does not.
		final String mId            = (String) data.get(position).get("id");
		final String mName          = (String) data.get(position).get("name");
		final String mImage         = (String) data.get(position).get("image");
		final String mNumber        = (String) data.get(position).get("number");
		final String mNumberName    = (String) data.get(position).get("numberName");
		final String mPayModer      = (String) data.get(position).get("payMode");
		final String mPlayTime      = (String) data.get(position).get("playTime");
		final String mPrice         = (String) data.get(position).get("price");
		final String mQRCode        = (String) data.get(position).get("qrcode");
		final String mTicketId      = (String) data.get(position).get("ticketId");
		final String mFollowsnum    = (String) data.get(position).get("followsnum");
		final String mChildNumber   = (String) data.get(position).get("childNumber");
		final String mN             = (String) data.get(position).get("n");
		final String mOlderNumber   = (String) data.get(position).get("olderNumber");
		// 每个订单单独收集实名信息
		final ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();
		// followsnum decides how many numbered keys are read: "3" reads suffixes 0, 1 and 2 for
		// idnumber, fname and phone. A missing or non-numeric followsnum makes Integer.valueOf
		// throw NumberFormatException, and a missing numbered key leaves that field null.
		for (int j = 0 ; j < Integer.valueOf(mFollowsnum) ; j++) {
			FollowsInforBean followsInforBean=new FollowsInforBean();
			followsInforBean.setIdnumber((String) data.get(position).get("idnumber"+j));
			followsInforBean.setName(	 (String) data.get(position).get("fname"+j));
			followsInforBean.setPhone(	 (String) data.get(position).get("phone"+j));
			followsInforBeans.add(followsInforBean);
		}
		// Logs only when the order carries at least one person entry.
		if(Integer.valueOf(mFollowsnum) != 0){
			Log.i("实名信息","实名信息已出票---------------->"+mFollowsnum);
		}

		// 根据滑动状态加载图片
		if (!mBusy) {
			// Both branches pass mImage and the target view; the third argument simply mirrors
			// mBusy.
			mImageLoader.displayImage(mImage, viewHolder.image, false);
		} else {
			mImageLoader.displayImage(mImage, viewHolder.image, true);
		}
		// Null name or price skips the update, so a recycled view would still show the previous
		// row's text in that field.
		if(mName != null){
			viewHolder.name.setText(mName);
		}
		if(mPrice != null){
			viewHolder.price.setText(mPrice);
		}
		// The total is olderNumber + childNumber + n + 1; with "1", "2" and "1" the label reads
		// 票数：5张. Any of the three that is null or not numeric throws NumberFormatException.
		int SumTicket = Integer.valueOf(mOlderNumber)+Integer.valueOf(mChildNumber)+Integer.valueOf(mN)+1;
		viewHolder.ticketSum.setText("票数：" + SumTicket + "张");
		// Listeners are attached only when not busy; a view bound during scrolling has no listener
		// if new, or keeps one from its earlier row if reused, until it is bound again with mBusy
		// false.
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
					intent.putExtra("ticketId",      mTicketId);
					intent.putExtra("childNumber",   mChildNumber);
					intent.putExtra("olderNumber",   mOlderNumber);
					intent.putExtra("n",             mN);
					// The list is sent as a Parcelable array list, so FollowsInforBean has to
					// remain Parcelable for this call to compile.
					intent.putParcelableArrayListExtra("follows",followsInforBeans);
					intent.putExtra("followsnum",    mFollowsnum);
					intent.setClass(mContext,OrderNotPayDetailedActivity.class);
					// 以新任务方式启动
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Without the new-task flag set just above, starting an activity from a
					// context that is not an Activity is rejected by Android.
					mContext.startActivity(intent);
				}
			});
			// 点击去付款按钮进入该订单详细信息页
			viewHolder.btnPay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The pay button sends exactly the item click's extras to the same detail
					// activity; any key added to one listener has to be added to the other two as
					// well.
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
					intent.putExtra("ticketId",      mTicketId);
					intent.putExtra("childNumber",   mChildNumber);
					intent.putExtra("olderNumber",   mOlderNumber);
					intent.putExtra("n",             mN);
					intent.putParcelableArrayListExtra("follows",followsInforBeans);
					intent.putExtra("followsnum",    mFollowsnum);
					intent.setClass(mContext, OrderNotPayDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
			// 点击取消按钮进入该订单详细信息页
			viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					// The cancel button also only opens the detail activity with the same extras;
					// this adapter itself changes nothing in the list.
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
					intent.putExtra("ticketId",      mTicketId);
					intent.putExtra("childNumber",   mChildNumber);
					intent.putExtra("olderNumber",   mOlderNumber);
					intent.putExtra("n",             mN);
					intent.putParcelableArrayListExtra("follows",followsInforBeans);
					intent.putExtra("followsnum",    mFollowsnum);
					intent.setClass(mContext, OrderNotPayDetailedActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				}
			});
		}
		// The bound view, new or reused, goes back to the list so it can be recycled as
		// convertView.
		return convertView;
	}

}
