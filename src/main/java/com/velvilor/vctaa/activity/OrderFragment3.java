/*
 * Shows the signed-in user's closed orders in a pull-to-refresh list that is fetched from a server
 * one page at a time. Each load (onRefresh, onLoadMore, onInit) starts a background thread. The
 * thread posts uid, token and a page number, parses the JSON with Gson into flat maps of order and
 * ticket fields, and hands them to showRows. It then sends a code to myHandler, which ends the
 * list's loading states and decides whether more pages can be pulled. onActivityCreated must bind
 * the views before any load runs, and onResume starts a refresh each time the fragment comes back.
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
import com.velvilor.vctaa.adapter.OrderClosedAdapter;
import com.velvilor.vctaa.bean.OrderClosedBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

//该类的作用为展示我的已关闭订单
public class OrderFragment3 extends Fragment implements XListView.IXListViewListener {

	/**
	 * uid and token are replaced in onActivityCreated by values from the "Config" preferences; a
	 * missing key gives an empty string, which is then sent as is in every request.
	 */
	public String uid = "0";
	public String token = "";
	/**
	 * Zero-based index of the last page shown, kept as a string because it goes straight into the
	 * request parameters. For example, after a refresh it is "0"; a load more that returns 10 rows
	 * makes it "1", and the next load more asks for "2".
	 */
	public String page = "0";
	private OrderClosedAdapter mOrderClosedAdapter;
	/**
	 * Backing list of the adapter; each row is one order flattened into a HashMap, and rows reach
	 * it only through showRows.
	 */
	public LinkedList<HashMap<String, Object>> mOrderClosedList = new LinkedList<HashMap<String, Object>>();

	private XListView mListView;
	/**
	 * Each load overwrites this reference with a new thread; a thread started earlier keeps
	 * running to its end.
	 */
	private Thread myThread;

	// 加载提示
	private RelativeLayout mRelativeLayoutTip = null;
	/**
	 * The tip text, spinner and retry button all sit inside mRelativeLayoutTip; the button is
	 * shown only after a failed load while the list is empty.
	 */
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;
	// 解析数据的时候用
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		// This runs on the thread that created the handler, which is where the fragment was built.
		// The adapter and the list view are only touched here and in showRows, never from the
		// request threads.
		public void handleMessage(Message msg) {
			// Codes 1 to 5 follow a successful response; code 3 is handled like code 2.
			switch (msg.what) {
			// Message 0 means the request or the parsing threw. Loading stops, but the adapter is
			// not notified, so the rows already shown stay as they were; the tip is hidden, or,
			// with no rows shown, offers a retry.
			case 0:
				if (mOrderClosedList.isEmpty()) {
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
			// Codes 1 and 4 follow a page of exactly 10 rows, so pulling up stays enabled and can
			// fetch the next page.
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mOrderClosedAdapter.notifyDataSetChanged();
				break;
			// Codes 2, 3 and 5 follow a page of fewer than 10 rows, which ends paging: pulling up
			// stays off until a later full page sends code 1 or 4.
			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderClosedAdapter.notifyDataSetChanged();
				break;
			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderClosedAdapter.notifyDataSetChanged();
				break;
			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mOrderClosedAdapter.notifyDataSetChanged();
				break;
			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mOrderClosedAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Puts a request thread's rows in the list on the UI thread and tells the adapter at once (a
	 * refresh's rows replace the list).
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// The adapter is reached through a callback, so mOrderClosedAdapter is read only when
		// ListRows asks for it.
		ListRows.show(myHandler, mOrderClosedList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mOrderClosedAdapter;
			}
		});
	}

	/**
	 * The layout's views are looked up only in onActivityCreated, after this has returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 将布局关联到fragment
		return inflater.inflate(R.layout.activity_order_fragment_3, null);
	}

	// 因为调用onCreateView后，会立即执行onActivityCreated方法。
	// 使用时注意，在onCreateView未创建完毕之前，其所有的组件未实例化，为null。
	// 一般情况下，onActivity方法里面会进行一些控件初始化操作。
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// 读取本地保存的uid和token
		SharedPreferences mSharedPreferencesConfig = getActivity()
				.getSharedPreferences("Config", getActivity().MODE_PRIVATE);
		// These values are read on the UI thread before any load starts, and each request thread
		// reads them when it builds its parameters.
		uid = mSharedPreferencesConfig.getString("uid", "");
		token = mSharedPreferencesConfig.getString("token", "");

		// 展示异常信息
		mRelativeLayoutTip = (RelativeLayout) getView().findViewById(
				R.id.rl_tip);
		// 刚进来先设置为消失
		mRelativeLayoutTip.setVisibility(View.GONE);
		// All three of these views must exist before onRefresh or onInit runs, since both write to
		// them at once.
		mTip = (TextView) getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) getView().findViewById(
				R.id.ticket_tip_progressbar);
		btnRetry = (Button) getView().findViewById(R.id.btn_retry);
		// Retry resets the tip to its loading look with grey text and the spinner, then reloads
		// from page 0; onRefresh also hides the button again.
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
		// The adapter is created before the list view is bound, so setAdapter below receives the
		// list that showRows fills.
		mOrderClosedAdapter = new OrderClosedAdapter(getActivity(),
				mOrderClosedList);
		mListView = (XListView) getView().findViewById(R.id.xListView); // 绑定下拉刷新的ListView
		mListView.setAdapter(mOrderClosedAdapter);
		// Pull-up loading starts enabled; after that, each handler message sets it from the size
		// of the last response.
		mListView.setPullLoadEnable(true); // 开启上拉刷新功能
		mListView.setPullRefreshEnable(true); // 开启下拉刷新功能
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);// 设置listview中的分割线的高度即为0，不在listview中显示分隔线
		mListView.setCacheColorHint(0);// 去掉listview选中滑动时 前一条的背景。
		// The empty view is added to the list's parent so it is laid out beside the list;
		// setEmptyView then lets the ListView show it whenever the adapter has no rows.
		TextView emptyView = new TextView(getActivity());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(layoutParams);
		emptyView.setText("你的已关闭订单空空如也");
		emptyView.setTextSize(20);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}

	// 初始化数据，设置布局显示数据
	private void onInit() throws Exception {
		// 显示提示信息
		mTip.setText("正在加载已关闭订单...");
		// onInit shows the same loading tip as a refresh but keeps the current page and appends
		// the rows it gets.
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		// 下面执行http请求和内容解析
		myThread = new Thread() {
			// This runs off the UI thread; views change only through showRows and the handler
			// messages.
			public void run() {
				try {
					String urlPath = "https://api.example/v2/Order/getclosedList";
					// 给参数赋值
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);

					// A failed request, unparsable JSON, or a null data list or ticket info throws
					// here or in the loop, and the catch turns that into code 0.
					String json = HttpUtils.post(urlPath, params);
					System.out.println("=============已关闭");
					Gson gson = new Gson();
					OrderClosedBean myJson = gson.fromJson(json,
							OrderClosedBean.class);
					System.out.println("=============tag:" + myJson.getTag());
					// The number of orders in this response drives both the row loop and the
					// paging decision below.
					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						// Order fields (id, price, numberName, number, payMode, playTime, qrcode)
						// and ticket fields (name, image, ticketId, childNumber, olderNumber, n)
						// share one key space in each row.
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());
						tempHashMap.put("price", myJson.getData().get(i)
								.getPrice());
						tempHashMap.put(
								"name",
								myJson.getData().get(i).getTicketInfo()
										.getName());
						tempHashMap
								.put("numberName", myJson.getData().get(i)
										.getNumberName());
						tempHashMap.put("number", myJson.getData().get(i)
								.getNumber());
						tempHashMap.put("payMode", myJson.getData().get(i)
								.getPayMode());
						tempHashMap.put("playTime", myJson.getData().get(i)
								.getPlayTime());
						tempHashMap.put(
								"image",
								myJson.getData().get(i).getTicketInfo()
										.getImg());
						tempHashMap
								.put("qrcode", myJson.getData().get(i)
										.getQrCode());
						tempHashMap.put(
								"ticketId",
								myJson.getData().get(i).getTicketInfo()
										.getId());

						tempHashMap.put(
								"childNumber",
								myJson.getData().get(i).getTicketInfo()
										.getChildNumber());
						tempHashMap.put(
								"olderNumber",
								myJson.getData().get(i).getTicketInfo()
										.getOlderNumber());
						tempHashMap.put("n", myJson.getData().get(i)
								.getTicketInfo().getN());
						// Companions become numbered keys: with two of them the row gets
						// idnumber0, fname0, phone0, idnumber1, fname1 and phone1.
						for (int j = 0; j < myJson.getData().get(i)
								.getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getIdnumber());
							tempHashMap.put("fname" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getName());
							tempHashMap.put("phone" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getPhone());
						}
						// followsnum, stored as a string, tells readers how many numbered
						// companion keys the row holds; with no companions it is "0" and none are
						// written.
						tempHashMap.put("followsnum", String.valueOf(myJson
								.getData().get(i).getTicketInfo().getFollows()
								.size()));
						Log.i("实名制随行人", "------>"
								+ String.valueOf(myJson.getData().get(i)
										.getTicketInfo().getFollows().size()));
						rows.add(tempHashMap); // 添加数据
					}
					// Rows are appended, not replaced, and page is left as it was.
					showRows(rows, false);

					// Exactly 10 rows counts as a full page (code 1) and fewer as the last page
					// (code 2); with 0 rows the list stays as it was and the empty view can show.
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
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = myHandler.obtainMessage();
					msg.what = 0;
					myHandler.sendMessage(msg);
				}
			}
		};
		// A thread that has just been built has not started, so this check passes and the request
		// starts at once.
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	@Override
	public void onRefresh() {
		// The page is reset before the thread is built, so the request reads "0" and always
		// fetches the first page.
		page = "0";
		mTip.setText("正在加载已关闭订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		myThread = new Thread() {
			public void run() {
				try {
					String urlPath = "https://api.example/v2/Order/getclosedList";
					// 给参数赋值
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);
					// The same parsing and flattening as in onInit follows; only the page sent and
					// the replace flag differ.
					String json = HttpUtils.post(urlPath, params);
					System.out.println("=============刷新已关闭");
					Gson gson = new Gson();
					OrderClosedBean myJson = gson.fromJson(json,
							OrderClosedBean.class);
					System.out.println("=============tag:" + myJson.getTag());
					// The list is replaced only after the response has been parsed. A request that
					// throws before showRows leaves the previous rows in place.
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					int dataNum = myJson.getData().size();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());
						tempHashMap.put("price", myJson.getData().get(i)
								.getPrice());
						tempHashMap.put(
								"name",
								myJson.getData().get(i).getTicketInfo()
										.getName());
						tempHashMap
								.put("numberName", myJson.getData().get(i)
										.getNumberName());
						tempHashMap.put("number", myJson.getData().get(i)
								.getNumber());
						tempHashMap.put("payMode", myJson.getData().get(i)
								.getPayMode());
						tempHashMap.put("playTime", myJson.getData().get(i)
								.getPlayTime());
						tempHashMap.put(
								"image",
								myJson.getData().get(i).getTicketInfo()
										.getImg());
						tempHashMap
								.put("qrcode", myJson.getData().get(i)
										.getQrCode());
						tempHashMap.put(
								"ticketId",
								myJson.getData().get(i).getTicketInfo()
										.getId());

						tempHashMap.put(
								"childNumber",
								myJson.getData().get(i).getTicketInfo()
										.getChildNumber());
						tempHashMap.put(
								"olderNumber",
								myJson.getData().get(i).getTicketInfo()
										.getOlderNumber());
						tempHashMap.put("n", myJson.getData().get(i)
								.getTicketInfo().getN());
						for (int j = 0; j < myJson.getData().get(i)
								.getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getIdnumber());
							tempHashMap.put("fname" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getName());
							tempHashMap.put("phone" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getPhone());
						}
						tempHashMap.put("followsnum", String.valueOf(myJson
								.getData().get(i).getTicketInfo().getFollows()
								.size()));
						Log.i("实名制随行人", "------>"
								+ String.valueOf(myJson.getData().get(i)
										.getTicketInfo().getFollows().size()));
						rows.add(tempHashMap); // 添加数据
					}
					// With replace set, the new first page takes the place of every row shown, so
					// orders from later pages drop out until they are loaded again.
					showRows(rows, true);

					// The thresholds match onInit: 10 rows keeps pulling up enabled, fewer turns
					// it off.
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
		// No tip is shown here; the list's footer is the only loading sign, and stopLoadMore in
		// the handler ends it.
		myThread = new Thread() {
			public void run() {
				String urlPath = "https://api.example/v2/Order/getclosedList";
				try {
					// 给参数赋值
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					// The next page is requested without changing page: with page "2" the request
					// sends "3".
					params.put("page", String.valueOf(Integer.valueOf(page) + 1));
					System.out.println("=============已关闭HTTP");
					String json = HttpUtils.post(urlPath, params);
					Gson gson = new Gson();
					OrderClosedBean myJson = gson.fromJson(json,
							OrderClosedBean.class);
					System.out.println("=============tag:" + myJson.getTag());

					int dataNum = myJson.getData().size();
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for (int i = 0; i < dataNum; i++) {
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("id", myJson.getData().get(i).getId());
						tempHashMap.put("price", myJson.getData().get(i)
								.getPrice());
						tempHashMap.put(
								"name",
								myJson.getData().get(i).getTicketInfo()
										.getName());
						tempHashMap
								.put("numberName", myJson.getData().get(i)
										.getNumberName());
						tempHashMap.put("number", myJson.getData().get(i)
								.getNumber());
						tempHashMap.put("payMode", myJson.getData().get(i)
								.getPayMode());
						tempHashMap.put("playTime", myJson.getData().get(i)
								.getPlayTime());
						tempHashMap.put(
								"image",
								myJson.getData().get(i).getTicketInfo()
										.getImg());
						tempHashMap
								.put("qrcode", myJson.getData().get(i)
										.getQrCode());
						tempHashMap.put(
								"ticketId",
								myJson.getData().get(i).getTicketInfo()
										.getId());

						tempHashMap.put(
								"childNumber",
								myJson.getData().get(i).getTicketInfo()
										.getChildNumber());
						tempHashMap.put(
								"olderNumber",
								myJson.getData().get(i).getTicketInfo()
										.getOlderNumber());
						tempHashMap.put("n", myJson.getData().get(i)
								.getTicketInfo().getN());
						for (int j = 0; j < myJson.getData().get(i)
								.getTicketInfo().getFollows().size(); j++) {
							tempHashMap.put("idnumber" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getIdnumber());
							tempHashMap.put("fname" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getName());
							tempHashMap.put("phone" + j, myJson.getData()
									.get(i).getTicketInfo().getFollows()
									.get(j).getPhone());
						}
						tempHashMap.put("followsnum", String.valueOf(myJson
								.getData().get(i).getTicketInfo().getFollows()
								.size()));
						Log.i("实名制随行人", "------>"
								+ String.valueOf(myJson.getData().get(i)
										.getTicketInfo().getFollows().size()));
						rows.add(tempHashMap); // 添加数据
					}
					// Rows from the next page are appended below those already shown.
					showRows(rows, false);

					if (dataNum == 10) {
						// page moves forward only after a full page. After a short page it stays
						// put, and code 5 turns off pulling up, so that page is not asked for
						// again until a refresh.
						page = String.valueOf(Integer.valueOf(page) + 1);
						Message msg = myHandler.obtainMessage();
						msg.what = 4;
						myHandler.sendMessage(msg);
					} else {
						Message msg = myHandler.obtainMessage();
						msg.what = 5;
						myHandler.sendMessage(msg);
					}
				} catch (Exception e1) {
					e1.printStackTrace();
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
		// Every resume reloads page 0 and replaces the rows, so returning to this fragment shows
		// current data and resets paging.
		onRefresh();
		// This is paired with MobclickAgent.onPause in onPause, so the analytics library sees
		// where this page starts and ends.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
