/*
 * Lets the user order a scenic-area pass card: it shows a price fetched from the server and
 * collects name, delivery address and phone, then submits them to open a payment page. The price
 * request and the order request each run on a new background thread. The price is posted back with
 * runOnUiThread, while the order outcome is sent as a message to myHandler, which dismisses the
 * progress dialog and shows any error. On success the payment activity is started with the
 * returned URL and this screen finishes. The header colour follows the saved skin name on creation
 * and on every resume.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.BuyCardBean;
import com.velvilor.vctaa.bean.BuyCardPayBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class BuyPassCardActivity extends Activity {
	private Button mBtnRight;
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
	/**
	 * Read from the Config preferences in onCreate, which replaces the "0" default with an empty
	 * string when no uid is stored.
	 */
	public String uid = "0";
	public String phone = "";
	/**
	 * Created when an order is submitted; myHandler dismisses it, so it must be shown before the
	 * request thread can post a message.
	 */
	public ProgressDialog myDialog = null;
	
	/**
	 * Created during field initialisation on the main thread, so handleMessage runs there and may
	 * touch the dialog and show toasts. what 1 signals success; what 2 signals failure, with the
	 * text to show in obj.
	 */
	private Handler myHandler = new Handler() {  
        public void handleMessage(Message msg) {   
             switch (msg.what) {   
                  case 1:  
				 		myDialog.dismiss();
                        break;   
                  case 2: 
				 		myDialog.dismiss();
		 				String error = msg.obj.toString();
               			Toast.makeText(BuyPassCardActivity.this, error, Toast.LENGTH_SHORT).show();
                        break;  
             }   
        }   
   };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_pass_card);
		
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("购买景区通行证");
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);
        
        
        headerColor = (RelativeLayout)findViewById(R.id.header);
        
        // A null skin name falls back to skin_3, and a name outside skin_1 to skin_5 leaves the
        // layout's default header colour.
        String skinFileName =SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " +skinFileName);
		
			if (skinFileName!=null) {
				if("skin_1".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
				}else if("skin_2".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
				}else if("skin_3".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
				}else if("skin_4".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
				}else if("skin_5".equals(skinFileName)){
					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
				}
		}else{
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
        
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
    	// The stored phone pre-fills the phone field below; both keys default to an empty string.
    	SharedPreferences preferences = getSharedPreferences("Config",Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        phone = preferences.getString("phone", "");
        
		final TextView mTxtPrice = (TextView) findViewById(R.id.tet_card_price);
		// 在子线程获取价格，回主线程显示
		new Thread() {
			@Override
			public void run() {
		String url = "";
		try {
			url = "http://app.travel-pass.example/v2/SalePassPort/getPrice";
			// Any failure here, whether in the request, the JSON parsing or from a null tag, is
			// only printed, leaving the price text as the layout set it.
			final String s = HttpUtils.get(url);
			Gson gson = new Gson();
					final BuyCardBean details = gson.fromJson(s, BuyCardBean.class);
			// The price is shown only when the tag equals SUCCESS, ignoring case and surrounding
			// spaces; for a price of 99 the text becomes ¥99.
			if ("SUCCESS".equalsIgnoreCase(details.getTag().trim())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				mTxtPrice.setText("¥"+details.getPrice());
							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		}.start();

		final EditText mEdtName = (EditText) findViewById(R.id.edt_name);
		final EditText mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		final EditText mEdtAdress = (EditText) findViewById(R.id.edt_adress);
		if(!"".equals(phone)){
			mEdtPhone.setText(phone);
		}
			
		Button mBtnPay = (Button) findViewById(R.id.btn_card_pay);
		mBtnPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Checks run in the order name, address, phone; only the first empty field is
				// reported and focused, and nothing is sent until all three hold text.
				if(TextUtils.isEmpty(mEdtName.getText().toString())){
					Toast.makeText(BuyPassCardActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					mEdtName.requestFocus();
				}else if(TextUtils.isEmpty(mEdtAdress.getText().toString())){
					Toast.makeText(BuyPassCardActivity.this, "收货地址不能为空", Toast.LENGTH_SHORT).show();
					mEdtAdress.requestFocus();
				}else if(TextUtils.isEmpty(mEdtPhone.getText().toString())){
					Toast.makeText(BuyPassCardActivity.this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
					mEdtPhone.requestFocus();
				}else{
					// Shown before the thread starts, so each outcome of the request has a dialog
					// to dismiss.
					myDialog = ProgressDialog.show(BuyPassCardActivity.this,   
									"", "正在提交...");

					new Thread() {
						@Override
						public void run() {
							Map<String, String> params = new HashMap<String, String>();

							params.put("uid", uid);
							params.put("phone", mEdtPhone.getText().toString());
							params.put("address", mEdtAdress.getText().toString());
							params.put("name", mEdtName.getText().toString());
							// The cq parameter is always sent empty.
							params.put("cq", "");

							String url = "";
							try {
								
								url = "https://app.travel-pass.example/v2/SalePassPort/saveAddr";
								final String s = HttpUtils.post(url, params);
								Gson gson = new Gson();
								BuyCardPayBean details = gson.fromJson(s, BuyCardPayBean.class);

								Log.i("提交支付返回值",
										"=====================>" + s);
									
								// Unlike the price check, this tag is compared without trimming.
								if ("SUCCESS".equalsIgnoreCase(details.getTag())) {
								
									Message msg = myHandler.obtainMessage();
									msg.what = 1;  
									myHandler.sendMessage(msg);
									
									Intent intent = new Intent();
									intent.putExtra("url", details.getUrl());
									intent.setClass(getBaseContext(), WebViewBuyCardPayActivity.class);
									// The new-task flag is needed because the payment activity is
									// started from the base context rather than from this
									// activity.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getBaseContext().startActivity(intent);
									
									// Finishing here takes the order form off the back stack once
									// payment begins.
									finish();

								} else {
									Message msg = myHandler.obtainMessage();
									msg.what = 2;  
									msg.obj = details.getError();
									myHandler.sendMessage(msg);
								}

							} catch (Exception e) {
								// Network or parsing errors follow the same path as a server
								// error, but with a fixed ask-to-retry message instead of the
								// server's text.
								e.printStackTrace();
								Message msg = myHandler.obtainMessage();
								msg.what = 2;
								msg.obj = "数据请求失败请稍候重试";
								myHandler.sendMessage(msg);
							}

						}

					}.start();
				}
			}
		});
	}
	
	@Override
    protected void onResume() {
            super.onResume();
            // Repeats the skin mapping from onCreate, so a skin changed elsewhere shows when this
            // screen returns to the front.
            headerColor = (RelativeLayout)findViewById(R.id.header);
    		
    		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
    		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " +skinFileName);
    		
    			if (skinFileName!=null) {
    				if("skin_1".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
    				}else if("skin_2".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
    				}else if("skin_3".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
    				}else if("skin_4".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
    				}else if("skin_5".equals(skinFileName)){
    					headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
    				}
    		}else{
    			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
    		}
    }

}
