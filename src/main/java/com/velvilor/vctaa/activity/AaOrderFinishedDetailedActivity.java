/*
 * Shows one finished AA order. It fetches the order detail on a background thread, then on the UI
 * thread fills the text views, the ticket image and two lists: the travellers, and the members who
 * share the cost. The order number comes from the intent extra "number", and uid/token come from
 * the "Config" preferences; both requests send all three. The header colour follows the skin in
 * SkinConfigManagerUtils and is applied in onCreate and again in onResume. The delete button posts
 * a delete request on another thread and hands the result to the Handler, which dismisses the
 * progress dialog and closes the screen.
 */
package com.velvilor.vctaa.activity;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.AaFollosBean;
import com.velvilor.vctaa.bean.AaOrderDetailsBean;
import com.velvilor.vctaa.bean.AaOrderTwoPayBean;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class AaOrderFinishedDetailedActivity extends Activity {
	/**
	 * listView holds the travellers and aaListView the cost-sharing members; each gets its height
	 * set by hand after its adapter is attached.
	 */
	private ListView listView,aaListView;

	/**
	 * Stays null until the delete button is tapped; only the handler dismisses it.
	 */
	public ProgressDialog myDialog = null;

	//----------------皮肤加载start-------------
	private RelativeLayout headerColor;
	//----------------皮肤加载end-------------

	private ArrayList<FollowsInforBean> followsInforBeans  = new ArrayList<FollowsInforBean>();
	/**
	 * This list and followsInforBeans above only grow: beans are appended while the response is
	 * walked, and each list rebuild reads the whole list.
	 */
	private ArrayList<AaFollosBean> aaFollosBeans  = new ArrayList<AaFollosBean>();

	private ImageLoader mImageLoader;

	// 顶部头部相关定义
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;

	/**
	 * ticketId and name stay null until a detail response succeeds; the repeat-purchase button
	 * passes whatever they hold at tap time.
	 */
	private String ticketId;
	private String name;

	// 顶部头部相关定义 终
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aa_order_finished_detailed);


		// --------------------顶部头部开始------------------------

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("AA订单详情");
		// 顶部头部右侧按钮
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		//----------------皮肤加载start-------------
		headerColor = (RelativeLayout)findViewById(R.id.header);
		// skin_1 to skin_5 map to the colours of the same name, a null name falls back to skin_3,
		// and any other name keeps the layout's own background.
		SkinConfigManagerUtils skinConfig = SkinConfigManagerUtils.getInstance(this);
		String skinName = skinConfig.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		if(skinName != null)
		{
			if ("skin_1".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}
			else if ("skin_2".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}
			else if ("skin_3".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
			else if ("skin_4".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}
			else if ("skin_5".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}

		}
		else
		{
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		//----------------皮肤加载end-------------

		// 点击返回按钮 返回上页面
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		// --------------------顶部头部结束------------------------

		TextView mTxtName = (TextView) findViewById(R.id.txt_name);// 名称
		TextView mTxtNumber = (TextView) findViewById(R.id.txt_number);// 订单
		TextView mTxtPlayTime = (TextView) findViewById(R.id.txt_play_time);// 游玩时间
		TextView mTxtPriceName = (TextView) findViewById(R.id.txt_price_name);// 门票名称
		final ImageView mImgTicket = (ImageView) findViewById(R.id.img_ticket);// 门票图片
		TextView mTxtPrice = (TextView) findViewById(R.id.txt_price);// 订单金额
		TextView mTxtInfo = (TextView) findViewById(R.id.txt_play_sale_ticket_info);// 项目规则
		TextView mTicketNum = (TextView) findViewById(R.id.aa_order_ticket_num);// 总票数
		TextView mMyselfNum = (TextView) findViewById(R.id.myself_num);// 我自己票数
		TextView mMyselfPrice = (TextView) findViewById(R.id.myself_price);// 我自己的价格
		TextView mSaleTicketInfo = (TextView) findViewById(R.id.txt_sale_ticket_info);// 送旧说明
		RelativeLayout mSaledTicketInfo = (RelativeLayout) findViewById(R.id.saled_ticket_info);// 送旧说明
		listView = (ListView) findViewById(R.id.followsListView);// 我一起去的
		aaListView = (ListView) findViewById(R.id.AafollowsListView);// aa分摊人
		//异步加载图片
		mImageLoader = new ImageLoader(this);

		// The order number is shown early only when the extras hold a "numberName" key; the server
		// response overwrites it later.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("numberName")) {
			//订单
			mTxtNumber.setText(bundle.getString("number"));
		}

		// 获取uid和token值
		SharedPreferences sharedPreferences = getSharedPreferences("Config",MODE_PRIVATE);
		// Missing values default to the empty string and are sent as they are.
		final String mId = sharedPreferences.getString("uid", "");
		final String mToken = sharedPreferences.getString("token", "");

		TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);//获取姓名
		// Passenger name, phone and ID number come from local preferences, not from the server.
		mTxtPassName.setText(sharedPreferences.getString("passName",""));
		TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);//获取电话
		mTxtPassPhone.setText(sharedPreferences.getString("passPhone",""));
		TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);//获取身份证号
		mTxtPassIdNumber.setText(sharedPreferences.getString("idNumber",""));
		// 请求详情
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", mId);
		params.put("token", mToken);
		params.put("number", bundle.getString("number"));

		// Android forbids network calls on the main thread, so the request runs here; views may
		// only be touched on the UI thread, so results go back through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
		try {
					String path = "https://app.android.shop.example/v2/AApay/getOrderDetail";
			String json = HttpUtils.post(path, params);
			Log.i("已完成订单详情", "------------>" + json);
			Gson gson = new Gson();
			// Gson returns null for empty input, and the later getTag call then throws inside the
			// UI runnable's try, so nothing is shown.
			AaOrderDetailsBean aaOrderDetailsBean = gson.fromJson(json,AaOrderDetailsBean.class);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Any exception here, such as null data or a non-numeric count, stops
							// filling at that point: earlier fields keep their new text, later
							// ones keep the layout defaults, and no toast appears.
							try {
			// The tag is compared ignoring case. Both headcount labels show follow_n +
			// follow_n_child + follow_n_older + 1, so 2, 1 and 0 give 4; a non-numeric value
			// throws before the image, ticketId and the lists are set.
			if ("SUCCESS".equalsIgnoreCase(aaOrderDetailsBean.getTag())) {

				// 赋值给页面
				// 门票的名称
				mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());

				// 游玩时间
				mTxtPlayTime.setText(aaOrderDetailsBean.getData().getPlay_time());

				// 我自己的订单号码
				mTxtNumber.setText(aaOrderDetailsBean.getData().getNumber());

				// 门票的名称
				mTxtPriceName.setText(aaOrderDetailsBean.getData().getPrice_name());

				//项目规则
				mTxtInfo.setText(aaOrderDetailsBean.getData().getTicket_information());

				//门票名字
				mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());

				//我自己的订单交付金额钱
				mMyselfPrice.setText(aaOrderDetailsBean.getData().getTotal_price());

				//旧券说明
				if (!"".equals(aaOrderDetailsBean.getData().getSale_ticket_info())) {
					//门票旧券说明
					mSaledTicketInfo.setVisibility(View.VISIBLE);
					// The row is hidden only when the text is exactly empty; a null value fails
					// that test, so the row shows with null text.
					mSaleTicketInfo.setText(aaOrderDetailsBean.getData()
							.getSale_ticket_info());
				} else if ("".equals(aaOrderDetailsBean.getData().getSale_ticket_info())) {
					//门票旧券说明
					mSaledTicketInfo.setVisibility(View.GONE);
				}

				//拼团人数的显示
				mMyselfNum.setText("("
						+

						String.valueOf((Integer.parseInt(aaOrderDetailsBean.getData()
								.getFollow_n())
								+ Integer.parseInt(aaOrderDetailsBean
								.getData().getFollow_n_child())
								+ Integer.parseInt(aaOrderDetailsBean
								.getData().getFollow_n_older()) + 1)) + "人)");
				//总票数
				mTicketNum.setText("票数："
						+
						String.valueOf((Integer.parseInt(aaOrderDetailsBean.getData()
								.getFollow_n())
								+ Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_child())
								+ Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_older()) + 1)) + "张");
				// 门票的图片
				mImageLoader.displayImage(
						aaOrderDetailsBean.getData().getImage_url(), mImgTicket,
						true);

				//再来一团跳转用
				ticketId = aaOrderDetailsBean.getData().getTicket_id();
				// Saved for the repeat-purchase button; reached only if every count above parsed.
				name = aaOrderDetailsBean.getData().getName();

				/**********************所有同行人的名字电话等信息开始** ********************/

				for(int i = 0; i < aaOrderDetailsBean.getData().getFollows().size(); i++){

					FollowsInforBean followsInforBean = new FollowsInforBean();

					//身份证
					followsInforBean.setIdnumber(aaOrderDetailsBean.getData().getFollows().get(i).getIdnumber());
					//姓名
					followsInforBean.setName(aaOrderDetailsBean.getData().getFollows().get(i).getName());
					//电话
					followsInforBean.setPhone(aaOrderDetailsBean.getData().getFollows().get(i).getPhone());

					followsInforBeans.add(followsInforBean);

					// After each append the whole row list is rebuilt from every bean so far and
					// the adapter is replaced, so the last pass shows all travellers.
					if (followsInforBeans.size() != 0) {

						List<HashMap<String, Object>> data = new ArrayList<>();

						for (int j = 0; j < followsInforBeans.size(); j++) {

							// These keys must match the from-array given to SimpleAdapter below;
							// renaming one means renaming both.
							HashMap<String, Object> item = new HashMap<String, Object>();
							item.put("idnumber",followsInforBeans.get(j).getIdnumber());
							item.put("name",followsInforBeans.get(j).getName());
							item.put("phone",followsInforBeans.get(j).getPhone());

							data.add(item);

						}

						// SimpleAdapter binds the i-th key to the i-th view id (name to edt_name,
						// idnumber to edt_idnumber, phone to edt_phone), so both arrays must keep
						// the same length and order.
						SimpleAdapter adapter = new SimpleAdapter(
								AaOrderFinishedDetailedActivity.this, data,
								R.layout.activity_order_finish_item, new String[] {

								//姓名
								"name",
								//身份证
								"idnumber",
								//电话
								"phone"
						}

								, new int[] {

								//姓名
								R.id.edt_name,
								//身份证
								R.id.edt_idnumber,
								//电话
								R.id.edt_phone});
						listView.setAdapter(adapter);

						// The list is sized to fit every row at once rather than scrolling inside
						// its own bounds.
						int totalHeightOlder = 0;

						for (int q = 0, len = followsInforBeans.size(); q < len; q++) {
							View listItem = adapter.getView(q, null, listView);
							// measure(0, 0) passes an UNSPECIFIED spec of size 0 both ways, so
							// each row reports its natural height.
							listItem.measure(0, 0);
							totalHeightOlder += listItem.getMeasuredHeight();
						}


						ViewGroup.LayoutParams paramsFollows = listView.getLayoutParams();
						// Rows plus the dividers between them: 3 rows of 120 px with a 2 px
						// divider give 360 + 2*2 = 364; a single row adds no divider.
						paramsFollows.height = totalHeightOlder+ (listView.getDividerHeight() * (adapter.getCount() - 1));
						listView.setLayoutParams(paramsFollows);

					} else {
						listView.setVisibility(View.GONE);
					}

				}
				/**********************所有同行人的名字电话等信息结束***********/

				/**********************aa成员列表开始***********/
				for(int i = 0; i < aaOrderDetailsBean.getData().getAa_man().size(); i++){

					// Copies the adult, child and older counts, name, phone and price of each
					// member into a new bean.
					AaFollosBean aaFollosBean = new AaFollosBean();

					//成人人数
					aaFollosBean.setN(aaOrderDetailsBean.getData().getAa_man().get(i).getN());
					//儿童人数
					aaFollosBean.setN_child(aaOrderDetailsBean.getData().getAa_man().get(i).getN_child());
					//老人人数
					aaFollosBean.setN_older(aaOrderDetailsBean.getData().getAa_man().get(i).getN_older());
					//姓名
					aaFollosBean.setUser_name(aaOrderDetailsBean.getData().getAa_man().get(i).getUser_name());
					//电话
					aaFollosBean.setUser_phone(aaOrderDetailsBean.getData().getAa_man().get(i).getUser_phone());
					//金额
					aaFollosBean.setPrice(aaOrderDetailsBean.getData().getAa_man().get(i).getPrice());

					aaFollosBeans.add(aaFollosBean);

					if (aaFollosBeans.size() != 0) {

						List<HashMap<String, Object>> data = new ArrayList<>();

						// Headcount is n + n_older + n_child + 1, so 1, 0 and 2 give 4; a
						// non-numeric count throws and stops the rest of the member list.
						for (int j = 0; j < aaFollosBeans.size(); j++) {

							//人数
							String numSum = "(" + String.valueOf((Integer.parseInt(aaFollosBeans.get(j).getN()) + Integer.parseInt(aaFollosBeans.get(j).getN_older())) + Integer.parseInt(aaFollosBeans.get(j).getN_child()) + 1) + "人)";
							//金额
							String price = aaFollosBeans.get(j).getPrice()+"元";

							HashMap<String, Object> item = new HashMap<String, Object>();
							//名字
							item.put("user_name", aaFollosBeans.get(j).getUser_name());
							//人数
							item.put("num", numSum);
							//电话
							item.put("user_phone", aaFollosBeans.get(j).getUser_phone());
							//金额
							item.put("price", price);

							data.add(item);

						}

						// Binds user_name, num, user_phone and price to aa_name, aa_num, aa_phone
						// and aa_price in that order.
						SimpleAdapter aaadapter = new SimpleAdapter(
								AaOrderFinishedDetailedActivity.this,
								data,
								R.layout.activity_aa_follows_order_details_item,
								new String[] {
										//名字
										"user_name",
										//人数
										"num",
										//电话
										"user_phone",
										//金额
										"price"
								}
								, new int[] {
										//名字
										R.id.aa_name,
										//人数
										R.id.aa_num,
										//电话
										R.id.aa_phone,
										//金额
										R.id.aa_price});
						aaListView.setAdapter(aaadapter);

						// Same fit-all-rows sizing as the traveller list: the sum of the measured
						// rows plus count - 1 dividers.
						int totalHeight = 0;
						for (int p = 0, len = aaFollosBeans.size(); p < len; p++) {
							View aaListItem = aaadapter.getView(p, null, aaListView);
							aaListItem.measure(0, 0);
							totalHeight += aaListItem.getMeasuredHeight();
						}

						ViewGroup.LayoutParams paramsFollows = aaListView.getLayoutParams();
						paramsFollows.height = totalHeight
								+ (aaListView.getDividerHeight() * (aaadapter
								.getCount() - 1));
						aaListView.setLayoutParams(paramsFollows);

					} else {
						aaListView.setVisibility(View.GONE);
					}
				}
				/**********************aa成员列表结束***********/

			} else {
				// On a non-success tag only this toast appears; the lists and labels keep their
				// layout defaults.
				Toast.makeText(AaOrderFinishedDetailedActivity.this, "数据请求失败请稍候重试",Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
						}
					});
				} catch (Exception e) {
					// Catches network and parse failures on the background thread; they are only
					// printed, so the screen keeps its layout text.
					e.printStackTrace();
				}
			}
		}.start();

		// 点击再来一团购票
		Button mBtnTwoPay = (Button) findViewById(R.id.btn_two_pay);
		mBtnTwoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();

				// TicketDetailedActivity receives the ticket id and name saved from the detail
				// response.
				intent.putExtra("id", ticketId);
				intent.putExtra("name", name);

				intent.setClass(AaOrderFinishedDetailedActivity.this, TicketDetailedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);

			}
		});

		// 点击删除订单
		Button mBtnDel = (Button) findViewById(R.id.btn_del);
		mBtnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the thread starts; the handler dismisses it for both
				// message codes.
				myDialog= ProgressDialog.show(AaOrderFinishedDetailedActivity.this, "", "正在提交...");

				new Thread()
				{
					@Override
					public void run()
					{

						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						// Uses the same order number as the detail request.
						params.put("number", bundle.getString("number"));

						try {
							String path = "https://app.android.shop.example/v2/AApay/deleteOrder";

							String json = HttpUtils.post(path, params);

							Gson gson = new Gson();
							Log.i("已完成订单删除订单", "------------>" + json);
							AaOrderTwoPayBean aaOrderTwoPayBean = gson.fromJson(json,AaOrderTwoPayBean.class);
							// SUCCESS (any case) sends code 1; any other tag sends code 0 with the
							// server's error text in obj.
							if ("SUCCESS".equalsIgnoreCase(aaOrderTwoPayBean.getTag())) {

								Message msg = handler.obtainMessage();
								msg.what = 1;//通知Handler删除成功
								handler.sendMessage(msg);

							} else {
								Message msg = handler.obtainMessage();
								msg.what = 0;//通知Handler删除失败
								//往Handler添加错误信息
								msg.obj = aaOrderTwoPayBean.getError();
								handler.sendMessage(msg);
							}

						} catch (Exception e) {
							e.printStackTrace();

							// The exception path sends code 0 without obj, so the handler closes
							// the screen without a toast.
							Message msg = handler.obtainMessage();
							msg.what = 0;//通知Handler删除失败
							handler.sendMessage(msg);
						}

					}
				}.start();
			}
		});

	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread and can
	 * touch the dialog and toasts. Every message, including an unknown code, ends in finish(), so
	 * the screen closes after a failure as well as after a success.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0://请求失败
					//销毁正在读取的框框
					myDialog.dismiss();
					// A toast appears only when the server supplied error text.
					if (msg.obj != null) {
						Toast.makeText(AaOrderFinishedDetailedActivity.this, msg.obj.toString(),Toast.LENGTH_SHORT).show();
					}
					break;
				case 1://删除订单成功
					//销毁正在读取的框框
					myDialog.dismiss();
					Toast.makeText(AaOrderFinishedDetailedActivity.this, "订单删除成功",Toast.LENGTH_SHORT).show();
					break;
			}
			//结果处理完再关闭本页面
			finish();
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and is ended in onPause under the same page name; the two
		// names must match.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);

		//----------------皮肤加载onResume开始-------------
		headerColor = (RelativeLayout)findViewById(R.id.header);
		// The skin is applied again here so a skin changed on another screen shows when the user
		// returns.
		SkinConfigManagerUtils skinConfig = SkinConfigManagerUtils.getInstance(this);
		String skinName = skinConfig.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		if(skinName != null)
		{
			if ("skin_1".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}
			else if ("skin_2".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}
			else if ("skin_3".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
			else if ("skin_4".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}
			else if ("skin_5".equals(skinName))
			{
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}

		}
		else
		{
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		//----------------皮肤加载onResume结束-------------
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page and session tracking started in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
