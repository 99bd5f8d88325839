/*
 * Lets the user change their nickname. The current name arrives as the "name" intent extra and
 * pre-fills the field, while uid and token come from the "Config" preferences. Submitting a
 * non-blank name shows a progress dialog and posts name, id and token to the rename endpoint on a
 * worker thread. Every outcome sends message 0 to handler, which dismisses the dialog. Only a
 * "SUCCESS" tag also saves the new name in those preferences and closes the screen.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.SetNameBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class SetNameActivity extends Activity {
	/**
	 * Empty strings remain when the extra or the preference is absent.
	 */
	private String mName = ""; 
	private String mId = "";
	private String mToken = "";
	private EditText edt_name=null;
	private Button mBtnSubmit;
	public ProgressDialog myDialog = null;
	private RelativeLayout headerColor; //主题颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_name);

		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("name")){ 
				mName = bundle.getString("name");
			}
		}
		// Same "Config" file the success path writes the new name to. uid and token default to ""
		// when never stored, and are then sent as empty parameters.
		SharedPreferences mSharedPreferences = this.getSharedPreferences("Config", MODE_PRIVATE);
		mId = mSharedPreferences.getString("uid", "");
		mToken = mSharedPreferences.getString("token", "");

		edt_name=(EditText)this.findViewById(R.id.edt_name);
		edt_name.setText(mName);

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("设置昵称");
		headerColor = (RelativeLayout)findViewById(R.id.header);
		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
			Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);
			if(skinFileName != null){//如果不为空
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
			}else{//如果皮肤为空，使用第三种
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);// 隐藏 右侧
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		// Hides the soft keyboard using the focused view's window token, then finishes.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) SetNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE );  
	    		imm.hideSoftInputFromWindow(SetNameActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);   
				SetNameActivity.this.finish();
			}
		});

		mBtnSubmit= (Button)findViewById(R.id.btn_submit);
		mBtnSubmit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The trimmed text is tested, so a name of only spaces counts as empty and gets
				// the toast instead of a request.
				if(!"".equalsIgnoreCase(edt_name.getText().toString().trim())){
					myDialog = ProgressDialog.show(SetNameActivity.this, "", "正在提交..."); 
					new Thread() { 
						public void run() { 
							//这里写入子线程需要做的工作
							Map<String, String> params = new HashMap<String, String>();
							//向服务器发送请求
							params.put("name", edt_name.getText().toString().trim()); 
							params.put("id", mId); 
							params.put("token", mToken); 
							// The worker reports back through handler and runOnUiThread because
							// the dialog, toasts and finish belong on the UI thread.
							try{ 
								String urlPath ="https://app.android.tickets.example/v2/rename"; 
								String jsonData= HttpUtils.post(urlPath, params);
								// An empty reply is shown as the system being busy. A non-empty
								// reply whose tag is not "SUCCESS" only closes the dialog and
								// shows no message.
								if(!"".equals(jsonData.trim())){ 
									Gson gson = new Gson();
									SetNameBean bean= gson.fromJson(jsonData, SetNameBean.class); 
									// The tag is compared ignoring case, so "success" also counts.
									if("SUCCESS".equalsIgnoreCase(bean.getTag())){
										handler.sendEmptyMessage(0);//发送消息到信息队列 
										SharedPreferences mSharedPreferences = getSharedPreferences("Config", MODE_PRIVATE); 
										SharedPreferences.Editor mEditor = mSharedPreferences.edit();
										mEditor.putString("name", edt_name.getText().toString().trim());
										// commit() writes synchronously; here it runs on the
										// worker thread, before the UI thread closes the screen.
										mEditor.commit();
										runOnUiThread(new Runnable() { public void run() {//回到UI线程显示结果并关闭
										Toast.makeText(SetNameActivity.this, "修改成功", Toast.LENGTH_LONG).show(); 
										InputMethodManager imm = (InputMethodManager) SetNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE );  
							    		imm.hideSoftInputFromWindow(SetNameActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN); 
										SetNameActivity.this.finish();
										}});
									}else{
										handler.sendEmptyMessage(0);//发送消息到信息队列
									} 
								}else{
									handler.sendEmptyMessage(0);//发送消息到信息队列
									runOnUiThread(new Runnable() { public void run() {//回到UI线程显示结果
									Toast.makeText(SetNameActivity.this, "系统忙", Toast.LENGTH_LONG).show(); 
									}});
								} 
							}catch(Exception e){ 
								e.printStackTrace(); 
								handler.sendEmptyMessage(0);//发送消息到信息队列
							} 
						} 
					}.start(); 
				}else{ 
					Toast.makeText(SetNameActivity.this, "昵称不能为空", Toast.LENGTH_LONG).show(); 
				}
			}});


	} 
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override public void handleMessage(Message msg) {
			myDialog.dismiss(); }
	}; 

	// 头部按钮
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;

	@Override
	public void onResume(){
		super.onResume(); 
		// The label given to onPageStart matches the one in onPause's onPageEnd, so the page's
		// start and end are paired.
		MobclickAgent.onPageStart("SplashScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
		headerColor = (RelativeLayout)findViewById(R.id.header);
		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
			Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);
			if(skinFileName != null){//如果不为空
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
			}else{//如果皮肤为空，使用第三种
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
	}
	@Override
	public void onPause() { 
		super.onPause();  
		MobclickAgent.onPageEnd("SplashScreen"); // 统计页面结束
		MobclickAgent.onPause(this); // 统计时长
	}
}
