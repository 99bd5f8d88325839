/*
 * Builds the 我的 tab once its activity exists. It hides the header's back and right buttons, shows
 * the avatar URL saved in Config, and links each row to its screen. Tapping the avatar opens the
 * name screen with the saved name. The six rows go through open, which attaches a listener that
 * starts the given activity class.
 */
package com.velvilor.vctaa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.ImageLoader;

/**
 * 我的：头像（修改昵称）、通行证、订单、AA订单、钱包、更多、关于
 */
public class Fragment3 extends Fragment {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_fragment_3, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is available here because onCreateView has already returned the inflated layout.
		mBtnBack = (ImageButton) getView().findViewById(R.id.header_btn_back);
		mBtnBack.setVisibility(View.GONE);
		mTxtHeaderName = (TextView) getView().findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("我的");
		mBtnRight = (Button) getView().findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		final SharedPreferences preferences = getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE);
		// 头像：登录时保存的 iconUrl
		ImageView mImgAvatar = (ImageView) getView().findViewById(R.id.img_avatar);
		String iconUrl = preferences.getString("iconUrl", "");
		// With no saved URL, the layout's own avatar image stays.
		if (!"".equals(iconUrl)) {
			new ImageLoader(getActivity()).displayImage(iconUrl, mImgAvatar, false);
		}
		mImgAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetNameActivity.class);
				// Read when the avatar is tapped, so a name saved since the tab was built is the
				// one passed.
				intent.putExtra("name", preferences.getString("name", ""));
				startActivity(intent);
			}
		});

		open(R.id.rl_pass, OfflinePassActivity.class);
		open(R.id.rl_order, OrderActivity.class);
		open(R.id.rl_aa_order, AaOrderActivity.class);
		open(R.id.rl_my_wallet, MyWalletActivity.class);
		open(R.id.rl_more, MoreActivity.class);
		open(R.id.rl_about, AboutActivity.class);
	}

	/** 点击该行打开对应页面 */
	private void open(int rowId, final Class<?> screen) {
		// Each id must name a RelativeLayout in activity_fragment_3, or the cast or the listener
		// call fails.
		RelativeLayout row = (RelativeLayout) getView().findViewById(rowId);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), screen));
			}
		});
	}
}
