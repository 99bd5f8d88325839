/*
 * Shows a paged list of hotels and restaurants around a location passed in the fragment's
 * arguments. Each load runs on its own worker thread, which fetches ten items as JSON, turns each
 * one into a map of display strings and hands the maps to showRows. A status code then goes to
 * myHandler, which on the UI thread stops the list's refresh and load indicators and turns
 * pull-to-load on or off. onInit does the first load, onRefresh reloads page 0 and replaces the
 * rows, and onLoadMore appends the page held in the shared page counter.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TicketHotelAdapter;
import com.velvilor.vctaa.bean.HotelAndRestBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

public class TicketDetailedFragment2 extends Fragment implements XListView.IXListViewListener {

	private TicketHotelAdapter mTicketHotelAdapter;
	/**
	 * Rows shared with the adapter; showRows changes the list only through ListRows, on the UI
	 * thread, so the adapter never sees it change mid-draw.
	 */
	public LinkedList<HashMap<String, Object>> mTicketHotelList = new LinkedList<HashMap<String, Object>>();
	/**
	 * Index of the next page for onLoadMore; it starts at 1 because the first load and every
	 * refresh fetch page 0. Worker threads write it and onRefresh resets it on the UI thread.
	 */
	public int page = 1;
	private XListView mListView;
	/**
	 * Defaults only; onActivityCreated overwrites all three from the arguments before any request
	 * is built.
	 */
	private String mCity = "北京", mLat = "40.113744", mLng = "114.290509";
	/**
	 * Latest worker thread; onInit starts one only while this is null, while refresh and load-more
	 * overwrite it each time.
	 */
	private Thread myThread;
	private RelativeLayout mRelativeLayoutTip = null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_ticket_detailed_fragment_2,
				null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The arguments must carry city, lat and lng. The city is URL-encoded as UTF-8, but lat
		// and lng go into every request URL exactly as given.
		mCity = getArguments().getString("city");
		mLat = getArguments().getString("lat");
		mLng = getArguments().getString("lng");

		mRelativeLayoutTip = (RelativeLayout) getView().findViewById(
				R.id.rl_tip);
		// Hidden until onInit shows the loading tip; every handler case hides it again.
		mRelativeLayoutTip.setVisibility(View.GONE);
		mTip = (TextView) getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) getView().findViewById(
				R.id.ticket_tip_progressbar);
		btnRetry = (Button) getView().findViewById(R.id.btn_retry);
		// Retry resets the tip to the grey loading text, shows its spinner and reloads page 0
		// through onRefresh, so any failed state is replaced rather than appended to.
		btnRetry.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});

		try {
			// onInit only builds and starts the worker, so the exceptions caught here are limited
			// to that setup; network and parse errors happen later on the worker and reach
			// myHandler as code 0.
			onInit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The adapter is built after the worker may already be running. showRows passes ListRows a
		// callback that reads mTicketHotelAdapter on each call rather than capturing its value at
		// that moment.
		mTicketHotelAdapter = new TicketHotelAdapter(getActivity(),
				mTicketHotelList);
		mListView = (XListView) getView().findViewById(R.id.xListView);
		mListView.setAdapter(mTicketHotelAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
	}

	/**
	 * Shows the loading tip and hides retry, then starts the first fetch. Because of the null
	 * check, calling this again once myThread is set starts nothing.
	 */
	private void onInit() throws Exception {
		mTip.setText("正在加载景区...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);

		if (myThread == null) {
			myThread = new Thread() {

				public void run() {
					try {
						// First load always asks for page 0 with a page size of 10; the handler's
						// choice between codes 1 and 2 depends on that size.
						String urlPath = "http://api.tickets.example/v2/aroundHotelAndRest?city="
								+ URLEncoder.encode(mCity, "UTF-8")
								+ "&longitude="
								+ mLng
								+ "&latitude="
								+ mLat
								+ "&size=10&page=0";
						String json = HttpUtils.get(urlPath);
						Gson gson = new Gson();
						HotelAndRestBean myJson = gson.fromJson(json,
								HotelAndRestBean.class);
						// A failed parse or a null hotel list throws here and is caught below, so
						// no rows are added and code 0 is sent.
						int dataNum = myJson.getHotel().size();
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							tempHashMap.put("name", myJson.getHotel().get(i)
									.getName());
							tempHashMap.put("price", "￥"
									+ myJson.getHotel().get(i).getPrice());
							tempHashMap.put("score", myJson.getHotel().get(i)
									.getScore() + "分");
							// The distance string must parse as a whole number. It is divided by
							// 1000 and rounded to a whole number before display. For example,
							// "2480" gives 2.48, which rounds to 2 and shows as "距离景区:2.0公里". A
							// non-numeric value throws, and none of the page's rows are shown.
							tempHashMap.put("distance", "距离景区:"
									+ (double) Math.round(Long
											.parseLong(myJson.getHotel().get(i)
													.getDistance())
											/ 1000.00) + "公里");
							tempHashMap.put("address", myJson.getHotel().get(i)
									.getAddress());
							tempHashMap.put("tel", myJson.getHotel().get(i)
									.getTelphone());
							tempHashMap.put("lat", myJson.getHotel().get(i)
									.getLat());
							tempHashMap.put("lng", myJson.getHotel().get(i)
									.getLng());
							tempHashMap.put("image", myJson.getHotel().get(i)
									.getEventImiage());
							// Rows join mTicketHotelList on the UI thread, in showRows.
							rows.add(tempHashMap);
						}
						// false appends; on the first load the list is still empty, so the result
						// is the same as a replace.
						showRows(rows, false);

						// A full page of 10 sends 1, which keeps pull-to-load on; fewer sends 2
						// and turns it off. For example, 7 items gives 2, and an empty page (0 <
						// 10) also gives 2.
						if (dataNum == 10) {
							Message msg = myHandler.obtainMessage();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (dataNum < 10) {
							Message msg = myHandler.obtainMessage();
							msg.what = 2;
							myHandler.sendMessage(msg);
						} else if (dataNum < 1) {
							Message msg = myHandler.obtainMessage();
							msg.what = 3;
							myHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message msg = myHandler.obtainMessage();
						msg.what = 0;
						myHandler.sendMessage(msg);
					}
				}
			};
			if (!myThread.isAlive()) {
				myThread.start();
			}
		}
	}

	@Override
	public void onRefresh() {
		// Always starts a new thread for page 0, whose rows replace those in mTicketHotelList.
		page = 1;
		// A fresh Thread is never alive, so the check below always lets start run, even if an
		// earlier worker is still running.
		myThread = new Thread() {
			public void run() {
				try {
					String urlPath = "http://api.tickets.example/v2/aroundHotelAndRest?city="
							+ URLEncoder.encode(mCity, "UTF-8")
							+ "&longitude="
							+ mLng
							+ "&latitude=" + mLat + "&size=10&page=0";
					String json = HttpUtils.get(urlPath);
					Gson gson = new Gson();
					HotelAndRestBean myJson = gson.fromJson(json,
							HotelAndRestBean.class);
					int dataNum = myJson.getHotel().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("name", myJson.getHotel().get(i)
								.getName());
						tempHashMap.put(
								"price",
								"￥"
										+ myJson.getHotel().get(i).getPrice());
						tempHashMap.put("score", myJson.getHotel().get(i)
								.getScore() + "分");
						tempHashMap.put(
								"distance",
								"距离景区:"
										+ (double) Math.round(Long
												.parseLong(myJson.getHotel()
														.get(i).getDistance())
												/ 1000.00) + "公里");
						tempHashMap.put("address", myJson.getHotel().get(i)
								.getAddress());
						tempHashMap.put("tel", myJson.getHotel().get(i)
								.getTelphone());
						tempHashMap.put("lat", myJson.getHotel().get(i)
								.getLat());
						tempHashMap.put("lng", myJson.getHotel().get(i)
								.getLng());
						tempHashMap.put("image", myJson.getHotel().get(i)
								.getEventImiage());
						rows.add(tempHashMap);
					}
					// true replaces the whole list with page 0, dropping rows that earlier
					// load-more calls appended.
					showRows(rows, true);

					if (dataNum == 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 1) {
						Message msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	@Override
	public void onLoadMore() {
		myThread = new Thread() {
			public void run() {
				try {
					// page is read here, when the worker builds the URL, not when onLoadMore is
					// called.
					String urlPath = "http://api.tickets.example/v2/aroundHotelAndRest?city="
							+ URLEncoder.encode(mCity, "UTF-8")
							+ "&longitude="
							+ mLng
							+ "&latitude=" + mLat + "&size=10&page=" + page;
					String json = HttpUtils.get(urlPath);
					Gson gson = new Gson();
					HotelAndRestBean myJson = gson.fromJson(json,
							HotelAndRestBean.class);
					int dataNum = myJson.getHotel().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("name", myJson.getHotel().get(i)
								.getName());
						tempHashMap.put(
								"price",
								"￥"
										+ myJson.getHotel().get(i).getPrice());
						tempHashMap.put("score", myJson.getHotel().get(i)
								.getScore() + "分");
						tempHashMap.put(
								"distance",
								"距离景区:"
										+ (double) Math.round(Long
												.parseLong(myJson.getHotel()
														.get(i).getDistance())
												/ 1000.00) + "公里");
						tempHashMap.put("address", myJson.getHotel().get(i)
								.getAddress());
						tempHashMap.put("tel", myJson.getHotel().get(i)
								.getTelphone());
						tempHashMap.put("lat", myJson.getHotel().get(i)
								.getLat());
						tempHashMap.put("lng", myJson.getHotel().get(i)
								.getLng());
						tempHashMap.put("image", myJson.getHotel().get(i)
								.getEventImiage());
						rows.add(tempHashMap);
					}
					showRows(rows, false);
					// The counter moves on only after the rows were parsed and handed over, so a
					// failed load leaves it as it is and the next pull asks for the same page. For
					// example, after a refresh page is 1; a successful load fetches page 1 and
					// sets it to 2.
					page++;

					// Same codes as the first load: 10 items keep pull-to-load on, and anything
					// fewer turns it off, so the user cannot request pages past a short one.
					if (dataNum == 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 5) {
						Message msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	/**
	 * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
	 * refresh's rows replace the list).
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// myHandler is passed so the row change runs on the UI thread, the same thread that
		// handles the status codes.
		ListRows.show(myHandler, mTicketHotelList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mTicketHotelAdapter;
			}
		});
	}

	/**
	 * Created when the fragment is constructed, on the UI thread, so handleMessage runs there and
	 * may touch views. Every case hides the tip and stops both refresh and load indicators; the
	 * cases differ in whether pull-to-load stays on and whether the adapter is notified.
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Unlike the other cases, an error does not notify the adapter, because the rows did
			// not change.
			case 0:// 遇到错误
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;

			// Code 1 means a full page arrived, so more pages may exist.
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mTicketHotelAdapter.notifyDataSetChanged();
				break;

			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mTicketHotelAdapter.notifyDataSetChanged();
				break;

			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mTicketHotelAdapter.notifyDataSetChanged();
				break;

			// Code 4 acts like code 1, and code 5 like codes 2 and 3.
			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mTicketHotelAdapter.notifyDataSetChanged();
				break;

			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mTicketHotelAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		// Reports the host activity's resume to the MobclickAgent analytics library; it is paired
		// with the onPause call below.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

}
