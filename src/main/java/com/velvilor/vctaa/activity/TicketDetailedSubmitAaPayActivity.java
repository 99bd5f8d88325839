/*
 * Shows the AA group-buy confirmation screen for one ticket price package. The package id and
 * description come from the intent, price info is fetched on a worker thread, and the whole UI,
 * including every listener, is built afterwards in a runOnUiThread block. The price fields are
 * kept as strings and shared by the counter buttons, which recompute the follower, elderly and
 * child subtotals on top of the member price into sumprice. The play date can be replaced by a
 * date-picker page whose result arrives in onActivityResult. Submit posts the date to a check
 * endpoint and, on a SUCCESS tag, opens the payment screen with the prices and counts.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.ExplainAdapter;
import com.velvilor.vctaa.bean.AccompanyRulesBean;
import com.velvilor.vctaa.bean.OrderSubmitBean;
import com.velvilor.vctaa.bean.TicketPriceInfoBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 门票详情：拼单确认页面
 */
public class TicketDetailedSubmitAaPayActivity extends Activity {

	/**
	 * Stays "0" when the intent has no "id" extra, and is appended as is to every request URL that
	 * needs the package id.
	 */
	public String mPriceId = "0"; // 接收的套餐ID
	public String mDesc; // 接收的套餐描述
	public String information = "预订须知";
	public String name = "套餐名称";
	/**
	 * These price values stay strings and are parsed with Double.parseDouble on every
	 * recomputation, so a non-numeric value from the server throws NumberFormatException inside a
	 * click handler.
	 */
	public String scprice = "0";
	public String vipprice = "0";
	public String followprice = "0";
	public String olderprice = "0";
	public String childprice = "0";
	/**
	 * Running prepay total: the member price plus all follower, elderly and child subtotals; it is
	 * forwarded as "price" on submit.
	 */
	public String sumprice = "0";
	/**
	 * The value "0" selects the uncapped branch of the follower + button; any other value is
	 * parsed as the maximum follower count.
	 */
	public String followmax = "0";
	/**
	 * Copied from the server response and forwarded unchanged to the payment screen.
	 */
	public String payMode = "1";
	/**
	 * Decides on submit whether the entered elderly count is forwarded or replaced by "0".
	 */
	public boolean isRealName = false;

	public TextView mTxtScPrice;// 现场价
	public TextView mTxtVipPrice; // 会员价
	public TextView mTxtFollowPrice; // 随行人数与所付价格
	public TextView mTxtOnePrice;// 单人
	public TextView mTxtOlderPrice;// 老人随行
	public TextView mTxtChildPrice;// 小孩随行
	public TextView mTxtPayPrice;// 最终支付价格

	/**
	 * The counts are kept as text in these fields, and every handler reads them back with parseInt
	 * or parseDouble.
	 */
	private EditText mN;// 随行票数量
	private EditText mOlderN;// 老人
	private EditText mChildN;// 小孩

	private ExplainAdapter explainAdapter;
	private ListView explainListView;
	public ProgressDialog myDialog = null;

	private ImageButton mBtnBack;// 导航栏返回按钮
	private TextView mTxtHeaderName;// 导航栏标题
	private Button mBtnRight;// 导航栏右侧按钮

	private RelativeLayout headerColor;

