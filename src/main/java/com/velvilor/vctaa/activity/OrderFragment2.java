/*
 * Shows the user's issued (finished) ticket orders in a pull-to-refresh, load-more list. onRefresh
 * and onLoadMore each start a background thread that posts uid, token and a page index to the
 * order endpoint, parses the JSON with Gson and flattens every order into a HashMap row. The rows
 * go to showRows, and a status code is then sent to myHandler, which updates the tip bar, the
 * retry button and the list's load-more state on the handler's thread. The page field is the
 * shared state between the two paths: refresh resets it and load-more advances it only after a
 * full page arrives.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
import com.velvilor.vctaa.adapter.OrderFinishedAdapter;
import com.velvilor.vctaa.bean.OrderFinishedBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * XListView calls onRefresh on pull-down and onLoadMore on pull-up once this fragment is set as
 * its listener.
 */
public class OrderFragment2 extends Fragment implements XListView.IXListViewListener {
	private EventBus event;
	private XListView mListView;
	private OrderFinishedAdapter mOrderFinishedAdapter;
	/**
	 * Holds only the most recently created request thread; every fetch method overwrites it with a
	 * new one.
	 */
	private Thread myThread;// 处理联网所开启的线程
	/**
	 * Replaced in onActivityCreated by the stored value, which is "" when no uid was saved.
	 */
	public String uid = "0";// 得到用户ID
	public String token = "";// 得到用户token
	/**
	 * Page index kept as a string and sent as-is. onRefresh sets it back to "0", and onLoadMore
	 * moves it forward only when a full page of 10 comes back.
	 */
	public String page = "0";// 当前页
	/**
	 * Backing list shared with mOrderFinishedAdapter, so changes to it show up after
	 * notifyDataSetChanged; new rows reach it only through showRows.
	 */
	public LinkedList<HashMap<String, Object>> mOrderFinishedList = new LinkedList<HashMap<String, Object>>();
	private RelativeLayout mRelativeLayoutTip = null; // 建立一个相对布局>>显示提示信息
	private TextView mTip = null;// 显示提示信息
	private ProgressBar mTipProgressBar = null;// 提示过程中的滚动条
	private Button btnRetry = null;// 失败的时候重新加载
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//注册事件处理函数
		event = EventBus.getDefault();
		// Registration here is paired with unregister in onDestroyView, so each created view
		// registers exactly once.
		event.register(this);
		return inflater.inflate(R.layout.activity_order_fragment_2, null);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销事件处理函数
		event.unregister(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Credentials come from the private "Config" preferences; a missing key yields an empty
		// string, which is then sent to the server unchanged.
		SharedPreferences config = getActivity().getSharedPreferences("Config",getActivity().MODE_PRIVATE);
		uid = config.getString("uid", "");
		token = config.getString("token", "");
		
		// getView() is non-null here because onCreateView has already returned the inflated
		// layout.
		mRelativeLayoutTip = (RelativeLayout) getView().findViewById(R.id.rl_tip);
		mRelativeLayoutTip.setVisibility(View.GONE);// 提示信息开始时不可见
		mTip = (TextView) getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) getView().findViewById(R.id.ticket_tip_progressbar);
		btnRetry = (Button) getView().findViewById(R.id.btn_retry);
		//btnRetry点击事件
		btnRetry.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mTip.setText("正在加载");
						mTip.setTextColor(Color.rgb(121, 118, 117));
						mTipProgressBar.setVisibility(ProgressBar.VISIBLE);
						// Retry shows the loading state itself, then reuses onRefresh, which also
						// hides this button and requests page "0" again.
						onRefresh();
					}
		});

		mOrderFinishedAdapter = new OrderFinishedAdapter(getActivity(),mOrderFinishedList);
		mListView = (XListView) getView().findViewById(R.id.xListView);
		mListView.setAdapter(mOrderFinishedAdapter);
		// Load-more starts enabled; myHandler turns it off when a response holds fewer than 10
		// orders or a request fails.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		//取消分隔线
		mListView.setDividerHeight(0);
		// A cache color hint of 0 is transparent, so the list does not paint a solid color behind
		// rows while scrolling.
		mListView.setCacheColorHint(0);
		
		// 列表为空时显示的提示
		TextView emptyView = new TextView(getActivity());
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setText("你的已出票订单空空如也");
		emptyView.setTextSize(20);
		emptyView.setGravity(Gravity.CENTER);
		// 初始化时将emptyView隐藏
		emptyView.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	/**
	 * 初始化加载票单信息
	 */
	private void onInit() throws Exception {
		mTip.setText("正在加载已出票订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		// 开启一个线程来处理联网获取票源信息的数据处理
		myThread = new Thread() {
			@Override
			public void run() {
				Message msg;
				String urlPath = "";
				String json = "";
				try {
					urlPath = "https://app.android.ticketshop.example/v2/Order/getfinishedList";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);// 用户ID
					params.put("token", token);// 用户token
					params.put("page", page);// 当前页
					// Sends uid, token and the current page, not page + 1, so this fetch returns
					// the same page that onRefresh fetches for that value.
					json = HttpUtils.post(urlPath, params);
					Gson gson = new Gson();
					// If parsing fails, or the result or its data list is null, an exception is
					// thrown inside the try and the handler receives code 0.
					OrderFinishedBean myJson = gson.fromJson(json,OrderFinishedBean.class);
					System.out.println("=============tag:" + myJson.getTag());
					int dataNum = myJson.getData().size();// 获取返回票务数量
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());// 取得返回数据中的票ID
						tempHashMap.put("price", myJson.getData().get(i).getPrice());// 取得返回数据中的价格
						tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());// 取得返回数据中的场次名称
						tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());// 取得返回数据中的座位/出票名称
						tempHashMap.put("number", myJson.getData().get(i).getNumber());// 取得返回数据中的数量
						tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());// 付款方式
						tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());// 场次时间
						tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());// 取得返回数据中的图片路径
						tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());// 二维码
						tempHashMap.put("ticketId",myJson.getData().get(i).getTicketInfo().getId());// 票单的ID
						tempHashMap.put("sale_ticket_info",myJson.getData().get(i).getSale_ticket_info());// 卖家的信息
						tempHashMap.put("childNumber",myJson.getData().get(i).getTicketInfo().getChildNumber());// 儿童数
						tempHashMap.put("olderNumber",myJson.getData().get(i).getTicketInfo().getOlderNumber());// 老人数
						tempHashMap.put("n",myJson.getData().get(i).getTicketInfo().getN());// 成年人数
						// Each companion gets numbered keys; for example, two companions give
						// idnumber0, fname0, phone0, idnumber1, fname1, phone1 and followsnum "2".
						for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());// 随行人员的身份证
							tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());// 随行人员的姓名
							tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());// 随行人员的电话
						}
						tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));// 随行人员的数量
						Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
						rows.add(tempHashMap);
					}
					// false appends these rows to mOrderFinishedList without clearing what is
					// already there.
					showRows(rows, false);

					// Ten rows is treated as a full page, so more may exist and code 1 keeps
					// load-more on; for example, 7 rows sends code 2 and turns it off.
					if (dataNum == 10) {// 表示数据还没有加载完
						msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {// 表示数据已经加载完
						msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					// Any failure in the request, the parsing or the row building ends here and is
					// reported as code 0.
					e.printStackTrace();
					msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		// 如果了当前线程没有存活，则将myThread这个线程置为开启状态
		if (!myThread.isAlive()) {
			// 启动线程
			myThread.start();
		}
	}

	/**
	 * 在UI线程中把请求到的数据放入列表并通知适配器（刷新时替换原有数据）
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// The adapter is handed over through a ListRows.Adapter callback, and myHandler is passed
		// along with the shared list and the replace flag.
		ListRows.show(myHandler, mOrderFinishedList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mOrderFinishedAdapter;
			}
		});
	}

	/**
	 * MyHandler
	 */
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		// Runs on the Looper of the thread that built the fragment, and it touches views, so that
		// must be the UI thread. Codes 1 and 4 leave load-more enabled, while 0, 2, 3 and 5
		// disable it.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// On failure with nothing loaded, the tip bar stays visible as an error with the retry
			// button. If rows are already loaded, the tip is hidden and the old rows stay.
			case 0:
				// 加载失败，没有数据时显示重试按钮
				if (mOrderFinishedList.isEmpty()) {
					mTip.setText("加载失败");
					mTipProgressBar.setVisibility(View.GONE);
					btnRetry.setVisibility(View.VISIBLE);
				} else {
				mRelativeLayoutTip.setVisibility(View.GONE);
				}
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;
			// Sent by a refresh or initial load that returned a full page of 10.
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mOrderFinishedAdapter.notifyDataSetChanged();
				break;

			// Sent by a refresh or initial load that returned fewer than 10 rows, so there is
			// nothing further to pull.
			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderFinishedAdapter.notifyDataSetChanged();
				break;

			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderFinishedAdapter.notifyDataSetChanged();
				break;

			// Sent by onLoadMore after a full page, once page has already been advanced on the
			// worker thread.
			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mOrderFinishedAdapter.notifyDataSetChanged();
				break;

			// Sent by onLoadMore when fewer than 10 rows arrive; page is left unchanged.
			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderFinishedAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * onRefresh>>刷新
	 */
	@Override
	public void onRefresh() {
		// Resetting before the thread starts makes both this request and the next load-more start
		// from page "0".
		page = "0";
		mTip.setText("正在加载已出票订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);

		// 开启一个线程来处理联网获取票源信息的数据处理
		myThread = new Thread() {
			@Override
			public void run() {
				Message msg;
				String urlPath = "";
				String json = "";
				try {
					urlPath = "https://app.android.ticketshop.example/v2/Order/getfinishedList";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);// 用户ID
					params.put("token", token);// 用户token
					params.put("page", page);// 当前页
					// Same request and row building as onInit, but the result replaces the list
					// instead of being added to it.
					json = HttpUtils.post(urlPath, params);
					Gson gson = new Gson();
					OrderFinishedBean myJson = gson.fromJson(json,OrderFinishedBean.class);
					System.out.println("=============tag:" + myJson.getTag());
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					int dataNum = myJson.getData().size();// 获取返回票务数量
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());// 取得返回数据中的票ID
						tempHashMap.put("price", myJson.getData().get(i).getPrice());// 取得返回数据中的价格
						tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());// 取得返回数据中的场次名称
						tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());// 取得返回数据中的座位/出票名称
						tempHashMap.put("number", myJson.getData().get(i).getNumber());// 取得返回数据中的数量
						tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());// 付款方式
						tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());// 场次时间
						tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());// 取得返回数据中的图片路径
						tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());// 二维码
						tempHashMap.put("ticketId",myJson.getData().get(i).getTicketInfo().getId());// 票单的ID
						tempHashMap.put("sale_ticket_info",myJson.getData().get(i).getSale_ticket_info());// 卖家的信息
						tempHashMap.put("childNumber",myJson.getData().get(i).getTicketInfo().getChildNumber());// 儿童数
						tempHashMap.put("olderNumber",myJson.getData().get(i).getTicketInfo().getOlderNumber());// 老人数
						tempHashMap.put("n",myJson.getData().get(i).getTicketInfo().getN());// 成年人数
						for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());// 随行人员的身份证
							tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());// 随行人员的姓名
							tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());// 随行人员的电话
						}
						tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));// 随行人员的数量
						Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
						rows.add(tempHashMap);
					}
					// true replaces the current rows, so a refresh does not leave behind old
					// entries or duplicates.
					showRows(rows, true);

					// Same page-size rule as onInit: 10 rows keeps load-more enabled (code 1), and
					// fewer disables it (code 2).
					if (dataNum == 10) {// 表示数据还没有加载完
						msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {// 表示数据已经加载完
						msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					} else if (dataNum < 10) {
						msg = myHandler.obtainMessage();
						msg.what = 3;
						myHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		// 如果了当前线程没有存活，则将myThread这个线程置为开启状态
		if (!myThread.isAlive()) {
			// 启动线程
			myThread.start();
		}
	}

	/**
	 * onLoadMore
	 */
	@Override
	public void onLoadMore() {
		// 开启一个线程来处理联网获取票源信息的数据处理
		myThread = new Thread() {
			@Override
			public void run() {
				Message msg;
				String urlPath = "";
				String json = "";
				try {
					urlPath = "https://app.android.ticketshop.example/v2/Order/getfinishedList";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);// 用户ID
					params.put("token", token);// 用户token
					// Requests the next page without changing page yet; for example, with page "0"
					// this sends "1".
					params.put("page", String.valueOf(Integer.valueOf(page) + 1));// 当前页
					json = HttpUtils.post(urlPath, params);
					Gson gson = new Gson();
					OrderFinishedBean myJson = gson.fromJson(json,OrderFinishedBean.class);
					System.out.println("=============tag:" + myJson.getTag());
					int dataNum = myJson.getData().size();// 获取返回票务数量
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());// 取得返回数据中的票ID
						tempHashMap.put("price", myJson.getData().get(i).getPrice());// 取得返回数据中的价格
						tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());// 取得返回数据中的场次名称
						tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());// 取得返回数据中的座位/出票名称
						tempHashMap.put("number", myJson.getData().get(i).getNumber());// 取得返回数据中的数量
						tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());// 付款方式
						tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());// 场次时间
						tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());// 取得返回数据中的图片路径
						tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());// 二维码
						tempHashMap.put("ticketId",myJson.getData().get(i).getTicketInfo().getId());// 票单的ID
						tempHashMap.put("sale_ticket_info",myJson.getData().get(i).getSale_ticket_info());// 卖家的信息
						tempHashMap.put("childNumber",myJson.getData().get(i).getTicketInfo().getChildNumber());// 儿童数
						tempHashMap.put("olderNumber",myJson.getData().get(i).getTicketInfo().getOlderNumber());// 老人数
						tempHashMap.put("n",myJson.getData().get(i).getTicketInfo().getN());// 成年人数
						for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());// 随行人员的身份证
							tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());// 随行人员的姓名
							tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());// 随行人员的电话
						}
						tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));// 随行人员的数量
						Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
						rows.add(tempHashMap);
					}
					// Appends the new page after the rows already shown.
					showRows(rows, false);

					if (dataNum == 10) {// 表示数据还没有加载完
						// Page advances only after a full page. With page "0" and 10 rows it
						// becomes "1", so the next load-more asks for "2". A short page leaves it
						// unchanged.
						page = String.valueOf(Integer.valueOf(page) + 1);
						msg = myHandler.obtainMessage();
						msg.what = 4;
						myHandler.sendMessage(msg);
					} else {// 表示数据已加载完
						// Any count other than 10 ends paging for this list until the next refresh
						// enables it again.
						msg = myHandler.obtainMessage();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		// 如果了当前线程没有存活，则将myThread这个线程置为开启状态
		if (!myThread.isAlive()) {
			// 启动线程
			myThread.start();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The list is fetched again from page "0" every time the fragment resumes, including the
		// first time it is shown.
		onRefresh();
		//友盟统计
		MobclickAgent.onResume(getActivity());
	}
	
	/**
	 * Pairs the analytics pause call with the onResume call above for the same activity.
	 */
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(getActivity());
	}

}
