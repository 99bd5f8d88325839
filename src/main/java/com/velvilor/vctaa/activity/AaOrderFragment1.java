/*
 * Shows a user's paid AA orders in a pull-to-refresh list that loads pages of ten rows from the
 * server. Refresh and load-more each start a worker thread. The worker posts uid, token and a page
 * number, parses the JSON with Gson into row maps and hands them to showRows. It then sends a code
 * to myHandler, which ends the list's refresh or load state on the UI thread and turns
 * pull-to-load on or off. The page field is shared by these threads: refresh resets it to zero and
 * load-more advances it only after a full page.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.velvilor.vctaa.adapter.AaOrderPaidAdapter;
import com.velvilor.vctaa.bean.AaOrderBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AaOrderFragment1 extends Fragment implements XListView.IXListViewListener {

	/**
	 * Filled from the Config preferences in onActivityCreated, which replaces this starting value
	 * with the stored uid or an empty string.
	 */
	public String uid="0";
	public String token="";
	/**
	 * Index of the last page shown, kept as a string and sent as the request's page parameter;
	 * onLoadMore parses it, so it must stay a decimal integer.
	 */
	public String page="0";
	
	/**
	 * Holds only the latest worker; onInit, onRefresh and onLoadMore each replace it with a new
	 * thread before starting it.
	 */
	private Thread myThread;
	private XListView mListView;
	private AaOrderPaidAdapter mAaOrderPaidAdapter;
	/**
	 * Backing list of the adapter; within this class rows reach it only through showRows.
	 */
	public LinkedList<HashMap<String,Object>> mOrderPaidList = new LinkedList<HashMap<String, Object>>();
	private RelativeLayout mRelativeLayoutTip = null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry = null;
	
	// 创建一个Handler
	private Handler myHandler = new Handler() {
		
		// 定义一个接收信息的方法
		@Override
		public void handleMessage(Message msg) {
			// Codes sent by the workers: 0 is a failure, 1 and 4 a full page so more may follow,
			// and 2, 3 and 5 a short page. Every case hides the tip and ends both refresh and
			// load-more. Only failure skips notifyDataSetChanged, and pull-to-load stays on only
			// for 1 and 4.
			switch (msg.what) {
			case 0://请求失败
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				break;
			case 1://刷新完成，还有更多
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mAaOrderPaidAdapter.notifyDataSetChanged();
				break;
			case 2://刷新完成，已到底部
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderPaidAdapter.notifyDataSetChanged();
				break;
			case 3://刷新完成，已到底部
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderPaidAdapter.notifyDataSetChanged();
				break;
			case 4://加载更多完成，还有更多
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mAaOrderPaidAdapter.notifyDataSetChanged();
				break;
			case 5://加载更多完成，已到底部
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mAaOrderPaidAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
	 * refresh's rows replace the list).
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		// The adapter field is read each time get() is called, not captured once here.
		ListRows.show(myHandler, mOrderPaidList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mAaOrderPaidAdapter;
			}
		});
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the views inside are looked up in onActivityCreated once
		// getView() returns this view.
		View mContextView = inflater.inflate(R.layout.activity_order_fragment_1, null);
		return mContextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//获取本地存储的uid和token
		SharedPreferences sp=this.getActivity().getSharedPreferences("Config", Activity.MODE_PRIVATE);
        // Missing keys give empty strings, which are then sent to the server unchanged.
        uid=sp.getString("uid", "");
        token=sp.getString("token","");
		//数据初始化
		mRelativeLayoutTip = (RelativeLayout)this.getView().findViewById(R.id.rl_tip);
		mRelativeLayoutTip.setVisibility(View.GONE);
		mTip = (TextView)this.getView().findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar)this.getView().findViewById(R.id.ticket_tip_progressbar);
		btnRetry= (Button)this.getView().findViewById(R.id.btn_retry);
		// Retry resets the tip text, colour and spinner, then runs a full refresh from page 0.
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}
		});
		//准备控件 
		mAaOrderPaidAdapter = new AaOrderPaidAdapter(getActivity(), mOrderPaidList);//初始化适配器 
		mListView = (XListView)this.getView().findViewById(R.id.xListView);//得到控件
		mListView.setAdapter(mAaOrderPaidAdapter);
		// Pull-to-load starts enabled; the handler then enables or disables it after each
		// response.
		mListView.setPullLoadEnable(true);//显示加载更多
		mListView.setPullRefreshEnable(true);//显示下拉刷新
		mListView.setXListViewListener(this);//设置下拉刷新和加载更多的监听
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);//设置缓存颜色提示
		// An empty-state text view is added beside the list in its parent; setEmptyView lets the
		// list show it in the list's place whenever the adapter has no rows.
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tv.setText("你的进行中订单空空如也");
		tv.setTextSize(20);
		tv.setGravity(Gravity.CENTER);
		tv.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(tv);
		mListView.setEmptyView(tv);
	}

	//第一次初始化
	private void onInit() throws Exception {
		// Same loading tip as onRefresh, but the worker below appends its rows instead of
		// replacing the list.
		mTip.setText("正在加载进行中订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		/**
		 * 创建新线程
		 */
		myThread = new Thread() {
			public void run() {
				// Any exception from the post, the JSON parse or row building, such as a reply
				// without data, ends in code 0.
				try {
					//请求服务器-已支付订单
					String urlPath = "https://app.ticketservice.example/v2/AApay/getPaidOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);
					String json = HttpUtils.post(urlPath, params);
					System.out.println("AA进行中0.0请求回来了，返回数据="+json);
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);//gson实例化并且解析
					int dataNum = myJson.getData().size();
					//保存新数据
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					// Each order becomes a map under fixed keys for the adapter; the maps are
					// built here on the worker and only given to the list through showRows.
					for(int i=0;i<dataNum;i++){
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						tempHashMap.put("total_person", myJson.getData().get(i).getTotal_person());
						tempHashMap.put("auto_submit_time", myJson.getData().get(i).getAuto_submit_time());
						rows.add(tempHashMap);
					}
					// False appends to the rows already shown, where onRefresh passes true to
					// replace them.
					showRows(rows, false);
					// Ten rows count as a full page: code 1 keeps pull-to-load on, while fewer,
					// including zero, sends 2 and turns it off.
					if(dataNum==10){//请求数据，有10条订单
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}else if(dataNum<10){//请求数据，不足10条订单，到底部
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}else if(dataNum<10){//与上一条件相同，不会执行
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

		// 线程已经启动，则不再重复启动
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	//下拉刷新
	public void onRefresh() {
		// Resets paging before the worker reads page, so the request is for page 0 and later
		// load-more calls count up from there.
		page = "0";
		mTip.setText("正在加载进行中订单...");
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		/**
		 * 创建新线程
		 */
		myThread = new Thread() {
			public void run() {
				try {
					//请求服务器-已支付订单
					String urlPath = "https://app.ticketservice.example/v2/AApay/getPaidOrder";
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					params.put("page", page);
					String json = HttpUtils.post(urlPath, params);
					System.out.println("请求回来了，返回数据="+json);
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);//gson实例化并且解析
					int dataNum = myJson.getData().size();
					//保存新数据
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for(int i=0;i<dataNum;i++){
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						tempHashMap.put("total_person", myJson.getData().get(i).getTotal_person());
						tempHashMap.put("auto_submit_time", myJson.getData().get(i).getAuto_submit_time());
						rows.add(tempHashMap);
					}
					// True makes this first page replace every row already shown rather than
					// append to them.
					showRows(rows, true);
					if(dataNum==10){//请求数据，有10条订单
						Message msg = myHandler.obtainMessage();
						msg.what = 1;
						myHandler.sendMessage(msg);
					}else if(dataNum<10){//请求数据，不足10条订单，到底部
						Message msg = myHandler.obtainMessage();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}else if(dataNum<10){//与上一条件相同，不会执行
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

		// 线程已经启动，则不再重复启动
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	//加载更多
	public void onLoadMore() {
		/**
		 * 创建新线程
		 */
		myThread = new Thread() {
			public void run() {
				String urlPath = "https://app.ticketservice.example/v2/AApay/getPaidOrder";
				try {
					//请求服务器-已支付订单
					Map<String, String> params = new HashMap<String, String>();
					params.put("uid", uid);
					params.put("token", token);
					// Asks for the page after the stored one without changing page yet; for
					// example, with page "2" the request is for page 3.
					params.put("page", String.valueOf(Integer.valueOf(page) + 1));
					String json = HttpUtils.post(urlPath, params);
					System.out.println("请求回来了，返回数据="+json);
					Gson gson = new Gson();
					AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);//gson实例化并且解析
					int dataNum = myJson.getData().size();
					//保存新数据
					LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
					for(int i=0;i<dataNum;i++){
						HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
						tempHashMap.put("price", myJson.getData().get(i).getTotal_price());
						tempHashMap.put("name", myJson.getData().get(i).getTicket_name());
						tempHashMap.put("number", myJson.getData().get(i).getNumber());
						tempHashMap.put("image", myJson.getData().get(i).getImage_url());
						tempHashMap.put("childNumber", myJson.getData().get(i).getN_child());
						tempHashMap.put("olderNumber", myJson.getData().get(i).getN_older());
						tempHashMap.put("n", myJson.getData().get(i).getN());
						tempHashMap.put("total_person", myJson.getData().get(i).getTotal_person());
						tempHashMap.put("auto_submit_time", myJson.getData().get(i).getAuto_submit_time());
						rows.add(tempHashMap);
					}
					showRows(rows, false);
					// Only a full page advances page, so a failure or short page leaves it as it
					// was and a later load-more asks for the same page again.
					if(dataNum==10){//请求数据，有10条订单
						int temp= Integer.valueOf(page);
						temp++;
						page=String.valueOf(temp);
						Message msg = myHandler.obtainMessage();
						msg.what = 4;
						myHandler.sendMessage(msg);
					}else{//请求数据，不是10条订单，到底部
						// Any count other than ten, including zero, is treated as the end and
						// sends 5 to turn pull-to-load off.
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
		// 线程已经启动，则不再重复启动
		if (!myThread.isAlive()) {
			myThread.start();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 0 each time the fragment resumes; the views it touches exist by then
		// because onActivityCreated runs earlier.
		onRefresh();
		// Reports the resume to the analytics agent; onPause reports the matching pause.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

}
