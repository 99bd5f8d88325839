/*
 * The adapter reads its rows straight from the caller's list, which it holds by reference, and
 * binds the click that returns a result and closes the screen to each row as the row is drawn.
 */
package com.velvilor.vctaa.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvilor.vctaa.R;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 提现账号列表：每行显示一个支付宝账号（map 键 "account"）；点按一行，把该账号作为 "passname"
 * 以结果码 2 交回调用页面，并关闭列表页面
 */
public class PassNameAdapter extends BaseAdapter {
	private LinkedList<HashMap<String, Object>> accounts;

	/**
	 * Must be the Activity that shows the list, because a click casts it to Activity to set the
	 * result and close the screen.
	 */
	private Context mContext;

	public PassNameAdapter(Context context, LinkedList<HashMap<String, Object>> accounts) {
		mContext = context;
		this.accounts = accounts;
	}

	@Override
	public int getCount() {
		return accounts.size();
	}

	@Override
	public Object getItem(int pos) {
		return accounts.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pass_name_item, null);
		}
		// String.valueOf turns a missing "account" value into the text "null".
		final String account = String.valueOf(accounts.get(position).get("account"));
		((TextView) convertView.findViewById(R.id.txt_pass_name)).setText(account);
		// The listener is set on every call because a recycled row must send the account of its
		// new position, not the one it first showed.
		convertView.findViewById(R.id.linlay_pass_name).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Activity screen = (Activity) mContext;
				screen.setResult(2, new Intent().putExtra("passname", account));
				screen.finish();
			}
		});
		return convertView;
	}
}
