/*
 * Shows the signed-in user's unpaid orders in a pull-to-refresh list inside a fragment. Each load
 * (onInit, onRefresh or onLoadMore) starts a background thread that posts the uid and token to the
 * order endpoint, parses the JSON reply with Gson, flattens each order into a HashMap row and
 * hands the rows to showRows. The worker then sends a numbered message to myHandler, which resets
 * the list's refresh state on the UI thread. A reply of exactly 10 rows counts as a full page and
 * keeps pull-up loading on; a shorter one turns it off. onActivityCreated must run before any
 * load, because it reads the credentials and binds the views the loads use, and onResume then
 * starts a refresh each time the fragment is shown.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.OrderNotPayAdapter;
import com.velvilor.vctaa.bean.OrderNotpayBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * @comments 待支付
 */

public class OrderFragment0 extends Fragment implements XListView.IXListViewListener{
	//用户ID
		public String uid="0";
		//用户Token
		public String token="";
		//页数
		public String page="0";
		/**
		 * Holds the most recently started worker; each load assigns a new Thread here, and earlier
		 * workers are not stopped.
		 */
		private Thread myThread;
		private XListView mListView;
		private OrderNotPayAdapter mOrderNotPayAdapter;
		/**
		 * The adapter is built over this same list, so the list view shows whatever it holds once
		 * the adapter is notified; workers never touch it directly, their rows reach it through
		 * showRows.
		 */
		public LinkedList<HashMap<String, Object>> mOrderNotPayList=new LinkedList<HashMap<String, Object>>();
		
