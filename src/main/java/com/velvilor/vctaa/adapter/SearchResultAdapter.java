/*
 * Each getView call binds a row to the id and name at its position, so tapping the row starts
 * TicketDetailedActivity with those values as its "id" and "name" extras. The adapter holds the
 * caller's list by reference, so the row count follows that list's current size.
 */
package com.velvilor.vctaa.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.activity.TicketDetailedActivity;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Rows of the search results, maps with "id" and "name"; a row opens the spot's detail screen.
 */
public class SearchResultAdapter extends BaseAdapter {
	private LinkedList<HashMap<String, Object>> data;
	private Context mContext;

	public SearchResultAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
		mContext = context;
		this.data = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against parent without attaching it, so it keeps its layout
			// parameters and the ListView adds it itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_search_result_item, parent, false);
		}
		// String.valueOf turns a missing "id" or "name" into the text "null".
		final String mId = String.valueOf(data.get(position).get("id"));
		final String mName = String.valueOf(data.get(position).get("name"));
		((TextView) convertView.findViewById(R.id.search_item_name)).setText(mName);
		RelativeLayout row = (RelativeLayout) convertView.findViewById(R.id.rl_search_item_detailed);
		// Rebound on every call so that a recycled row opens the spot it now shows.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", mId);
				intent.putExtra("name", mName);
				intent.setClass(mContext, TicketDetailedActivity.class);
				// NEW_TASK lets the start succeed when mContext is not an Activity, such as an
				// application context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
