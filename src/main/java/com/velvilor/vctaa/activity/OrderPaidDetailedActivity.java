/*
 * Shows one order from the intent extras: name, number, play time, price, pay mode, the contact
 * saved in Config, the companions and the ticket count. Nothing is filled unless the extras
 * contain numberName. The ticket count adds one to the child, older and n counts, so 1, 0 and 2
 * show 4张. The QR row passes the stored qrcode to OrderQRCodeActivity. Subclasses change the
 * layout through getLayout and read the protected bundle after super.onCreate. onResume colors the
 * header from the skin and reports page time to Umeng.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待出票订单详情: a paid order, shown from OrderPaidAdapter's extras, with its QR code.
 * OrderClosedDetailedActivity shows a closed order the same way.
 */
public class OrderPaidDetailedActivity extends Activity {
	/**
	 * The intent extras, or null. Set in onCreate and read by subclasses.
	 */
	protected Bundle bundle;
	/**
	 * Stays empty when the extras lack numberName; the QR row then passes an empty code, and
	 * OrderQRCodeActivity draws nothing.
	 */
	private String qrcode = "";
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		TextView mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("订单详情");
		Button mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);

		bundle = getIntent().getExtras();
		// numberName marks a full set of order extras. Without it, every field keeps its layout
		// text.
		if (bundle != null && bundle.containsKey("numberName")) {
			qrcode = bundle.getString("qrcode");
			((TextView) findViewById(R.id.txt_name)).setText(bundle.getString("name"));
			((TextView) findViewById(R.id.txt_number)).setText(bundle.getString("number"));  //订单号
			((TextView) findViewById(R.id.txt_play_time)).setText(bundle.getString("playTime"));
			((TextView) findViewById(R.id.txt_price_name)).setText(bundle.getString("numberName"));
			new ImageLoader(this).displayImage(bundle.getString("image"), (ImageView) findViewById(R.id.img_ticket), true);
			((TextView) findViewById(R.id.txt_price)).setText(bundle.getString("price"));
			((TextView) findViewById(R.id.txt_price_true)).setText(bundle.getString("price"));
			((TextView) findViewById(R.id.txt_pay_mode)).setText("1".equals(bundle.getString("payMode")) ? "在线支付" : "在线提交，线下支付");
			// 联系人
			SharedPreferences preferences = getSharedPreferences("Config", MODE_PRIVATE);
			((TextView) findViewById(R.id.txt_pass_name)).setText(preferences.getString("passName", ""));
			((TextView) findViewById(R.id.txt_pass_phone)).setText(preferences.getString("passPhone", ""));
			((TextView) findViewById(R.id.txt_pass_idnumber)).setText(preferences.getString("idNumber", ""));
			// A missing or empty list leaves the companion list as the layout draws it.
			showFollows(bundle.<FollowsInforBean>getParcelableArrayList("follows"));
			// 票数=儿童票数+老人票数+n+1
			((TextView) findViewById(R.id.order_ticketnum)).setText("票数：" + (Integer.valueOf(bundle.getString("childNumber"))
					+ Integer.valueOf(bundle.getString("olderNumber")) + Integer.valueOf(bundle.getString("n")) + 1) + "张");
		}
		RelativeLayout rl_qrcode = (RelativeLayout) findViewById(R.id.rl_order_qrcode);
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("qrcode", qrcode);
				intent.setClass(OrderPaidDetailedActivity.this, OrderQRCodeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	protected int getLayout() {
		return R.layout.activity_order_paid_detailed;
	}

	/** 随行人: one row each, the list as tall as its rows. */
	private void showFollows(ArrayList<FollowsInforBean> follows) {
		// Returns early, so an absent or empty list leaves the ListView's height untouched.
		if (follows == null || follows.isEmpty()) {
			return;
		}
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
		for (FollowsInforBean follow : follows) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", follow.getName());
			item.put("idnumber", follow.getIdnumber());
			item.put("phone", follow.getPhone());
			data.add(item);
		}
		ListView listView = (ListView) findViewById(R.id.followsListView);
		SimpleAdapter adapter = new SimpleAdapter(this, data, R.layout.activity_order_finish_item,
				new String[] { "name", "idnumber", "phone" },
				new int[] { R.id.edt_name, R.id.edt_idnumber, R.id.edt_phone });
		listView.setAdapter(adapter);
		int totalHeight = 0;
		// Inflates and measures each row with unspecified size (0, 0) to add up the rows' natural
		// heights.
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: three rows of 60px with 1px dividers give 60*3 + 1*2 = 182px, enough to show
		// every row without scrolling the list.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 换肤
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		// Null means no skin has been chosen, so skin_3 is used. An unrecognized name keeps the
		// current color.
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

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart and onResume calls, closing the timing for this visit.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
