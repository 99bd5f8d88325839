/*
 * Feeds a ListView with one row per AccompanyRulesBean, showing a group size, a net VIP price and
 * a follow price. addData swaps in a new list and asks for a redraw; getCount, getItem and getView
 * then all read that same list by position.
 */
package com.velvilor.vctaa.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.AccompanyRulesBean;

import java.util.ArrayList;

public class ExplainAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 until addData is called. addData replaces this reference
	 * with the caller's list rather than copying it, and a null argument would make getCount
	 * throw.
	 */
	private ArrayList<AccompanyRulesBean> accompanyDatas = new ArrayList<AccompanyRulesBean>();

	public ExplainAdapter() {
		super();
	}

	public void addData(ArrayList<AccompanyRulesBean> accompanyDatas) {
		this.accompanyDatas = accompanyDatas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return accompanyDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return accompanyDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Caches the three row TextViews in the row's tag, so recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		TextView num;
		TextView vipPrice;
		TextView followPrice;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.activity_explain_detaile, parent, false);
			mHolder.num = (TextView) convertView
					.findViewById(R.id.explain_num);
			mHolder.vipPrice = (TextView) convertView
					.findViewById(R.id.explain_vipprice);
			mHolder.followPrice = (TextView) convertView
					.findViewById(R.id.explain_accompanyPrice);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		// For example, num "3" shows "3人". For num "5" the text is overwritten just below with
		// "5人以上", so 5 acts as the open-ended top bracket.
		mHolder.num.setText(accompanyDatas.get(position).getNum()+ "人");
		if(accompanyDatas.get(position).getNum().equals("5")){
			mHolder.num.setText(accompanyDatas.get(position).getNum()+ "人以上");
		}
		// Shows vip_price minus allowance as a double, so "120" and "20" give "100.0". Both
		// strings must parse as numbers, or parseDouble throws.
		mHolder.vipPrice.setText(Double.parseDouble(accompanyDatas.get(position).getVip_price())
				-Double.parseDouble(accompanyDatas.get(position).getAllowance()) +"");
		mHolder.followPrice.setText(accompanyDatas.get(position).getFollow_price());
		return convertView;
	}

}
