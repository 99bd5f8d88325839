/*
 * Shows the user's scenic-area pass screen, which either lists a bound pass's stored details or
 * offers a form to activate a pass. onCreate reads the user and pass fields from the "Config"
 * shared preferences and uses uid and passId to pick which layout section to hide. The bind button
 * checks the form fields in a fixed order, then posts them with uid and token from a worker thread
 * and parses the JSON reply into ActivationPassBean. On success the reply is written back into the
 * same preferences and the activity restarts itself so onCreate reads the new values. The blood
 * type comes from a radio listener through the shared tempBloodType field, and a Handler closes
 * the progress dialog from the worker thread.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.ActivationPassBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.IDCard;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PassActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnBindPass;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	
	public String uid;
	public String token ;
	public String phone; //手机号码
	/**
	 * Parsed with Integer.parseInt in onCreate, so a stored value that is not a number throws
	 * there.
	 */
	public String passId;// 用户绑定的通行证ID号 0代表初始用户
	
	/**
	 * Only created once the form passes every check; the handler dismisses it.
	 */
	public ProgressDialog myDialog = null;

	//创建radioButton
	private RadioButton radioA = null;
	private RadioButton radioB = null;
	private RadioButton radioO = null;
	private RadioButton radioAB = null;
	
	public EditText edt_passnumber;// 通行证号
	public EditText edt_passcode;// 激活码
	public EditText edt_name;// 姓名
	public EditText edt_idnumber;//身份证号
	public RadioGroup rg_bloodType;// 血型
	/**
	 * Stays empty until a radio button is checked, and the bind button refuses to submit while it
	 * is empty.
	 */
	public String tempBloodType = "";// 最终的血型值
	
	/**
	 *  Handler:关闭进度框
	 */
	private Handler handler = new Handler() {
		// Created on the main thread during field initialisation, so messages sent from the worker
		// thread are handled on the UI thread; the message content is ignored and any message
		// closes the dialog.
		public void handleMessage(Message msg) {
			myDialog.dismiss();
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass);

		/**
		 * 初始化数据
		 */
		SharedPreferences preferences = getSharedPreferences("Config",MODE_PRIVATE);
		// "0" is the default when no uid is stored, and the branch below treats it as an initial
		// user.
		uid = preferences.getString("uid", "0");
		token = preferences.getString("token", "");
		phone = preferences.getString("phone", "0");
		passId = preferences.getString("passId", "0");
		
		/**
		 * 已绑定通行证
		 */
		LinearLayout ll_bind_info = (LinearLayout) findViewById(R.id.ll_bind_info);
		LinearLayout ll_bind_pass= (LinearLayout) findViewById(R.id.ll_bind_pass);
		TextView mTxtPassBindTip = (TextView) findViewById(R.id.txt_pass_bind_tip);
		TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);
		TextView mTxtPassBlood= (TextView) findViewById(R.id.txt_pass_blood);
		TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);
		TextView mTxtPassNumber = (TextView) findViewById(R.id.txt_pass_number);
		TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);
		TextView mTxtPassCode= (TextView) findViewById(R.id.txt_pass_code);
		TextView mTxtPassCompany= (TextView) findViewById(R.id.txt_pass_company);
		TextView mTxtPassPlace = (TextView) findViewById(R.id.txt_pass_place);
		TextView mTxtPassExpiredTime= (TextView) findViewById(R.id.txt_pass_expired_time);
		TextView mTxtPassTime = (TextView) findViewById(R.id.txt_pass_time);
		
		// An initial user or a passId of 0 or less gets only the activation form; a positive
		// passId gets only the details section.
		if("0".equalsIgnoreCase(uid)){//初始用户            请激活通行证
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			ll_bind_info.setVisibility(View.GONE);
		}else if(Integer.parseInt(passId)>0){//有通行证，
			mTxtPassBindTip.setText("详细资料");
			mTxtPassBindTip.setVisibility(View.GONE);
			mTxtPassName.setText(preferences.getString("passName", ""));
			mTxtPassBlood.setText(preferences.getString("blood", ""));
			mTxtPassCode.setText(preferences.getString("passCode", ""));
			mTxtPassPhone.setText(preferences.getString("passPhone", ""));
			mTxtPassNumber.setText(preferences.getString("passNumber", ""));
			mTxtPassIdNumber.setText(preferences.getString("idNumber", ""));
			mTxtPassCompany.setText(preferences.getString("passShorter", ""));
			mTxtPassPlace.setText(preferences.getString("passPlace", ""));
			// The stored time is in seconds, so appending "000" turns it into milliseconds, e.g.
			// "1500" becomes 1500000 ms.
			mTxtPassExpiredTime.setText(getDateToString(Long.parseLong(preferences.getString("passExpiredTime", "")+"000")));
			mTxtPassTime.setText(getDateToString(Long.parseLong(preferences.getString("passTime", "")+"000")));
			ll_bind_pass.setVisibility(View.GONE);
		}
		else{
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			ll_bind_info.setVisibility(View.GONE);
		}
		
		/**
		 * Header View
		 */
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		// 标题
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("我的通行证");
		// 隐藏右侧按钮
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		// 返回
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		// Finishing returns to whatever screen started this one.
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		
		/**
		 * 绑定通行证
		 */
		edt_passnumber = (EditText) findViewById(R.id.edt_passnumber);
		edt_passcode = (EditText) findViewById(R.id.edt_passcode);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_idnumber = (EditText) findViewById(R.id.edt_idnumber);
		
		// 血型
		rg_bloodType = (RadioGroup) findViewById(R.id.rg_bloodType);
		// 绑定控件
		radioA = (RadioButton) super.findViewById(R.id.a);
		radioB = (RadioButton) super.findViewById(R.id.b);
		radioO = (RadioButton) super.findViewById(R.id.o);
		radioAB = (RadioButton) super.findViewById(R.id.ab);
		// 选择血型
		rg_bloodType.setOnCheckedChangeListener(new OnCheckedChangeListenerBloodType());
		//激活
		mBtnBindPass = (Button) findViewById(R.id.btn_bind_pass);
		mBtnBindPass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//判断输入值
				if(!"".equalsIgnoreCase(edt_passnumber.getText().toString().trim())){
					if(!"".equalsIgnoreCase(edt_passcode.getText().toString().trim())){
						if(!"".equalsIgnoreCase(edt_name.getText().toString().trim())){
							if(!"".equalsIgnoreCase(edt_idnumber.getText().toString().trim())&&new IDCard().verify(edt_idnumber.getText().toString().trim())){
								if(!"".equalsIgnoreCase(tempBloodType.trim())){
									System.out.println("手机号=="+phone.trim());
									System.out.println("血型=="+tempBloodType.trim());
									//进度条
									myDialog = ProgressDialog.show(PassActivity.this, "", "正在提交...");
									// Runs the blocking HTTP post off the UI thread.
									new Thread() {
										public void run() {
											try {
												Map<String, String> params = new HashMap<String, String>();
												params.put("number", edt_passnumber.getText().toString().trim());
												params.put("code", edt_passcode.getText().toString().trim());
												params.put("name", edt_name.getText().toString().trim());
												params.put("phone",phone);
												params.put("blood", tempBloodType.trim());
												params.put("idNumber", edt_idnumber.getText().toString().trim());
												
												params.put("uid", uid);
												params.put("token", token);
												//提交激活请求
										        String jsonData = HttpUtils.post("https://api.app.example/v2/activationPass", params);
										        System.out.println("激活返回值="+jsonData);
										        Gson gson = new Gson();
										        // A null reply makes Gson return null, so the getTag
										        // call below throws and falls into the catch block.
										        ActivationPassBean apass = gson.fromJson(jsonData, ActivationPassBean.class);
										        
												// The tag is compared case-insensitively, so
												// "success" also counts.
												if("SUCCESS".equalsIgnoreCase(apass.getTag())){
													handler.sendEmptyMessage(0);
													//保存个人信息
													SharedPreferences mSharedPreferences = getSharedPreferences("Config",MODE_PRIVATE);
													SharedPreferences.Editor mEditor = mSharedPreferences.edit();
													mEditor.putString("uid", uid);
													mEditor.putString("name", apass.getName());
													mEditor.putString("idNumber", apass.getIdNumber());
													mEditor.putString("blood", apass.getBlood());
													mEditor.putString("iconUrl", apass.getIconUrl());
													// The token from the reply replaces the one sent in
													// the request.
													mEditor.putString("token", apass.getToken());
													mEditor.putString("phone", phone);
													mEditor.putString("passId", apass.getPassId());
													mEditor.putString("passCid", apass.getPassCid());
													mEditor.putString("passName", apass.getPassName());
													mEditor.putString("passNumber", apass.getPassNumber());
													mEditor.putString("passCode",apass.getPassCode());
													mEditor.putString("passPhone", apass.getPassPhone());
													mEditor.putString("passTime", apass.getPassTime());
													mEditor.putString("passExpiredTime", apass.getPassExpiredTime());
													mEditor.putString("passExpired", apass.getPassExpired());
													
													//mEditor.commit()和mEditor.apply()的区别：两者都是用来提交修改后的数据，不同的是commit()方法是同步的提交到硬盘文件，而apply()方法是异步的提交到硬盘文件，因此效率较高。
													mEditor.commit();
													//刷新当前页
													Intent intent=new Intent();
													intent.setClass(PassActivity.this,PassActivity.class);
													startActivity(intent);
													finish();
												}
												else{
													handler.sendEmptyMessage(0);
													// A Toast needs a Looper on the calling thread; loop
													// does not return unless the looper is quit, which
													// nothing here does, so this worker thread stays
													// parked.
													Looper.prepare();
													Toast.makeText(PassActivity.this, "通行证或激活码不对，或已被使用，请检查", Toast.LENGTH_LONG).show();
													
													Looper.loop(); //开启消息循环以显示Toast
												}
											} catch (Exception e) {
												e.printStackTrace();
												handler.sendEmptyMessage(0);
											}
										}
									}.start();
									
								}
								else{
									Toast.makeText(PassActivity.this,"请选择血型", Toast.LENGTH_LONG).show();
								}
							}
							else{
								Toast.makeText(PassActivity.this,"请输入正确的身份证号", Toast.LENGTH_LONG).show();
							}
						}
						else{
							Toast.makeText(PassActivity.this,"请输入姓名", Toast.LENGTH_LONG).show();
						}
					}
					else{
						Toast.makeText(PassActivity.this,"请输入激活码", Toast.LENGTH_LONG).show();
					}
				}
				else{
					Toast.makeText(PassActivity.this,"请输入通行证号", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	

	/**
	 * Formats epoch milliseconds as year, month and day using the default time zone and the
	 * pattern's Chinese unit characters.
	 */
	public static String getDateToString(long time) {
		@SuppressLint("SimpleDateFormat") 
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		Date d = new Date(time);
		return sf.format(d);
	}
	
	/**
	 * Parses the same pattern back to epoch milliseconds; if parsing fails the Date created before
	 * the try is kept, so the current time is returned.
	 */
	public static long getStringToDate(String time){   
	        //指定格式
	        @SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");   
	        Date date=new Date();
	        try{  
	        date=sdf.parse(time);
	        }catch(ParseException e){  
	            e.printStackTrace();
	        } catch (android.net.ParseException e) {
				e.printStackTrace();
			}   
	        //设置成时间戳后返回
	        return date.getTime();   
	}
	
	/**
	 * 血型单选事件
	 * 
	 */
	private class OnCheckedChangeListenerBloodType implements
			RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Maps the checked button's id to its blood letter; any other id, including -1 after
			// the check is cleared, leaves the previous value in place.
			if (radioA.getId() == checkedId) {
				tempBloodType = "A";
			} else if (radioB.getId() == checkedId) {
				tempBloodType = "B";
			} else if (radioO.getId() == checkedId) {
				tempBloodType = "O";
			} else if (radioAB.getId() == checkedId) {
				tempBloodType = "AB";
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Opens an analytics page session under this name, closed by the matching call in onPause.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Closes the page session opened in onResume so each visit is counted once.
		MobclickAgent.onPageEnd("SplashScreen"); 
		MobclickAgent.onPause(this);
	}


}
