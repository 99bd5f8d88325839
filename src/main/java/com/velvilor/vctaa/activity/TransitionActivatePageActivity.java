/*
 * Offers a skip to the main screen or a "become VIP" button that opens one of two pass screens.
 * When the stored uid is not "0", a worker thread posts the uid and token and, on a SUCCESS reply,
 * fills passcode and passnumber. The button handler reads those two fields when it is tapped.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.GetActivationCodeBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.view.BorderTextView;

import java.util.HashMap;
import java.util.Map;

public class TransitionActivatePageActivity extends Activity {
	private String mUid = "0";
	private String token;
	
	/**
	 * Both stay empty until a successful reply, and the VIP button branches on whether they are
	 * empty.
	 */
	public String passcode="";
	public String passnumber="";
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_transition_activate_page);
		//定义一个SharedPreferences对象
		SharedPreferences mShared = this.getSharedPreferences("Config", Context.MODE_PRIVATE);
		// "0" is the default when no uid is stored, and the code fetch below is skipped for it.
		mUid = mShared.getString("uid", "0");
		token = mShared.getString("token", "");
		//跳过
		BorderTextView skipActivate = (BorderTextView) findViewById(R.id.skip_login);
		skipActivate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TransitionActivatePageActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Finishing removes this page from the back stack, so going back from the main
				// screen does not return here.
				TransitionActivatePageActivity.this.finish();
			}
		});
        
		//如果用户没登陆
		if("0".equalsIgnoreCase(mUid)){
			
		}else{
			//已登录，在子线程获取激活码
			new Thread() {
				@Override
				public void run() {
			try {
				//提交数据
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", mUid);
				params.put("token", token);
						String jsonData = HttpUtils.post("https://app.android.vctaa.com/v2/SalePassPort/getpasscode", params);//post方法提交数据并取得返回数据
				System.out.println("激活返回值=" + jsonData);
				Gson gson = new Gson();
				GetActivationCodeBean getActivationCodeBean = gson.fromJson(jsonData,GetActivationCodeBean.class);
				//判断返回信息是否成功
				if ("SUCCESS".equalsIgnoreCase(getActivationCodeBean.getTag())) {
					passcode = getActivationCodeBean.getData().getCode();
					passnumber = getActivationCodeBean.getData().getNumber();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				}
			}.start();
		}
		//成为VIP
	    Button becomeVip = (Button) findViewById(R.id.btn_become_vip);
	    becomeVip.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			// Both empty opens OfflinePassActivity; this happens with no uid, after a failed
			// fetch, or on a tap before the reply arrives. Both set opens OnlinePassActivity. If
			// only one is set, the tap does nothing.
			if(passnumber.isEmpty()&&passcode.isEmpty()){
				Intent intent = new Intent();
				intent.setClass(TransitionActivatePageActivity.this, OfflinePassActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			else if(!passnumber.isEmpty()&&!passcode.isEmpty()){
				Intent intent = new Intent();
				intent.setClass(TransitionActivatePageActivity.this, OnlinePassActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	  });
		
	}

}
