/*
 * Shows one closed AA order. onCreate colours the header from the saved skin and reads the order
 * number from the launching intent. It takes uid and token from the "Config" preferences and
 * fetches the order detail on a background thread. The parsed result is applied on the UI thread:
 * it fills the ticket fields, the follower list and the AA payer list, and keeps the ticket id and
 * name for the buy-again button. Delete posts a request on another thread whose result reaches the
 * Handler, which dismisses the progress dialog, shows a toast and closes the page.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Aa订单关闭详情
 */
public class AaOrderClosedDetailedActivity extends Activity {
	/**
	 * Created in onCreate and used on the UI thread to load the ticket image once the detail
	 * response arrives.
	 */
	private ImageLoader mImageLoader;
	// 返回按钮
	private ImageButton mBtnBack;
	// 标题
	private TextView mTxtHeaderName;
	// 右边的Btn按钮
	private Button mBtnRight;
	/**
	 * Lists the order's followers; its height is set by hand after each adapter rebuild so every
	 * row shows.
	 */
	private ListView listView;
	/**
	 * Lists the AA payers with their headcount, phone and price; sized the same way as listView.
	 */
	private ListView aaListView;

	/**
	 * 等待消息对话框
	 */
	public ProgressDialog myDialog = null;

	/**
	 * Filled only by the detail response on the UI thread; each follower is appended once, and the
	 * adapter is rebuilt from the whole list after every append.
	 */
	private ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();
	/**
	 * Payer rows gathered from the response's aa_man list, handled the same way as
	 * followsInforBeans.
	 */
	private ArrayList<AaFollosBean> aaFollosBeans = new ArrayList<AaFollosBean>();
	/**
	 *  标题颜色更换
	 */
	private RelativeLayout headerColor;
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_aa_order_closed_detailed);

		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		// 标题
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("AA订单详情");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		// The right header button is hidden because this page has no action for it.
		mBtnRight.setVisibility(View.GONE);
		// 标题颜色根据皮肤更换
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// The skin name picks one of five header colours. An unknown non-null name leaves the
		// layout's own background, and null falls back to skin_3.
		String skinFileName = SkinConfigManagerUtils.getInstance(AaOrderClosedDetailedActivity.this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		// The back button only finishes this activity; a request still running keeps its thread
		// and posts its result later.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/**
		 * 订单信息
		 */
		// 票名
		final TextView mTxtName = (TextView) findViewById(R.id.txt_name);
		// 票号
		final TextView mTxtNumber = (TextView) findViewById(R.id.txt_number);
		// 票时间
		TextView mTxtPlayTime = (TextView) findViewById(R.id.txt_play_time);
		// 票类型
		TextView mTxtPriceName = (TextView) findViewById(R.id.txt_price_name);
		// 票图标
		ImageView image = (ImageView) findViewById(R.id.img_ticket);
		// 价格
		TextView priceView = (TextView) findViewById(R.id.txt_price);
		// 预定须知
		TextView mTxtInfo = (TextView) findViewById(R.id.txt_play_sale_ticket_info);
		// 张数
		TextView mTicketNum = (TextView) findViewById(R.id.aa_order_ticket_num);
		// AA联系人填写数据
		listView = (ListView) findViewById(R.id.followsListView);
		// AA多人付款数据
		aaListView = (ListView) findViewById(R.id.AafollowsListView);
		// 总价
		TextView myselfPriceView = (TextView) findViewById(R.id.myself_price);
		// 几个人
		TextView mMyselfNum = (TextView) findViewById(R.id.myself_num);
		// 实例化图片加载工具
		mImageLoader = new ImageLoader(this);

		// 获取订单详情的num
		Bundle bundle = getIntent().getExtras();
		// The number is shown at once only when the extras contain a "numberName" key, and the
		// value shown is the "number" extra. A successful detail response overwrites it.
		if (bundle != null) {
			if (bundle.containsKey("numberName")) {
				mTxtNumber.setText(bundle.getString("number"));
			}
		}

		// 读取配置文件
		SharedPreferences sharedPreferences = getSharedPreferences("Config",
				Context.MODE_PRIVATE); // 私有数据
		// Empty strings are the defaults when no uid or token was saved; they are still sent with
		// the request.
		final String mId = sharedPreferences.getString("uid", "");
		final String mToken = sharedPreferences.getString("token", "");
		/**
		 * 订单 联系人信息
		 */
		// 已付款联系人姓名
		TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);
		// The contact name, phone and ID number come from preferences, not from the order
		// response, so they show whatever was last saved on this device.
		mTxtPassName.setText(sharedPreferences.getString("passName", ""));
		// 已付款联系人电话
		TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);
		mTxtPassPhone.setText(sharedPreferences.getString("passPhone", ""));
		// 已付款联系人身份证号
		TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);
		mTxtPassIdNumber.setText(sharedPreferences
				.getString("idNumber", ""));

		// The request parameters are uid, token and the order number from the intent extras; the
		// background thread reads this map.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("uid", mId);
		params.put("token", mToken);
		params.put("number", bundle.getString("number"));
		// The network call must stay off the main thread; only the view updates are passed back
		// through runOnUiThread.
		new Thread() {
			public void run() {
		try {
					String listJson = HttpUtils.post("https://api.ticketing.example/v2/AApay/getOrderDetail",
					params);
			Log.i("进行中订单详情", "------------>"+listJson);
			Gson gson = new Gson();
			// Gson maps the JSON onto AaOrderDetailsBean. A parse error lands in the outer catch
			// and is only printed, so the page keeps its initial values.
			AaOrderDetailsBean aaOrderBeanclosed = gson.fromJson(listJson,
					AaOrderDetailsBean.class);
					// All view changes and list rebuilding run here on the UI thread. Any
					// exception inside, such as a non-numeric count, is caught by the inner catch
					// and stops the rest of the filling.
					runOnUiThread(new Runnable() {
						public void run() {
							try {
			// 判断请求结果
			if ("SUCCESS".equalsIgnoreCase(aaOrderBeanclosed.getTag())) {
				mTxtName.setText(aaOrderBeanclosed.getData().getTicket_name());

				mTxtPlayTime.setText(aaOrderBeanclosed.getData().getPlay_time());

				mTxtNumber.setText(aaOrderBeanclosed.getData().getNumber());

				mTxtPriceName.setText(aaOrderBeanclosed.getData()
						.getPrice_name());

				mTxtInfo.setText(aaOrderBeanclosed.getData()
						.getTicket_information());
				mTxtName.setText(aaOrderBeanclosed.getData().getTicket_name());
				myselfPriceView.setText(aaOrderBeanclosed.getData().getTotal_price());

				// Headcount is follow_n + follow_n_child + follow_n_older + 1. For example, 2, 1
				// and 0 give "(4人)". Integer.parseInt throws on an empty or null count.
				mMyselfNum
						.setText("("
								+ String.valueOf(Integer.parseInt(aaOrderBeanclosed
										.getData().getFollow_n())
										+ Integer.parseInt(aaOrderBeanclosed.getData()
												.getFollow_n_child())
										+ Integer.parseInt(aaOrderBeanclosed
												.getData().getFollow_n_older())
										+ 1) + "人)");
				// Uses the same sum as the headcount, so counts 2, 1 and 0 show "票数：4张".
				mTicketNum.setText("票数："
						+ String.valueOf(Integer.parseInt(aaOrderBeanclosed
								.getData().getFollow_n())
								+ Integer.parseInt(aaOrderBeanclosed.getData()
										.getFollow_n_child())
								+ Integer.parseInt(aaOrderBeanclosed.getData()
										.getFollow_n_older()) + 1) + "张");
				// 票图片
				mImageLoader.displayImage(aaOrderBeanclosed.getData()
						.getImage_url(), image, true);

				// ticketId and name are stored only on success. Until then they are null, and
				// buy-again passes null extras.
				ticketId = aaOrderBeanclosed.getData().getTicket_id();

				name = aaOrderBeanclosed.getData().getName();
				/**
				 * list的添加
				 */
				for (int i = 0; i < aaOrderBeanclosed.getData().getFollows()
						.size(); i++) {

					FollowsInforBean followsInforBean = new FollowsInforBean();

					followsInforBean.setIdnumber(aaOrderBeanclosed.getData()
							.getFollows().get(i).getIdnumber());

					followsInforBean.setName(aaOrderBeanclosed.getData()
							.getFollows().get(i).getName());

					followsInforBean.setPhone(aaOrderBeanclosed.getData()
							.getFollows().get(i).getPhone());

					followsInforBeans.add(followsInforBean);

					// A follower was just appended, so the size is at least one here. When the
					// response has no followers the loop never runs, and the list is neither
					// filled nor hidden.
					if (followsInforBeans.size() != 0) {
						// Each row map uses the keys "name", "idnumber" and "phone", matched in
						// order to edt_name, edt_idnumber and edt_phone in the item layout.
						List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
						for (int j = 0; j < followsInforBeans.size(); j++) {
							HashMap<String, Object> followListview = new HashMap<String, Object>();
							followListview.put("idnumber",
									followsInforBeans.get(j).getIdnumber());
							followListview.put("name",
									followsInforBeans.get(j).getName());
							followListview.put("phone",
									followsInforBeans.get(j).getPhone());

							list.add(followListview);
						}
						SimpleAdapter adapter = new SimpleAdapter(
								AaOrderClosedDetailedActivity.this, list,
								R.layout.activity_order_finish_item,
								new String[] { "name", "idnumber", "phone" },
								new int[] { R.id.edt_name, R.id.edt_idnumber,
										R.id.edt_phone });
						listView.setAdapter(adapter);

						// Each row is inflated and measured with measure(0, 0), which uses
						// UNSPECIFIED specs, so each row reports its natural height.
						int totalHeightOlder = 0;
						for (int z = 0, len = followsInforBeans.size(); z < len; z++) {
							View listItem = adapter.getView(z, null, listView);
							listItem.measure(0, 0);
							totalHeightOlder += listItem.getMeasuredHeight(); // 统计所有子项的总高度
						}
						ViewGroup.LayoutParams params2 = listView
								.getLayoutParams();
						// Total height is the row heights plus one divider between each pair of
						// rows. For example, three 100px rows with a 2px divider give 300 + 2 × 2
						// = 304.
						params2.height = totalHeightOlder
								+ (listView.getDividerHeight() * (adapter
										.getCount() - 1));
						listView.setLayoutParams(params2);
					} else {
						// 当list不存在的时候将Listview设置为不课件
						listView.setVisibility(View.GONE);
					}

				}

				/**
				 * aa付款
				 * 
				 */
				for (int i = 0; i < aaOrderBeanclosed.getData().getAa_man()
						.size(); i++) {

					// Copies one aa_man entry field by field into a bean kept in aaFollosBeans;
					// the row maps below are rebuilt from the whole list.
					AaFollosBean aaFollosBean = new AaFollosBean();

					aaFollosBean.setN(aaOrderBeanclosed.getData().getAa_man()
							.get(i).getN());

					aaFollosBean.setN_child(aaOrderBeanclosed.getData()
							.getAa_man().get(i).getN_child());

					aaFollosBean.setN_older(aaOrderBeanclosed.getData()
							.getAa_man().get(i).getN_older());

					aaFollosBean.setUser_name(aaOrderBeanclosed.getData()
							.getAa_man().get(i).getUser_name());

					aaFollosBean.setUser_phone(aaOrderBeanclosed.getData()
							.getAa_man().get(i).getUser_phone());

					aaFollosBean.setPrice(aaOrderBeanclosed.getData()
							.getAa_man().get(i).getPrice());

					aaFollosBeans.add(aaFollosBean);

					if (aaFollosBeans.size() != 0) {
						List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
						for (int j = 0; j < aaFollosBeans.size(); j++) {
							// Adults here means n plus n_older; the row headcount adds n_child and
							// 1.
							int adult = Integer.parseInt(aaFollosBeans.get(j)
									.getN())
									+ Integer.parseInt(aaFollosBeans.get(j)
											.getN_older());
							// For example, n = 1, n_older = 1 and n_child = 2 give adult = 2 and a
							// label of "(5人)".
							String num_sun = "("
									+ String.valueOf(Integer
											.parseInt(aaFollosBeans.get(j)
													.getN_child())
											+ adult + 1) + "人)";
							// The price string gets the 元 suffix as it stands, with no number
							// formatting, so "30" shows as "30元".
							String price = aaFollosBeans.get(j).getPrice() + "元";
							HashMap<String, Object> aaFollow = new HashMap<String, Object>();
							aaFollow.put("user_name", aaFollosBeans.get(j)
									.getUser_name());
							aaFollow.put("num", num_sun);
							aaFollow.put("user_phone", aaFollosBeans.get(j)
									.getUser_phone());
							aaFollow.put("price", price);
							list.add(aaFollow);
						}
						SimpleAdapter adapter = new SimpleAdapter(
								AaOrderClosedDetailedActivity.this, list,
								R.layout.activity_aa_follows_order_details_item,
								new String[] { "user_name", "num",
										"user_phone", "price" },
								new int[] { R.id.aa_name, R.id.aa_num,
										R.id.aa_phone, R.id.aa_price });
						aaListView.setAdapter(adapter);

						// Same height rule as the follower list, applied to aaListView and its own
						// divider height.
						int totalHeightOlder = 0;
						for (int z = 0, len = aaFollosBeans.size(); z < len; z++) {
							View listItem = adapter.getView(z, null, aaListView);
							listItem.measure(0, 0);
							totalHeightOlder += listItem.getMeasuredHeight(); // 统计所有子项的总高度
						}
						ViewGroup.LayoutParams params2 = aaListView
								.getLayoutParams();
						params2.height = totalHeightOlder
								+ (aaListView.getDividerHeight() * (adapter
										.getCount() - 1));
						aaListView.setLayoutParams(params2);
					} else {
						// 当list不存在的时候将Listview设置为不课件
						aaListView.setVisibility(View.GONE);
					}
				}

			} else {
				// Any tag other than SUCCESS (case-insensitive) shows only a generic failure
				// toast, and the views keep their initial contents.
				Toast.makeText(AaOrderClosedDetailedActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
						}
					});
				} catch (Exception e) {
					// Network or parse failures on the background thread are only printed, with no
					// message to the user.
					e.printStackTrace();
				}
			}
		}.start();

		/**
		 * 再次购买
		 */
		Button mBtnTwoPay = (Button) findViewById(R.id.btn_two_pay);
		mBtnTwoPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The ticket id and name are read at click time, so they reflect whatever the
				// detail response stored, or null before it arrives.
				intent.putExtra("id", ticketId);
				intent.putExtra("name", name);
				intent.setClass(AaOrderClosedDetailedActivity.this,
						TicketDetailedActivity.class);
				// With FLAG_ACTIVITY_NEW_TASK the ticket page may open in a separate task,
				// depending on its task affinity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		/**
		 * 删除订单
		 */
		Button mBtnDel = (Button) findViewById(R.id.btn_del);
		mBtnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before the thread starts, and every path of that thread
				// sends a message whose handling dismisses it.
				myDialog = ProgressDialog.show(
						AaOrderClosedDetailedActivity.this, "", "正在提交...");

				new Thread() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						params.put("number", bundle.getString("number"));

						try {
							String jsonOrder = HttpUtils
									.post("https://api.ticketing.example/v2/AApay/deleteOrder", params);
							Gson gson = new Gson();
							Log.i("已完成订单删除订单", "------------>"+jsonOrder);
							AaOrderTwoPayBean aa = gson.fromJson(jsonOrder,
									AaOrderTwoPayBean.class);
							// On SUCCESS it sends what = 1. Otherwise it sends what = 0 with the
							// server error as obj, so the handler can show it.
							if ("SUCCESS".equalsIgnoreCase(aa.getTag())) {
								android.os.Message msg = handler
										.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								android.os.Message msg = handler
										.obtainMessage();
								msg.what = 0;
								msg.obj = aa.getError();
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// On an exception, what = 0 is sent without obj, so the handler
							// dismisses the dialog and closes the page without a toast.
							android.os.Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
		});

	}

	private String ticketId;

	private String name;

	/*
	 * 删除订单结果处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Both results dismiss myDialog; it is non-null here because every message comes from
			// the delete thread started after the dialog was shown.
			switch (msg.what) {
			case 1:// 删除成功
				myDialog.dismiss();

				Toast.makeText(AaOrderClosedDetailedActivity.this, "订单删除成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				myDialog.dismiss();
				// A failure toast appears only when the server sent an error text; the exception
				// path leaves obj null.
				if (msg.obj != null) {
					Toast.makeText(AaOrderClosedDetailedActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			// 结果处理完再关闭本页面
			finish();
		}
	};
  
    /**
	 * 换肤后的代码
	 * */
    @Override
    public void onResume() {
    	// The skin is reapplied on every resume, so a skin chosen on another page shows when the
    	// user returns here.
    	super.onResume();
    	// onPageStart here and onPageEnd in onPause must use the same page name, "SplashScreen",
    	// for the analytics agent to pair them.
    	MobclickAgent.onPageStart("SplashScreen");
    	//统计时长
    	MobclickAgent.onResume(this);
		// 标题颜色根据皮肤更换
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(AaOrderClosedDetailedActivity.this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		// Uses the same five-way choice as onCreate, including the skin_3 fallback when no skin
		// name is stored.
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}

    }
    
    public void onPause() {
    	super.onPause();
    	// Ends the page timing started in onResume, then stops the session timing for this
    	// activity.
    	MobclickAgent.onPageEnd("SplashScreen"); 
    	MobclickAgent.onPause(this);
    }

}
