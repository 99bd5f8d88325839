/*
 * onCreate sets up the header, the skin and the tab controls, then starts a background thread.
 * That thread fetches the spot's detail, stores it in mDetail, flattens its prices into mPriceList
 * rows, and sends myHandler what 1 on success or 0 on failure. On the main thread, success builds
 * the four tab fragments from those fields and failure shows a toast. The ViewPager and the
 * RadioGroup keep each other in step: a swipe checks the matching button, and checking a button
 * moves the pager.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TabAdapter;
import com.velvilor.vctaa.bean.TicketDetailBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * A scenic spot: tabs for its ticket prices, the spot itself (address, introduction, phone, guide
 * words), and the hotels and the restaurants around it. Started with the String extras "id" (the
 * spot) and "name". The prices, the spot's own facts, the city and the position come from the
 * spot's detail call; the tabs are built once it answers.
 */
public class TicketDetailedActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup group;
	private RadioButton button0;
	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	private ViewPager pager;
	private RelativeLayout headerColor;

	/**
	 * Used when the extras carry no "id"; it is then sent to the server as the spot id as it
	 * stands.
	 */
	private String mId = "0";
	/**
	 * Set only when the server answers with a tag other than SUCCESS. Network or parse failures
	 * leave it null, and the toast then falls back to the generic text.
	 */
	private String mError;
	/**
	 * mDetail and mPriceList are written by the fetch thread before it sends its message and are
	 * read in showTabs on the main thread after the message arrives.
	 */
	private TicketDetailBean.DataBean mDetail;
	public LinkedList<HashMap<String, Object>> mPriceList = new LinkedList<HashMap<String, Object>>();

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The fetch can finish after the user has left the screen; building fragments or
			// showing a toast is skipped in that case.
			if (isFinishing()) {
				return;
			}
			// The fetch thread sets what to 1 for success; any other value is treated as failure.
			if (msg.what == 1) {
				showTabs();
			} else {
				Toast.makeText(TicketDetailedActivity.this, mError == null ? "网络不给力,请稍后再试" : mError, Toast.LENGTH_LONG).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ticket_detailed);
		Bundle bundle = this.getIntent().getExtras();
		String name = "";
		if (bundle != null) {
			if (bundle.getString("id") != null) { mId = bundle.getString("id"); }
			if (bundle.getString("name") != null) { name = bundle.getString("name"); }
		}
		TextView mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText(name);
		mTxtHeaderName.setSingleLine();
		mTxtHeaderName.setEllipsize(TextUtils.TruncateAt.END);
		((Button) findViewById(R.id.header_btn_right)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.header_btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TicketDetailedActivity.this.finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);
		changeSkin();

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setOnPageChangeListener(this);
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		button0 = (RadioButton) findViewById(R.id.radio0);
		button1 = (RadioButton) findViewById(R.id.radio1);
		button2 = (RadioButton) findViewById(R.id.radio2);
		button3 = (RadioButton) findViewById(R.id.radio3);
		group.setOnCheckedChangeListener(this);

		new Thread() {
			public void run() {
				Message msg = myHandler.obtainMessage();
				try {
					String json = HttpUtils.get("http://app.android.vctaa.com/v2/Ticket/ticketDetail?id=" + URLEncoder.encode(mId, "UTF-8"));
					TicketDetailBean myJson = new Gson().fromJson(json, TicketDetailBean.class);
					// The comparison ignores case, so "success" also passes. Any other tag records
					// the server's error and throws into the catch block, which sends what 0.
					if (!"SUCCESS".equalsIgnoreCase(myJson.getTag())) {
						mError = myJson.getError();
						throw new Exception("ticketDetail: " + mError);
					}
					mDetail = myJson.getData();
					// One map is built per price, with the keys the price tab's adapter reads. For
					// example, price "120", vipPrice "98" and followPrice "" give "原价:120元",
					// "会员价:￥98" and an empty follow-price text.
					for (TicketDetailBean.PriceBean p : mDetail.getPrices()) {
						HashMap<String, Object> row = new HashMap<String, Object>();
						row.put("id", p.getId());
						row.put("name", p.getName());
						row.put("subHead", p.getSubHead());
						row.put("price", "原价:" + p.getPrice() + "元");
						row.put("vipPrice", "会员价:￥" + p.getVipPrice());
						// An empty follow price stays empty instead of showing the label with no
						// number after it.
						row.put("followPrice", "".equals(p.getFollowPrice()) ? "" : "随行价:￥" + p.getFollowPrice());
						row.put("status", p.getStatus());
						row.put("isRecommend", p.getIsRecommend());
						mPriceList.add(row);
					}
					// Set only after every price row has been added, so a failure part way through
					// sends 0 even though mPriceList already holds some rows.
					msg.what = 1;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = 0;
				}
				myHandler.sendMessage(msg);
			}
		}.start();
	}

	/** Builds the four tabs: prices, the spot, and the hotels and restaurants around its position. */
	private void showTabs() {
		Bundle b0 = new Bundle();
		// mPriceList is a LinkedList, which is Serializable, so it can travel in the fragment's
		// arguments.
		b0.putSerializable("prices", mPriceList);
		TicketDetailedFragment0 fragment0 = new TicketDetailedFragment0();
		fragment0.setArguments(b0);
		Bundle spot = new Bundle();
		spot.putString("id", mDetail.getId());
		spot.putString("address", mDetail.getAddress());
		spot.putString("intro", mDetail.getIntro());
		spot.putString("tel", mDetail.getTel());
		TicketDetailedFragment1 fragment1 = new TicketDetailedFragment1();
		fragment1.setArguments(spot);
		Bundle around = new Bundle();
		around.putString("city", mDetail.getCity());
		around.putString("lat", mDetail.getLat());
		around.putString("lng", mDetail.getLng());
		TicketDetailedFragment2 fragment2 = new TicketDetailedFragment2();
		fragment2.setArguments(around);
		TicketDetailedFragment3 fragment3 = new TicketDetailedFragment3();
		// A copy, so fragments 2 and 3 each own their argument Bundle while carrying the same city
		// and position.
		fragment3.setArguments(new Bundle(around));

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(fragment0);
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		pager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
		// 保留所有标签页面，切换时不重新创建
		pager.setOffscreenPageLimit(fragments.size() - 1);
		// Checks the button for the page being shown, which is page 0 on the first build, so the
		// radio row matches the pager.
		checkTab(pager.getCurrentItem());
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * The two listeners drive each other. The cycle stops because checking a button that is
	 * already checked, or selecting the page already shown, sends no further callback.
	 */
	public void onPageSelected(int index) {
		checkTab(index);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each radio id maps to a page index from 0 to 3; any other id is ignored.
		switch (checkedId) {
		case R.id.radio0:
			pager.setCurrentItem(0);
			break;
		case R.id.radio1:
			pager.setCurrentItem(1);
			break;
		case R.id.radio2:
			pager.setCurrentItem(2);
			break;
		case R.id.radio3:
			pager.setCurrentItem(3);
			break;
		}
	}

	private void checkTab(int index) {
		// The array order matches the page order, so index must be between 0 and 3.
		RadioButton[] buttons = { button0, button1, button2, button3 };
		buttons[index].setChecked(true);
	}

	private void changeSkin() {
		// A null name, meaning no skin has been chosen, gives skin_3; a name outside skin_1 to
		// skin_5 leaves the header colour unchanged.
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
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

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		changeSkin();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
