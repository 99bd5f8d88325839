/*
 * Shows the user's orders awaiting tickets, as the empty-view text puts it, in a pull-to-refresh
 * list that is fetched from the server one page at a time. Each request runs on a new worker
 * thread. The thread POSTs uid, token and a page index, parses the JSON with Gson into
 * OrderPaidBean, flattens every order into a HashMap row and passes the rows to showRows. It then
 * posts a result code to myHandler, which updates the tip overlay, stops the list's animations and
 * turns load-more on or off. The uid and token are read in onActivityCreated, before onResume
 * starts the first refresh.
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
import com.velvilor.vctaa.adapter.OrderPaidAdapter;
import com.velvilor.vctaa.bean.OrderPaidBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class OrderFragment1 extends Fragment implements XListView.IXListViewListener {
    // 本地记录
    public String uid = "0";
    public String token = "";
    /**
     * Zero-based page index kept as a string. Refresh sends it as is, and load-more sends page+1.
     * Load-more stores the new value only after a full page, so a short or failed load leaves it
     * unchanged and the next pull asks for the same page again.
     */
    public String page = "0";

    /**
     * Built over mOrderPaidList, so changes to that list appear after the adapter is notified.
     */
    private OrderPaidAdapter mOrderPaidAdapter;     // 适配器
    private XListView mListView;
    /**
     * Each map is one order under keys such as "id", "price", "qrcode" and "playTime". Companion
     * data is stored under indexed keys ("idnumber0", "fname0", "phone0", …), and "followsnum"
     * holds their count as a string.
     */
    public LinkedList<HashMap<String, Object>> mOrderPaidList = new LinkedList<HashMap<String, Object>>();
    /**
     * Replaced by a fresh, unstarted Thread on every request, so each call to onInit, onRefresh or
     * onLoadMore starts its own request.
     */
    private Thread myThread;

    // 提示
    private RelativeLayout mRelativeLayoutTip = null;

    /**
     * Status text in the tip overlay. Each request sets it, and a failure with no rows turns it
     * into the retry message.
     */
    private TextView mTip = null;
    private ProgressBar mTipProgressBar = null;
    /**
     * Shown only by message 0 when the list is empty; every request hides it again.
     */
    private Button btnRetry = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_order_fragment_1, null);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        @SuppressWarnings("static-access")
        SharedPreferences getShared = this.getActivity().getSharedPreferences("Config", getActivity().MODE_PRIVATE);
        uid = getShared.getString("uid", "");
        token = getShared.getString("token", "");

        // 提示
        mRelativeLayoutTip = (RelativeLayout) getView().findViewById(R.id.rl_tip);
        // Stays hidden until a request starts and makes it visible.
        mRelativeLayoutTip.setVisibility(View.GONE);
        mTip = (TextView) getView().findViewById(R.id.ticket_tip);
        mTipProgressBar = (ProgressBar) getView().findViewById(R.id.ticket_tip_progressbar);
        btnRetry = (Button) getView().findViewById(R.id.btn_retry);
        // Message 0 hides the progress bar, so retry shows it again before reloading from page 0
        // through onRefresh.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mTip.setText("正在加载");
                mTip.setTextColor(Color.rgb(121, 118, 117));
                mTipProgressBar.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });

        // The adapter must exist before showRows runs, because the callback in showRows returns
        // this field.
        mOrderPaidAdapter = new OrderPaidAdapter(getActivity(), mOrderPaidList);
        mListView = (XListView) getView().findViewById(R.id.xListView);
        mListView.setAdapter(mOrderPaidAdapter);

        // 初始设置
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);
        // A cache colour hint of 0 is fully transparent.
        mListView.setCacheColorHint(0);

        // 设置空页面
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new android.view.ViewGroup.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT,
                android.widget.AbsListView.LayoutParams.MATCH_PARENT));
        emptyView.setText("你的待出票订单空空如也");
        emptyView.setTextSize(20);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);

    }

    /**
     * 初始化
     */
    private void onInit() throws Exception {
        mTip.setText("正在加载待出票订单...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        myThread = new Thread() {
            @Override
            public void run() {
                try {
                    String urlPath = "https://app.android.ticket.example/v2/Order/getpaidList";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    params.put("page", page);
                    // A blocking network call, which is why it runs on this worker thread: Android
                    // throws NetworkOnMainThreadException for network I/O on the main thread.
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("=============待出票");
                    Gson gson = new Gson();
                    OrderPaidBean myJson = gson.fromJson(json, OrderPaidBean.class);
                    // If the response has no data list, this throws, and the catch below reports
                    // failure with message 0.
                    int dataNum = myJson.getData().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for (int i = 0; i < dataNum; i++) {
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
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
                        // For an order with two companions, this adds idnumber0/fname0/phone0 and
                        // idnumber1/fname1/phone1, and "followsnum" below becomes "2".
                        for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
                            tempHashMap.put("idnumber" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
                            tempHashMap.put("fname" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
                            tempHashMap.put("phone" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
                        }

                        tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        Log.i("实名制随行人", "------>"+String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        rows.add(tempHashMap);
                    }
                    // false appends the new rows to those already listed.
                    showRows(rows, false);

                    // The page size is 10. Exactly 10 rows sends message 1, because more may
                    // exist. Fewer, such as 7, sends message 2, which turns load-more off. A count
                    // above 10 matches no branch, so no message is sent and the tip stays visible.
                    if (dataNum == 10) {
                        // 成功，还有数据
                        Message msg = myHandler.obtainMessage();
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    } else if (dataNum < 10) {
                        // 成功，无数据了
                        Message msg = myHandler.obtainMessage();
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                    } else if (dataNum < 10) {
                        // 失败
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
        // The thread was created just above and has not started, so this test passes and it
        // starts.
        if (!myThread.isAlive()) {
            myThread.start();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, so a later load-more asks for page "1".
        page = "0";
        mTip.setText("正在加载待出票订单...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        myThread = new Thread() {
            @Override
            public void run() {
                try {
                    String urlPath = "https://app.android.ticket.example/v2/Order/getpaidList";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    params.put("page", page);
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("=============待出票");
                    Gson gson = new Gson();
                    OrderPaidBean myJson = gson.fromJson(json, OrderPaidBean.class);
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    int dataNum = myJson.getData().size();
                    for (int i = 0; i < dataNum; i++) {
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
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
                        for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
                            tempHashMap.put("idnumber" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
                            tempHashMap.put("fname" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
                            tempHashMap.put("phone" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
                        }
                        tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        Log.i("实名制随行人", "------>"+String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        rows.add(tempHashMap);
                    }
                    // true replaces the whole list, so old orders do not stay after a refresh.
                    showRows(rows, true);

                    if (dataNum == 10) {
                        // 成功，还有数据
                        Message msg = myHandler.obtainMessage();
                        msg.what = 1;
                        myHandler.sendMessage(msg);
                    } else if (dataNum < 10) {
                        // 成功，无数据了
                        Message msg = myHandler.obtainMessage();
                        msg.what = 2;
                        myHandler.sendMessage(msg);
                    } else if (dataNum < 10) {
                        // 失败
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
            @Override
            public void run() {
                String urlPath = "https://app.android.ticket.example/v2/Order/getpaidList";
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    // The next page is computed without storing it. For example, page "2" requests
                    // "3". A non-numeric page throws inside the try and reaches message 0.
                    params.put("page", String.valueOf(Integer.valueOf(page) + 1));
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("=============待出票");
                    Gson gson = new Gson();
                    OrderPaidBean myJson = gson.fromJson(json, OrderPaidBean.class);
                    int dataNum = myJson.getData().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for (int i = 0; i < dataNum; i++) {
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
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
                        for (int j = 0; j < myJson.getData().get(i).getTicketInfo().getFollows().size(); j++) {
                            tempHashMap.put("idnumber" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getIdnumber());
                            tempHashMap.put("fname" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getName());
                            tempHashMap.put("phone" + j, myJson.getData().get(i).getTicketInfo().getFollows().get(j).getPhone());
                        }
                        tempHashMap.put("followsnum", String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        Log.i("实名制随行人", "------>"+String.valueOf(myJson.getData().get(i).getTicketInfo().getFollows().size()));
                        rows.add(tempHashMap);
                    }
                    // Load-more appends; the first page stays in place.
                    showRows(rows, false);

                    if (dataNum == 10) {
                        // Stored only after a full page, so the next load-more moves on to the
                        // following page.
                        page = String.valueOf(Integer.valueOf(page) + 1);
                        // 成功，还有数据
                        Message msg = myHandler.obtainMessage();
                        msg.what = 4;
                        myHandler.sendMessage(msg);
                    } else {
                        // 成功，无数据了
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
        // Every resume, including the first, reloads page 0 and replaces the rows, so orders
        // changed elsewhere show up when the user returns.
        this.onRefresh();
        // The analytics agent's resume and pause calls are paired in onResume and onPause.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    /**
     * 在UI线程中把请求到的数据放入列表并通知适配器（刷新时替换原有数据）
     */
    private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
        // Called from worker threads. The handler is passed so the list update happens on the UI
        // thread, and the adapter is supplied through a callback that returns the current field.
        ListRows.show(myHandler, mOrderPaidList, rows, replace, new ListRows.Adapter() {
            public BaseAdapter get() {
                return mOrderPaidAdapter;
            }
        });
    }

    /**
     * Created as a field while the fragment is built on the main thread, so it handles messages on
     * the main looper, where the views may be touched. The lint warning is suppressed because the
     * anonymous class keeps a reference to the fragment.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 is a failed request, 1 and 2 are refresh results with more or no more
            // pages, 3 is a failed refresh result, and 4 and 5 are load-more results with more or
            // no more pages.
            switch (msg.what) {

                case 0:
                    // 初始化失败，没有数据时显示重试
                    if (mOrderPaidList.isEmpty()) {
                        mTip.setText("加载失败");
                        mTipProgressBar.setVisibility(View.GONE);
                        btnRetry.setVisibility(View.VISIBLE);
                    } else {
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    }
                    // The handler cannot tell which request failed, so both the refresh and
                    // load-more animations are stopped.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Load-more stays off until a successful refresh turns it back on, for example
                    // through retry or the next resume.
                    mListView.setPullLoadEnable(false);

                    break;

                case 1:
                    // 初始化成功，还有数据
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(true);
                    // Notifies again after showRows, so the list matches the rows that request
                    // just added.
                    mOrderPaidAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    // 初始化成功，无数据了
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // A short first page means there is nothing more to page through.
                    mListView.setPullLoadEnable(false);
                    mOrderPaidAdapter.notifyDataSetChanged();
                    break;

                case 3:
                    // 初始化失败
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Same handling as code 2: hides the overlay, stops both animations and turns
                    // load-more off.
                    mListView.setPullLoadEnable(false);
                    mOrderPaidAdapter.notifyDataSetChanged();
                    break;

                case 4:
                    // 加载成功，还有数据
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // Load-more stays available because page was just advanced after a full page.
                    mListView.setPullLoadEnable(true);
                    mOrderPaidAdapter.notifyDataSetChanged();
                    break;

                case 5:
                    // 成功，无数据了
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // page was not advanced, so turning load-more on again later retries the same
                    // page.
                    mListView.setPullLoadEnable(false);
                    mOrderPaidAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
