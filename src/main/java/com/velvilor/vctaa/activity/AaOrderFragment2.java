/*
 * Shows finished orders for the stored uid and token in a pull-to-refresh list, paging through the
 * server's results ten rows at a time. onActivityCreated reads the credentials from the "Config"
 * preferences and wires the views. onResume and the retry button call onRefresh, which resets page
 * to 0, and pulling up calls onLoadMore for the next page. Each request runs on a new background
 * thread that posts the form, parses the JSON with Gson into row maps, hands them to showRows,
 * then sends myHandler a what code. That code stops the list's indicators and decides whether
 * pulling up stays enabled; page is the state both paths share.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.AaOrderFinishedAdapter;
import com.velvilor.vctaa.bean.AaOrderBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AaOrderFragment2 extends Fragment implements XListView.IXListViewListener {

	private XListView mListView;

	private AaOrderFinishedAdapter mAaOrderFinishedAdapter;
	/**
	 * Overwritten in onActivityCreated, where a missing key gives an empty string rather than this
	 * "0"; sent with every request.
	 */
	public String uid = "0";
	public String token = "";
	/**
	 * Index of the last page known to be fully loaded, kept as a string because it goes straight
	 * into the form; onRefresh resets it to "0" and onLoadMore only moves it forward after a full
	 * page.
	 */
	public String page = "0";

	/**
	 * The same instance is handed to the adapter, so rows added or replaced here appear after
	 * notifyDataSetChanged; each map holds the keys price, name, number, image, childNumber,
	 * olderNumber and n.
	 */
	public LinkedList<HashMap<String, Object>> mOrderFinishList = new LinkedList<HashMap<String, Object>>();

	private RelativeLayout mRelativeLayoutTip = null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;

	/**
	 * Holds the most recently created worker; each request replaces it with a new thread.
	 */
	private Thread myThread;// 线程

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_order_fragment_2, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 获取配置文件
		SharedPreferences mSharedPreferences = getActivity()
				.getSharedPreferences("Config", getActivity().MODE_PRIVATE);
		// Missing keys yield empty strings, which are then sent as they are.
		uid = mSharedPreferences.getString("uid", "");
		token = mSharedPreferences.getString("token", "");

		mRelativeLayoutTip = (RelativeLayout) getView().findViewById(
				R.id.rl_tip);
		// Hidden until a load starts; onRefresh shows it and every handler case hides it again.
		mRelativeLayoutTip.setVisibility(View.GONE);
		mTip = (TextView) getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) getView().findViewById(
				R.id.ticket_tip_progressbar);
		btnRetry = (Button) getView().findViewById(R.id.btn_retry);
		// 重试
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				// Takes the same path as a pull-down, so page goes back to 0 and the reply
				// replaces the list.
				onRefresh();
			}
		});

		// 初始化Adapter
		mAaOrderFinishedAdapter = new AaOrderFinishedAdapter(getActivity(),
				mOrderFinishList);
		// The adapter must exist before setAdapter and works on mOrderFinishList directly.
		mListView = (XListView) getView().findViewById(R.id.xListView);
		mListView.setAdapter(mAaOrderFinishedAdapter);
		// 设置下拉刷新和上拉加载
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		// Makes pull-down call onRefresh and pull-up call onLoadMore.
		mListView.setXListViewListener(this);
		// 去掉黑分隔线
		mListView.setDividerHeight(0);
		// 透明的缓存背景色
		mListView.setCacheColorHint(0);

	     // 为listView设置一个emptyView
    TextView emptyView = new TextView(getActivity());
    emptyView.setLayoutParams(new ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    emptyView.setText("你的已完成订单空空如也");
    emptyView.setTextSize(20);
    emptyView.setGravity(Gravity.CENTER);
    emptyView.setVisibility(View.GONE);
    ((ViewGroup) mListView.getParent()).addView(emptyView);
    mListView.setEmptyView(emptyView);
	}

	// Handler
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			// Runs on the UI thread that created the handler, so workers only post codes here.
			// Every case hides the tip and stops both indicators; the cases differ in whether
			// pulling up stays enabled and whether the adapter redraws.
			switch (msg.what) {
			// 访问错误
			case 0:
				// Failure: pulling up is turned off and the adapter is not notified, so the list
				// keeps the rows it had.
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;
			// 加载完成,还有更多数据
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A full page means more may exist, so pulling up stays on.
				mListView.setPullLoadEnable(true);
				mAaOrderFinishedAdapter.notifyDataSetChanged();
				break;
			// 加载完成,没有更多数据
			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A short page means the end was reached; pulling up stays off until a later full
				// page re-enables it.
				mListView.setPullLoadEnable(false);
				mAaOrderFinishedAdapter.notifyDataSetChanged();
				break;
			// 其他情况
			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderFinishedAdapter.notifyDataSetChanged();
				break;

			// 上拉加载,还有更多数据
			case 4:
				// Sent by onLoadMore after page has already advanced; otherwise the same as code
				// 1.
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mAaOrderFinishedAdapter.notifyDataSetChanged();
				break;
			// 上拉加载,没有更多数据
			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderFinishedAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
	 * refresh's rows replace the list).
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// The adapter is handed over as a getter rather than as the field's value.
		ListRows.show(myHandler, mOrderFinishList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mAaOrderFinishedAdapter;
			}
		});
	}

	// 初始化启动函数
	private void onInit() throws Exception {
		mTip.setText("正在加载已成功订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		// Same request as onRefresh, but page is not reset and the rows are appended instead of
		// replacing the list.
		myThread = new Thread() {
			public void run() {
				try {
					// 设置访问URL
					String urlPath = "https://api.example/v2/AApay/getFinishedOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);
					// The post blocks, which is why it runs off the UI thread; a network failure,
					// unparsable JSON or a null data list all land in the catch and send code 0.
					String json = HttpUtils.post(urlPath, params);
					System.out.println("已完成回来了，返回数据=" + json);
					// 创建Gson对象
					Gson gson = new Gson();
					// 解析json
					AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
					// 遍历数据
					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					// Copies each order's fields into a map under fixed keys; an empty data list
					// gives zero rows.
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						rows.add(tempHashMap);
					}
					showRows(rows, false);
					// 完成线程
					if (dataNum == 10) {
						// Reached when exactly 10 rows came back, taken as a full page. Fewer rows
						// send code 2 instead; for example, 7 rows turn pulling up off.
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

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Page 0 is requested again so the reply can replace the whole list; any earlier load-more
		// progress is dropped.
		page = "0";
		mTip.setText("正在加载已成功订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		// The retry button is hidden while a load is in flight.
		btnRetry.setVisibility(View.GONE);
		myThread = new Thread() {
			public void run() {
				try {
					// 设置访问URL
					String urlPath = "https://api.example/v2/AApay/getFinishedOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);
					String json = HttpUtils.post(urlPath, params);
					System.out.println("请求回来了，返回数据=" + json);
					// 创建Gson对象
					Gson gson = new Gson();
					// 解析json
					AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
					int dataNum = myJson.getData().size();
					// showRows(rows, true) makes a refresh replace the list instead of appending
					// to it. The list is the adapter's own instance, filled on the UI thread.
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						rows.add(tempHashMap);
					}
					showRows(rows, true);
					// 完成线程
					if (dataNum == 10) {
						// Example: 10 rows send code 1 and pulling up stays on; 3 rows send code 2
						// and it turns off.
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

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Shows no tip; only the list's load-more indicator runs until the handler stops it.
		myThread = new Thread() {
			public void run() {
					String urlPath = "https://api.example/v2/AApay/getFinishedOrder";
					try {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", uid);
						params.put("token", token);
						// Asks for the page after the last full one without storing it yet.
						// Example: with page "0" this requests "1"; a full reply sets page to "1"
						// so the next pull asks for "2", while a short reply leaves "0" and code 5
						// turns pulling up off.
						params.put("page", String.valueOf(Integer.valueOf(page) + 1));
						String json = HttpUtils.post(urlPath, params);
						System.out.println("请求回来了，返回数据=" + json);
						// 创建Gson对象
						Gson gson = new Gson();
						// 解析json
						AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
						// 遍历数据
						int dataNum = myJson.getData().size();
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
							tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
							tempHashMap.put("number", myJson.getData().get(i).getNumber());
							tempHashMap.put("image", myJson.getData().get(i).getImage_url());
							tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
							tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
							tempHashMap.put("n", myJson.getData().get(i).getN());
							rows.add(tempHashMap);
						}
						// Appends, so earlier pages stay above the new rows.
						showRows(rows, false);
						if (dataNum == 10) {
							// The page number advances only after a full page of 10 comes back, so
							// a short page leaves it unchanged.
							page=String.valueOf(Integer.valueOf(page)+1);
							Message msg = myHandler.obtainMessage();
							msg.what = 4;
							myHandler.sendMessage(msg);
						} else {
							// Any count other than exactly 10 ends paging with code 5.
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

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads the first page and replaces the list.
		onRefresh();
		// Paired with the call in onPause.
		MobclickAgent.onResume(getActivity()); 
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity()); 
	}
}
