/*
 * Adapts a list of string-keyed maps to list rows, reusing row views through a ViewHolder kept in
 * each row's tag. The list is stored as passed, not copied, so getCount and getView read whatever
 * it holds when they are called.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Lists a ticket's guide texts by "name"; tapping a row shows its "word" (Strings).
 */
public class TicketGuideAdapter extends BaseAdapter {

	private LinkedList<HashMap<String, Object>> data;
	private Context mContext;

	public TicketGuideAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int pos) {
		return data.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// A new row is inflated and its views looked up once; a recycled row takes them from its
		// tag, so findViewById is not repeated on every scroll.
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_ticket_detailed_guide_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rlGuideDetailed = (RelativeLayout) convertView.findViewById(R.id.rl_guide_item_detailed);
			viewHolder.name = (TextView) convertView.findViewById(R.id.guide_item_name);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A missing key gives null; a value that is not a String throws ClassCastException here.
		final String mName = (String)data.get(position).get("name");
		final String mWord = (String)data.get(position).get("word");
		viewHolder.name.setText(mName);
		// The listener is replaced on every bind, so a recycled row opens the dialog of its
		// current position, not of the one it showed before.
		viewHolder.rlGuideDetailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A positive button with a null listener just dismisses the dialog.
				new AlertDialog.Builder(mContext).setTitle(mName).setMessage(mWord)
						.setPositiveButton("关闭", null).show();
			}
		});
		return convertView;
	}

	public static class ViewHolder {
		RelativeLayout rlGuideDetailed;
		TextView name;
	}
}