		/**
		 * The tip panel shows loading, failure and retry states; every message except 6 hides it,
		 * except a failure that leaves the list empty.
		 */
		private RelativeLayout mRelativeLayoutTip = null;
		private TextView mTip = null;// 标题栏中的Tip(点击刷新)
		private ProgressBar mTipProgressBar = null; // 标题栏中的ProgressBar(正在刷新)
		private Button btnRetry = null;// 按钮(点击刷新)

		
		/**
		 * Each worker reads a page into its own list; this handler, bound to the looper of the
		 * thread that builds the fragment, is where showRows puts those rows in the adapter's
		 * list, the list view's refresh state is reset and the adapter is notified.
		 */
		@SuppressLint("HandlerLeak")
		private Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				// Message 0 follows a failed request: animations stop and pull-up loading is
				// turned off without notifying the adapter; with no rows shown, the tip offers
				// a retry.
				case 0:
					if (mOrderNotPayList.isEmpty()) {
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
				// Messages 1 and 4 follow a full page of 10 rows (the first page and a later
				// page), so pull-up loading stays on for the next page.
				case 1:
					mRelativeLayoutTip.setVisibility(View.GONE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(true);
					mOrderNotPayAdapter.notifyDataSetChanged();
					break;
				// Messages 2 and 5 follow a page shorter than 10 rows, so pull-up loading is
				// turned off; message 3 is handled the same way.
				case 2:
					mRelativeLayoutTip.setVisibility(View.GONE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
					mOrderNotPayAdapter.notifyDataSetChanged();
					break;
				case 3:
					mRelativeLayoutTip.setVisibility(View.GONE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
					mOrderNotPayAdapter.notifyDataSetChanged();
					break;
				// Same handling as message 1, sent by onLoadMore after a full page, once page has
				// been advanced.
				case 4:
					mRelativeLayoutTip.setVisibility(View.GONE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(true);
					mOrderNotPayAdapter.notifyDataSetChanged();
					break;
				// Same as message 2, sent by onLoadMore after a short page; page is left unchanged
				// in that case.
				case 5:
					mRelativeLayoutTip.setVisibility(View.GONE);
					mListView.stopRefresh();
					mListView.stopLoadMore();
					mListView.setPullLoadEnable(false);
					mOrderNotPayAdapter.notifyDataSetChanged();
					break;
				// Message 6 follows a reply with the fail tag, such as an expired token. The list's
				// context is used, as getActivity() is null once the fragment is detached.
				case 6:
					Toast.makeText(mListView.getContext(),("用户授权令牌过期，请重新登录"),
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
			// The adapter is handed over through a callback, so get() returns whatever
			// mOrderNotPayAdapter holds at the moment ListRows calls it.
			ListRows.show(myHandler, mOrderNotPayList, rows, replace, new ListRows.Adapter() {
				public BaseAdapter get() {
					return mOrderNotPayAdapter;
				}
			});
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// Inflated with no parent, so the layout's root layout parameters are not resolved
			// against the container.
			return inflater.inflate(R.layout.activity_order_fragment_0, null);
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			//调用相应的数据
			SharedPreferences settings=getActivity().getSharedPreferences(
					"Config", Context.MODE_PRIVATE);
			// 读取登录信息
			uid=settings.getString("uid", "");
			// Missing entries give empty strings, overwriting the field defaults, and every
			// request sends whatever is stored here.
			token=settings.getString("token", "");
			
			//加载出错界面
			mRelativeLayoutTip = (RelativeLayout) getView().findViewById(R.id.rl_tip);
			// Hidden until a load starts; the refresh started by onResume, which runs after this
			// method, shows it.
			mRelativeLayoutTip.setVisibility(View.GONE);
			mTip = (TextView) getView().findViewById(R.id.ticket_tip);
			mTipProgressBar = (ProgressBar) getView().findViewById(R.id.ticket_tip_progressbar);
			btnRetry = (Button) getView().findViewById(R.id.btn_retry);
			// 点击刷新
			btnRetry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Switches the tip back from the failure text to the loading state before
					// refreshing; onRefresh hides the retry button itself.
					mTip.setText("正在加载");
					mTip.setTextColor(Color.rgb(121, 118, 117));
					mTipProgressBar.setVisibility(View.VISIBLE);
					onRefresh();
				}
			});
			
			// XListView设置 
			mOrderNotPayAdapter=new OrderNotPayAdapter(getActivity(), mOrderNotPayList);
			mListView = (XListView) getView().findViewById(R.id.xListView);
			// The adapter wraps mOrderNotPayList itself, so showRows only has to change that list
			// and notify the adapter.
			mListView.setAdapter(mOrderNotPayAdapter);
			mListView.setPullLoadEnable(true);//设置上拉刷新（加载更多）
			mListView.setPullRefreshEnable(true);//设置下拉刷新
			// Pull-down and pull-up gestures on the list call back into onRefresh and onLoadMore
			// of this fragment.
			mListView.setXListViewListener(this);
		    mListView.setDividerHeight(0);
		    mListView.setCacheColorHint(0); //防止所有的Item变成黑色
		    
		    // The empty-state text is added to the list's parent, which is cast to ViewGroup;
		    // setEmptyView makes the list show it when the adapter has no rows, for example after
		    // a refresh that returns 0 orders.
		    TextView emptyView = new TextView(getActivity());
	        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
	                LayoutParams.MATCH_PARENT));
	        emptyView.setText("你的未支付订单空空如也");
	        emptyView.setTextSize(20);
	        emptyView.setGravity(Gravity.CENTER);
	        emptyView.setVisibility(View.GONE);
	        ((ViewGroup) mListView.getParent()).addView(emptyView);
	        mListView.setEmptyView(emptyView);
		    
		}
		
