/*
 * Lists wallet transactions as rows of R.layout.wallet_history_item, each transaction a HashMap of
 * string fields. getView turns the numeric create_time into display text through
 * GetTimeUtil.getTime, then uses the type code to pick a label, the amount field to show and its
 * sign. refreshData replaces the list reference and asks the list to redraw.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.GetTimeUtil;

import java.util.HashMap;
import java.util.LinkedList;

public class MyWalletHistoryAdapter extends BaseAdapter {
	/**
	 * Each map holds "type", "create_time", "leave", "bonus_amount", "crash_amount" and
	 * "aapay_amount" as strings.
	 */
	private LinkedList<HashMap<String, Object>> trades;

	private Context mContext;

	private boolean mBusy = false;

	public MyWalletHistoryAdapter(Context context,LinkedList<HashMap<String, Object>> trades) {
		mContext = context;
		this.trades = trades;
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
	}

	public void refreshData(LinkedList<HashMap<String, Object>> trades) {
		this.trades = trades;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return trades.size();
	}

	@Override
	public Object getItem(int pos) {
		return trades.get(pos);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an entry's id changes when refreshData supplies a
		// reordered list.
		return position;
	}

	/**
	 * Stored as the row's tag; the else branch below casts it back to reuse the views found at
	 * inflation.
	 */
	public static class ViewHolder {
		TextView type;
		TextView create_time;
		TextView leave;
		TextView amount;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			
			convertView = LayoutInflater.from(this.mContext).inflate(
					R.layout.wallet_history_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.amount = (TextView) convertView
					.findViewById(R.id.txt_amount);
			viewHolder.create_time = (TextView) convertView
					.findViewById(R.id.txt_create_time);
			viewHolder.leave = (TextView) convertView
					.findViewById(R.id.txt_leave);
			viewHolder.type = (TextView) convertView.findViewById(R.id.txt_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 
		//取出数据
		
		final String type = (String) trades.get(position).get("type");
		final String create_time=(String) trades.get(position).get("create_time");
		final String leave = (String) trades.get(position).get("leave");
		final String bonus_amount = (String) trades.get(position).get("bonus_amount");
		final String crash_amount = (String) trades.get(position)
				.get("crash_amount");
		final String aapay_amount = (String) trades.get(position)
				.get("aapay_amount");
		// create_time must be a decimal integer string that fits in an int. A null or non-numeric
		// value makes Integer.valueOf throw before any view is set.
		String time = GetTimeUtil.getTime(Integer.valueOf(create_time));
		//判断不同交易种类
		   if("1".equals(type))
		   {
			   // Type 1 is labelled red-packet income and puts a plus sign before bonus_amount, so
			   // "8.50" shows "+8.50".
			   viewHolder.type.setText("红包收入");
			   viewHolder.leave.setText(leave);
			   viewHolder.create_time.setText(time);
			   viewHolder.amount.setText("+"+bonus_amount);
		   }
		   if("2".equals(type))
		   {
			   // Type 2 reads the same bonus_amount field but adds a minus sign, so "8.50" shows
			   // "-8.50".
			   viewHolder.type.setText("红包支出");
			   viewHolder.leave.setText(leave);
			   viewHolder.create_time.setText(time);
			   viewHolder.amount.setText("-"+bonus_amount);
		   }
		   if("3".equals(type))
		   {
			   // Type 3 reads crash_amount instead and shows it as an outgoing amount with a minus
			   // sign.
			   viewHolder.type.setText("提现金额");
			   viewHolder.leave.setText(leave);
			   viewHolder.create_time.setText(time);
			   viewHolder.amount.setText("-"+crash_amount);
		   }
		   if("5".equals(type))
		   {
			   // Type 5 reads aapay_amount as incoming cashback. No branch handles 4 or any other
			   // code, so such rows keep whatever text a recycled view last held.
			   viewHolder.type.setText("拼单返现");
			   viewHolder.leave.setText(leave);
			   viewHolder.create_time.setText(time);
			   viewHolder.amount.setText("+"+aapay_amount);
		   }
			
		return convertView;
	}
}
