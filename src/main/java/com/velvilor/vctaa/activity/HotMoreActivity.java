/*
 * Fetches pages of hot scenic spots from the ticket API on worker threads, turns each JSON reply
 * into row maps of display strings and feeds them to a pull-to-refresh list. onCreate starts the
 * first load through onInit; after that, XListView calls onRefresh on pull-down and onLoadMore on
 * pull-up. A worker that parses its reply hands the rows to showRows and then sends a status code
 * to myHandler, and any exception sends code 0 instead. The page counter, the shared row list and
 * the latest worker thread are fields used by all three paths.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.HotAdapter;
import com.velvilor.vctaa.bean.HotBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Silences lint for the anonymous Handler below, which holds a reference to this activity. Lists
 * nearby hot spots: the first page by city, refresh and later pages by coordinates and city, each fetched
 * on a worker thread that reports back through myHandler.
 */
@SuppressLint("HandlerLeak")
public class HotMoreActivity extends Activity implements XListView.IXListViewListener {

	private Button mBtnRight;
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;

	/**
	 * Read from the intent's mCity extra and URL-encoded as UTF-8 into every request; if it is
	 * null, URLEncoder.encode throws inside the worker and the handler gets code 0.
	 */
	public String mCity;
	/**
	 * No location source gives a fix here (the Baidu SDK is a device), so, as on the home tab, the
	 * coordinates go empty and the city alone picks the spots.
	 */
	public String mLatitude = "";
	public String mLongitude = "";
	/**
	 * Row maps keyed id, name, level, image, vipPrice, price and vipContent. HotAdapter reads this
	 * same list, so it changes only on the UI thread, in showRows.
	 */
	public LinkedList<HashMap<String, Object>> mFreeList = new LinkedList<HashMap<String, Object>>();
	private HotAdapter mFreeAdapter;
	private XListView mListView;
	/**
	 * Page index the next onLoadMore asks for. The first load and every refresh fetch page 0, so
	 * this starts at 1, is set back to 1 after a refresh parses, and rises only after a full page
	 * of 10 arrives.
	 */
	public int page = 1;
	private RelativeLayout mRelativeLayoutTip = null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;
	/**
	 * Latest worker; onRefresh and onLoadMore replace it with a new Thread on every call, while
	 * onInit builds one only when none exists yet.
	 */
	private Thread myThread;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_more);

		Bundle bundle = this.getIntent().getExtras();
		System.out.println("==========传递过来的城市=" + bundle.getString("mCity"));
		mCity = bundle.getString("mCity");

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("周边热门");

		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mRelativeLayoutTip = (RelativeLayout) findViewById(R.id.rl_tip);
		mRelativeLayoutTip.setVisibility(View.GONE);
		mTip = (TextView) findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) findViewById(R.id.ticket_tip_progressbar);
		btnRetry = (Button) findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry resets the tip to its loading look, then reloads through onRefresh, which
				// asks v2/hots by coordinates and city for page 0.
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});

		// onInit only builds and starts a thread, so network and parse errors never reach this
		// catch; they are handled inside the worker.
		try {
			onInit(mCity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// onInit has already started the worker, but myHandler belongs to the main thread, which
		// is still running onCreate, so no status code is handled until mListView and mFreeAdapter
		// are set.
		mFreeAdapter = new HotAdapter(this, mFreeList);
		mListView = (XListView) findViewById(R.id.xListView);
		mListView.setAdapter(mFreeAdapter);
		// Load-more starts enabled; the handler turns it off once a page comes back short or a
		// request fails.
		mListView.setPullLoadEnable(true);// 是否自动加载更多数据
		mListView.setPullRefreshEnable(true);// 是否允许下拉
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
	}

	private void onInit(String city) throws Exception {
		mTip.setText("正在加载景区...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);

		// myThread is null only before any worker exists, so onInit loads only if no other path
		// has created a thread first.
		if (myThread == null) {
			myThread = new Thread() {
				public void run() {
					try {
						// The first page uses gethotall with the city alone at page 0, for example
						// gethotall?city=X&page=0.
						String urlPath = "http://api.scenic-tickets.example/v2/Ticket/gethotall?city="
								+ URLEncoder.encode(city, "UTF-8")
								+ "&page="
								+ 0;
						String json = HttpUtils.get(urlPath);
						System.out.println("urlPath==+" + urlPath
								+ ",,周边更多初始返回====" + json);
						Gson gson = new Gson();
						HotBean myJson = gson.fromJson(json, HotBean.class);

						// These logs read element 0, so a reply whose data array is empty throws
						// here and the worker ends in the catch, sending code 0 rather than 2.
						System.out.println("=============tag:" + myJson.getTag());
						System.out.println("=============name:"
								+ myJson.getData().get(0).getName());
						System.out.println("=============image:"
								+ myJson.getData().get(0).getImgUrl());
						System.out.println("=============JSON数组长度:"
								+ myJson.getData().size());

						int dataNum = myJson.getData().size();
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						// Each item becomes a map of display strings for HotAdapter: level 5
						// becomes "5级景区", vipPrice 45 becomes "￥:45起" and price 60 becomes
						// "原价:60元", while id, name, image and vipContent are stored as returned.
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							tempHashMap.put("id", myJson.getData().get(i)
									.getId());
							tempHashMap.put("name", myJson.getData().get(i)
									.getName());
							tempHashMap.put("level", myJson.getData().get(i)
									.getLevel() + "级景区");
							tempHashMap.put("image", myJson.getData().get(i)
									.getImgUrl());
							tempHashMap.put("vipPrice", "￥:"
									+ myJson.getData().get(i).getVipPrice()
									+ "起");
							tempHashMap.put("price", "原价:"
									+ myJson.getData().get(i).getPrice() + "元");
							tempHashMap.put("vipContent", myJson.getData()
									.get(i).getVipContent());
							rows.add(tempHashMap);
						}
						showRows(rows, false);

						// 10 is taken as the full page size: exactly 10 rows sends code 1, which
						// keeps load-more on, and fewer sends code 2, which turns it off.
						if (dataNum == 10) { // 还有可能更多
							Message msg = myHandler.obtainMessage();
							msg.what = 1;
							myHandler.sendMessage(msg);
						} else if (dataNum < 10) { // 不可能再有更多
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

						// Code 0 hides the tip, stops both indicators and disables load-more, but
						// leaves the rows already shown.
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

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		myThread = new Thread() {
			public void run() {
				try {
					// Refresh always asks v2/hots for page 0 and appends the coordinates
					// unencoded, so empty ones give longitude=&latitude=&city=X&page=0.
					String urlPath = "http://api.scenic-tickets.example/v2/hots?longitude="
							+ mLongitude + "&latitude=" + mLatitude + "&city="
							+ URLEncoder.encode(mCity, "UTF-8") + "&page=" + 0;
					String json = HttpUtils.get(urlPath);
					Gson gson = new Gson();
					HotBean myJson = gson.fromJson(json, HotBean.class);

					System.out.println("=============tag:" + myJson.getTag());
					System.out.println("=============name:"
							+ myJson.getData().get(0).getName());
					System.out.println("=============image:"
							+ myJson.getData().get(0).getImgUrl());
					System.out.println("=============JSON数组长度:"
							+ myJson.getData().size());

					// Replaced only after the response has parsed, so a failed refresh keeps the
					// rows already shown.
					page = 1;
					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());
						tempHashMap
								.put("name", myJson.getData().get(i).getName());
						tempHashMap.put("level", myJson.getData().get(i)
								.getLevel() + "级景区");
						tempHashMap.put("image", myJson.getData().get(i)
								.getImgUrl());
						tempHashMap.put("vipPrice", "￥:"
								+ myJson.getData().get(i).getVipPrice() + "起");
						tempHashMap.put("price", "原价:"
								+ myJson.getData().get(i).getPrice() + "元");
						tempHashMap.put("vipContent", myJson.getData().get(i)
								.getVipContent());
						rows.add(tempHashMap);
					}
					// true makes these rows replace the whole list, so a refresh does not stack a
					// second copy of page 0 after the first.
					showRows(rows, true);

					if (dataNum == 10) { // 还有可能更多
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) { // 不可能再有更多
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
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
		// A Thread that was just built is not yet alive, so this test passes and the worker
		// starts; a worker from an earlier call that is still running is not stopped and runs
		// beside the new one.
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		myThread = new Thread() {
			public void run() {
				try {
					// Asks for the page held in page; after the first load that is 1, so the first
					// pull-up requests page=1.
					String urlPath = "http://api.scenic-tickets.example/v2/hots?longitude="
							+ mLongitude
							+ "&latitude="
							+ mLatitude
							+ "&city=" + URLEncoder.encode(mCity, "UTF-8")
							+ "&page="
							+ page;
					String json = HttpUtils.get(urlPath);
					Gson gson = new Gson();
					HotBean myJson = gson.fromJson(json, HotBean.class);

					System.out.println("=============tag:" + myJson.getTag());
					System.out.println("=============name:"
							+ myJson.getData().get(0).getName());
					System.out.println("=============image:"
							+ myJson.getData().get(0).getImgUrl());
					System.out.println("=============JSON数组长度:"
							+ myJson.getData().size());

					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());
						tempHashMap
								.put("name", myJson.getData().get(i).getName());
						tempHashMap.put("level", myJson.getData().get(i)
								.getLevel() + "级景区");
						tempHashMap.put("image", myJson.getData().get(i)
								.getImgUrl());
						tempHashMap.put("vipPrice", "￥:"
								+ myJson.getData().get(i).getVipPrice() + "起");
						tempHashMap.put("price", "原价:"
								+ myJson.getData().get(i).getPrice() + "元");
						tempHashMap.put("vipContent", myJson.getData().get(i)
								.getVipContent());
						rows.add(tempHashMap);
					}
					showRows(rows, false);

					// Only a full page advances page: page 1 with 10 rows moves it to 2 and code 4
					// keeps load-more on, while page 1 with 7 rows leaves it at 1 and code 5 turns
					// load-more off.
					if (dataNum == 10) {
						page++;
						Message msg = myHandler.obtainMessage();
						msg.what = 4;
						myHandler.sendMessage(msg);
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = 5;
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
		// The callback reads mFreeAdapter when it is called, not when showRows runs.
		ListRows.show(myHandler, mFreeList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mFreeAdapter;
			}
		});
	}

	/**
	 * 监听
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Codes 1 and 4 keep load-more enabled, 2, 3 and 5 disable it, and all of these
			// refresh the adapter; 0 disables it without touching the adapter. Every code hides
			// the tip and stops both indicators, ending whichever gesture started the request.
			switch (msg.what) {
			case 0:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mFreeAdapter.notifyDataSetChanged();
				break;

			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mFreeAdapter.notifyDataSetChanged();
				break;

			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mFreeAdapter.notifyDataSetChanged();
				break;

			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mFreeAdapter.notifyDataSetChanged();
				break;

			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mFreeAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	public LocationClient mLocationClient = null;

}
