/*
 * Shows a paged list of the user's unpaid orders, with pull-to-refresh and pull-to-load-more.
 * onActivityCreated reads uid and token from the "Config" preferences and wires the tip bar, the
 * adapter over mOrderNotPayList and an empty-text view, and onResume then calls onRefresh.
 * onRefresh and onLoadMore each start a worker thread that posts uid, token and a page number to
 * the same endpoint. The worker turns the parsed AaOrderBean into row maps, hands them to showRows
 * and then sends a numbered message to myHandler. handleMessage hides the tip, stops the list's
 * refresh and load animations, sets whether load-more stays enabled and notifies the adapter.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.AaOrderNotPayAdapter;
import com.velvilor.vctaa.bean.AaOrderBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 未付款订单
 */
public class AaOrderFragment0 extends Fragment implements XListView.IXListViewListener {
	/**
	 * These defaults are overwritten in onActivityCreated, where a missing preference gives an
	 * empty string rather than "0".
	 */
	public String uid = "0";
	public String token = "";
	/**
	 * The last page loaded: onRefresh starts again at "0", onLoadMore asks the next one.
	 */
	public String page = "0";

	/**
	 * Filled on the UI thread (showRows) and read by the adapter.
	 */
	public LinkedList<HashMap<String, Object>> mOrderNotPayList = new LinkedList<HashMap<String, Object>>();
	private AaOrderNotPayAdapter mAaOrderNotPayAdapter;
	private XListView mListView;

