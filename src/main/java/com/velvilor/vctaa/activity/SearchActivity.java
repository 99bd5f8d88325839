/*
 * Each edit of the keyword box starts a background lookup. Its results, read from the server's
 * JSON into SearchAutoBean rows, replace the drop-down list on the main thread, but only if the
 * box still holds the same keyword. Searching from the keyboard or tapping a row hands a keyword
 * to search(), which opens the results screen. onResume re-colours the header for the current skin
 * and reports the page to the analytics agent, and onPause closes that report.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.SearchAutoBean;
import com.velvilor.vctaa.bean.SearchResultBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.LinkedList;

/**
 * 搜索: a keyword box over a drop-down list of the spots that v2/search finds for the typed text,
 * one SearchAutoBean a row. Searching the keyword, or tapping a row, opens SearchResultActivity
 * with "wd"; an empty keyword opens nothing.
 */
public class SearchActivity extends Activity {
	private EditText mEdtKeyword;
	/**
	 * Backing list of mAutoAdapter. It is only changed on the main thread, in load and in the
	 * Runnable that load posts, because the adapter reads it while drawing rows.
	 */
	public LinkedList<SearchAutoBean> mAutoList = new LinkedList<SearchAutoBean>();
	private ArrayAdapter<SearchAutoBean> mAutoAdapter;
	private RelativeLayout headerColor;
	/**
	 * Bound to the main looper, so the lookup thread can post its result back to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		((TextView) findViewById(R.id.header_text_name)).setText("搜索");
		((Button) findViewById(R.id.header_btn_right)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.header_btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);

		mEdtKeyword = (EditText) findViewById(R.id.edt_keyword);
		mEdtKeyword.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// The text is trimmed, so a box holding only spaces clears the list instead of
				// sending a lookup.
				load(s.toString().trim());
			}
		});
		mEdtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Runs for the keyboard's search action or for an Enter key event; any other
				// action returns false and the editor handles it itself.
				if (actionId != EditorInfo.IME_ACTION_SEARCH
						&& (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER)) {
					return false;
				}
				search(mEdtKeyword.getText().toString().trim());
				return true;
			}
		});
		findViewById(R.id.btn_clearn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which empties the drop-down list
				// through load("").
				mEdtKeyword.setText("");
			}
		});

		mAutoAdapter = new ArrayAdapter<SearchAutoBean>(this, R.layout.activity_auto_seach_list_item, R.id.auto_content, mAutoList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// super.getView inflates or reuses the row and fills auto_content from toString;
				// the text is then replaced with getContent.
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setText(getItem(position).getContent());
				return row;
			}
		};
		ListView listView = (ListView) findViewById(R.id.auto_listview);
		listView.setAdapter(mAutoAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mAutoList directly, because the adapter's rows are that
				// list in order.
				search(mAutoList.get(position).getContent());
			}
		});
	}

	/** Fills the drop-down list with the spots found for the keyword ("" empties it). */
	private void load(final String wd) {
		if ("".equals(wd)) {
			mAutoList.clear();
			mAutoAdapter.notifyDataSetChanged();
			return;
		}
		// One thread starts per edit, so several can be in flight at once, and each posts its own
		// list.
		new Thread() {
			public void run() {
				final LinkedList<SearchAutoBean> found = new LinkedList<SearchAutoBean>();
				// Any failure in the request, the parse or the data leaves found with whatever
				// rows were collected before it, often none, and that list is still posted.
				try {
					// The keyword is URL-encoded as UTF-8 so that Chinese text and spaces survive
					// in the query string.
					String json = HttpUtils.get("http://app.android.example/v2/search?wd=" + URLEncoder.encode(wd, "UTF-8"));
					SearchResultBean myJson = new Gson().fromJson(json, SearchResultBean.class);
					for (SearchResultBean.DataBean item : myJson.getData()) {
						found.add(new SearchAutoBean().setId(item.getId()).setContent(item.getName()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				mHandler.post(new Runnable() {
					public void run() {
						// a later keyword's list replaces this one
						if (wd.equals(mEdtKeyword.getText().toString().trim())) {
							mAutoList.clear();
							mAutoList.addAll(found);
							mAutoAdapter.notifyDataSetChanged();
						}
					}
				});
			}
		}.start();
	}

	private void search(String wd) {
		// A blank keyword opens nothing; both callers trim the text before passing it.
		if (!"".equals(wd)) {
			Intent intent = new Intent(this, SearchResultActivity.class);
			intent.putExtra("wd", wd);
			startActivity(intent);
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 换肤
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		// No saved skin gives the default colour skin_3; a name outside skin_1 to skin_5 leaves
		// the header with its layout colour.
		if (skinFileName == null) {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		} else if ("skin_1".equals(skinFileName)) {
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
	}

	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart and onResume calls in onResume, closing the page report and
		// its timing.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