	/**
	 * Number of followRule entries from the org.json parse; used as the row count when measuring
	 * the list height.
	 */
	public int rulesnum = 0;
	TextView txtPlayTime;// 游玩日期
	/**
	 * Taken from latestBookDay and added to today to give the default play date.
	 */
	int addDay = 0;// 提前订几天
	TextView txtEndPayTime;// 最晚支付日期
	/**
	 * latestBookTime as "HH:mm"; endPayTimeTip holds the time thirty minutes before it.
	 */
	String timeTip;// 第一个时间点
	String endPayTimeTip;// 第二个时间点

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_detailed_paid_aa);

		// The description is read only when "id" is present, so without it mDesc stays null and
		// the info text is set to null.
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			if (mBundle.containsKey("id")) {
				mPriceId = mBundle.getString("id");
				mDesc = mBundle.getString("desc");
				System.out.println("===mPriceId=" + mPriceId);
			}
		}

		// 预订须知
		explainListView = (ListView) this.findViewById(R.id.explainListView);
		// Attached empty here and filled with the rule rows once the worker thread has finished.
		explainAdapter = new ExplainAdapter();
		explainListView.setAdapter(explainAdapter);

		// 票价详情在子线程中请求，取到后回到界面线程显示
		new Thread() {
			@Override
			public void run() {
		// Runs on the worker thread; network calls are not made on the main thread.
		String urlPath = "http://app.ticketapp.example/v2/Ticket/ticketPriceInfo?priceId=" + mPriceId;
		Log.i("票价详情页面", "======>" + urlPath);

		try {
			// 获得接口数据
			String json = HttpUtils.get(urlPath);

			Log.i("订单页面", "============>" + json);
			// 启用Gson解析
			Gson gson = new Gson();
			// Written here on the worker thread and read later by the UI runnable and the click
			// handlers; if parsing throws, it stays null and the UI block closes the screen.
			myJson = gson.fromJson(json, TicketPriceInfoBean.class);

			System.out.println("======支付方式+" + myJson.getData().getPayMode());
			// 计算多重单独价格处理
			int i, ruleCount;
			double allowance = 0;
			// The loop leaves allowance holding the last rule's value, which is only printed.
			ruleCount = myJson.getData().getFollowRule().size();
			if (ruleCount > 0) {
				for (i = 0; i < ruleCount; i++) {
					System.out.println("第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
					System.out.println("命中第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
					allowance = Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance());
				}
			}

			System.out.println("补贴价格====" + allowance);

			if (myJson.getData().getFollowRule().size() > 0) {
				followprice = myJson.getData().getFollowPrice();
			} else {
				followprice = myJson.getData().getFollowPrice();
			}
			scprice = myJson.getData().getPrice();
			Log.v("市场价", "======>" + scprice);
			payMode = myJson.getData().getPayMode();
			name = myJson.getData().getName();
			Log.v("套餐名称", "======>" + name);
			// Passing the price through Double normalizes the text, so "100" becomes "100.0".
			vipprice = String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));
			Log.v("默认会员价", "======>" + vipprice);
			olderprice = myJson.getData().getOlderPrice();
			Log.v("默认老人随行价", "======>" + olderprice);
			childprice = myJson.getData().getChildPrice();
			followmax = myJson.getData().getFollowMax();
			Log.v("最大随行人数", "======>" + followmax);
			// 是否是实名制
			isRealName = myJson.getData().getIsRealName();

			// The total starts as the member price alone, which matches zero followers, elderly
			// and children.
			sumprice = String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));
			Log.v("应付金额", "======>" + sumprice);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 阶梯规则
		ArrayList<AccompanyRulesBean> accompanyDatas = new ArrayList<AccompanyRulesBean>();

		try {
			// The same endpoint is fetched again and parsed with org.json to build one list row
			// per followRule entry, using the keys n, allowance, follow_price and vip_price.
			String result = HttpUtils.get("http://app.ticketapp.example/v2/Ticket/ticketPriceInfo?priceId=" + mPriceId);
			final JSONObject jsonObject = new JSONObject(result);
			final JSONObject data = jsonObject.getJSONObject("data");
			final JSONArray followRule = data.getJSONArray("followRule");
			int i;
			rulesnum = followRule.length();
			for (i = 0; i < followRule.length(); i++) {
				AccompanyRulesBean accompanyRulesBean = new AccompanyRulesBean();
				final JSONObject object = followRule.getJSONObject(i);
				accompanyRulesBean.setNum(object.getString("n"));
				accompanyRulesBean.setAllowance(object.getString("allowance"));
				accompanyRulesBean.setFollow_price(object.getString("follow_price"));
				accompanyRulesBean.setVip_price(object.getString("vip_price"));
				accompanyDatas.add(accompanyRulesBean);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Everything below touches views, so it must run on the main thread; the listeners are
		// registered here as well, so they exist only after a successful fetch.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		// Stops before any getData() call when the fetch or parse failed, and shows a toast before
		// closing the screen.
		if (myJson == null || myJson.getData() == null) {
			Toast.makeText(TicketDetailedSubmitAaPayActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		explainAdapter.addData(accompanyDatas);

		// The list is given a fixed height equal to its measured rows plus the dividers between
		// them, so it shows every row without scrolling itself. For example, 3 rows of 60px with
		// 2px dividers give 180 + 2×2 = 184.
		int totalHeightOlder = 0;
		for (int u = 0; u < rulesnum; u++) {
			View listItem = explainAdapter.getView(u, null, explainListView);
			listItem.measure(0, 0);
			totalHeightOlder += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams paramsOlder = explainListView.getLayoutParams();
		paramsOlder.height = totalHeightOlder + (explainListView.getDividerHeight() * (explainAdapter.getCount() - 1));
		explainListView.setLayoutParams(paramsOlder);

		// The current time as HHmm is compared numerically with latestBookTime (1430 vs 1200, for
		// example), and addDay comes from latestBookDay whichever way the comparison goes.
		SimpleDateFormat df = new SimpleDateFormat("HHmm");// 设置日期格式
		if (Integer.parseInt(df.format(new Date())) > Integer.parseInt(myJson.getData().getLatestBookTime())) {

			addDay = Integer.parseInt(myJson.getData().getLatestBookDay());
		} else {
			addDay = Integer.parseInt(myJson.getData().getLatestBookDay());
		}

		// Default play date is today plus addDay. Calendar carries across months, so Jan 31 plus 1
		// day formats as the following Feb 1.
		Calendar c = Calendar.getInstance();
		DateFormat d = new SimpleDateFormat("yyyy-MM-dd");
		c.setTime(new Date());
		c.add(Calendar.DAY_OF_MONTH, addDay);
		Date d1 = c.getTime();
		String date10 = d.format(d1);

		txtPlayTime = (TextView) findViewById(R.id.txt_play_time);
		txtPlayTime.setText(date10);

		txtEndPayTime = (TextView) findViewById(R.id.txt_end_pay_time);
		// 时间转换
		StringBuffer strTime = new StringBuffer(myJson.getData().getLatestBookTime());

		// Inserting ":" at index 2 assumes a four-digit HHmm value: "1430" becomes "14:30".
		timeTip = strTime.insert(2, ":").toString();

		// 最晚支付时间：最晚预订时间前半小时
		int endPayMinutes = Integer.parseInt(myJson.getData().getLatestBookTime()) / 100 * 60 + Integer.parseInt(myJson.getData().getLatestBookTime()) % 100 - 30;

		// latestBookTime is converted to minutes minus thirty and split back into hours and
		// minutes. For example, 1415 gives 14×60 + 15 − 30 = 825, which formats as "13:45".
		endPayTimeTip = String.format("%02d:%02d", endPayMinutes / 60, endPayMinutes % 60);

		// The latest payment date is today (offset 0), shown together with endPayTimeTip.
		Calendar ca2 = Calendar.getInstance();
		DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd");
		ca2.setTime(new Date());
		ca2.add(Calendar.DAY_OF_MONTH, 0);
		Date d22 = ca2.getTime();
		String date22 = d2.format(d22);
		txtEndPayTime.setText(date22 + "  " + endPayTimeTip);

		// 游期日期提示
		TextView txtPlayTimeTip = (TextView) findViewById(R.id.txt_play_time_tip);
		// With addDay 0 the same-day message is shown; otherwise the required days in advance are
		// stated.
		if ("0".equalsIgnoreCase(String.valueOf(addDay))) {
			txtPlayTimeTip.setText("可订当天票，请于" + timeTip + "前下单并支付");
		} else {
			txtPlayTimeTip.setText("须提前" + addDay + "天订票。请于" + timeTip + "前下单并支付");
		}

		// 游期日期
		RelativeLayout rl_play_time = (RelativeLayout) findViewById(R.id.rl_play_time);
		// Opens the date-picker web page for a result under REQUESTCODE; the chosen date replaces
		// txtPlayTime in onActivityResult.
		rl_play_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				String choseTimeUrl = "http://app.ticketapp.example/v2/OtherHelp/playInfo?priceId=" + mPriceId;
				Log.i("选择日期", "=========>" + choseTimeUrl);
				Intent intent = new Intent();
				intent.putExtra("url", choseTimeUrl);
				intent.setClass(TicketDetailedSubmitAaPayActivity.this, WebViewChoseTimeActivity.class);
				startActivityForResult(intent, REQUESTCODE);
			}
		});

		// 导航栏部分
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("AA拼单");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		// 导航栏颜色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// Each known skin name maps to its header color, and a null name falls back to skin_3. An
		// unrecognized name leaves the layout's background unchanged. onResume applies the same
		// mapping again.
		String skinFileName = SkinConfigManagerUtils.getInstance(TicketDetailedSubmitAaPayActivity.this).getSkinFileName();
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

		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 套餐名称
		TextView mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtName.setText(name);

		// 套餐描述
		TextView mTxtInformation = (TextView) findViewById(R.id.txt_information);
		mTxtInformation.setText(mDesc);

		// 重要信息更多
		TextView mTxtMore = (TextView) findViewById(R.id.txt_more);
		mTxtMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("information", mDesc);
				intent.setClass(TicketDetailedSubmitAaPayActivity.this, MoreInformationActivity.class);
				// The description is passed as the "information" extra for the detail screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		// 现场价
		mTxtScPrice = (TextView) findViewById(R.id.txt_scprice);
		mTxtScPrice.setText(scprice);

		// 默认会员价
		mTxtVipPrice = (TextView) findViewById(R.id.txt_vipprice);
		mTxtVipPrice.setText(vipprice);

		// 预支付金额
		mTxtFollowPrice = (TextView) findViewById(R.id.txt_followprice);
		// The follower subtotal starts at zero and the prepay label starts at the member price,
		// matching the initial sumprice.
		mTxtFollowPrice.setText("￥0.00");

		// 单人
		mTxtOnePrice = (TextView) findViewById(R.id.txt_follow_oneprice);
		mTxtOnePrice.setText(followprice + " / 张");

		// 默认老人随行价
		mTxtOlderPrice = (TextView) findViewById(R.id.txt_olderprice);
		mTxtOlderPrice.setText(olderprice + " / 张");

		// 默认小孩随行价
		mTxtChildPrice = (TextView) findViewById(R.id.txt_childprice);
		mTxtChildPrice.setText(childprice + " / 张");

		// 最终支付金额
		mTxtPayPrice = (TextView) findViewById(R.id.txt_payprice);
		mTxtPayPrice.setText("AA预付：￥" + vipprice);

		// 判断老人显示
		View v_older = findViewById(R.id.v_older);
		// The enableOlder flag shows or hides both the divider and the elderly row; enableChild
		// does the same for the child row below.
		if (myJson.getData().getEnableOlder()) {
			v_older.setVisibility(View.VISIBLE);
		} else {
			v_older.setVisibility(View.GONE);
		}

		RelativeLayout rl_older = (RelativeLayout) findViewById(R.id.rl_older);
		if (myJson.getData().getEnableOlder()) {
			rl_older.setVisibility(View.VISIBLE);
		} else {
			rl_older.setVisibility(View.GONE);
		}
		// 判断小孩显示
		View v_child = findViewById(R.id.v_child);
		if (myJson.getData().getEnableChild()) {
			v_child.setVisibility(View.VISIBLE);
		} else {
			v_child.setVisibility(View.GONE);
		}

		RelativeLayout rl_child = (RelativeLayout) findViewById(R.id.rl_child);
		if (myJson.getData().getEnableChild()) {
			rl_child.setVisibility(View.VISIBLE);
		} else {
			rl_child.setVisibility(View.GONE);
		}

		// 随行人数
		mN = (EditText) findViewById(R.id.edt_n);
		mOlderN = (EditText) findViewById(R.id.edt_n_older);
		mChildN = (EditText) findViewById(R.id.edt_n_child);

		// The rule count is captured once and used by the follower + and − handlers to bound their
		// rule scans.
		final int frNum = myJson.getData().getFollowRule().size();

		// 随行人数+按钮
		Button mBtnAdd = (Button) findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String n = mN.getText().toString().trim();
				// With no cap, the rule scan uses >=, so the last rule in list order whose n is
				// not above newnum wins. For example, with rules n=2 at 80 and n=5 at 70, a newnum
				// of 5 gives 70. followprice is not reset first, so when no rule matches, the
				// price from an earlier click stays.
				if ("0".equalsIgnoreCase(followmax)) {
					// 老人
					String nOlder = mOlderN.getText().toString().trim();
					// 小孩
					String nChild = mChildN.getText().toString().trim();

					Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
					Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);
					int newnum = Integer.parseInt(n) + 1;
					mN.setText(String.valueOf(newnum));

					// 判断是否有补贴
					int i, ruleCount;
					double allowance = 0;
					ruleCount = myJson.getData().getFollowRule().size();
					if (ruleCount > 0) {
						for (i = 0; i < ruleCount; i++) {
							System.out.println("第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
							System.out.println("命中第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
							allowance = Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance());
						}
					}
					System.out.println("补贴价格====" + allowance);
					for (i = 0; i < frNum; i++) {
						if (newnum >= Integer.parseInt(myJson.getData().getFollowRule().get(i).getN())) {
							System.out.println("有判断进入" + i);
							followprice = myJson.getData().getFollowRule().get(i).getFollow_price();
							System.out.println("命中" + i + ",判断后的随行价：" + followprice);
						}
					}

					DecimalFormat df = new DecimalFormat("###.00");

					mTxtFollowPrice.setText("￥" + df.format(Double.parseDouble(followprice) * newnum));
					mTxtOnePrice.setText(followprice + "/张");

					// The total is member price + follower price × count + elderly subtotal +
					// child subtotal. For example, with a member price of 100, 2 followers at 80,
					// 1 elderly at 50 and no children, the total is 310.00. The "###.00" pattern
					// drops the leading zero below 1, so 0.5 shows as ".50".
					sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum + sumOlderPrice + sumChildPrice));

					mTxtPayPrice.setText("AA预付：￥" + sumprice);

				} else {
					// The capped branch increments only while the current count is below
					// followmax. Its rule match uses ==, so followprice changes only when newnum
					// equals a rule's n exactly and otherwise keeps its previous value.
					if (Integer.parseInt(n) < Integer.parseInt(followmax)) {
						// 老人
						String nOlder = mOlderN.getText().toString().trim();
						// 小孩
						String nChild = mChildN.getText().toString().trim();

						Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
						Log.i("老人价格", "-------->" + sumOlderPrice);
						Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);
						Log.i("小孩价格", "-------->" + sumChildPrice);
						int newnum = Integer.parseInt(n) + 1;
						mN.setText(String.valueOf(newnum));
						int i;
						for (i = 0; i < frNum; i++) {
							if (newnum == Integer.parseInt(myJson.getData().getFollowRule().get(i).getN())) {
								System.out.println("有判断进入" + i);
								followprice = myJson.getData().getFollowRule().get(i).getFollow_price();
								System.out.println("命中" + i + ",判断后的随行价：" + followprice);
							}
						}

						DecimalFormat df = new DecimalFormat("###.00");

						mTxtFollowPrice.setText("￥" + df.format(Double.parseDouble(followprice) * newnum));
						mTxtOnePrice.setText(followprice + "/张");

						sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum + sumOlderPrice + sumChildPrice));

						mTxtPayPrice.setText("AA预付：￥" + sumprice);

					} else {
						// Shown instead of incrementing once the follower count has reached
						// followmax.
						Toast.makeText(TicketDetailedSubmitAaPayActivity.this, "限制随行人数为：" + followmax, Toast.LENGTH_LONG).show();
					}
				}

			}
		});

		// 随行人数-按钮
		Button mBtnMinus = (Button) findViewById(R.id.btn_minus);
		mBtnMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// 老人
				String nOlder = mOlderN.getText().toString().trim();
				// 小孩
				String nChild = mChildN.getText().toString().trim();

				Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
				Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);
				String n = mN.getText().toString().trim();
				int newnum = Integer.parseInt(n) - 1;
				// For a result above zero, the price is reset to the base follow price before the
				// >= scan, so dropping below a tier threshold restores the earlier tier.
				if (newnum > -1 && newnum != 0) {
					mN.setText(String.valueOf(newnum));

					// 判断是否有补贴
					int i, ruleCount;
					double allowance = 0;
					ruleCount = myJson.getData().getFollowRule().size();
					if (ruleCount > 0) {
						for (i = 0; i < ruleCount; i++) {
							System.out.println("第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
							System.out.println("命中第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
							allowance = Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance());
						}
					}
					System.out.println("补贴价格====" + allowance);
					followprice = myJson.getData().getFollowPrice();// 重置随行价
					for (i = 0; i < frNum; i++) {
						if (newnum >= Integer.parseInt(myJson.getData().getFollowRule().get(i).getN())) {
							System.out.println("有判断进入" + i);
							followprice = myJson.getData().getFollowRule().get(i).getFollow_price();
							System.out.println("命中" + i + ",判断后的随行价：" + followprice);
						}
					}

					DecimalFormat df = new DecimalFormat("###.00");
					// The double product is rounded HALF_UP to two places for display; for
					// example, 80.0 × 3 shows as 240.00.
					BigDecimal bd = new BigDecimal(Double.parseDouble(followprice) * newnum).setScale(2, BigDecimal.ROUND_HALF_UP);

					mTxtFollowPrice.setText("￥" + bd);
					mTxtOnePrice.setText(followprice + "/张");

					sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum + sumOlderPrice + sumChildPrice));

					mTxtPayPrice.setText("AA预付：￥" + sumprice);

				} else if (newnum == 0) {

					// Going from 1 to 0 resets the follow price to base, and the total becomes the
					// member price plus the elderly and child subtotals. Pressing − at 0 gives −1,
					// which matches neither branch, so nothing changes.
					System.out.println("====================0人");
					mN.setText("0");
					if (myJson.getData().getFollowRule().size() > 0) {
						followprice = myJson.getData().getFollowPrice();
					} else {
						followprice = myJson.getData().getFollowPrice();
					}

					int i, ruleCount;
					ruleCount = myJson.getData().getFollowRule().size();
					if (ruleCount > 0) {
						for (i = 0; i < ruleCount; i++) {
							System.out.println("第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
							if (Integer.parseInt(myJson.getData().getFollowRule().get(i).getN()) <= 0) {
								System.out.println("命中第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());
								Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();
							}
						}
					}

					DecimalFormat df = new DecimalFormat("###.00");

					Log.i("此时的会员价", "--------->" + df.format(Double.parseDouble(myJson.getData().getVipPrice())));
					BigDecimal bd = new BigDecimal(Double.parseDouble(followprice) * newnum).setScale(2, BigDecimal.ROUND_HALF_UP);

					mTxtFollowPrice.setText("￥" + bd);
					mTxtOnePrice.setText(followprice + "/张");

					// Reads the member price straight from the response instead of the vipprice
					// field; the numeric value is the same.
					sumprice = String.valueOf(df.format(Double.parseDouble(myJson.getData().getVipPrice()) + Double.parseDouble(followprice) * newnum + sumOlderPrice + sumChildPrice));

					mTxtPayPrice.setText("AA预付：￥" + sumprice);

				}

			}
		});

		// 老人+按钮
		Button mBtnAddOlder = (Button) findViewById(R.id.btn_add_older);
		// No upper bound is set on the elderly count. The total reuses the current followprice and
		// follower count, so tier pricing is not re-evaluated here.
		mBtnAddOlder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nOlder = mOlderN.getText().toString().trim();
				int newOldernum = Integer.parseInt(nOlder) + 1;
				mOlderN.setText(String.valueOf(newOldernum));
				// 小孩
				String nChild = mChildN.getText().toString().trim();
				// 总人数
				String n = mN.getText().toString().trim();

				Double sumOlderPrice = Double.parseDouble(olderprice) * newOldernum;
				Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);

				DecimalFormat df = new DecimalFormat("###.00");

				sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * Integer.parseInt(n) + sumOlderPrice + sumChildPrice));
				mTxtPayPrice.setText("AA预付：￥" + sumprice);
			}
		});

		// 老人随行人数-按钮
		Button mBtnMinusOlder = (Button) findViewById(R.id.btn_minus_older);
		mBtnMinusOlder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nOlder = mOlderN.getText().toString().trim();
				int newOldernum = Integer.parseInt(nOlder) - 1;
				// Keeps the elderly count from going below zero; at zero the press does nothing.
				if (newOldernum > -1) {
					mOlderN.setText(String.valueOf(newOldernum));
					// 小孩
					String nChild = mChildN.getText().toString().trim();
					// 总人数
					String n = mN.getText().toString().trim();

					Double sumOlderPrice = Double.parseDouble(olderprice) * newOldernum;
					Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);

					DecimalFormat df = new DecimalFormat("###.00");

					sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * Integer.parseInt(n) + sumOlderPrice + sumChildPrice));
					mTxtPayPrice.setText("AA预付：￥" + sumprice);
				}
			}
		});

		// 小孩随行人数+按钮
		Button mBtnAddChild = (Button) findViewById(R.id.btn_add_child);
		// Same calculation as the elderly + button, with the child count incremented instead.
		mBtnAddChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nChild = mChildN.getText().toString().trim();
				int newChildnum = Integer.parseInt(nChild) + 1;
				mChildN.setText(String.valueOf(newChildnum));

				// 老人
				String nOlder = mOlderN.getText().toString().trim();
				// 总人数
				String n = mN.getText().toString().trim();

				Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
				Double sumChildPrice = Double.parseDouble(childprice) * newChildnum;

				DecimalFormat df = new DecimalFormat("###.00");

				sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * Integer.parseInt(n) + sumOlderPrice + sumChildPrice));
				mTxtPayPrice.setText("AA预付：￥" + sumprice);
			}
		});

		// 小孩随行人数-按钮
		Button mBtnMinusChild = (Button) findViewById(R.id.btn_minus_child);
		mBtnMinusChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String nChild = mChildN.getText().toString().trim();
				int newChildnum = Integer.parseInt(nChild) - 1;
				// Keeps the child count from going below zero; at zero the press does nothing.
				if (newChildnum > -1) {
					mChildN.setText(String.valueOf(newChildnum));

					// 老人
					String nOlder = mOlderN.getText().toString().trim();
					// 总人数
					String n = mN.getText().toString().trim();

					Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
					Double sumChildPrice = Double.parseDouble(childprice) * newChildnum;

					DecimalFormat df = new DecimalFormat("###.00");

					sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * Integer.parseInt(n) + sumOlderPrice + sumChildPrice));
					mTxtPayPrice.setText("AA预付：￥" + sumprice);
				}
			}
		});

		// 取值配置文件中的信息
		SharedPreferences sp = TicketDetailedSubmitAaPayActivity.this.getSharedPreferences("Config", MODE_PRIVATE);
		// Read from the "Config" preferences, with empty strings when absent, and captured once
		// for the submit handler.
		final String mId = sp.getString("uid", "");
		final String mToken = sp.getString("token", "");

		// 提交按钮
		Button mBtnSubmit = (Button) findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The views are looked up again here; the local txtPlayTime hides the field of the
				// same name.
				final EditText edt_n = (EditText) findViewById(R.id.edt_n);
				final EditText edt_n_older = (EditText) findViewById(R.id.edt_n_older);
				final EditText edt_n_child = (EditText) findViewById(R.id.edt_n_child);
				final TextView txtPlayTime = (TextView) findViewById(R.id.txt_play_time);
				// The progress dialog is shown before the worker thread starts; the handler
				// dismisses it.
				myDialog = ProgressDialog.show(TicketDetailedSubmitAaPayActivity.this, "", "正在提交...");

				new Thread() {

					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						params.put("priceId", mPriceId.trim());
						params.put("time", txtPlayTime.getText().toString());

						try {
							// 上传用户参数到服务器
							String jsonData = HttpUtils.post("https://app.ticketapp.example/v2/OrderV2/checkplaytime", params);

							System.out.println("返回值=============" + jsonData);
							// A blank response skips everything silently. Otherwise the tag of the
							// parsed response decides between navigating and showing the error.
							if (!"".equals(jsonData.trim())) {
								// 启用Gson解析
								Gson gson = new Gson();
								OrderSubmitBean user = gson.fromJson(jsonData, OrderSubmitBean.class);

								// The next screen is started from the worker thread through the
								// base context, which is not an Activity, so
								// FLAG_ACTIVITY_NEW_TASK below is required by Android.
								if ("SUCCESS".equalsIgnoreCase(user.getTag())) {
									Intent intent = new Intent();
									intent.putExtra("price", sumprice);// 最终价格
									intent.putExtra("payMode", payMode);// 支付方式
									intent.putExtra("vip_price", vipprice);// 会员价
									intent.putExtra("follow_price", followprice);// 随行价
									intent.putExtra("older_price", olderprice);// 老人价
									intent.putExtra("child_price", childprice);// 儿童价
									intent.putExtra("priceId", mPriceId.trim());// 套餐ID

									// 票ID
									intent.putExtra("ticketId", myJson.getData().getTicketId().trim());

									intent.putExtra("time", txtPlayTime.getText().toString());
									intent.putExtra("followChildNum", edt_n_child.getText().toString().trim());
									// Carries isRealName under the key "isReadName", which the
									// receiving screen must read with that exact spelling.
									intent.putExtra("isReadName", isRealName);
									Log.i("是否是实名", "----------->" + isRealName);
									// When the package is not real-name, the elderly count is
									// forwarded as "0" whatever was entered; the follower count is
									// forwarded in both cases.
									if (isRealName) {
										intent.putExtra("followOlderNum", edt_n_older.getText().toString().trim());// 随行老人数量
										intent.putExtra("followNum", edt_n.getText().toString().trim());// 随行购买数量
									} else {
										intent.putExtra("followOlderNum", "0");// 随行老人数量
										intent.putExtra("followNum", edt_n.getText().toString().trim());// 随行购买数量
									}

									intent.setClass(getBaseContext(), TicketDetailedAaPayActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getBaseContext().startActivity(intent);
								} else {
									final String error = user.getError();
									// The error toast is posted to the main thread because this
									// code runs on the worker thread.
									runOnUiThread(new Runnable() {
										public void run() {
											Toast.makeText(TicketDetailedSubmitAaPayActivity.this, error, Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}.start();

				// The dismissal is queued as soon as the thread is started, so the dialog closes
				// on the next main-loop pass whether or not the request has returned.
				handler.sendEmptyMessage(0);

			}
		});
			}
		});
			}
		}.start();
	}

	// 用于将时间戳转换为日期
	public static String timeStamp2Date(String seconds, String format) {
		// Returns "" for null, an empty string, or the literal text "null".
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty()) {
			format = "yyyy-MM-dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Appending "000" turns seconds into milliseconds as text, so "1" becomes 1000 ms.
		// Non-digit input throws NumberFormatException from Long.valueOf.
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	// 传入时间获取星期几
	@SuppressLint("SimpleDateFormat")
	public static int dayForWeek(String pTime) throws Exception {

		// Remaps Calendar's Sunday=1…Saturday=7 to Monday=1…Sunday=7. An unparseable date throws
		// ParseException to the caller.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(format.parse(pTime));
		int dayForWeek = 0;
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			dayForWeek = 7;
		} else {
			dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
		}
		return dayForWeek;
	}

	/**
	 * Passed to startActivityForResult by the play-date row and checked in onActivityResult.
	 */
	private final int REQUESTCODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		txtPlayTime = (TextView) findViewById(R.id.txt_play_time);
		// Only result code 2 for this request code updates the date; any other result leaves the
		// shown date unchanged.
		if (resultCode == 2 && requestCode == REQUESTCODE) {
			String str = data.getStringExtra("time");
			txtPlayTime.setText(str);
		}
	}

	/**
	 * Set by the worker thread before the UI runnable is posted, and read afterwards on the main
	 * thread by the UI block and the click handlers.
	 */
	TicketPriceInfoBean myJson;

	/**
	 * Created during construction on the main thread, so handleMessage runs there. myDialog is
	 * assigned before the message is sent.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myDialog.dismiss();
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The MobclickAgent page start and resume calls are paired with the onPageEnd and onPause
		// calls in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);

		// 导航栏颜色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(TicketDetailedSubmitAaPayActivity.this).getSkinFileName();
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

	@Override
	public void onPause() {
		super.onPause();

		// Closes the tracking session opened in onResume, in reverse order.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