	/**
	 * Only the most recently started worker is held here. Each request assigns a new thread, and
	 * earlier workers are not stopped, so they may still send messages to myHandler.
	 */
	private Thread myThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent, so it is not attached here; the fragment
		// machinery adds the returned view.
		return inflater.inflate(R.layout.activity_order_fragment_0, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Every worker posts uid and token exactly as they are read here, so the session must
		// already be stored in these preferences.
		SharedPreferences sp = getActivity().getSharedPreferences("Config", Context.MODE_PRIVATE);
		uid = sp.getString("uid", "");
		token = sp.getString("token", "");

		mRelativeLayoutTip = (RelativeLayout) getView().findViewById(
				R.id.rl_tip);
		// The tip stays hidden until a load starts and makes it visible.
		mRelativeLayoutTip.setVisibility(View.GONE);
		mTip = (TextView) getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) getView().findViewById(
				R.id.ticket_tip_progressbar);
		btnRetry = (Button) getView().findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() // 重试
				{
					// Retry resets the tip to its loading state and reruns onRefresh, which
					// restarts from page "0" and replaces the list.
					public void onClick(View v) {
						mTip.setText("正在加载");
						mTip.setTextColor(Color.rgb(121, 118, 117));
						mTipProgressBar.setVisibility(View.VISIBLE);
						onRefresh();
					}
				});

		// 订单列表
		mAaOrderNotPayAdapter = new AaOrderNotPayAdapter(getActivity(),
				mOrderNotPayList);
		mListView = (XListView) getView().findViewById(R.id.xListView);
		mListView.setAdapter(mAaOrderNotPayAdapter);

		// Both gestures start enabled. The handler later turns load-more on or off depending on
		// how many rows a page returned.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		// The empty view is built in code and added beside the list in its parent. setEmptyView
		// shows it only while the adapter has no rows, so it starts GONE.
		TextView emptyText = new TextView(getActivity());
		emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		emptyText.setText("你的未支付订单空空如也");
		emptyText.setTextSize(20);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(emptyText);
		mListView.setEmptyView(emptyText);
	}

	private RelativeLayout mRelativeLayoutTip = null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;

	/**
	 * Does the same as onRefresh, except that it keeps page as it is, appends rows (showRows with
	 * false) and sends codes 1 or 2 without advancing page.
	 */
	private void onInit() throws Exception {
		// 显示正在加载
		mTip.setText("正在加载待付款订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);

		// 子线程，加载订单任务
		myThread = new Thread() {
			public void run() {
				try {
					// 示例：获得未付款列表
					String url = "https://app.android.orders.example/v2/AApay/getNotPaidOrder";
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("token", token);
					map.put("page", page);
					// If the post throws or the body cannot be parsed, control drops to the catch,
					// which sends code 0.
					String backinfo = HttpUtils.post(url, map);

					// 解析回调接口返回的json字符串
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(backinfo,
							AaOrderBean.class);
					// A response whose data or tag is null makes these calls throw. That also ends
					// in code 0, not in a toast.
					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						// Each row is a map with the keys price, name, number, image, childNumber,
						// olderNumber and n, taken from one bean entry.
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap
								.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						rows.add(tempHashMap);
					}
					showRows(rows, false);
					// 根据返回数据的条数判断下一页按钮是否可用
					if (dataNum == 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}

					// A tag of FAIL sends code 6 unless the error is the server's no-unpaid-orders
					// text. That text is treated as a normal empty result with no toast.
					if ("FAIL".equalsIgnoreCase(myJson.getTag().trim())
							&& !"没有待付款的拼单".equalsIgnoreCase(myJson.getError().trim())) {
						Message msg = myHandler.obtainMessage();
						msg.what = 6;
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
		// 开启线程
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	// 加载线程的结果
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Code 0 is the failure path: it hides the tip, stops both animations and disables
			// load-more, but does not notify the adapter.
			case 0:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;
			// Codes 1 and 4 follow a full page and keep load-more enabled. Codes 2, 3 and 5 follow
			// a short page and disable it.
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mAaOrderNotPayAdapter.notifyDataSetChanged();
				break;
			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderNotPayAdapter.notifyDataSetChanged();
				break;
			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderNotPayAdapter.notifyDataSetChanged();
				break;
			// loadmore 事件
			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mAaOrderNotPayAdapter.notifyDataSetChanged();
				break;
			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				// 刷新完毕
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderNotPayAdapter.notifyDataSetChanged();
				break;
			// 令牌过期
			case 6:
				// Only a toast is shown here. The tip and the animations are handled by the
				// page-size message sent just before this one.
				Toast.makeText(getActivity(), "用户授权令牌过期，请重新登录",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
	 * refresh's rows replace the list).
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// The adapter is supplied through a ListRows.Adapter callback, and replace chooses between
		// swapping the whole list and appending to it.
		ListRows.show(myHandler, mOrderNotPayList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mAaOrderNotPayAdapter;
			}
		});
	}

	@Override
	public void onRefresh() {
		// page is reset before the worker starts, so the worker posts the first page and
		// onLoadMore counts on from "0".
		page = "0";
		// 显示正在加载
		mTip.setText("正在加载未支付订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		// 子线程，加载订单任务
		myThread = new Thread() {
			public void run() {
				try {
					// 示例：获得未付款列表
					String url = "https://app.android.orders.example/v2/AApay/getNotPaidOrder";
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("token", token);
					map.put("page", page);
					String backinfo = HttpUtils.post(url, map);

					// 解析回调接口返回的json字符串
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(backinfo,
							AaOrderBean.class);
					int dataNum = myJson.getData().size();

					// showRows(rows, true) replaces the list instead of appending to it, on the
					// UI thread.
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i)
								.getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i)
								.getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i)
								.getNumber());
						tempHashMap.put("image", myJson.getData().get(i)
								.getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i)
								.getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i)
								.getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						rows.add(tempHashMap);
					}
					showRows(rows, true);
					// 根据返回数据的条数判断下一页按钮是否可用
					if (dataNum == 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						Message msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}

					if ("FAIL".equalsIgnoreCase(myJson.getTag().trim())
							&& !"没有待付款的拼单".equalsIgnoreCase(myJson.getError().trim())) {
						// The toast is shown on the UI thread, so this worker ends.
						Message msg = myHandler.obtainMessage();
						msg.what = 6;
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
		// 开启线程
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	@Override
	public void onLoadMore() {
		// 子线程，加载订单任务
		myThread = new Thread() {
			public void run() {
				try {
					// 示例：获得未付款列表
					String url = "https://app.android.orders.example/v2/AApay/getNotPaidOrder";
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", uid);
					map.put("token", token);
					// The next page is requested without changing page yet; for example, page "0"
					// posts "1". A non-numeric page throws here and ends in code 0.
					map.put("page", String.valueOf(Integer.valueOf(page) + 1));
					String backinfo = HttpUtils.post(url, map);

					// 解析回调接口返回的json字符串
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(backinfo,
							AaOrderBean.class);
					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap
								.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						rows.add(tempHashMap);
					}
					showRows(rows, false);
					// 根据返回数据的条数判断下一页按钮是否可用
					if (dataNum == 10) {
						// page advances only after a full page. Starting from "0", the worker
						// posts "1" and receives 10 rows, so page becomes "1" and the next load
						// asks for "2". With 7 rows, page stays "0" and code 5 disables load-more.
						page = String.valueOf(Integer.valueOf(page) + 1);
						Message msg = myHandler.obtainMessage();
						msg.what = 4;
						myHandler.sendMessage(msg);
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}

					if ("FAIL".equalsIgnoreCase(myJson.getTag().trim())
							&& !"没有待付款的拼单".equalsIgnoreCase(myJson.getError().trim())) {
						Message msg = myHandler.obtainMessage();
						msg.what = 6;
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
		// 开启线程
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	@Override
	public void onResume() {
		// Every resume reloads the first page and replaces the list, so orders paid elsewhere drop
		// out of it.
		super.onResume();

		// 更新ListView单元格内容
		onRefresh();
		// 页面统计
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		// This call must pair with the MobclickAgent.onResume in onResume, so the statistics
		// session opened for this activity is closed.
		super.onPause();
		// 页面统计
		MobclickAgent.onPause(getActivity());
	}

}
