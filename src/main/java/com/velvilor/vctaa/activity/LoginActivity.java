/*
 * Signs a user in by one of three routes (phone number plus SMS code, QQ, or WeChat) and saves the
 * returned account data locally. Each route ends by posting to a server login endpoint and parsing
 * a LoginBean. When the tag is SUCCESS, a pass value of "1", "-1" or "-2" picks a branch. Each
 * branch writes the same keys into the "Config" SharedPreferences, then finishes, sometimes after
 * opening another activity. Network calls run on bare threads and return to the UI through handler
 * (what 0–3), mHandler or runOnUiThread. The field user carries the latest parsed response to
 * handler case 1. QQ runs LoginQQ, then BaseUiListener, then UserInfo, then mHandler, then a
 * posting thread; WeChat sends an auth request and onResume finishes the exchange from a code
 * stored under "code".
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.CodeBean;
import com.velvilor.vctaa.bean.LoginBean;
import com.velvilor.vctaa.bean.WeiXinBean;
import com.velvilor.vctaa.bean.WeiXinUserInfoBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.Sha1Utils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses deprecation warnings for calls such as getDefaultDisplay().getHeight(),
 * ProgressDialog and the no-argument Handler constructor used below.
 */
@SuppressWarnings("deprecation")
public class LoginActivity extends Activity {

	private EditText edt_phone = null;// 用户输入手机号码
	private EditText edt_verif = null;// 用户输入验证码
	public static QQAuth mQQAuth;
	private ImageView mImgLogin_qq = null;// QQ登陆按钮
	/**
	 * Overwritten with AppConstant.APP_ID each time LoginQQ runs, so this initial value is only
	 * seen before the first QQ login.
	 */
	public static String mAppid = "YOUR_QQ_APP_ID";
	/**
	 * Static and set in BaseUiListener.onComplete; mHandler later reads it to build the qqLogin
	 * request and to store "openid".
	 */
	public static String openidString = null;
	public static String nicknameString = null;
	/**
	 * Filled from the "figureurl_qq_2" field of the QQ user info and saved under "QQiconUrl".
	 */
	public static String qqPhoneUrlString = null;
	/**
	 * Created in LoginQQ; BaseUiListener.onComplete dereferences it, so that callback depends on
	 * LoginQQ having run first in this instance.
	 */
	private Tencent mTencent;
	/**
	 * Replaced by a new 60-second timer each time a code is sent successfully (handler case 2).
	 */
	private TimeCount time;
	private ImageView mImgLogin_weixin;
	private Button mBtnLogin;
	/**
	 * Created in onCreate and used by the WeChat button to check the installed app and send the
	 * auth request.
	 */
	public static IWXAPI api;
	private Button mBtnSendMsg;
	/**
	 * Shown only by the phone login button; handler cases 0 and 1 dismiss it.
	 */
	public ProgressDialog myDialog = null;
	public static String TAG = "LoginActivity";
	/**
	 * Loaded in onResume and read by the WeChat login thread through this field.
	 */
	private String wXcode = "";

	/**
	 * Written by whichever background thread parsed a login response last; handler case 1 reads
	 * its error text, so it must be set before message 1 is sent, which the "-1" and "-2" branches
	 * do.
	 */
	LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 头部图片设置大小
		ImageView header = (ImageView) findViewById(R.id.imageview_header);
		// The header image gets two fifths of the screen height, e.g. 1920 px high gives 1920 * 2
		// / 5 = 768 px, at full width.
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams p = header.getLayoutParams();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = screenHeight * 2 / 5;
		header.setLayoutParams(p);

		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_verif = (EditText) findViewById(R.id.edt_verif);
		// 获取验证码按钮
		mBtnSendMsg = (Button) findViewById(R.id.btn_sendMsg);
		// Requests an SMS code for the typed phone number; on success the button is locked by a
		// countdown.
		mBtnSendMsg.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Unix time in seconds, sent as "time" with the phone number.
				Long nowLong = System.currentTimeMillis()/1000;
		    	String strTime = nowLong.toString(); 
				
