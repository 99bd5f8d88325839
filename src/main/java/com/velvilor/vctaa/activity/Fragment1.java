/*
 * Lists featured scenic spots page by page and passes typed keywords to the search-result screen.
 * load runs the request on a worker thread, maps the reply with rows, and posts show to the main
 * looper. show keeps page, the list and the load-more switch in step with each other: a full page
 * of PAGE_SIZE rows turns load-more on, and a shorter page turns it off. A tip panel covers the
 * list until the first page arrives. If a load fails while nothing is shown, the panel offers a
 * retry that reloads page 0.
 */
package com.velvilor.vctaa.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TicketAdapter;
import com.velvilor.vctaa.bean.HotBean;
import com.velvilor.vctaa.bean.TicketBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.XListView;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 门票 (tab 1): a keyword search box (opens SearchResultActivity with "wd") over the featured
 * scenic spots, 20 a page as in SelectActivity, with pull-to-refresh and load-more.
 */
public class Fragment1 extends Fragment implements XListView.IXListViewListener {
	/**
	 * A page of exactly this many rows means more may follow; see show.
	 */
	private static final int PAGE_SIZE = 20;
	private EditText mEdtKeyword;
	private XListView mListView;
	private TicketAdapter mTicketAdapter;
	/**
	 * Shared with TicketAdapter and changed only in show, on the main thread.
	 */
	public LinkedList<HashMap<String, Object>> mTicketList = new LinkedList<HashMap<String, Object>>();
	/** The next page load-more asks for; page 0 is the first. */
	public int page = 1;
	private RelativeLayout mRelativeLayoutTip;
	private TextView mTip;
	private ProgressBar mTipProgressBar;
	private Button btnRetry;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_fragment_1, container, false);
		mEdtKeyword = (EditText) view.findViewById(R.id.edt_keyword);
		mEdtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Handles only the keyboard search action or an Enter key event; any other action
				// returns false so the system handles it.
				if (actionId != EditorInfo.IME_ACTION_SEARCH
						&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
					return false;
				}
				String wd = mEdtKeyword.getText().toString().trim();
				// An empty or all-space keyword starts nothing but still consumes the action.
				if (!"".equals(wd)) {
					Intent intent = new Intent(getActivity(), SearchResultActivity.class);
					intent.putExtra("wd", wd);
					startActivity(intent);
				}
				return true;
			}
		});
		mRelativeLayoutTip = (RelativeLayout) view.findViewById(R.id.rl_tip);
		mTip = (TextView) view.findViewById(R.id.ticket_tip);
		mTipProgressBar = (ProgressBar) view.findViewById(R.id.ticket_tip_progressbar);
		btnRetry = (Button) view.findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Puts the panel back into its loading state before reloading page 0.
				showTip("正在加载");
				onRefresh();
			}
		});
		mTicketAdapter = new TicketAdapter(getActivity(), mTicketList);
		mListView = (XListView) view.findViewById(R.id.xListView);
		mListView.setAdapter(mTicketAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setDividerHeight(0);
		mListView.setCacheColorHint(0);
		showTip("正在加载景区...");
		// The first page loads as soon as the view is built.
		load(0);
		return view;
	}

	private void showTip(String text) {
		mTip.setText(text);
		mTip.setTextColor(Color.rgb(121, 118, 117));
		mTipProgressBar.setVisibility(View.VISIBLE);
		btnRetry.setVisibility(View.GONE);
		mRelativeLayoutTip.setVisibility(View.VISIBLE);
	}

	/** Fetches the page on a worker thread; page 0 replaces the list, later pages add to it. */
	private void load(final int from) {
		new Thread() {
			public void run() {
				LinkedList<HashMap<String, Object>> rows = null;
				try {
					// from is the zero-based page number.
					String json = HttpUtils.get("http://app.android.tickets.example/v2/featuretickets?page=" + from);
					// A failed request or parse leaves rows null, and show treats that as a
					// failure.
					rows = rows(new Gson().fromJson(json, TicketBean.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final LinkedList<HashMap<String, Object>> result = rows;
				mHandler.post(new Runnable() {
					public void run() {
						show(from, result);
					}
				});
			}
		}.start();
	}

	/** The rows of one page of spots, as TicketAdapter and HotHomeAdapter read them. */
	static LinkedList<HashMap<String, Object>> rows(HotBean myJson) {
		// Level and prices are formatted for display here. For example, level 5, vipPrice 80 and
		// price 100 become 5级景区, ￥:80起 and 原价:100元.
		LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
		for (HotBean.DataBean item : myJson.getData()) {
			HashMap<String, Object> row = new HashMap<String, Object>();
			row.put("id", item.getId());
			row.put("name", item.getName());
			row.put("level", item.getLevel() + "级景区");
			row.put("image", item.getImgUrl());
			row.put("vipPrice", "￥:" + item.getVipPrice() + "起");
			row.put("price", "原价:" + item.getPrice() + "元");
			row.put("vipContent", item.getVipContent());
			rows.add(row);
		}
		return rows;
	}

	private void show(int from, LinkedList<HashMap<String, Object>> rows) {
		// Stops both spinners, since either pull action may have started this load.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (rows == null) {
			// With nothing on screen, the panel turns into a failure message with a retry button.
			// Otherwise the old rows stay and the panel is hidden.
			if (mTicketList.isEmpty()) {
				mTip.setText("加载失败");
				mTipProgressBar.setVisibility(View.GONE);
				btnRetry.setVisibility(View.VISIBLE);
			} else {
				mRelativeLayoutTip.setVisibility(View.GONE);
			}
			return;
		}
		mRelativeLayoutTip.setVisibility(View.GONE);
		// Page 0, from a refresh or a retry, replaces the list; later pages are appended.
		if (from == 0) {
			mTicketList.clear();
		}
		mTicketList.addAll(rows);
		// Example: after page 2 loads, page becomes 3 for the next load-more. A refresh sets it
		// back to 1.
		page = from + 1;
		// Example: 20 rows keep load-more on, and 7 rows turn it off because that was the last
		// page.
		mListView.setPullLoadEnable(rows.size() == PAGE_SIZE);
		mTicketAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		load(0);
	}

	@Override
	public void onLoadMore() {
		load(page);
	}
}