		/**
		 * Shows the loading tip, then starts one worker that fetches orders without a page
		 * parameter and appends its rows instead of replacing them.
		 */
		private void onInit() throws Exception {
			mTip.setText("正在加载待付款订单...");
			mTip.setTextColor(Color.rgb(121, 118, 117));
			mRelativeLayoutTip.setVisibility(View.VISIBLE);
			btnRetry.setVisibility(View.GONE);
			// New Thread
			myThread= new Thread() {
				
				@Override
				public void run() {

					try { 
						//网络获取
						
						final String urlPath = "https://api.ticketapp.example/v2/Order/getNotpayList";// 请求的地址
						// uid and token are read when the worker runs, so they carry the values
						// loaded in onActivityCreated.
						final Map<String, String> params = new HashMap<String, String>(); // 请求的参数
						params.put("uid", uid);
						params.put("token", token);
						// Blocks this worker until the reply arrives; anything HttpUtils.post
						// throws goes to the catch below and becomes message 0.
						String bodyContent = HttpUtils.post(urlPath, params);
						System.out.println("请求回来了");
						// Create Gson object
						Gson gson = new Gson();
						// Parse JSON into an OrderNotpayBean using Gson
						final OrderNotpayBean myJson = gson.fromJson(bodyContent,OrderNotpayBean.class);

						// 遍历myJson中data的数据，以键值对的形式存放至mOrderNotPayList
						
						int dataNum = myJson.getData().size();

						// Like load-more, these rows are appended without clearing, so rows already
						// in the list are kept.
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						// Each order is flattened into one map keyed by field name; name, image
						// and the child, older and n counts come from the nested ticket info, so a
						// missing data list or ticket info throws before any row is handed over.
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							//初始化数据
							tempHashMap.put("id", myJson.getData().get(i).getId());
							tempHashMap.put("price", myJson.getData().get(i).getPrice());
							tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());
							tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());
							tempHashMap.put("number", myJson.getData().get(i).getNumber());
							tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());
							tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());
							tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());
							tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());
							
							tempHashMap.put("childNumber", myJson.getData().get(i).getTicketInfo().getChildNumber());
							tempHashMap.put("olderNumber", myJson.getData().get(i).getTicketInfo().getOlderNumber());
							tempHashMap.put("n", myJson.getData().get(i).getTicketInfo().getN());
							
							// Companions are stored under indexed keys: an order with 2 companions
							// gets idnumber0, idnumber1, fname0, fname1, phone0 and phone1.
							for(int j=0;j<myJson.getData().get(i).getTicketInfo().getFollows().size();j++)
							{
								tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
								tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
								tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
							}
							
							// followsnum stores the companion count as a String, e.g. "2", which
							// is the bound for reading the indexed keys back.
							tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							rows.add(tempHashMap);
						}
						showRows(rows, false);

						// The page size is fixed at 10: 10 rows send message 1, while 7 rows send
						// message 2 and disable pull-up loading.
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
						
						// This check runs after the rows are added and the page message is sent,
						// so an expired-token response still updates the list first. The toast is
						// shown by the handler, on the UI thread.
						if ("FAIL".equalsIgnoreCase(myJson.getTag().toString().trim())) {
							Message msg = myHandler.obtainMessage();
							msg.what = 6;
							myHandler.sendMessage(msg);
						}
						
					}
					catch (Exception e) {
						// Any failure in the request, the parse or the row loop lands here; rows
						// are handed over only after the loop ends, so a failure inside it shows
						// none of that page.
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
	public void onRefresh() {
		// Resetting page makes the next load-more ask for page 1 again, because this request
		// itself sends no page parameter.
		page = "0";
		mTip.setText("正在加载待付款订单...");
	    mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
			// Same request and row building as onInit; only the hand-over differs, replacing the
			// list instead of appending.
			myThread= new Thread() {
				
				@Override
				public void run() {

					try { 
						//网络获取
						
						final String urlPath = "https://api.ticketapp.example/v2/Order/getNotpayList";// 请求的地址
						final Map<String, String> params = new HashMap<String, String>(); // 请求的参数
						params.put("uid", uid);
						params.put("token", token);
						// No page parameter is sent, so each refresh asks for the same unpaged
						// list.
						String bodyContent = HttpUtils.post(urlPath, params);
						System.out.println("请求回来了");
						// Create Gson object
						Gson gson = new Gson();
						// Parse JSON into an OrderNotpayBean using Gson
						final OrderNotpayBean myJson = gson.fromJson(bodyContent,OrderNotpayBean.class);

						// 遍历myJson中data的数据，以键值对的形式存放至mOrderNotPayList
						
						int dataNum = myJson.getData().size();
						
						// These rows replace the list, so repeated refreshes (one runs on every
						// onResume) do not duplicate rows.
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							//初始化数据
							tempHashMap.put("id", myJson.getData().get(i).getId());
							tempHashMap.put("price", myJson.getData().get(i).getPrice());
							tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());
							tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());
							tempHashMap.put("number", myJson.getData().get(i).getNumber());
							tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());
							tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());
							tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());
							tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());
							
							tempHashMap.put("childNumber", myJson.getData().get(i).getTicketInfo().getChildNumber());
							tempHashMap.put("olderNumber", myJson.getData().get(i).getTicketInfo().getOlderNumber());
							tempHashMap.put("n", myJson.getData().get(i).getTicketInfo().getN());
							
							for(int j=0;j<myJson.getData().get(i).getTicketInfo().getFollows().size();j++)
							{
								tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
								tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
								tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
							}
							
							tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							rows.add(tempHashMap);
						}
						// Passing true replaces the shown rows with this reply, even an empty one,
						// which then brings up the empty view.
						showRows(rows, true);

						// Same thresholds as onInit: exactly 10 rows keep pull-up loading on
						// through message 1, fewer turn it off through message 2.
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
						
						// A reply tagged FAIL has already had its rows shown by this point; a
						// missing tag throws here and leads to message 0 after those rows.
						if ("FAIL".equalsIgnoreCase(myJson.getTag().toString().trim())) {
							Message msg = myHandler.obtainMessage();
							msg.what = 6;
							myHandler.sendMessage(msg);
						}
						
					}
					catch (Exception e) {
						// If the list already holds rows, message 0 only hides the tip, so a
						// failed refresh leaves the previous rows in place.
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
			// Unlike onRefresh and onInit, no tip is shown; the request asks for the page after
			// the last one counted.
			myThread= new Thread() {
				
				@Override
				public void run() {

					try { 

						//网络获取
						
						final String urlPath = "https://api.ticketapp.example/v2/Order/getNotpayList";// 请求的地址
						final Map<String, String> params = new HashMap<String, String>(); // 请求的参数
						params.put("uid", uid);
						params.put("token", token);
						// With page "0" this asks for page 1; after one full load-more page is "1"
						// and the next request asks for page 2.
						params.put("page", String.valueOf(Integer.valueOf(page) + 1));
						String bodyContent = HttpUtils.post(urlPath, params);
						System.out.println("请求回来了");
						// Create Gson object
						Gson gson = new Gson();
						// Parse JSON into an OrderNotpayBean using Gson
						final OrderNotpayBean myJson = gson.fromJson(bodyContent,OrderNotpayBean.class);

						// 遍历myJson中data的数据，以键值对的形式存放至mOrderNotPayList
						
						int dataNum = myJson.getData().size();
						
						LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
						for (int i = 0; i < dataNum; i++) {
							HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
							//初始化数据
							tempHashMap.put("id", myJson.getData().get(i).getId());
							tempHashMap.put("price", myJson.getData().get(i).getPrice());
							tempHashMap.put("name", myJson.getData().get(i).getTicketInfo().getName());
							tempHashMap.put("numberName", myJson.getData().get(i).getNumberName());
							tempHashMap.put("number", myJson.getData().get(i).getNumber());
							tempHashMap.put("payMode", myJson.getData().get(i).getPayMode());
							tempHashMap.put("playTime", myJson.getData().get(i).getPlayTime());
							tempHashMap.put("image", myJson.getData().get(i).getTicketInfo().getImg());
							tempHashMap.put("qrcode", myJson.getData().get(i).getQrCode());
							
							tempHashMap.put("childNumber", myJson.getData().get(i).getTicketInfo().getChildNumber());
							tempHashMap.put("olderNumber", myJson.getData().get(i).getTicketInfo().getOlderNumber());
							tempHashMap.put("n", myJson.getData().get(i).getTicketInfo().getN());
							
							for(int j=0;j<myJson.getData().get(i).getTicketInfo().getFollows().size();j++)
							{
								tempHashMap.put("idnumber"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
								tempHashMap.put("fname"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
								tempHashMap.put("phone"+j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
							}
							
							tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							Log.i("实名制随行人", "------>" + String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
							rows.add(tempHashMap);
						}
						showRows(rows, false);

						if (dataNum == 10) {
							// page only advances when a full page of 10 comes back, so a short
							// page is asked for again on the next load-more.
							page = String.valueOf(Integer.valueOf(page) + 1);
							
							Message msg = myHandler.obtainMessage();
							msg.what = 4;
							myHandler.sendMessage(msg);
						}else {
							
							Message msg = myHandler.obtainMessage();
							msg.what = 5;
							myHandler.sendMessage(msg);
						}
						
						if ("FAIL".equalsIgnoreCase(myJson.getTag().toString().trim())) {
							Message msg = myHandler.obtainMessage();
							msg.what = 6;
							myHandler.sendMessage(msg);
						}
						
					}
					catch (Exception e) {
						// On failure page is unchanged and message 0 turns pull-up loading off, so
						// no further load-more runs until a later refresh returns a full page.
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
		// Every return to the fragment, the first one included, reloads the list from the start
		// and resets page, so load-more progress is dropped.
		onRefresh();
		// Tells the analytics agent the host activity has resumed; onPause reports the matching
		// pause.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Pairs with the onResume call so the analytics agent can close the session it opened
		// there.
		MobclickAgent.onPause(getActivity());
	}
	}
