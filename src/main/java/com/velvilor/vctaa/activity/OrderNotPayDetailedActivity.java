/*
 * Shows one unpaid order's details, taken from the launching Intent's extras, and lets the user
 * open its QR code, cancel the order or pay again. onCreate fills the views from the extras and
 * the "Config" shared preferences, sizes the companion list to its full height, and wires three
 * click listeners. The cancel and repay listeners show a progress dialog stored in myDialog, then
 * post uid, token and order number on a background thread. The main-thread handler later dismisses
 * that dialog and, for cancel, reports the result and closes the screen. onResume reapplies the
 * header skin colour and, with onPause, reports page and session events to Umeng analytics.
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
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.bean.OrderPayBean;
import com.velvilor.vctaa.bean.RemindBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNotPayDetailedActivity extends Activity {
	

	/**
	 * Set by the cancel and repay click listeners just before their request threads start, and
	 * dismissed in handler; each click replaces the previous reference.
	 */
	public ProgressDialog myDialog = null;
	
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;
	/** 随行人信息的List */
	private ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();
	/**
	 * Looked up in both onCreate and onResume so the skin colour is applied again each time the
	 * screen returns.
	 */
	private RelativeLayout headerColor;
	/**
	 * Filled from the "qrcode" extra when order extras are present; otherwise it stays empty and
	 * is still passed on when the QR row is tapped.
	 */
	private String qrcode = "";
	
    private ListView listView;
    
    /**
     * Created before the extras are read, because the ticket image is loaded through it.
     */
    private ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_order_notpay_detailed);
		
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		/** 头部表题返回栏目设置 **/
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("订单详情");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		
		/** 更换主题部分  **/
        headerColor = (RelativeLayout) findViewById(R.id.header);
        
        // Maps skin_1 to skin_5 onto the matching header colour; a null name falls back to skin_3,
        // while any other name leaves the layout's own background.
        String skinFileName = SkinConfigManagerUtils.getInstance(OrderNotPayDetailedActivity.this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);

        if ( skinFileName != null) {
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
        }else{
        	headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
		
		/** 返回键设置 **/
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});
		mImageLoader = new ImageLoader(this);
		
		/** 页面数据的获取,然后对应获取 **/
		Bundle bundle = getIntent().getExtras();
		
		if (bundle != null ) {
			// Order fields are read only when "numberName" is present; in that case the extras
			// must also hold "follows", "childNumber", "olderNumber" and "n", since their values
			// are used without null checks.
			if ( bundle.containsKey("numberName")  ){  //订单详情页面参数传递 有数据
				System.out.println("==========qrcode"+bundle.getString("qrcode"));
				qrcode = bundle.getString("qrcode");
				TextView mTxtName = (TextView) findViewById(R.id.txt_name);  //景区名称
				mTxtName.setText(bundle.getString("name"));  
				TextView mTxtNumber = (TextView) findViewById(R.id.txt_number);  //订单号
				mTxtNumber.setText(bundle.getString("number"));
				TextView mTxtPlayTime = (TextView) findViewById(R.id.txt_play_time);  //游览时间
				mTxtPlayTime.setText(bundle.getString("playTime"));
				TextView mTxtPriceName = (TextView) findViewById(R.id.txt_price_name);  //票的名称
				mTxtPriceName.setText(bundle.getString("numberName"));
				ImageView image = (ImageView) findViewById(R.id.img_ticket);
				mImageLoader.displayImage(bundle.getString("image"), image, true);
				TextView mTxtPrice = (TextView) findViewById(R.id.txt_price);  // 门票的价格
				// The same "price" extra fills both price fields.
				mTxtPrice.setText(bundle.getString("price"));  
				TextView mTxtPriceTrue = (TextView) findViewById(R.id.txt_price_true); // 门票价格
				mTxtPriceTrue.setText(bundle.getString("price")); 
				mPayMode=(bundle.getString("payMode"));

				TextView mTxtPayMode = (TextView) findViewById(R.id.txt_pay_mode); // 支付方式
				// Only "1", compared ignoring case, shows online payment; any other value,
				// including a missing one, shows submit online and pay offline.
				if ("1".equalsIgnoreCase(bundle.getString("payMode")) ){
					mTxtPayMode.setText("在线支付");
				}else {
					mTxtPayMode.setText("在线提交，线下支付");
				}
				// Contact name, phone and ID number come from the stored "Config" preferences
				// rather than the extras, and show empty text when absent.
				SharedPreferences preferences =getSharedPreferences("Config", OrderNotPayDetailedActivity.MODE_PRIVATE); 
				TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);   // 联系人的姓名
				mTxtPassName.setText(preferences.getString("passName", ""));
				TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone); //联系人的手机号
				mTxtPassPhone.setText(preferences.getString("passPhone", ""));
				TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);   // 联系人的身份证号
				mTxtPassIdNumber.setText(preferences.getString("idNumber", ""));
				/*****  随行人 **************/
				if (bundle.getParcelableArrayList("follows").size()!=0) {
					Log.i("随行人信息", "----------->"+bundle.getString("followsnum"));
					Log.i("随行人信息", "----------->"+bundle.getParcelableArrayList("follows").get(0).toString());
					int i=0;
					listView = (ListView) findViewById(R.id.followsListView);  //随行人信息控件
					// Copies the first followsnum entries of the "follows" list; followsnum must
					// parse as an integer no larger than the list size, or valueOf or get(i)
					// throws and onCreate fails.
					for (i = 0; i < Integer.valueOf(bundle.getString("followsnum"));i++) {
						FollowsInforBean followsInforBean = (FollowsInforBean) bundle.getParcelableArrayList("follows").get(i);
						Log.i("随行人信息1232423", "----------->"+followsInforBean.getName());
						
						// 向数组中添加随行人
						followsInforBeans.add(followsInforBean);
					}

					/*** 把随行人信息装进List<HashMap<>> *******/
					List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
					// Each bean becomes a map whose keys are the names the adapter below binds to
					// the row's name, ID number and phone fields.
					for (int j = 0; j < followsInforBeans.size(); j++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("idnumber",(followsInforBeans.get(j)).getIdnumber());
						item.put("name", (followsInforBeans.get(j)).getName());
						item.put("phone", (followsInforBeans.get(j)).getPhone());
						data.add(item);
					}
					
					SimpleAdapter adapter = new SimpleAdapter(this, data,R.layout.activity_order_finish_item,
							new String[] { "name", "idnumber", "phone" },
							new int[] { R.id.edt_name, R.id.edt_idnumber,R.id.edt_phone });
					listView.setAdapter(adapter);	
					// Measures every row and sets the list height to fit all rows plus the
					// dividers between them; for 3 rows of 120 px and a 2 px divider this gives
					// 360 + 2 × 2 = 364.
					int totalHeight = 0;
					int len = followsInforBeans.size();
					for (i = 0; i < len; i++) {
                        View listItem = adapter.getView(i, null, listView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度 
                }
					ViewGroup.LayoutParams params = listView.getLayoutParams();
					params.height = totalHeight
                    + (listView.getDividerHeight() * (adapter.getCount() - 1)); //listView.getDividerHeight()获取子项间分隔符占用的高度 
					listView.setLayoutParams(params);
					
				}
				/*****  随行人 **************/
				
				TextView mTicketNum=(TextView) findViewById(R.id.order_ticketnum);
				// Adds the child, older and "n" counts plus one; for "1", "0" and "2" the text
				// reads 票数：4张. Each value must parse as an integer.
				mTicketNum.setText("票数："+(Integer.valueOf(bundle.getString("childNumber"))+Integer.valueOf(bundle.getString("olderNumber"))+Integer.valueOf(bundle.getString("n")) + 1)+"张");
			}
		}
		/** 二维码的按钮设置 **/
		RelativeLayout rl_qrcode = (RelativeLayout) findViewById(R.id.rl_order_qrcode);
		rl_qrcode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens OrderQRCodeActivity with the current qrcode value, which is empty if no
				// order extras were passed.
				Intent intent = new Intent();
				intent.putExtra("qrcode", qrcode);
				intent.setClass(OrderNotPayDetailedActivity.this, OrderQRCodeActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				OrderNotPayDetailedActivity.this.startActivity(intent);
			}
		});
		
		/***  二次支付，取消支付 **/
		SharedPreferences preferences = getSharedPreferences("Config", OrderNotPayDetailedActivity.MODE_PRIVATE);
		// Read once in onCreate and made final so both request threads can use them; a missing
		// entry is sent as an empty string.
		final String mId = preferences.getString("uid", "");
		final String mToken = preferences.getString("token", "");
		
		Button mBtncancel = (Button) findViewById(R.id.two_btn_cancel);  //取消支付
		mBtncancel.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				//等待对话框
				myDialog = ProgressDialog.show(OrderNotPayDetailedActivity.this, "", "正在提交...");
				// The network call runs off the main thread, and results come back as handler
				// messages so the dialog and toast are handled on the main thread.
				new Thread() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						params.put("number", bundle.getString("number"));
						try {
							String json = HttpUtils.post("https://api.travel.example/v2/Order/cancelOrder", params);
							System.out.println("取消回值="+json);
							Log.i("取消回执", "------------->"+json);
							Gson gson = new Gson();
							RemindBean reminder = gson.fromJson(json, RemindBean.class);
							// Only a tag of SUCCESS, ignoring case, counts as cancelled; any other
							// tag, a parse failure or a network exception sends code 0.
							if ("SUCCESS".equalsIgnoreCase(reminder.getTag())) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							} else {
								Message msg = handler.obtainMessage();
								msg.what = 0;
								handler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
							Message msg = handler.obtainMessage();
							msg.what = 0;
							handler.sendMessage(msg);
						}
					}
				}.start();
				// The screen closes in handler, once the cancel result is shown as a toast.
			}
		});
		
		Button mBtnpay = (Button) findViewById(R.id.two_btn_pay);  //再次支付
		mBtnpay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myDialog = ProgressDialog.show(OrderNotPayDetailedActivity.this, "", "正在提交...");
				new Thread() {
					public void run() {
						
						Log.i("我执行到这一步了", "--------->订单二次支付");
						
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						params.put("number", bundle.getString("number"));
						try {  
							String json = HttpUtils.post("https://api.travel.example/v2/order/repay", params);
							Log.i("二次支付订单页面", "-------------->"+json);
							Gson gson = new Gson();
							OrderPayBean orderPayBean = gson.fromJson(json, OrderPayBean.class);
							
							// A SUCCESS tag leads to one of two payment screens: without
							// needFollow the returned url opens in WebViewPayActivity, and with
							// needFollow the price and order number go to
							// TicketDetailedPayActivity. Any other tag, or an exception, leaves
							// the screen open with no message shown.
							if ("SUCCESS".equalsIgnoreCase(orderPayBean.getTag()) && !orderPayBean.getNeedFollow()) {
								Intent intent = new Intent();
								intent.putExtra("url", orderPayBean.getUrl());
								intent.setClass(getBaseContext(), WebViewPayActivity.class);
								// The base context is not an Activity, so the new-task flag is
								// what allows it to start the payment screen.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getBaseContext().startActivity(intent);
								finish();
							} else if ("SUCCESS".equalsIgnoreCase(orderPayBean.getTag()) && orderPayBean.getNeedFollow()){
								Intent intent = new Intent();
								intent.putExtra("price", orderPayBean.getPrice());
								intent.putExtra("orderNumber", orderPayBean.getNumber());
								intent.setClass(getBaseContext(), TicketDetailedPayActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								getBaseContext().startActivity(intent);
								finish();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
				
				// Sent right after the thread starts, so the dialog closes without waiting for the
				// repay response.
				handler.sendEmptyMessage(2);
				
			}
			
		});
		
		
	}
	public String mPayMode = "1";//支付方式，"1" 为在线支付
	/**
	 * Created on the main thread, so toasts and dialog calls run there. What codes: 0 means cancel
	 * failed, 1 means cancel succeeded (both then close the screen), 2 only closes the dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myDialog.dismiss();
				Toast.makeText(OrderNotPayDetailedActivity.this, "订单取消失败,请稍候再试", Toast.LENGTH_SHORT).show();
				finish();//关闭当前Activity
				break;
			case 1:
				myDialog.dismiss();
				Toast.makeText(OrderNotPayDetailedActivity.this, "订单取消成功", Toast.LENGTH_SHORT).show();
				finish();//关闭当前Activity
				break;
			case 2:
				myDialog.dismiss();
			default:
				break;
			}
		}
	};
	public boolean isRealName = false;
	
	
	public String followsnum = "0";//随行人数量
	@Override
	public void onResume() {
		super.onResume();
		
		/** 统计分析 **/
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
		/** 更换主题部分  **/
        headerColor = (RelativeLayout) findViewById(R.id.header);
        
        String skinFileName = SkinConfigManagerUtils.getInstance(OrderNotPayDetailedActivity.this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);

        // Repeats the skin mapping from onCreate so that a skin chosen on another screen shows
        // here when the user returns.
        if ( skinFileName != null) {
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
        }else{
        	headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		/** 统计分析 **/
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
		
	}

}
