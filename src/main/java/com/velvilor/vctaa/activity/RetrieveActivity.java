/*
 * Resets an account password by phone number with the same two-step flow as registration. The
 * send-code button validates the number with isPhone, posts it to the code endpoint with an empty
 * reg value on a worker thread, and stores the number the server echoes back in verifPhone. The
 * next button requires that number to match the phone field before it posts phone, new password
 * and code to the reset endpoint. Workers report only through empty messages to handler, which
 * dismisses the progress dialog and then either starts the 60-second TimeCount or shows a toast.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.CodeMsgBean;
import com.velvilor.vctaa.bean.RegBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码页面
 */

public class RetrieveActivity extends Activity {
	private TextView mTxtHeaderName;// 标题栏标题
	private Button mBtnRight;// 标题下一步按钮
	private ImageButton mBtnBack;// 标题返回按钮
	private EditText mEdtPhone;// 手机号
	private EditText mEdtPwd;// 密码
	private EditText mEdtVerif;// 验证码
	/**
	 * Filled only by a successful code reply; the next button blocks submission while it is null
	 * or empty, or when it differs from the phone field.
	 */
	private String verifPhone;// 验证手机号
	/**
	 * Both flows assign this before starting a worker, and handler dismisses whichever dialog it
	 * currently holds.
	 */
	public ProgressDialog myDialog = null;
	private Button mBtnSendMsg;//发送验证码
	private TimeCount time;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrieve);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("重置密码");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);// 返回按钮
        mBtnBack.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(RetrieveActivity.this.getCurrentFocus().getWindowToken(), 0);  
                RetrieveActivity.this.finish();
            }
        });
        
		
		mEdtPhone = (EditText) findViewById(R.id.edt_phone);
		mEdtPwd = (EditText) findViewById(R.id.edt_pwd);
		mEdtVerif = (EditText) findViewById(R.id.edt_verif);
		mBtnSendMsg = (Button) findViewById(R.id.btn_sendMsg);
		mBtnSendMsg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//发送短信前验证手机号是否正规
				if(isPhone(mEdtPhone.getText().toString())){
					myDialog = ProgressDialog.show(RetrieveActivity.this, "", "正在检查手机号...");
					// 多线程开始请求验证码
					new Thread() {
						public void run() {
					try {
						Map<String,String> paramsVerifPhone = new HashMap<String,String>();
						paramsVerifPhone.put("phone", mEdtPhone.getText().toString().trim());
						// Empty here, whereas RegActivity sends "1" to the same endpoint.
						paramsVerifPhone.put("reg", "");
								String verifmsg = HttpUtils.post("https://api.example/v2/sendCodeMsg", paramsVerifPhone);
						Gson gson = new Gson();
						CodeMsgBean cmb = gson.fromJson(verifmsg, CodeMsgBean.class);						
						//解析返回的json数据
						if("SUCCESS".equalsIgnoreCase(cmb.getTag())){
							// Taken from the reply, so the next button compares the field against
							// the number the server accepted.
							verifPhone = cmb.getPhone().trim();
									handler.sendEmptyMessage(1);
						}else if("FAIL".equalsIgnoreCase(cmb.getTag()) && "手机已经注册".equalsIgnoreCase(cmb.getError())){
									handler.sendEmptyMessage(2);
						}else{
									handler.sendEmptyMessage(3);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(0);
					}
						}
					}.start();
				}else{
					Toast.makeText(RetrieveActivity.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
				}
			}

		});

		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setText("下一步");
		mBtnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 验证手机号不能为空
				if (TextUtils.isEmpty(mEdtPhone.getText().toString())) {
					Toast.makeText(RetrieveActivity.this, "手机号不能为空",
							Toast.LENGTH_LONG).show();
					mEdtPhone.requestFocus();
				}// 验证验证码不能为空
				else if (TextUtils.isEmpty(mEdtVerif.getText().toString())) {
					Toast.makeText(RetrieveActivity.this, "验证码不能为空",
							Toast.LENGTH_LONG).show();
					mEdtVerif.requestFocus();
				}// 验证登录密码不能为空
				else if (TextUtils.isEmpty(mEdtPwd.getText().toString())) {
					Toast.makeText(RetrieveActivity.this, "登录密码不能为空",
							Toast.LENGTH_LONG).show();
					mEdtPwd.requestFocus();
				}// 验证登录密码长度必须大于6位
				else if (mEdtPwd.getText().toString().length() < 5) {
					Toast.makeText(RetrieveActivity.this, "登录密码长度必须大于6位",
							Toast.LENGTH_LONG).show();
					mEdtPwd.requestFocus();
				} else {
					// 验证是否已接收验证码
					System.out.println("================" + verifPhone);
					// "".equals is false for null, so the null case is still caught before
					// verifPhone.equals runs below.
					if ("".equals(verifPhone) || verifPhone == null) {
						Toast.makeText(RetrieveActivity.this, "不要调皮了，请先接收验证码吧！",
								Toast.LENGTH_LONG).show();
					} else if(!verifPhone.equals(mEdtPhone.getText().toString())){
						Toast.makeText(RetrieveActivity.this, "请不要乱改手机号！",
								Toast.LENGTH_LONG).show();
					} else {
						// 验证码随重置请求提交，由服务器校验
								myDialog = ProgressDialog.show(RetrieveActivity.this,
										"", "正在提交...");
								// 多线程开始提交重置密码
								new Thread() {
									// 重写run()方法
									public void run() {
										Map<String,String> params = new HashMap<String,String>();
										params.put("user", mEdtPhone.getText().toString().trim());
										// The new password goes under "newpwd" and the code is
										// sent with it; the server, not this screen, checks the
										// code.
										params.put("newpwd", mEdtPwd.getText().toString().trim());
								params.put("code", mEdtVerif.getText().toString().trim());
										try {
									String resetInfo = HttpUtils.post("https://api.example/v2/resetpwd", params);
											System.out.println("注册返回值="+resetInfo);
											Gson gson = new Gson();
											RegBean rb = gson.fromJson(resetInfo, RegBean.class);
											// On success, message 0 just closes the dialog before
											// LoginActivity opens with mPhone and this screen
											// finishes. A rejected reset sends 4. An exception
											// also sends 0, so a failed request only closes the
											// dialog with no toast.
											if("SUCCESS".equalsIgnoreCase(rb.getTag())){
												handler.sendEmptyMessage(0);	
												Intent intent = new Intent();
												intent.putExtra("mPhone", verifPhone);
												intent.setClass(RetrieveActivity.this, LoginActivity.class);
												RetrieveActivity.this.startActivity(intent); // 转向登录页面
												RetrieveActivity.this.finish();
											}else{
										handler.sendEmptyMessage(4);
											}
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(0);
										}
									}
								}.start();
					}
				}
			}
		});
	}
	
	/**
	 * 判断是否为手机号
	 */
	public static boolean isPhone(String str) { 
		// Whole-string match of "1" plus exactly ten digits; shorter, longer or "+"-prefixed input
		// fails.
		Pattern pat= Pattern.compile("1[0-9]{10}"); 
		Matcher mat=pat.matcher(str); 
		return mat.matches(); 
	}
	//统计
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the page end in onPause under the same name so the analytics library can
		// time the visit.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Callbacks run on the main thread. Each tick locks the send button and shows the whole
	 * seconds left, so 30500 ms remaining shows "30秒后可重发". onFinish restores the label and makes
	 * the button clickable again.
	 */
	class TimeCount extends CountDownTimer {   
        public TimeCount(long millisInFuture, long countDownInterval) {   
            super(millisInFuture, countDownInterval);   
        }   
        @Override   
        public void onFinish() {//计时完毕时触发              
        	mBtnSendMsg.setText("获取验证码");   
        	mBtnSendMsg.setClickable(true);
        }   
        @Override   
        public void onTick(long millisUntilFinished){//计时过程显示   
        	mBtnSendMsg.setClickable(false);
        	mBtnSendMsg.setText((millisUntilFinished / 1000) +"秒后可重发");   
        }
	}
	
	// 关闭进度框，并显示结果
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
		       // Every message closes the dialog first, so code 0, and any code without a case,
		       // ends with the dialog closed and nothing else shown.
		       myDialog.dismiss();
			switch (msg.what) {
			// 验证码已发送，开始倒计时
			case 1:
				// 60000 ms counted in 1000 ms ticks; a new timer is created for each successful
				// request.
				time = new TimeCount(60000,1000);
				time.start();
				break;
			case 2:
				Toast.makeText(RetrieveActivity.this, "手机号已被注册",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				Toast.makeText(RetrieveActivity.this, "请重试",
						Toast.LENGTH_LONG).show();
				break;
			// 服务器拒绝重置（验证码不对）
			case 4:
				Toast.makeText(RetrieveActivity.this, "验证码不对！",
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
}
