/*
 * Lets the user pick a city from a list downloaded over HTTP, filtered live by a search box, and
 * saves the choice under the "city" key of the "Config" preferences before closing. onCreate shows
 * the saved city, colours the header from the saved skin, attaches an adapter and starts a
 * background thread that downloads and parses the list. When the list arrives, it is swapped into
 * contactList on the UI thread and a search runs for the current text, which rebuilds the adapter.
 * Each keystroke starts a SearchListTask, whose onPostExecute decides whether filterList or
 * contactList is shown, and item clicks read the same flag to index the right list.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.CityAdapter;
import com.velvilor.vctaa.bean.CityBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.widget.ContactItemInterface;
import com.velvilor.vctaa.widget.ContactListViewImpl;
import com.velvilor.vctaa.widget.pinyin.PinYin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityActivity extends Activity implements TextWatcher{
	private static final String TAG = "CityActivity";
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
	private ContactListViewImpl listview;
	private EditText searchBox;
	private String searchString;
	/**
	 * Guards the swap of filterList, inSearchMode and the adapter in onPostExecute, the only place
	 * it is taken, which runs on the UI thread.
	 */
	private Object searchLock = new Object();
	/**
	 * True while the list shows filterList; the item click handler relies on it to map a row
	 * position to the list that backs the current adapter.
	 */
	boolean inSearchMode = false;
	private SearchListTask curSearchTask = null;
	List<ContactItemInterface> filterList;
	/**
	 * Starts empty, so the first adapter shows nothing; the download thread replaces this
	 * reference rather than filling it, and the search task reads it off the UI thread.
	 */
	List<ContactItemInterface> contactList = new ArrayList<ContactItemInterface>();
	/**
	 * Seeded with the same default that onCreate falls back to when no city has been saved yet.
	 */
	public String mCity = "北京";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		// 定义存储城市的 sharedPreferences
		SharedPreferences mSharedPreferences = getSharedPreferences("Config", Context.MODE_PRIVATE);
		// 当前城市
		mCity = mSharedPreferences.getString("city", "北京");
		TextView mTxtCurCity = (TextView) findViewById(R.id.txt_cur_city);
		mTxtCurCity.setText(mCity);
		// Tapping the current city only hides the keyboard and closes the screen, leaving the
		// saved choice as it was.
		mTxtCurCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CityActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				finish();
			}
		});
		mBtnBack = (ImageButton) this.findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) this.findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("切换城市");
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// 获取保存的颜色名称
		String skinName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		// 设置颜色
		if (skinName != null) {
			// Only skin_1 to skin_5 are recognised; any other saved name leaves the header at its
			// layout colour, while no saved name at all uses skin_3.
			if ("skin_1".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			} else if ("skin_2".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			} else if ("skin_3".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			} else if ("skin_4".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			} else if ("skin_5".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		
		// UI
		mBtnRight = (Button) this.findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		mBtnBack = (ImageButton) this.findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CityActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				finish();
			}
		});
		// Created up front so it is never null, although the click handler only reads it in search
		// mode.
		filterList = new ArrayList<ContactItemInterface>();
		final String urlCityPath = "http://app.android.vctaa.com/v2/citys";
		// 在子线程请求城市列表，取到后回到UI线程按当前搜索词显示
		new Thread() {
			public void run() {
		try {
			// 获取请求数据
			String jsonCity = HttpUtils.get(urlCityPath);
			// 解析Json到List
					final List<ContactItemInterface> cities = parseCityList(jsonCity);
					// The result is handed over on the UI thread, so the reference swap and the
					// adapter rebuild happen on the thread that owns the views; because onCreate
					// itself runs on that thread, the posted runnable can only run after onCreate
					// returns, when searchBox has been assigned.
					runOnUiThread(new Runnable() {
						public void run() {
							contactList = cities;
							// Runs a search for whatever is already typed; with an empty box this
							// rebuilds the adapter over the new full list, since the adapter made
							// in onCreate still holds the old empty one.
							afterTextChanged(searchBox.getText());
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		}.start();
		CityAdapter adapter = new CityAdapter(this,
				R.layout.activity_city_item, contactList);
		listview = (ContactListViewImpl) findViewById(R.id.listview);
		listview.setFastScrollEnabled(true);
		listview.setAdapter(adapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/* list中的item被点击时的调用方法，它有四个参数
			 * parent： 这个就是指的ListView
			 * view:  当前所指的view，即你点击的那一行的view
			 * position: 指的是所在行的位置，从0开始
			 * id:  表示这一个对应这一行的内容数据的ID
			 */
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long id) {
				// Positions count from zero within whichever list backs the current adapter, so
				// the flag chooses between the filtered and full lists.
				List<ContactItemInterface> list = inSearchMode ? filterList :  contactList;
				SharedPreferences mSharedPreferences = getSharedPreferences("Config",Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = mSharedPreferences.edit();
				mEditor.putString("city", list.get(position).getDisplayInfo());
				// commit writes synchronously, so the new city is saved before finish is called.
				mEditor.commit();
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(CityActivity.this.getWindow().getDecorView().getWindowToken(), 0);
				finish();
			}
		});
		searchBox = (EditText) findViewById(R.id.input_search_query);
		searchBox.addTextChangedListener(this);
	}

	/**
	 * Expects an object whose "citys" array holds plain city names and turns each into a CityBean
	 * keyed by PinYin.getPinYin, except "重庆", which gets the fixed key "chongqing". A
	 * JSONException stops the loop and returns whatever was added so far, so malformed input
	 * yields an empty list rather than an exception.
	 */
	public static List<ContactItemInterface> parseCityList(String json) {
		List<ContactItemInterface> list = new ArrayList<ContactItemInterface>();
		int i = 0;
		try {
			JSONObject jo = new JSONObject(json);
			JSONArray ja1 = jo.getJSONArray("citys");
			for (; i < ja1.length(); i++) {
				String cityName = ja1.getString(i);
				if (!"重庆".equalsIgnoreCase(cityName)) {
					list.add(new CityBean(cityName, PinYin.getPinYin(cityName)));
				} else {
					list.add(new CityBean(cityName, "chongqing"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Filters contactList off the UI thread for one keyword and publishes the outcome in
	 * onPostExecute; a task cancelled by a newer keystroke never reaches onPostExecute, so only
	 * the latest text's result is shown.
	 */
	private class SearchListTask extends AsyncTask<String, Void, String> {
		// 后台只填这两个字段，onPostExecute 在UI线程里才把它们交给列表
		private List<ContactItemInterface> found = new ArrayList<ContactItemInterface>();
		private boolean searching;

		@SuppressLint("DefaultLocale")
		@Override
		protected String doInBackground(String... params) {
			String keyword = params[0];

			// An empty keyword means no search: found stays empty and onPostExecute restores the
			// full list.
			searching = (keyword.length() > 0);
			if (searching) {
				for (ContactItemInterface item : contactList) {
					// The cast holds because parseCityList only ever adds CityBean items.
					CityBean contact = (CityBean) item;
					// The keyword arrives trimmed and upper-cased, so full names are upper-cased
					// before the substring test while nick names are compared unchanged; for
					// example, a full name "beijing" becomes "BEIJING" and matches "BEI".
					boolean isPinyin = contact.getFullName().toUpperCase()
							.indexOf(keyword) > -1;
					boolean isHz = contact.getNickName().indexOf(keyword) > -1;
					if (isPinyin || isHz) {
						found.add(item);
					}
				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			synchronized (searchLock) {
				// A fresh adapter is built for every result instead of updating the old one, and
				// the list view's search mode is switched with it so both agree.
				filterList = found;
				inSearchMode = searching;
				if (inSearchMode) {
					CityAdapter adapter = new CityAdapter(CityActivity.this,
							R.layout.activity_city_item, filterList);
					adapter.setInSearchMode(true);
					listview.setInSearchMode(true);
					listview.setAdapter(adapter);
				} else {
					CityAdapter adapter = new CityAdapter(CityActivity.this,
							R.layout.activity_city_item, contactList);
					adapter.setInSearchMode(false);
					listview.setInSearchMode(false);
					listview.setAdapter(adapter);
				}
			}
		}
	}

	@Override
	@SuppressLint("DefaultLocale")
	public void afterTextChanged(Editable s) {
		// Reads the box directly rather than s, trimming and upper-casing so that "  bj " searches
		// for "BJ".
		searchString = searchBox.getText().toString().trim().toUpperCase();
		// An unfinished earlier search is cancelled so its stale result cannot replace this one; a
		// finished task needs nothing.
		if  (curSearchTask != null&& curSearchTask.getStatus()!= AsyncTask.Status.FINISHED) {
			try {
				curSearchTask.cancel(true);
			} catch (Exception e) {
				Log.i(TAG, "Fail to cancel running search task");
			}			
		}
		curSearchTask = new SearchListTask();
		curSearchTask.execute(searchString);      
		
	}

	/**
	 * Only afterTextChanged is used; this and onTextChanged do nothing.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}
	
	/**
	 * Re-applies the skin colour each time the screen comes to the front, so a skin changed
	 * elsewhere shows without recreating the activity; the mapping matches onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// 获取保存的颜色名称
		String skinName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		// 设置颜色
		if (skinName != null) {
			if ("skin_1".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			} else if ("skin_2".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			} else if ("skin_3".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			} else if ("skin_4".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			} else if ("skin_5".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
	}

}
