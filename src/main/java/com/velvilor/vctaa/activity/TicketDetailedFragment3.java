/*
 * Shows a paged, pull-to-refresh list of nearby places for a city and coordinate pair taken from
 * the fragment's arguments. onActivityCreated wires the tip layer, the retry button and the
 * XListView, then onInit starts the first fetch; onRefresh and onLoadMore serve pull gestures and
 * the retry button. Each fetch runs on a worker thread that builds a GET URL, parses the JSON with
 * Gson into HotelAndRestBean and turns each rest entry into a HashMap row. The worker hands the
 * rows to showRows and then posts a status code to myHandler, which ends the spinners and turns
 * load-more on or off. mTicketRestList, page and myThread are shared between the main thread and
 * these workers.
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
import com.velvilor.vctaa.adapter.TicketRestAdapter;
import com.velvilor.vctaa.bean.HotelAndRestBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Registered as its own XListView listener in onActivityCreated; onRefresh and onLoadMore are the
 * listener callbacks.
 */
public class TicketDetailedFragment3 extends Fragment implements XListView.IXListViewListener {
    // ListView
    private TicketRestAdapter mTicketRestAdapter;
    private XListView mListView;
    /**
     * Rows for the adapter, keyed name, price, score, distance, address, tel, lat, lng and image.
     * Within this class they change only through showRows.
     */
    public LinkedList<HashMap<String, Object>> mTicketRestList = new LinkedList<HashMap<String, Object>>();
    // 第X页
    public int page = 1;
    /**
     * These defaults are replaced in onActivityCreated by the city, lat and lng arguments, and all
     * three go into every request URL.
     */
    private String mCity = "北京";
    private String mLat = "40.113744";
    private String mLng = "114.290509";
    // 错误信息层
    private RelativeLayout mRelativeLayoutTip = null;
    private TextView mTip = null;
    private ProgressBar mTipProgressBar = null;
    private Button btnRetry = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater creates no LayoutParams from the layout root's layout_
        // attributes.
        return inflater.inflate(R.layout.activity_ticket_detailed_fragment_3, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() must not be null here. A missing city key makes URLEncoder.encode throw
        // inside the worker, which ends in code 0. A missing lat or lng is concatenated into the
        // URL as the text null.
        mCity = this.getArguments().getString("city");
        mLat = this.getArguments().getString("lat");
        mLng = this.getArguments().getString("lng");
        mRelativeLayoutTip = (RelativeLayout) getView().findViewById(R.id.rl_tip);
        // The tip layer starts hidden; onInit shows it again before the first fetch.
        mRelativeLayoutTip.setVisibility(View.GONE);
        mTip = (TextView) getView().findViewById(R.id.ticket_tip);
        mTipProgressBar = (ProgressBar) getView().findViewById(R.id.ticket_tip_progressbar);
        btnRetry = (Button) getView().findViewById(R.id.btn_retry);
        // 点击重新加载
        btnRetry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resets the tip to the loading text in grey and shows the spinner, then reloads
                // page 0 through onRefresh, which replaces the rows instead of appending them.
                mTip.setText("正在加载");
                mTip.setTextColor(Color.rgb(121, 118, 117));
                mTipProgressBar.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        // 初始化
        try {
            // onInit starts its worker before the adapter and list view below are set up, so that
            // worker can finish before mTicketRestAdapter is assigned. An exception thrown here is
            // only printed, and setup continues.
            onInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The adapter gets the same list instance that showRows fills.
        mTicketRestAdapter = new TicketRestAdapter(this.getActivity(), mTicketRestList);
        mListView = (XListView) getView().findViewById(R.id.xListView);
        mListView.setAdapter(mTicketRestAdapter);
        // 设置能下拉更新和上提加载更多
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        // 去掉分割
        mListView.setDividerHeight(0);
        // 选中List默认颜色为透明色
        mListView.setCacheColorHint(0);
    }

    /**
     * Holds the most recent worker. onInit starts a fetch only while this is null, but onRefresh
     * and onLoadMore assign a new thread on every call.
     */
    private Thread myThread;

    /**
     * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
     * refresh's rows replace the list).
     */
    private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
        // get() reads mTicketRestAdapter each time it is called, so the field's value at that
        // moment is used, not its value when the worker called showRows.
        ListRows.show(myHandler, mTicketRestList, rows, replace, new ListRows.Adapter() {
            public BaseAdapter get() {
                return mTicketRestAdapter;
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage runs there, which is where the view calls below are made.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        // 接收消息
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Code 0, a failed fetch: it hides the tip, stops both spinners and disables
            // load-more. Unlike the other codes, it does not notify the adapter.
            case 0:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(false);
                break;
            // Code 1, a full page of 10: load-more stays enabled so the next page can be pulled.
            case 1:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(true);
                mTicketRestAdapter.notifyDataSetChanged();
                break;
            // Code 2, fewer than 10 rows: treated as the last page, so pull-up loading is
            // disabled.
            case 2:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(false);
                mTicketRestAdapter.notifyDataSetChanged();
                break;
            case 3:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(false);
                mTicketRestAdapter.notifyDataSetChanged();
                break;
            case 4:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(true);
                mTicketRestAdapter.notifyDataSetChanged();
                break;
            case 5:
                mRelativeLayoutTip.setVisibility(View.GONE);
                mListView.stopRefresh();
                mListView.stopLoadMore();
                mListView.setPullLoadEnable(false);
                mTicketRestAdapter.notifyDataSetChanged();
                break;
            }
        }
    };

    /**
     * Shows the loading tip with the retry button hidden, then fetches page 0 on a worker and
     * appends its rows. When myThread is already set, only the tip is shown.
     */
    private void onInit() throws Exception {
        mTip.setText("正在加载景区...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        // 调用线程返回消息
        if (myThread == null) {
            // The worker thread only fetches; its rows join mTicketRestList in showRows, and all
            // view changes happen on the main thread.
            myThread = new Thread() {
                public void run() {
                    try {
                        // 根据城市查询列表
                        String urlPath = "http://app.travel-listings.example/v2/aroundHotelAndRest?city=" + URLEncoder.encode(mCity, "UTF-8") + "&longitude=" + mLng
                                + "&latitude=" + mLat + "&size=10&page=0";
                        // The blocking HTTP call runs on this worker, not the main thread. The URL
                        // asks for size=10, which is why 10 is the full-page threshold below.
                        String json = HttpUtils.get(urlPath);
                        Gson gson = new Gson();
                        // A reply Gson cannot map, or one whose rests list is null, throws here or
                        // on the next line and ends in code 0.
                        HotelAndRestBean myJson = gson.fromJson(json, HotelAndRestBean.class);
                        int dataNum = myJson.getRests().size();
                        LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                        for (int i = 0; i < dataNum; i++) {
                            // 填充数据
                            HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                            tempHashMap.put("name", myJson.getRests().get(i).getName());
                            tempHashMap.put("price", "￥" + myJson.getRests().get(i).getPrice());
                            tempHashMap.put("score", myJson.getRests().get(i).getScore() + "分");
                            // The distance string is parsed as a long and divided by 1000.0. For
                            // "2600" that gives 2.6, which Math.round turns into 3, and the cast
                            // to double shows it as 3.0 公里. "1400" shows 1.0, and a non-integer
                            // string throws and leads to code 0.
                            tempHashMap.put("distance", "距离景区:" + (double) Math.round(Long.parseLong(myJson.getRests().get(i).getDistance()) / 1000.0) + "公里");
                            tempHashMap.put("address", myJson.getRests().get(i).getAddress());
                            tempHashMap.put("tel", myJson.getRests().get(i).getTelphone());
                            tempHashMap.put("lat", myJson.getRests().get(i).getLat());
                            tempHashMap.put("lng", myJson.getRests().get(i).getLng());
                            tempHashMap.put("image", myJson.getRests().get(i).getEventImiage());
                            rows.add(tempHashMap);
                        }
                        // replace is false, so these rows are appended. The status message is sent
                        // only after showRows returns.
                        showRows(rows, false);
                        // Counts are compared with the requested page size: 10 rows send code 1
                        // and keep load-more on, while 7 rows take the next branch, send code 2
                        // and disable it.
                        if (dataNum == 10) {
                            Message msg2 = myHandler.obtainMessage();
                            msg2.what = 1;// 1 首次加载成功,有分页
                            myHandler.sendMessage(msg2);
                        } else if (dataNum < 10) {
                            Message msg2 = myHandler.obtainMessage();
                            msg2.what = 2;// 2 首次加载成功,无分页
                            myHandler.sendMessage(msg2);
                        } else if (dataNum < 1) {
                            Message msg2 = myHandler.obtainMessage();
                            msg2.what = 3;// 3 首次加载成功,无数据
                            myHandler.sendMessage(msg2);
                        }
                    } catch (Exception e) {
                        // Any failure in the request, parsing or row building lands here and sends
                        // code 0.
                        e.printStackTrace();
                        Message msg1 = myHandler.obtainMessage();
                        msg1.what = 0;// 0 失败
                        myHandler.sendMessage(msg1);
                    }
                };
            };
            // 如果线程不存在
            if (!myThread.isAlive()) {
                myThread.start();
            }
        }
    }

    // 下拉刷新
    public void onRefresh() {
        // page goes back to 1 because this refresh fetches page 0 again, so the next onLoadMore
        // asks for page 1.
        page = 1;
        // Same fetch, parse and row-building steps as onInit, but it always creates and starts a
        // new worker, whatever myThread held.
        myThread = new Thread() {
            public void run() {
                try {
                    String urlPath = "http://app.travel-listings.example/v2/aroundHotelAndRest?city=" + URLEncoder.encode(mCity, "UTF-8") + "&longitude=" + mLng
                            + "&latitude=" + mLat + "&size=10&page=0";
                    String json = HttpUtils.get(urlPath);
                    Gson gson = new Gson();
                    HotelAndRestBean myJson = gson.fromJson(json, HotelAndRestBean.class);
                    int dataNum = myJson.getRests().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for (int i = 0; i < dataNum; i++) {
                        // 填充数据
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                        tempHashMap.put("name", myJson.getRests().get(i).getName());
                        tempHashMap.put("price", "￥" + myJson.getRests().get(i).getPrice());
                        tempHashMap.put("score", myJson.getRests().get(i).getScore() + "分");
                        tempHashMap.put("distance", "距离景区:" + (double) Math.round(Long.parseLong(myJson.getRests().get(i).getDistance()) / 1000.0) + "公里");
                        tempHashMap.put("address", myJson.getRests().get(i).getAddress());
                        tempHashMap.put("tel", myJson.getRests().get(i).getTelphone());
                        tempHashMap.put("lat", myJson.getRests().get(i).getLat());
                        tempHashMap.put("lng", myJson.getRests().get(i).getLng());
                        tempHashMap.put("image", myJson.getRests().get(i).getEventImiage());
                        rows.add(tempHashMap);
                    }
                    // replace is true, so the refreshed page-0 rows take the place of the current
                    // list instead of being added to it.
                    showRows(rows, true);
                    if (dataNum == 10) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 1;
                        myHandler.sendMessage(msg2);
                    } else if (dataNum < 10) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 2;
                        myHandler.sendMessage(msg2);
                    } else if (dataNum < 1) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 3;
                        myHandler.sendMessage(msg2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg1 = myHandler.obtainMessage();
                    msg1.what = 0;
                    myHandler.sendMessage(msg1);
                }
            };
        };
        // 如果线程不存在
        if (!myThread.isAlive()) {
            myThread.start();
        }
    }

    // 上提加载更多
    public void onLoadMore() {
        // Requests the page number currently held in page and appends the result. After init or
        // refresh page is 1, so the first pull-up fetches page 1, the next page 2, and so on.
        myThread = new Thread() {
            public void run() {
                try {
                    String urlPath = "http://app.travel-listings.example/v2/aroundHotelAndRest?city=" + URLEncoder.encode(mCity, "UTF-8") + "&longitude=" + mLng
                            + "&latitude=" + mLat + "&size=10&page=" + page;
                    String json = HttpUtils.get(urlPath);
                    Gson gson = new Gson();
                    HotelAndRestBean myJson = gson.fromJson(json, HotelAndRestBean.class);
                    int dataNum = myJson.getRests().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for (int i = 0; i < dataNum; i++) {
                        // 填充数据
                        HashMap<String, Object> tempHashMap = new HashMap<String, Object>();
                        tempHashMap.put("name", myJson.getRests().get(i).getName());
                        tempHashMap.put("price", "￥" + myJson.getRests().get(i).getPrice());
                        tempHashMap.put("score", myJson.getRests().get(i).getScore() + "分");
                        tempHashMap.put("distance", "距离景区:" + (double) Math.round(Long.parseLong(myJson.getRests().get(i).getDistance()) / 1000.0) + "公里");
                        tempHashMap.put("address", myJson.getRests().get(i).getAddress());
                        tempHashMap.put("tel", myJson.getRests().get(i).getTelphone());
                        tempHashMap.put("lat", myJson.getRests().get(i).getLat());
                        tempHashMap.put("lng", myJson.getRests().get(i).getLng());
                        tempHashMap.put("image", myJson.getRests().get(i).getEventImiage());
                        rows.add(tempHashMap);
                    }
                    // Appends to the existing rows; load-more never replaces them.
                    showRows(rows, false);
                    // page advances only after the rows were built and handed on. A request that
                    // throws skips this line, so the next pull-up asks for the same page again.
                    page++;
                    if (dataNum == 10) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 1;
                        myHandler.sendMessage(msg2);
                    } else if (dataNum < 10) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 2;
                        myHandler.sendMessage(msg2);
                    } else if (dataNum < 1) {
                        Message msg2 = myHandler.obtainMessage();
                        msg2.what = 3;
                        myHandler.sendMessage(msg2);
                    }
                } catch (Exception e) {
                    // Failure leaves page and the current rows as they were; the handler only
                    // stops the spinner and disables load-more.
                    e.printStackTrace();
                    Message msg1 = myHandler.obtainMessage();
                    msg1.what = 0;
                    myHandler.sendMessage(msg1);
                }
            };
        };
        // 如果线程不存在
        if (!myThread.isAlive()) {
            myThread.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the MobclickAgent.onPause call in onPause; both pass the host activity.
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
