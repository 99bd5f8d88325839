/*
 * Shows a fragment screen whose shared header has its back and right buttons hidden and its title
 * set to "足迹".
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilor.vctaa.R;

public class Fragment2 extends Fragment {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null root means the container's layout params are not applied to the
		// root view.
		return inflater.inflate(R.layout.activity_fragment_2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated layout.
		mBtnBack = (ImageButton) getView().findViewById(R.id.header_btn_back);
		mBtnBack.setVisibility(View.GONE);
		mTxtHeaderName = (TextView) getView().findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("足迹");

		mBtnRight = (Button) getView().findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
	}

}