				// The map is filled before the empty check, but it is only used when the phone
				// field is non-empty.
				Map<String, String> paramtoken = new HashMap<String, String>();
				paramtoken.put("phone", edt_phone.getText().toString().trim());
				paramtoken.put("time", strTime);
				if (!"".equals(edt_phone.getText().toString().trim())) {
				// 多线程开始请求验证码
				new Thread() {
					@Override
					public void run() {
				// The HTTP post runs off the main thread; results come back only as handler
				// messages 2 or 3.
				try {
							String mSendCodeJson = HttpUtils.post("https://api.app.example/v2/Login/sendMessage", paramtoken);

					Gson gsonCode = new Gson();
					CodeBean mSendCode = gsonCode.fromJson(mSendCodeJson,
							CodeBean.class);

					// The tag is compared case-insensitively; message 2 starts the countdown on
					// the main thread.
					if ("SUCCESS".equalsIgnoreCase(mSendCode.getTag())) {
								handler.sendEmptyMessage(2);

					} else {

								// Message 3 carries the server's error text as msg.obj, which case
								// 3 shows as a toast.
								handler.obtainMessage(3, mSendCode.getError()).sendToTarget();

					}
				} catch (Exception e) {
					e.printStackTrace();
							// Any exception, including a null parse result from an empty body,
							// ends up here and shows the generic send-failure text.
							handler.obtainMessage(3, "发送失败").sendToTarget();
				}
					}
				}.start();
				
				} else {
					Toast.makeText(LoginActivity.this,
							"请先输入手机号", Toast.LENGTH_SHORT).show();
				}
				// Focus moves to the code field whether or not a request was started.
				edt_verif.requestFocus();
			}

		});

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		// Validates phone and code, then posts a signed login request on a background thread while
		// a progress dialog is shown.
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {			
				// Seconds since the epoch; the same string goes into the signature and into the
				// "time" parameter, so they match.
				Long time = System.currentTimeMillis()/1000;
				final String strTime = time.toString(); 
				// 签名：手机号 + 验证码 + 时间戳 的 SHA1
				String signText =edt_phone.getText().toString().trim() + edt_verif.getText().toString().trim() + strTime;
				
				// The signature is the SHA-1 of phone, code and time joined with no separator,
				// e.g. phone "123", code "4567" and time "1000" hash the text "12345671000".
				final String shaSign = new Sha1Utils().getDigestOfString(signText.getBytes());
				// The phone is checked first, then the code; each failure shows its own toast and
				// focuses the matching field without any network call.
				if (!"".equalsIgnoreCase(edt_phone.getText().toString().trim())) {
					if (!"".equalsIgnoreCase(edt_verif.getText().toString()
							.trim())) {
				// The dialog is shown on the main thread before the thread starts; the thread
				// dismisses it only through handler message 0 or 1.
				myDialog = ProgressDialog.show(LoginActivity.this, "",
						"正在登录...");

				new Thread() {
					@Override
					public void run() {
						
						// The code is not sent as its own parameter; it reaches the server only
						// folded into "sign".
						Map<String, String> param = new HashMap<String, String>();
						param.put("time", strTime);
						param.put("phone", edt_phone.getText().toString().trim());
						param.put("sign", shaSign);
					
						try {
							String jsonData = HttpUtils.post("https://api.app.example/v2/Login/checkLogin", param);
							if (jsonData.toString().trim() != "".toString()
									.trim()) {
								Gson gson = new Gson();
								// Stored in the shared field so that handler case 1 can read the
								// error text later.
								user = gson.fromJson(jsonData, LoginBean.class);
								if ("SUCCESS".equalsIgnoreCase(user.getTag())) {
									// String.valueOf turns pass into text whatever its type; any
									// value other than "1", "-1" or "-2" writes nothing and only
									// the final message 0 runs.
									if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {
									
										// Pass "1": save the account, company and pass data, apply
										// the skin, hide the keyboard, dismiss the dialog and
										// close.
										String uid = user.getInfo().getId();
										String name = user.getInfo().getName();
										String iconUrl = user.getInfo().getIconUrl();
										SharedPreferences mSP = getSharedPreferences(
												"Config", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSP
												.edit();
										// The same key set is written in every branch; readers of
										// "Config" depend on these exact key names.
										mEditor.putString("uid", uid);
										mEditor.putString("name", name);
										mEditor.putString("idNumber",user.getInfo().getIdNumber());
										mEditor.putString("blood", user
												.getInfo().getBlood());
										// 头像
										mEditor.putString("iconUrl", iconUrl);
										mEditor.putString("token", user
												.getInfo().getToken());
										// 电话
										mEditor.putString("phone", edt_phone
												.getText().toString().trim());
										// 公司信息
										mEditor.putString("companyName", user
												.getInfo().getCompany_name());
										mEditor.putString("companyLogo", user
												.getInfo().getCompany_logo());
										mEditor.putString("companyTel", user
												.getInfo().getCompany_tel());
										mEditor.putString("passId", user
												.getInfo().getPassId());
										mEditor.putString("passCid", user
												.getInfo().getPassCid());
										mEditor.putString("passName", user
												.getInfo().getPassName());
										mEditor.putString("passNumber", user
												.getInfo().getPassNumber());
										mEditor.putString("passPhone", user
												.getInfo().getPassPhone());
										mEditor.putString("passTime", user
												.getInfo().getPassTime());
										mEditor.putString("passExpiredTime", user
												.getInfo().getExpiredTime());
										mEditor.putString("passExpired", user
												.getInfo().getPassExpired());
										// 皮肤颜色
										mEditor.putString("app_skin", user
												.getInfo().getApp_skin());
										// 判断
										mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

										// commit writes synchronously before the skin is applied;
										// if app_skin is not an integer, Integer.valueOf throws
										// NumberFormatException, the catch below logs it, and the
										// keyboard and finish steps are skipped although the
										// preferences are already saved.
										mEditor.commit();
										// 设置皮肤
										SkinConfigManagerUtils
												.getInstance(LoginActivity.this)
												.setCurSkinType(
														Integer.valueOf(user
																.getInfo()
																.getApp_skin()));
										

										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

										// toggleSoftInput flips the keyboard state and is only
										// called while the input method is active.
										if (imm.isActive()) {
											imm.toggleSoftInput(
													InputMethodManager.SHOW_IMPLICIT,
													InputMethodManager.HIDE_NOT_ALWAYS);
										}
										// Message 0 dismisses the dialog on the main thread before
										// the activity finishes.
										handler.sendEmptyMessage(0);
										finish();
									} else if ("-1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

										// Pass "-1": the same preference writes without the skin
										// step, then the server's error text as a toast, then
										// TransitionActivatePageActivity opens.
										String uid = user.getInfo().getId();
										String name = user.getInfo().getName();
										String iconUrl = user.getInfo().getIconUrl();
										SharedPreferences mSP = getSharedPreferences(
												"Config", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSP
												.edit();
										mEditor.putString("uid", uid);
										mEditor.putString("name", name);
										
										mEditor.putString("idNumber",user.getInfo().getIdNumber());
										
										mEditor.putString("blood", user
												.getInfo().getBlood());
										// 头像
										mEditor.putString("iconUrl", iconUrl);
										mEditor.putString("token", user
												.getInfo().getToken());
										// 电话
										mEditor.putString("phone", edt_phone
												.getText().toString().trim());
										// 公司信息
										mEditor.putString("companyName", user
												.getInfo().getCompany_name());
										mEditor.putString("companyLogo", user
												.getInfo().getCompany_logo());
										mEditor.putString("companyTel", user
												.getInfo().getCompany_tel());
										mEditor.putString("passId", user
												.getInfo().getPassId());
										mEditor.putString("passCid", user
												.getInfo().getPassCid());
										mEditor.putString("passName", user
												.getInfo().getPassName());
										mEditor.putString("passNumber", user
												.getInfo().getPassNumber());
										mEditor.putString("passPhone", user
												.getInfo().getPassPhone());
										mEditor.putString("passTime", user
												.getInfo().getPassTime());
										mEditor.putString("passExpiredTime", user
												.getInfo().getExpiredTime());
										mEditor.putString("passExpired", user
												.getInfo().getPassExpired());
										// 皮肤颜色
										mEditor.putString("app_skin", user
												.getInfo().getApp_skin());
										// 判断
										mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

										mEditor.commit();

										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

										if (imm.isActive()) {
											imm.toggleSoftInput(
													InputMethodManager.SHOW_IMPLICIT,
													InputMethodManager.HIDE_NOT_ALWAYS);
										}
										// 提醒定制
										 handler.sendEmptyMessage(1);

										 // NEW_TASK is set on the intent before this activity
										 // finishes.
										 Intent intent = new Intent();
										 intent.setClass(LoginActivity.this,
										 TransitionActivatePageActivity.class);
										 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										 startActivity(intent);
										finish();
										
									} else if ("-2".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

										// Pass "-2": the same writes, then the error toast through
										// message 1, then close with no new screen.
										String uid = user.getInfo().getId();
										String name = user.getInfo().getName();
										String iconUrl = user.getInfo().getIconUrl();
										SharedPreferences mSP = getSharedPreferences(
												"Config", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSP
												.edit();
										mEditor.putString("uid", uid);
										mEditor.putString("name", name);
										mEditor.putString("idNumber",user.getInfo().getIdNumber());
										mEditor.putString("blood", user
												.getInfo().getBlood());
										// 头像
										mEditor.putString("iconUrl", iconUrl);
										mEditor.putString("token", user
												.getInfo().getToken());
										// 电话
										mEditor.putString("phone", edt_phone
												.getText().toString().trim());
										// 公司信息
										mEditor.putString("companyName", user
												.getInfo().getCompany_name());
										mEditor.putString("companyLogo", user
												.getInfo().getCompany_logo());
										mEditor.putString("companyTel", user
												.getInfo().getCompany_tel());
										mEditor.putString("passId", user
												.getInfo().getPassId());
										mEditor.putString("passCid", user
												.getInfo().getPassCid());
										mEditor.putString("passName", user
												.getInfo().getPassName());
										mEditor.putString("passNumber", user
												.getInfo().getPassNumber());
										mEditor.putString("passPhone", user
												.getInfo().getPassPhone());
										mEditor.putString("passTime", user
												.getInfo().getPassTime());
										mEditor.putString("passExpiredTime", user
												.getInfo().getExpiredTime());
										mEditor.putString("passExpired", user
												.getInfo().getPassExpired());
										// 皮肤颜色
										mEditor.putString("app_skin", user
												.getInfo().getApp_skin());
										// 判断
										mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

										mEditor.commit();

										InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

										if (imm.isActive()) {
											imm.toggleSoftInput(
													InputMethodManager.SHOW_IMPLICIT,
													InputMethodManager.HIDE_NOT_ALWAYS);
										}

										handler.sendEmptyMessage(1);
										finish();
									
									
									} 							
									
								} else {
																	
									// A non-SUCCESS tag dismisses the dialog and shows the failure
									// toast; the toast is posted with runOnUiThread because this
									// code runs on the worker thread.
									handler.sendEmptyMessage(0);
									
									runOnUiThread(new Runnable() {
										public void run() {
									Toast.makeText(LoginActivity.this,
											"登录失败，请核对验证码输入是否正确",
											Toast.LENGTH_LONG).show();
										}
									});
									
								}
							
							} else {
							
								handler.sendEmptyMessage(0);
								runOnUiThread(new Runnable() {
									public void run() {
								Toast.makeText(LoginActivity.this,
										"登录失败，请核对验证码输入是否正确",
										Toast.LENGTH_LONG).show();
									}
								});
							
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after every outcome, caught exceptions included, so the dialog is
						// dismissed even when the request fails; in several paths this is a second
						// message 0.
						handler.sendEmptyMessage(0);
					}
				}.start();
					} else {
						// Empty code: no request is made.
						Toast.makeText(LoginActivity.this,
								"您输入的验证码有误，请核对后再次输入", Toast.LENGTH_SHORT)
								.show();
						edt_verif.requestFocus();
					}
				} else {
							
					Toast.makeText(LoginActivity.this,
							"请输入您的手机号", Toast.LENGTH_SHORT)
							.show();
					edt_phone.requestFocus();
				}
			}
		});

		mImgLogin_qq = (ImageView) findViewById(R.id.login_qq);
		// Starts the QQ sign-in flow through LoginQQ.
		mImgLogin_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoginQQ();
			}
		});

		// 微信登陆信息配置
		api = WXAPIFactory.createWXAPI(LoginActivity.this, "YOUR_WECHAT_APP_ID", true);
		// api was created just above with the WeChat app id; the click handler checks for the app
		// and its API support before sending anything.
		mImgLogin_weixin = (ImageView) findViewById(R.id.login_weixin);
		mImgLogin_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!api.isWXAppInstalled()){ //提醒用户没有安装微信
                Toast.makeText(LoginActivity.this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                return;
				}
				if (!api.isWXAppSupportAPI()){ //提醒用户微信版本需更新
                Toast.makeText(LoginActivity.this, "请先更新微信应用", Toast.LENGTH_SHORT).show();
                return;
				}
				
				// The app is registered with the SDK before the request so that sendReq can reach
				// WeChat.
				api.registerApp("YOUR_WECHAT_APP_ID"); 
				final SendAuth.Req req = new SendAuth.Req(); 
				// snsapi_userinfo asks for a grant that allows the userinfo call made later in
				// onResume.
				req.scope = "snsapi_userinfo"; 
				// The state string is returned with the authorization response.
				req.state = "wechat_sdk_demo";
				// No callback comes to this listener; onResume later looks for an authorization
				// code saved under the "code" key.
				api.sendReq(req);
				
			}
		});

	}

	/**
	 * Main-thread handler for the phone flows: 0 dismisses the login dialog, 1 shows the server
	 * error and dismisses it, 2 starts the resend countdown, 3 shows msg.obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myDialog.dismiss();
				break;
			case 1:
				// Reads the shared user field, which the login thread sets before it sends message
				// 1.
				Toast.makeText(LoginActivity.this, user.getInfo().getError(),
						Toast.LENGTH_LONG).show();
				myDialog.dismiss();
				break;
			// 验证码已发送，开始倒计时
			case 2:
				// 60000 ms in 1000 ms steps; onTick shows whole seconds left, e.g. 42500 ms left
				// shows "42秒后可重发".
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			// 验证码发送失败
			case 3:
				Toast.makeText(LoginActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Creates a new Tencent instance from AppConstant.APP_ID and starts login with scope "all";
	 * the result reaches BaseUiListener either directly or through onActivityResult.
	 */
	public void LoginQQ() {

		mAppid = AppConstant.APP_ID;
		mTencent = Tencent.createInstance(mAppid, getApplicationContext());
		mTencent.login(this, "all", new BaseUiListener());
	}

	// 回调接口
	private class BaseUiListener implements IUiListener {

		/**
		 * On QQ login success, stores openid and token in mTencent, then requests the user profile
		 * and hands it to mHandler.
		 */
		@Override
		public void onComplete(Object response) {
			// The success toast appears before the response is parsed, so it shows even if parsing
			// then fails.
			Toast.makeText(getApplicationContext(), "登录成功",
					Toast.LENGTH_LONG).show();

			try {
				// A JSONException here is logged, and the profile request below still runs with
				// whatever token mTencent holds.
				openidString = ((JSONObject) response).getString("openid");
				Log.i(TAG, "-------------" + openidString);
				mTencent.setOpenId(openidString);

				// Expiry is an absolute time in ms: now plus expires_in seconds times 1000, e.g.
				// expires_in "3600" adds 3,600,000 ms.
				long mExpiresTime = System.currentTimeMillis()
						+ Long.parseLong(((JSONObject) response)
								.getString("expires_in")) * 1000;
				mTencent.setAccessToken(((JSONObject) response)
						.getString("access_token"),
						String.valueOf(mExpiresTime));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			QQToken mQQToken = mTencent.getQQToken();
			UserInfo info = new UserInfo(getApplicationContext(), mQQToken);
			info.getUserInfo(new IUiListener() {

				@Override
				public void onComplete(Object response) {
					// The profile JSON goes to mHandler as message 0 so that it is read on the
					// main thread.
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					Log.i(TAG, "-----111---" + response.toString());
				}

				@Override
				public void onError(UiError arg0) {

				}

				@Override
				public void onCancel() {

				}
			});

		}

		/**
		 * Cancelling or failing the QQ login does nothing further here.
		 */
		@Override
		public void onCancel() {

		}

		@Override
		public void onError(UiError arg0) {

		}
	}

	/**
	 * Handles the QQ profile on the main thread; when it has a nickname, posts openid and nickname
	 * to qqLogin on a new thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			JSONObject response = null;
			if (msg.what == 0) {

				response = (JSONObject) msg.obj;

				// Profiles without "nickname" are dropped with no server call.
				if (response.has("nickname")) {
					try {

						nicknameString = response.getString("nickname");
						// getString throws JSONException if "figureurl_qq_2" is missing; the catch
						// below logs it and no server call is made.
						qqPhoneUrlString = response.getString("figureurl_qq_2");
						if (openidString != null && nicknameString != null) {
							Map<String, String> MyParams = new HashMap<String, String>();
							MyParams.put("openid", openidString);
							MyParams.put("nickname", nicknameString);

							// 多线程完成QQ登录
							new Thread() {
								// No progress dialog is shown for this request, and results are
								// not posted back to a handler.
								@Override
								public void run() {
							try {
										String jsonData = HttpUtils.post("https://api.app.example/v2/OtherLogin/qqLogin", MyParams);
								if (jsonData.toString().trim() != "".toString()
										.trim()) {
									Gson gson = new Gson();
									user = gson.fromJson(jsonData,
											LoginBean.class);
									if ("SUCCESS".equalsIgnoreCase(user.getTag())) {
										// The same pass branches as the phone flow, with
										// "QQiconUrl" and "openid" also saved; "phone" takes
										// whatever the phone field holds at that moment.
										if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {
										

										String uid = user.getInfo().getId();
										String name = user.getInfo().getName();
										String iconUrl = user.getInfo().getIconUrl();
										SharedPreferences mSP = getSharedPreferences(
												"Config", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSP
												.edit();
										mEditor.putString("uid", uid);
										mEditor.putString("name", name);
										mEditor.putString("idNumber",user.getInfo().getIdNumber());
										mEditor.putString("blood", user
												.getInfo().getBlood());
										mEditor.putString("QQiconUrl",qqPhoneUrlString);
										// 头像
										mEditor.putString("iconUrl", iconUrl);
										mEditor.putString("token", user
												.getInfo().getToken());
										// 电话
										mEditor.putString("phone", edt_phone
												.getText().toString().trim());
										// 公司信息
										mEditor.putString("companyName", user
												.getInfo().getCompany_name());
										mEditor.putString("companyLogo", user
												.getInfo().getCompany_logo());
										mEditor.putString("companyTel", user
												.getInfo().getCompany_tel());
										mEditor.putString("passId", user
												.getInfo().getPassId());
										mEditor.putString("passCid", user
												.getInfo().getPassCid());
										mEditor.putString("passName", user
												.getInfo().getPassName());
										mEditor.putString("passNumber", user
												.getInfo().getPassNumber());
										mEditor.putString("passPhone", user
												.getInfo().getPassPhone());
										mEditor.putString("passTime", user
												.getInfo().getPassTime());
										mEditor.putString("passExpiredTime", user
												.getInfo().getExpiredTime());
										mEditor.putString("passExpired", user
												.getInfo().getPassExpired());
										// 皮肤颜色
										mEditor.putString("app_skin", user
												.getInfo().getApp_skin());
										// 判断
										mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
										mEditor.putString("openid", openidString);

										mEditor.commit();
										// 设置皮肤
										SkinConfigManagerUtils
												.getInstance(
														LoginActivity.this)
												.setCurSkinType(
														Integer.valueOf(user
																.getInfo()
																.getApp_skin()));
										
										// Pass "1" here only finishes; no keyboard toggle and no
										// new activity.
										finish();
										} else if ("-1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											// Pass "-1": save, then open
											// TransitionActivatePageActivity in a new task and
											// close.
											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();
											SharedPreferences mSP = getSharedPreferences(
													"Config", MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSP
													.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber",user.getInfo().getIdNumber());
											mEditor.putString("blood", user
													.getInfo().getBlood());
											mEditor.putString("QQiconUrl",qqPhoneUrlString);
											// 头像
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("token", user
													.getInfo().getToken());
											// 电话
											mEditor.putString("phone", edt_phone
													.getText().toString().trim());
											// 公司信息
											mEditor.putString("companyName", user
													.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user
													.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user
													.getInfo().getCompany_tel());
											mEditor.putString("passId", user
													.getInfo().getPassId());
											mEditor.putString("passCid", user
													.getInfo().getPassCid());
											mEditor.putString("passName", user
													.getInfo().getPassName());
											mEditor.putString("passNumber", user
													.getInfo().getPassNumber());
											mEditor.putString("passPhone", user
													.getInfo().getPassPhone());
											mEditor.putString("passTime", user
													.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user
													.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user
													.getInfo().getPassExpired());
											// 皮肤颜色
											mEditor.putString("app_skin", user
													.getInfo().getApp_skin());
											// 判断
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.putString("openid", openidString);

											mEditor.commit();

											 Intent intent = new Intent();
											 intent.setClass(LoginActivity.this,
											 TransitionActivatePageActivity.class);
											 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											 startActivity(intent);
											finish();
											
											
										} else if ("-2".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											// Pass "-2": save and close with no toast or new
											// screen.
											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();
											SharedPreferences mSP = getSharedPreferences(
													"Config", MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSP
													.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber",user.getInfo().getIdNumber());
											mEditor.putString("blood", user
													.getInfo().getBlood());
											mEditor.putString("QQiconUrl",qqPhoneUrlString);
											// 头像
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("token", user
													.getInfo().getToken());
											// 电话
											mEditor.putString("phone", edt_phone
													.getText().toString().trim());
											// 公司信息
											mEditor.putString("companyName", user
													.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user
													.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user
													.getInfo().getCompany_tel());
											mEditor.putString("passId", user
													.getInfo().getPassId());
											mEditor.putString("passCid", user
													.getInfo().getPassCid());
											mEditor.putString("passName", user
													.getInfo().getPassName());
											mEditor.putString("passNumber", user
													.getInfo().getPassNumber());
											mEditor.putString("passPhone", user
													.getInfo().getPassPhone());
											mEditor.putString("passTime", user
													.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user
													.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user
													.getInfo().getPassExpired());
											// 皮肤颜色
											mEditor.putString("app_skin", user
													.getInfo().getApp_skin());
											// 判断
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.putString("openid", openidString);

											mEditor.commit();

											finish();
										
										
										} 
									
										
										
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
								}
							}.start();

						}

					} catch (JSONException e) {

						e.printStackTrace();

					}

				}
			}

		};

	};


	/**
	 * Countdown that keeps the send-code button unclickable and shows the seconds left until it
	 * can be used again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label and re-enables the button once the full time has elapsed.
			mBtnSendMsg.setText("获取验证码");
			mBtnSendMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Clickability is reset on every tick while the timer runs.
			mBtnSendMsg.setClickable(false);
			mBtnSendMsg.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}

	/**
	 * Source of the QQ app id that LoginQQ copies into mAppid.
	 */
	public class AppConstant {
		public static final String APP_ID = "YOUR_QQ_APP_ID";

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 10100 is handled, and super.onActivityResult is called only inside
		// this check.
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				// Result code 10101 routes the returned data to a new BaseUiListener, which
				// continues the same path as a direct login callback.
				Tencent.handleResultData(data, new BaseUiListener());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}



	/**
	 * 友盟统计；若已保存微信授权code则完成微信登录
	 */
	@Override
	protected void onResume() {
		// Pairs the analytics page start and resume with onPause, then finishes a pending WeChat
		// login if a code is stored.
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		SharedPreferences mPreferences  = getSharedPreferences("Config", MODE_PRIVATE);
		// The default "" means no pending WeChat code, so the thread below is not started.
		wXcode = mPreferences.getString("code", "");
		// Nothing here clears the stored code, so each resume while it is non-empty runs the
		// exchange again.
		if (!wXcode.isEmpty()) {
		// 多线程完成微信登录
		new Thread() {
			// Three chained calls: exchange the code for access_token and openid, fetch the WeChat
			// user info, then post union_id and nickname to the server.
			@Override
			public void run() {
		try {
			String tokenResult = HttpUtils.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="+wXcode+"&grant_type=authorization_code");
			Gson gson = new Gson();
			WeiXinBean mWeiXinBean  = gson.fromJson(tokenResult,WeiXinBean.class);
			// Gson returns null for an empty body, which skips the rest of the flow.
			if (mWeiXinBean !=null) {
				
			
				String access_token = mWeiXinBean.getAccess_token();
				String openid = mWeiXinBean.getOpenid();
				try {
					// access_token and openid are used as returned; if either is null, the text
					// "null" goes into the URL.
					String userInfoResult = HttpUtils.get("https://api.weixin.qq.com/sns/userinfo?access_token="+access_token+"&openid="+openid);
						Log.i("微信授权成功获取用户信息数据", "=================>" + userInfoResult);	
						
						WeiXinUserInfoBean mWeiXinUserInfoBean  = gson.fromJson(userInfoResult,WeiXinUserInfoBean.class);
						if (mWeiXinUserInfoBean != null) {
							// union_id and nickname are the only values sent to the server; the
							// head image URL is kept locally as "WXiconUrl".
							String union_id = mWeiXinUserInfoBean.getUnionid();
							String nickname = mWeiXinUserInfoBean.getNickname();
							String weixinPhoto =  mWeiXinUserInfoBean.getHeadimgurl();
							
							Map<String, String> MyParams = new HashMap<String, String>();
							MyParams.put("union_id", union_id);
							MyParams.put("nickname", nickname);
						
							try {
										String jsonData = HttpUtils.post("https://api.app.example/v2/OtherLogin/wxLogin", MyParams);
								if (jsonData.toString().trim() != "".toString()
										.trim()) {
									Gson gson2 = new Gson();
									user = gson2.fromJson(jsonData,
											LoginBean.class);
									if ("SUCCESS".equalsIgnoreCase(user.getTag())) {
										// Pass "1": save the data including "WXiconUrl", apply the
										// skin, then open MainActivity in a new task and close.
										if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {
										

										String uid = user.getInfo().getId();
										String name = user.getInfo().getName();
										String iconUrl = user.getInfo().getIconUrl();
										SharedPreferences mSP = getSharedPreferences(
												"Config", MODE_PRIVATE);
										SharedPreferences.Editor mEditor = mSP
												.edit();
										mEditor.putString("uid", uid);
										mEditor.putString("name", name);
										mEditor.putString("idNumber",user.getInfo().getIdNumber());
										mEditor.putString("blood", user
												.getInfo().getBlood());
										
										// 头像
										mEditor.putString("iconUrl", iconUrl);
										
										// 微信头像
										mEditor.putString("WXiconUrl", weixinPhoto);
										
										mEditor.putString("token", user
												.getInfo().getToken());
										// 电话
										mEditor.putString("phone", edt_phone
												.getText().toString().trim());
										// 公司信息
										mEditor.putString("companyName", user
												.getInfo().getCompany_name());
										mEditor.putString("companyLogo", user
												.getInfo().getCompany_logo());
										mEditor.putString("companyTel", user
												.getInfo().getCompany_tel());
										mEditor.putString("passId", user
												.getInfo().getPassId());
										mEditor.putString("passCid", user
												.getInfo().getPassCid());
										mEditor.putString("passName", user
												.getInfo().getPassName());
										mEditor.putString("passNumber", user
												.getInfo().getPassNumber());
										mEditor.putString("passPhone", user
												.getInfo().getPassPhone());
										mEditor.putString("passTime", user
												.getInfo().getPassTime());
										mEditor.putString("passExpiredTime", user
												.getInfo().getExpiredTime());
										mEditor.putString("passExpired", user
												.getInfo().getPassExpired());
										// 皮肤颜色
										mEditor.putString("app_skin", user
												.getInfo().getApp_skin());
										// 判断
										mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

										mEditor.commit();
										// 设置皮肤
										SkinConfigManagerUtils
												.getInstance(
														LoginActivity.this)
												.setCurSkinType(
														Integer.valueOf(user
																.getInfo()
																.getApp_skin()));
										
										
										Intent intent = new Intent();
										intent.setClass(LoginActivity.this,
												MainActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivity(intent);
										finish();
										} else if ("-1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											// Pass "-1": the same writes without the skin step,
											// then TransitionActivatePageActivity.
											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();
											SharedPreferences mSP = getSharedPreferences(
													"Config", MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSP
													.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber",user.getInfo().getIdNumber());
											mEditor.putString("blood", user
													.getInfo().getBlood());
									
											// 头像
											mEditor.putString("iconUrl", iconUrl);
											
											// 微信头像
											mEditor.putString("WXiconUrl", weixinPhoto);
											
											mEditor.putString("token", user
													.getInfo().getToken());
											// 电话
											mEditor.putString("phone", edt_phone
													.getText().toString().trim());
											// 公司信息
											mEditor.putString("companyName", user
													.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user
													.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user
													.getInfo().getCompany_tel());
											mEditor.putString("passId", user
													.getInfo().getPassId());
											mEditor.putString("passCid", user
													.getInfo().getPassCid());
											mEditor.putString("passName", user
													.getInfo().getPassName());
											mEditor.putString("passNumber", user
													.getInfo().getPassNumber());
											mEditor.putString("passPhone", user
													.getInfo().getPassPhone());
											mEditor.putString("passTime", user
													.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user
													.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user
													.getInfo().getPassExpired());
											// 皮肤颜色
											mEditor.putString("app_skin", user
													.getInfo().getApp_skin());
											// 判断
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

											mEditor.commit();

											 Intent intent = new Intent();
											 intent.setClass(LoginActivity.this,
											 TransitionActivatePageActivity.class);
											 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											 startActivity(intent);
											finish();
											
											
										} else if ("-2".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											// Pass "-2": save and close with no new screen.
											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();
											SharedPreferences mSP = getSharedPreferences(
													"Config", MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSP
													.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber",user.getInfo().getIdNumber());
											mEditor.putString("blood", user
													.getInfo().getBlood());
											
											// 头像
											mEditor.putString("iconUrl", iconUrl);
											
											// 微信头像
											mEditor.putString("WXiconUrl", weixinPhoto);
											
											mEditor.putString("token", user
													.getInfo().getToken());
											// 电话
											mEditor.putString("phone", edt_phone
													.getText().toString().trim());
											// 公司信息
											mEditor.putString("companyName", user
													.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user
													.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user
													.getInfo().getCompany_tel());
											mEditor.putString("passId", user
													.getInfo().getPassId());
											mEditor.putString("passCid", user
													.getInfo().getPassCid());
											mEditor.putString("passName", user
													.getInfo().getPassName());
											mEditor.putString("passNumber", user
													.getInfo().getPassNumber());
											mEditor.putString("passPhone", user
													.getInfo().getPassPhone());
											mEditor.putString("passTime", user
													.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user
													.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user
													.getInfo().getPassExpired());
											// 皮肤颜色
											mEditor.putString("app_skin", user
													.getInfo().getApp_skin());
											// 判断
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

											mEditor.commit();

											finish();
										
										
										} 
									
										
									}
								
								}
							} catch (Exception e) {
								// Each of the three nested catches only logs; none of them shows
								// the user a message.
								e.printStackTrace();
							}
						}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		}.start();
		}
	}
	


	/**
	 * 友盟统计方法
	 */
	@Override
	public void onPause() {
		// Ends the analytics page and session started in onResume.
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);

	}

}
