/*
 * Shows the places returned for one theme in a list. onCreate takes the theme from the "wd" extra,
 * colors the header from the saved skin, and calls onInit, which starts a single background thread
 * that fetches the theme results and turns them into id/name maps. The thread reports a result
 * code to myHandler, which on the main thread appends the rows to mSearchResultList, refreshes the
 * adapter and hides or updates the loading tip. Pull-to-refresh and load-more are turned off, so
 * the list is filled once per successful request, and a failure clears myThread so the retry
 * button can try again.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.SearchResultAdapter;
import com.velvilor.vctaa.bean.SearchResultBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.view.XListView;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Set as the XListView listener, but with both pull gestures disabled in onCreate its two
 * callbacks stay empty.
 */
public class SearchThemeResultActivity extends Activity implements
        XListView.IXListViewListener {
    private ImageButton mBtnBack;
    private TextView mTxtHeaderName;
    private Button mBtnRight;
    private RelativeLayout headerColor;
    /**
     * Theme sent when the intent carries no "wd" extra; it goes URL-encoded as the theme query
     * parameter.
     */
    private String mWd = "古镇园林";
    /**
     * Guard for onInit: assigned when a fetch starts and set back to null only by the failure case
     * in myHandler.
     */
    private Thread myThread;
    private XListView mListView;
    /**
     * Result rows, one map per item with keys "id" and "name"; appended only by myHandler on the
     * main thread.
     */
    public LinkedList<HashMap<String, Object>> mSearchResultList = new LinkedList<HashMap<String, Object>>();
    private SearchResultAdapter mSearchResultAdapter;
    public int page = 1;
    private RelativeLayout mRelativeLayoutTip = null;
    private TextView mTip = null;
    private ProgressBar mTipProgressBar = null;
    private Button btnRetry = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // 获取从上一页传过来的目标及要搜索的关键词
        Bundle extras = this.getIntent().getExtras();
        // A launch without extras gives null, and a bundle without "wd" keeps the default theme.
        if (extras != null && extras.containsKey("wd")) {
            mWd = extras.getString("wd");
        }

        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                View focus = SearchThemeResultActivity.this.getCurrentFocus();
                // No focused view means no window token to hide the keyboard from, so the call is
                // skipped.
                if (focus != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }

                SearchThemeResultActivity.this.finish();
            }
        });


        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(SearchThemeResultActivity.this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        // A null skin name falls back to skin_3; a name outside skin_1 to skin_5 keeps the
        // layout's own header background.
        if (skinFileName != null) {
            if ("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if ("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if ("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if ("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if ("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }

        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("搜索结果");
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);

        mRelativeLayoutTip = (RelativeLayout) findViewById(R.id.rl_tip);
        mRelativeLayoutTip.setVisibility(View.GONE);
        mTip = (TextView) findViewById(R.id.ticket_tip);
        mTipProgressBar = (ProgressBar) findViewById(R.id.ticket_tip_progressbar);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        // The failure case hides the spinner and onInit does not show it, so the retry handler
        // restores text, color and spinner itself before requesting again.
        btnRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mTip.setText("正在加载");
                mTip.setTextColor(Color.rgb(121, 118, 117));
                mTipProgressBar.setVisibility(View.VISIBLE);
                try {
                    onInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Called before the adapter and list view exist; the worker's reply is handled by
        // myHandler on the main thread after onCreate returns, so both are ready by then.
        try {
            onInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mSearchResultAdapter = new SearchResultAdapter(this,
                mSearchResultList);

        mListView = (XListView) findViewById(R.id.xListView);

        mListView.setAdapter(mSearchResultAdapter);
        // With both gestures off, the list is filled only by the request from onInit or the retry
        // button.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
    }

    /**
     * Declared to throw Exception, so each caller wraps it; the thread catches its own network and
     * parse errors and reports them as code 0.
     */
    private void onInit() throws Exception {
        mTip.setText("正在加载景区...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        // myThread is cleared only when the request fails (code 0), so the retry button asks
        // again; otherwise the theme request runs once per activity instance and later calls
        // only reset the tip views.
        if (myThread == null) {
            // Rows are collected on this background thread and join mSearchResultList only in
            // myHandler, which runs on the main thread and notifies the adapter.
            myThread = new Thread() {
                @Override
                public void run() {
                    try {
                        // UTF-8 percent-encoding keeps spaces and non-ASCII theme text valid in
                        // the query string.
                        String urlPath = "http://app.android.example/v2/theme?theme="
                                + URLEncoder.encode(mWd, "UTF-8");
                        String json = HttpUtils.get(urlPath);
                        Gson gson = new Gson();
                        // Malformed JSON makes Gson throw, and a null or empty body yields null so
                        // getData throws; either way the catch sends code 0.
                        SearchResultBean myJson = gson.fromJson(json,
                                SearchResultBean.class);
                        int dataNum = myJson.getData().size();
                        HashMap<String, Object> tempHashMap;
                        LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                        for (int i = 0; i < dataNum; i++) {
                            tempHashMap = new HashMap<String, Object>();
                            tempHashMap.put("id", myJson.getData().get(i).getId());
                            tempHashMap.put("name", myJson.getData().get(i)
                                    .getName());
                            rows.add(tempHashMap);
                        }
                        // For example, five items send code 1 with a five-row list in msg.obj; an
                        // empty data array sends code 2 with no payload.
                        if (dataNum > 0) {
                            Message msg = myHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = rows;
                            myHandler.sendMessage(msg);
                        } else {
                            Message msg = myHandler.obtainMessage();
                            msg.what = 2;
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
    }

    /**
     * Constructed on the main thread with the no-argument constructor, so it uses the main looper
     * and its cases may update views.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Codes from the fetch thread: 0 means an exception during the request or parsing and
            // shows the failure with the retry button, 1 carries one or more rows, and 2 means the
            // response had no rows. Only 1 and 2 refresh the adapter.
            switch (msg.what) {
                case 0:
                    mTip.setText("加载失败");
                    mTipProgressBar.setVisibility(View.GONE);
                    btnRetry.setVisibility(View.VISIBLE);
                    // Clearing the reference is what lets the next onInit start a fresh request
                    // instead of only resetting the tip.
                    myThread = null;
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    break;
                case 1:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    // The cast matches the list the worker attaches for code 1; rows are appended
                    // to the list given to the adapter in onCreate.
                    mSearchResultList.addAll((LinkedList<HashMap<String, Object>>) msg.obj);
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    mListView.setPullLoadEnable(false);
                    // Nothing is added; the list keeps its contents and only the tip is hidden.
                    mSearchResultAdapter.notifyDataSetChanged();
                    break;

            }
        }
    };

    /**
     * Empty because pull-to-refresh is disabled in onCreate.
     */
    @Override
    public void onRefresh() {

    }


    @Override
    public void onLoadMore() {

    }

    /**
     * The analytics page start and session resume are paired with the matching calls in onPause.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen"); // 统计页面
        MobclickAgent.onResume(this); // 统计时长

        // Reapplies the skin on every resume with the same rules as onCreate, so the header
        // matches the saved setting whenever the screen comes back.
        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(SearchThemeResultActivity.this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if (skinFileName != null) {
            if ("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if ("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if ("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if ("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if ("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
    }

    /**
     * Ends the analytics page and session opened in onResume.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
