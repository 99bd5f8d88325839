/*
 * Fills the home tab from the Config preferences on every resume and keeps a list of hot spots for
 * the selected city. onResume reads the company name, logo, phone and city, and calls onRefresh
 * when the city differs from mLoadedCity. onRefresh fetches page 0 on a worker thread, turns the
 * reply into rows with Fragment1.rows, and posts them to the main looper. Only a successful reply
 * sets mLoadedCity and replaces mHotList, so a failed load is tried again on the next resume.
 * Load-more is switched off and onLoadMore does nothing.
 */
package com.velvilor.vctaa.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.HotHomeAdapter;
import com.velvilor.vctaa.bean.HotBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.view.XListView;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 首页 (tab 0): the company that login stored (logo, name, phone), the city chosen in
 * CityActivity, the ways to the guide, search and featured screens, and the hot spots near the
 * user in that city (v2/hots, first page; "更多" opens HotMoreActivity for the rest).
 */
public class Fragment0 extends Fragment implements XListView.IXListViewListener {
	private ImageView mLogo;
	private TextView mTxtCompanyName;
	private TextView mTxtCity;
	private Button mBtnPhone;
	private XListView mListView;
	private HotHomeAdapter mHotAdapter;
	/**
	 * Shared with HotHomeAdapter. It is changed only in the runnable posted to the main thread,
	 * and each change is followed by notifyDataSetChanged.
	 */
	private LinkedList<HashMap<String, Object>> mHotList = new LinkedList<HashMap<String, Object>>();
	/**
	 * Carries worker-thread results back to the UI thread, where the list views may be touched.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/** The city the list shows; a new city chosen elsewhere reloads it on resume. */
	private String mCity;
	/**
	 * Set only after a successful load and null before the first one, so mCity.equals(null) is
	 * false and the first resume always loads.
	 */
	private String mLoadedCity;
	/**
	 * An empty number hides the phone button in onResume.
	 */
	private String mTel = "";
	/** No location source gives a fix here (the Baidu SDK is a device), so the city alone is sent. */
	private String mLongitude = "";
	private String mLatitude = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_0, container, false);
		mLogo = (ImageView) view.findViewById(R.id.header_logo0);
		mTxtCompanyName = (TextView) view.findViewById(R.id.txt_company_name);
		mTxtCity = (TextView) view.findViewById(R.id.header_text_city);
		mBtnPhone = (Button) view.findViewById(R.id.header_btn_phone);
		mTxtCity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CityActivity.class));
			}
		});
		mBtnPhone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in; the user still
				// places the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel)));
			}
		});
		view.findViewById(R.id.rl_guide).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GuideActivity.class));
			}
		});
		view.findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SearchActivity.class));
			}
		});
		view.findViewById(R.id.rl_select).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), SelectActivity.class));
			}
		});
		view.findViewById(R.id.moreLocal).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HotMoreActivity.class);
				// Passes the current city so the more screen lists the same city.
				intent.putExtra("mCity", mCity);
				startActivity(intent);
			}
		});
		mHotAdapter = new HotHomeAdapter(getActivity(), mHotList);
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setAdapter(mHotAdapter);
		mListView.setPullRefreshEnable(true);
		// Only the first page is shown on this tab.
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences prefs = getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE);
		String companyName = prefs.getString("companyName", "");
		String companyLogo = prefs.getString("companyLogo", "");
		mTel = prefs.getString("companyTel", "");
		// Defaults to 北京 when no city has been saved.
		mCity = prefs.getString("city", "北京");
		// Falls back to the app name when login stored no company name.
		mTxtCompanyName.setText("".equals(companyName) ? getString(R.string.app_name) : companyName);
		if ("".equals(companyLogo)) {
			mLogo.setImageResource(R.drawable.logo);
		} else {
			new ImageLoader(getActivity()).displayImage(companyLogo, mLogo, false);
		}
		mBtnPhone.setVisibility("".equals(mTel) ? View.GONE : View.VISIBLE);
		mTxtCity.setText(mCity);
		// Example: 上海 saved while 北京 was loaded triggers a reload. The same city triggers none, so
		// returning from another screen keeps the current list.
		if (!mCity.equals(mLoadedCity)) {
			onRefresh();
		}
	}

	/** Loads the first page of the city's hot spots again. */
	@Override
	public void onRefresh() {
		// Captured on the UI thread, so the request and the later mLoadedCity use the city that
		// was asked for, even if mCity changes while the request runs.
		final String city = mCity;
		new Thread() {
			public void run() {
				LinkedList<HashMap<String, Object>> rows = null;
				try {
					String json = HttpUtils.get("http://app.android.vctaa.com/v2/hots?longitude="
							+ mLongitude + "&latitude=" + mLatitude + "&city="
							+ URLEncoder.encode(city, "UTF-8") + "&page=0");
					// Any failure, in the network call or in parsing, is caught and leaves rows
					// null.
					rows = Fragment1.rows(new Gson().fromJson(json, HotBean.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final LinkedList<HashMap<String, Object>> result = rows;
				mHandler.post(new Runnable() {
					public void run() {
						// Stops the pull-refresh spinner whether or not the load worked.
						mListView.stopRefresh();
						if (result != null) {
							mLoadedCity = city;
							mHotList.clear();
							mHotList.addAll(result);
							mHotAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
	}
}
