/*
 * Shows the signed-in user's closed orders in a pull-to-refresh, load-more list, fetched one page
 * at a time from a web endpoint. onActivityCreated reads the saved uid and token, wires the tip
 * bar, retry button, adapter and empty view, and onResume then starts the first refresh. Each
 * fetch runs on a new worker thread that posts uid, token and page, parses the JSON with Gson into
 * row maps, hands them to showRows, and sends a status code to myHandler. The handler then hides
 * the tip, ends the list's refresh or load animation, and turns load-more on or off.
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
import com.velvilor.vctaa.adapter.AaOrderClosedAdapter;
import com.velvilor.vctaa.bean.AaOrderBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AaOrderFragment3 extends Fragment implements XListView.IXListViewListener {
    /**
     * Replaced in onActivityCreated by the saved "uid" preference, or by an empty string if none
     * is stored, before any request is built.
     */
    public String uid = "0";
    public String token = "";
    /**
     * Zero-based page index kept as a string because it goes straight into the request params;
     * onRefresh resets it to "0" and onLoadMore moves it forward only after a full page.
     */
    public String page = "0";
    /**
     * Each fetch assigns a newly created worker here, so it only ever refers to the latest
     * request.
     */
    private Thread myThread;

    private XListView mListView;
    private AaOrderClosedAdapter mAaOrderClosedAdapter;
    /**
     * Backing list shared with the adapter; each row is a map with the keys price, name, number,
     * image, childNumber, olderNumber and n, filled by the workers through showRows.
     */
    public LinkedList<HashMap<String, Object>> mOrderClosedList = new LinkedList<HashMap<String, Object>>();
    // 提示
    private RelativeLayout mRelativeLayoutTip = null;
    private TextView mTip = null;
    private ProgressBar mTipProgressBar = null;
    private Button btnRetry = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; the child views are looked up later through getView() in
        // onActivityCreated, which runs after this view exists.
        return inflater.inflate(R.layout.activity_order_fragment_3, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 取数据
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("Config", Activity.MODE_PRIVATE);
        // Absent keys give empty strings, which are still sent unchanged as the uid and token
        // params.
        uid = sharedPreferences.getString("uid", "");
        token = sharedPreferences.getString("token", "");
        // 提示
        mRelativeLayoutTip = (RelativeLayout) getView().findViewById(R.id.rl_tip);
        // The tip bar stays hidden until a load shows it, and every handler code hides it again.
        mRelativeLayoutTip.setVisibility(View.GONE);
        mTip = (TextView) getView().findViewById(R.id.ticket_tip);
        mTipProgressBar = (ProgressBar) getView().findViewById(R.id.ticket_tip_progressbar);
        btnRetry = (Button) getView().findViewById(R.id.btn_retry);
        // Retry puts the tip back into its loading look with the spinner visible, then reruns a
        // full refresh from page 0.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTip.setText("正在加载");
                mTip.setTextColor(Color.rgb(121, 118, 117));
                mTipProgressBar.setVisibility(View.VISIBLE);
                onRefresh();
            }
        });
        // xListView
        //新建adapter
        mAaOrderClosedAdapter = new AaOrderClosedAdapter(getActivity(), mOrderClosedList);
        // The adapter wraps mOrderClosedList itself rather than a copy, so rows added by showRows
        // appear once the adapter is notified.
        mListView = (XListView) getView().findViewById(R.id.xListView);
        mListView.setAdapter(mAaOrderClosedAdapter);
        // Both gestures are on, and setting this fragment as the listener routes a pull down to
        // onRefresh and a pull up to onLoadMore.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        // 设置emptyview
        TextView emptyView = new TextView(getActivity());
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        emptyView.setText("你的已关闭订单空空如也");
        emptyView.setTextSize(20);
        emptyView.setGravity(Gravity.CENTER);
        // Starts hidden; once it is attached to the list's parent and registered with
        // setEmptyView, the ListView shows it in place of the list whenever the adapter has no
        // rows.
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
    }

    /**
     * Created on the UI thread with the fragment, so the messages the workers send are handled
     * there and may touch views.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 failure, 1 and 4 a full page (more may follow), 2, 3 and 5 a short page.
            // Each case hides the tip and stops both list animations; only 1 and 4 leave load-more
            // enabled.
            switch (msg.what) {
                // 错误
                case 0:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    // On failure the rows already shown stay, but load-more is switched off, so
                    // the user has to pull down or retry to fetch again.
                    mListView.setPullLoadEnable(false);
                    break;
                // 成功，有下一页
                case 1:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(true);
                    mAaOrderClosedAdapter.notifyDataSetChanged();
                    break;
                // 成功，无下一页
                case 2:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    mAaOrderClosedAdapter.notifyDataSetChanged();
                    break;
                // Same handling as code 2.
                case 3:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    mAaOrderClosedAdapter.notifyDataSetChanged();
                    break;
                // 上拉加载更多
                case 4:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(true);
                    mAaOrderClosedAdapter.notifyDataSetChanged();
                    break;
                // 上拉加载更多，无下一页
                case 5:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    mAaOrderClosedAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
     * refresh's rows replace the list).
     */
    private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
        // The Adapter callback hands over the current adapter, so ListRows can notify it right
        // after it changes the shared list.
        ListRows.show(myHandler, mOrderClosedList, rows, replace, new ListRows.Adapter() {
            public BaseAdapter get() {
                return mAaOrderClosedAdapter;
            }
        });
    }

    /**
     * Works like onRefresh but keeps the current page and appends instead of replacing, so calling
     * it on a filled list adds the fetched page after the existing rows.
     */
    private void onInit() throws Exception {
        mTip.setText("正在加载已关闭订单...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);


        myThread = new Thread() {
            @Override
            public void run() {
                try {
                    // 获取数据
                    String urlPath = "https://api.shop.example/v2/AApay/getClosedOrder";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    params.put("page", page);
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("已关闭回来了，返回数据=" + json);
                    Gson gson = new Gson();
                    AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
                    // If the body is null or has no data list, this line throws, and the catch
                    // below reports code 0 instead of showing rows.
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
                    // Appends, because the value passed is false.
                    showRows(rows, false);

                    // A page holds 10 rows: exactly 10 sends code 1 to keep load-more on, and
                    // fewer sends code 2 to switch it off.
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

                    // Any network, parse or null failure ends up here, and code 0 stops the
                    // spinner so the list is not left in its loading state.
                    e.printStackTrace();
                    Message msg = myHandler.obtainMessage();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }
            }
        };
        if (myThread.isAlive() == false) {
            myThread.start();
        }
    }

    @Override
    public void onRefresh() {
        // Set on the UI thread before the worker starts, so the request below asks for page "0"
        // even after earlier load-more calls advanced it.
        page = "0";
        mTip.setText("正在加载已关闭订单...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);

        myThread = new Thread() {
            @Override
            public void run() {
                try {
                    // 获取数据
                    String urlPath = "https://api.shop.example/v2/AApay/getClosedOrder";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    params.put("page", page);
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("请求回来了，返回数据=" + json);
                    Gson gson = new Gson();
                    AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
                    int dataNum = myJson.getData().size();
                    // 刷新时由showRows在UI线程清空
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
                    // Passing true replaces the old rows, so a refresh shows only the first page
                    // and not duplicates of rows already loaded.
                    showRows(rows, true);
                    // For example, 10 rows give code 1 and load-more stays on; 3 rows give code 2
                    // and load-more turns off.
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
        if (myThread.isAlive() == false) {
            myThread.start();
        }

    }

    @Override
    public void onLoadMore() {
        // Unlike a refresh, no tip bar is shown; the XListView footer shows progress until the
        // handler calls stopLoadMore.
        myThread = new Thread() {
            @Override
            public void run() {
                // 获取数据
                String urlPath = "https://api.shop.example/v2/AApay/getClosedOrder";
                try {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    // Asks for the next page without changing page yet: with page "0" the request
                    // sends "1".
                    params.put("page", String.valueOf(Integer.valueOf(page) + 1));
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("请求回来了，返回数据=" + json);
                    Gson gson = new Gson();
                    AaOrderBean myJson = gson.fromJson(json, AaOrderBean.class);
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
                    // Appends the new page below the rows already in the list.
                    showRows(rows, false);
                    // page moves forward only for a full page: after fetching "1" with 10 rows,
                    // page becomes "1" and the next pull asks for "2". A short page leaves page as
                    // it was.
                    if (dataNum == 10) {
                        int j = Integer.valueOf(page);
                        j++;
                        page = String.valueOf(j);
                        Message msg = myHandler.obtainMessage();
                        msg.what = 4;
                        myHandler.sendMessage(msg);
                    } else {
                        Message msg = myHandler.obtainMessage();
                        msg.what = 5;
                        myHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    // page has not moved on failure, so a later load-more asks for the same page
                    // again.
                    e.printStackTrace();
                    Message msg = myHandler.obtainMessage();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                }
            }
        };
        if (myThread.isAlive() == false) {
            myThread.start();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes, the list reloads from page 0 and replaces what was
        // shown.
        onRefresh();

        // onResume and onPause are paired with the matching lifecycle calls so the Umeng analytics
        // agent records when this screen is visible.
        MobclickAgent.onResume(getActivity());

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());

    }
}
