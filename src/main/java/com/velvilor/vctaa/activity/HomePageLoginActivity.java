/*
 * Signs a user in by one of three routes: a phone number with an SMS code, QQ authorization, or
 * WeChat authorization. Each route ends with a POST to the login backend, and Gson parses the
 * reply into the shared `user` LoginBean. Network calls run on plain background threads. The phone
 * flow hands dialog, toast and countdown work back to the main thread through `handler`, and QQ
 * profile data reaches `mHandler` the same way. When the tag is SUCCESS, the pass value (1, -1 or
 * -2) decides which branch copies profile fields into the private "Config" preferences and which
 * screen opens next, after which this activity finishes. WeChat works in two phases: the button
 * only sends an auth request, and onResume later completes the exchange when a non-empty "code"
 * preference is present.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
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
import com.velvilor.vctaa.view.BorderTextView;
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

public class HomePageLoginActivity extends Activity {
	/**
	 * Phone input. Its trimmed text is read by the send and login clicks, and it is also written
	 * as the "phone" preference by the QQ and WeChat branches, where it may be empty.
	 */
	private EditText edt_phone;// 编辑框
	private EditText edt_verif = null;
	private BorderTextView skipLogin;
	private Button mBtnSendMsg;
	private Button mBtnLogin;
	/**
	 * Countdown that locks the send button; a new one is created each time handler receives
	 * message 2.
	 */
	private TimeCount time;
	/**
	 * Created only by the login click; handler messages 0 and 1 dismiss it.
	 */
	public ProgressDialog myDialog = null;
	public static QQAuth mQQAuth;
	private Tencent mTencent;
	/**
	 * QQ app id, reassigned from AppConstant each time LoginQQ runs.
	 */
	public static String mAppid = AppConstant.APP_ID;
	/**
	 * Set by BaseUiListener.onComplete and read by mHandler as the "openid" login parameter and
	 * preference.
	 */
	public static String openidString;
	/**
	 * Filled by mHandler from the QQ profile JSON; a non-null value is needed, together with
	 * openidString, before the qqLogin request is sent.
	 */
	public static String nicknameString;
	/**
	 * QQ avatar URL taken from "figureurl_qq_2" and stored as "QQiconUrl".
	 */
	public static String qqPhoneUrlString;
	private ImageView mImgLogin_qq;
	private ImageView mImgLogin_weixin;
	/**
	 * WeChat API handle built in onCreate and used by the WeChat button to check the install and
	 * send the auth request.
	 */
	public static IWXAPI api;
	/**
	 * Most recently parsed login reply. It is written from background threads by all three flows,
	 * and handler message 1 reads its error text.
	 */
	LoginBean user;
	/**
	 * WeChat authorization code read from preferences in onResume; an empty string means no WeChat
	 * exchange is started.
	 */
	private String wXcode = "";
	/**
	 * WeChat avatar URL from the user-info reply, saved as "WXiconUrl".
	 */
	private String weixinPhoto;

	/**
	 * Built during construction on the main thread, so it dispatches there. Background threads use
	 * it for what 0 (dismiss dialog), 1 (show server error and dismiss), 2 (start countdown) and 3
	 * (toast the String in obj).
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 is sent both by the login branches and unconditionally when the login
				// thread ends, so one attempt can deliver it twice.
				myDialog.dismiss();
				break;
			case 1:
				Toast.makeText(HomePageLoginActivity.this,
						user.getInfo().getError(), Toast.LENGTH_LONG).show();
				myDialog.dismiss();
				break;
			// 验证码已发送，开始倒计时
			case 2:
				// 60000 ms with 1000 ms ticks keeps the send button disabled for about a minute.
				time = new TimeCount(60000, 1000);
				time.start();
				break;
			// 验证码发送失败
			case 3:
				// obj holds either the server's error text or the fixed text from the send
				// thread's catch block.
				Toast.makeText(HomePageLoginActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Inflates the layout, sizes the header, and wires the skip, send-code, login, QQ and WeChat
	 * clicks. No network work starts here.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_page_login);

		RelativeLayout header = (RelativeLayout) this
				.findViewById(R.id.imageview_header);
		/* 获取屏幕信息 */
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		android.view.ViewGroup.LayoutParams params = header.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// Multiplying before dividing keeps more of the integer result: for a height of 1283, 1283
		// * 2 / 5 = 513, whereas 1283 / 5 * 2 would give 512.
		params.height = (screenHeight * 2 / 5);
		header.setLayoutParams(params);

		edt_phone = (EditText) findViewById(R.id.edt_phone);
		edt_verif = (EditText) findViewById(R.id.edt_verif);
		skipLogin = (BorderTextView) findViewById(R.id.skip_login);
		// Skipping opens MainActivity without writing any preferences and without finishing this
		// activity.
		skipLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent();
				intent.setClass(HomePageLoginActivity.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		mBtnSendMsg = (Button) findViewById(R.id.btn_sendMsg);
		mBtnSendMsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request time is whole seconds since the epoch, sent as decimal text.
				Long now_sec = System.currentTimeMillis() / 1000;
				final String now = now_sec.toString();
				Map<String, String> paramsToken = new HashMap<String, String>();
				paramsToken.put("phone", edt_phone.getText().toString().trim());
				paramsToken.put("time", now);

				// With an empty phone field no request is made; only a toast appears.
				if (!"".equals(edt_phone.getText().toString().trim())) {
					// 多线程开始请求验证码
					new Thread() {
						@Override
						public void run() {
					try {
						// HttpUtils.post is called on this worker thread, not the main thread, and
						// its result decides whether message 2 or 3 is sent.
						String code_result = HttpUtils.post(
										"https://app.login-api.example/v2/Login/sendMessage", paramsToken);
						System.out.println("验证码返回值=");

						Gson gson2 = new Gson();
						// A reply Gson cannot parse, or an empty reply that gives a null bean,
						// throws here or at getTag; the catch then posts message 3 with fixed text
						// instead of starting the countdown.
						CodeBean codeMsg = gson2.fromJson(code_result,
								CodeBean.class);
						if ("SUCCESS".equalsIgnoreCase(codeMsg.getTag())) {
									handler.sendEmptyMessage(2);
						} else {
									handler.obtainMessage(3, codeMsg.getError()).sendToTarget();
						}

					} catch (Exception e2) {
						e2.printStackTrace();
								handler.obtainMessage(3, "发送失败").sendToTarget();
					}
						}
					}.start();
				} else {
					Toast.makeText(HomePageLoginActivity.this, "请先输入手机号",
							Toast.LENGTH_SHORT).show();
				}
				// Focus moves to the code field whether or not a request was sent.
				edt_verif.requestFocus();
			}
		});

		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mBtnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Long now_sec = System.currentTimeMillis() / 1000;
				final String now = now_sec.toString();
				// The signed text is phone, code and time joined with no separator. For example,
				// phone "123", code "4567" and time "1000" give "12345671000".
				String signText = edt_phone.getText().toString().trim() + edt_verif.getText().toString().trim() + now;
				Sha1Utils sha1Utils = new Sha1Utils();
				// The code itself is not placed in params; it reaches the server only through this
				// digest, built together with the same `now` that is sent as "time".
				final String shaSign = sha1Utils.getDigestOfString(signText.getBytes());
				// The digest is computed before these emptiness checks, but it is used only once
				// both fields are non-empty.
				if (!("").equalsIgnoreCase(edt_phone.getText().toString().trim())) {
					if (!("").equalsIgnoreCase(edt_verif.getText().toString().trim())) {
						// The dialog is shown on the main thread before the worker starts, and
						// handler message 0 or 1 closes it.
						myDialog = ProgressDialog.show(HomePageLoginActivity.this, "", "正在登录...");
						new Thread() {
							@Override
							public void run() {
								Map<String, String> params = new HashMap<String, String>();
								params.put("time", now);
								params.put("phone", edt_phone.getText().toString().trim());
								params.put("sign", shaSign);
								try {
									String result = HttpUtils.post("https://app.login-api.example/v2/Login/checkLogin", params);
									System.out.println("登录返回值=============3");
									// An empty body dismisses the dialog and shows the failure
									// toast through runOnUiThread, because Toast is called here
									// from the worker thread.
									if (!"".equals(result.trim())) {
										Gson gson = new Gson();
										user = gson.fromJson(result, LoginBean.class);
										if ("SUCCESS".equalsIgnoreCase(user.getTag())) {

											// String.valueOf turns pass into text, so the
											// comparisons with "1", "-1" and "-2" match whether
											// the bean holds a number or a string. Any other value
											// matches no branch: nothing is stored, and only the
											// message 0 sent at the end of the thread runs.
											if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

												String uid = user.getInfo().getId();
												String name = user.getInfo().getName();
												String iconUrl = user.getInfo().getIconUrl();

												// commit writes synchronously on this worker thread,
												// so the stored values are in place before the next
												// activity starts.
												SharedPreferences mSharedPreferences = getSharedPreferences("Config", MODE_PRIVATE);
												SharedPreferences.Editor mEditor = mSharedPreferences.edit();
												mEditor.putString("uid", uid);
												mEditor.putString("name", name);
												mEditor.putString("idNumber", user.getInfo().getIdNumber());
												mEditor.putString("blood", user.getInfo().getBlood());
												mEditor.putString("iconUrl", iconUrl);
												mEditor.putString("token", user.getInfo().getToken());
												mEditor.putString("phone", edt_phone.getText().toString().trim());
												mEditor.putString("companyName", user.getInfo().getCompany_name());
												mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
												mEditor.putString("companyTel", user.getInfo().getCompany_tel());
												mEditor.putString("passId", user.getInfo().getPassId());
												mEditor.putString("passCid", user.getInfo().getPassCid());
												mEditor.putString("passName", user.getInfo().getPassName());
												mEditor.putString("passNumber", user.getInfo().getPassNumber());
												mEditor.putString("passPhone", user.getInfo().getPassPhone());
												mEditor.putString("passTime", user.getInfo().getPassTime());
												mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
												mEditor.putString("passExpired", user.getInfo().getPassExpired());
												mEditor.putString("app_skin", user.getInfo().getApp_skin());
												mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

												mEditor.commit();

												// Only the pass 1 branch applies the skin. If
												// app_skin is not numeric, Integer.valueOf throws,
												// the outer catch swallows the error, no navigation
												// happens, and the final message 0 closes the
												// dialog.
												SkinConfigManagerUtils.getInstance(HomePageLoginActivity.this).setCurSkinType(Integer.valueOf(user.getInfo().getApp_skin()));

												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												if (imm.isActive()) {
													// toggleSoftInput flips the keyboard's current
													// state; it is called only when the input method
													// reports it is active.
													imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}
												handler.sendEmptyMessage(0);
												Intent intent = new Intent();
												intent.setClass(
														HomePageLoginActivity.this,
														MainActivity.class);
												startActivity(intent);
												// finish removes the login screen so Back does not
												// return to it.
												finish();
											} else if ("-1".equalsIgnoreCase(String
													.valueOf(user.getInfo().getPass()))) {

												String uid = user.getInfo().getId();
												String name = user.getInfo().getName();
												String iconUrl = user.getInfo().getIconUrl();

												SharedPreferences mSharedPreferences = getSharedPreferences("Config",
														MODE_PRIVATE);
												SharedPreferences.Editor mEditor = mSharedPreferences.edit();
												mEditor.putString("uid", uid);
												mEditor.putString("name", name);
												mEditor.putString("idNumber", user.getInfo().getIdNumber());
												mEditor.putString("blood", user.getInfo().getBlood());
												mEditor.putString("iconUrl", iconUrl);
												mEditor.putString("token", user.getInfo().getToken());
												mEditor.putString("phone", edt_phone.getText().toString().trim());
												mEditor.putString("companyName", user.getInfo().getCompany_name());
												mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
												mEditor.putString("companyTel", user.getInfo().getCompany_tel());
												mEditor.putString("passId", user.getInfo().getPassId());
												mEditor.putString("passCid", user.getInfo().getPassCid());
												mEditor.putString("passName", user.getInfo().getPassName());
												mEditor.putString("passNumber", user.getInfo().getPassNumber());
												mEditor.putString("passPhone", user.getInfo().getPassPhone());
												mEditor.putString("passTime", user.getInfo().getPassTime());
												mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
												mEditor.putString("passExpired", user.getInfo().getPassExpired());
												mEditor.putString("app_skin", user.getInfo().getApp_skin());
												mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

												mEditor.commit();
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												if (imm.isActive()) {
													imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}
												// Message 1 toasts the server's error text, then the
												// flow still saves the profile and opens the
												// transition screen.
												handler.sendEmptyMessage(1);

												Intent intent = new Intent();
												intent.setClass(
														HomePageLoginActivity.this,
														TransitionActivatePageActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
												finish();
											} else if ("-2".equalsIgnoreCase(String
													.valueOf(user.getInfo().getPass()))) {

												String uid = user.getInfo().getId();
												String name = user.getInfo().getName();
												String iconUrl = user.getInfo().getIconUrl();

												SharedPreferences mSharedPreferences = getSharedPreferences("Config",
														MODE_PRIVATE);
												SharedPreferences.Editor mEditor = mSharedPreferences.edit();
												mEditor.putString("uid", uid);
												mEditor.putString("name", name);
												mEditor.putString("idNumber", user.getInfo().getIdNumber());
												mEditor.putString("blood", user.getInfo().getBlood());
												mEditor.putString("iconUrl", iconUrl);
												mEditor.putString("token", user.getInfo().getToken());
												mEditor.putString("phone", edt_phone.getText().toString().trim());
												mEditor.putString("companyName", user.getInfo().getCompany_name());
												mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
												mEditor.putString("companyTel", user.getInfo().getCompany_tel());
												mEditor.putString("passId", user.getInfo().getPassId());
												mEditor.putString("passCid", user.getInfo().getPassCid());
												mEditor.putString("passName", user.getInfo().getPassName());
												mEditor.putString("passNumber", user.getInfo().getPassNumber());
												mEditor.putString("passPhone", user.getInfo().getPassPhone());
												mEditor.putString("passTime", user.getInfo().getPassTime());
												mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
												mEditor.putString("passExpired", user.getInfo().getPassExpired());
												mEditor.putString("app_skin", user.getInfo().getApp_skin());
												mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

												mEditor.commit();
												InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
												if (imm.isActive()) {
													imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
															InputMethodManager.HIDE_NOT_ALWAYS);
												}
												// Like -1, this shows the server's error text, but
												// it then continues to MainActivity; neither branch
												// applies the skin.
												handler.sendEmptyMessage(1);

												final Intent intent = new Intent();
												intent.setClass(
														HomePageLoginActivity.this,
														MainActivity.class);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												startActivity(intent);
												finish();
											}
										} else {
											// A tag other than SUCCESS closes the dialog and shows
											// the same failure toast as an empty reply.
											handler.sendEmptyMessage(0);
											runOnUiThread(new Runnable() {
												public void run() {
											Toast.makeText(
													HomePageLoginActivity.this,
													"登录失败，请核对验证码输入是否正确",
													Toast.LENGTH_LONG).show();
												}
											});
										}

									} else {
										handler.sendEmptyMessage(0);
										runOnUiThread(new Runnable() {
											public void run() {
										Toast.makeText(HomePageLoginActivity.this,
												"登录失败，请核对验证码输入是否正确",
												Toast.LENGTH_LONG).show();
											}
										});
									}
								} catch (Exception e2) {
									// Network and parse errors show no message to the user; only
									// the dismissal below follows.
									e2.printStackTrace();
								}
								// Runs on every path out of the try, so the dialog is always
								// dismissed once the thread finishes.
								handler.sendEmptyMessage(0);
							}
						}
								.start();
					} else {
						// An empty code field keeps the user on this screen and focuses the code
						// field.
						Toast.makeText(HomePageLoginActivity.this, "您输入的验证码有误，请核对后再次输入",
								Toast.LENGTH_SHORT).show();
						edt_verif.requestFocus();
					}
				} else {
					// The phone field is checked first, so an empty phone is reported even when
					// the code is also empty.
					Toast.makeText(HomePageLoginActivity.this, "请输入您的手机号",
							Toast.LENGTH_SHORT).show();
					edt_phone.requestFocus();
				}
			}
		});

		mImgLogin_qq = (ImageView) findViewById(R.id.login_qq);
		mImgLogin_qq.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Starts QQ authorization; the result arrives in BaseUiListener.
				LoginQQ();
			}
		});

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		mImgLogin_weixin = (ImageView) findViewById(R.id.login_weixin);
		mImgLogin_weixin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Installation is checked before API support, so each failure shows its own toast
				// and returns early.
				if (!api.isWXAppInstalled()) {
					Toast.makeText(HomePageLoginActivity.this, "请先安装微信应用",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 检测API是否支持微信登录、分享等
				if (!api.isWXAppSupportAPI()) {
					Toast.makeText(HomePageLoginActivity.this, "请先更新微信应用",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					// The app is registered just before each request. The SendAuth request asks
					// for the snsapi_userinfo scope and carries a fixed state string; its result
					// is not delivered to this activity, which relies on onResume finding a stored
					// code.
					api.registerApp("YOUR_WECHAT_APP_ID");
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk_demo";
					api.sendReq(req);
				}
			}
		});

	}

	/**
	 * Creates a fresh Tencent instance on every click and asks for the "all" scope. The same
	 * instance is later used by BaseUiListener to store the token.
	 */
	public void LoginQQ() {
		mAppid = AppConstant.APP_ID;
		mTencent = Tencent.createInstance(mAppid,
				HomePageLoginActivity.this.getApplicationContext());
		mTencent.login(HomePageLoginActivity.this, "all", new BaseUiListener());
	}

	/**
	 * Receives the QQ login result. It saves openid and the access token on mTencent, then asks
	 * for the user profile and forwards that JSON to mHandler.
	 */
	private class BaseUiListener implements IUiListener {

		public void onComplete(Object response) {
			Toast.makeText(getApplicationContext(), "登录成功",
					Toast.LENGTH_LONG).show();
			try {
				Log.i(TAG, "-------------");
				// The response is cast to JSONObject. A missing key throws JSONException, which is
				// only logged; the code still goes on to request the profile with whatever token
				// mTencent holds.
				openidString = ((JSONObject) response).getString("openid");
				mTencent.setOpenId(openidString);
			    // The expiry is passed as an absolute millisecond time: for expires_in "7200", the
			    // current millis plus 7,200,000.
			    mTencent.setAccessToken(((JSONObject) response).getString("access_token"),
			    		String.valueOf(System.currentTimeMillis()
			    				+ Long.parseLong(((JSONObject) response).getString("expires_in")) * 1000L));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			QQToken qqToken = mTencent.getQQToken();
			UserInfo userInfo = new UserInfo(
					getApplicationContext(), qqToken);

			// The profile callback packs the JSON into what 0 and sends it to mHandler, which
			// starts the qqLogin request.
			userInfo.getUserInfo(new IUiListener() {
				public void onComplete(Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
					Log.i(TAG, "-----111---" + response.toString());
				}

				public void onError(UiError arg0) {
				}

				public void onCancel() {
				}
			});

		}

		/**
		 * Login errors and cancellation are ignored, so the user sees no feedback.
		 */
		public void onError(UiError e) {
		}

		public void onCancel() {
		}
	}

	/**
	 * Holds the QQ app id. A static final String constant is allowed in this inner class and is
	 * read through the class name.
	 */
	public class AppConstant {
		public final static String APP_ID = "YOUR_QQ_APP_ID";
	}

	/**
	 * Handles only what 0, which carries a QQ profile JSONObject. A missing "figureurl_qq_2"
	 * throws JSONException and stops the login; a missing "nickname" skips it silently.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				JSONObject info = (JSONObject) msg.obj;
				boolean hasName = info.has("nickname");
				try {
					if (hasName) {
						nicknameString = info.getString("nickname");
						qqPhoneUrlString = info.getString("figureurl_qq_2");
						if (openidString != null && nicknameString != null) {
							// The QQ login sends only openid and nickname; the server's reply then
							// goes through the same pass branches as the phone login.
							Map<String, String> params = new HashMap<String, String>();
							params.put("openid", openidString);
							params.put("nickname", nicknameString);
							// 多线程完成QQ登录
							new Thread() {
								@Override
								public void run() {
							try {
										String result = HttpUtils.post("https://app.login-api.example/v2/OtherLogin/qqLogin",
										params);
								// Unlike the phone flow, this thread shows no dialog and sends no
								// handler messages, so failures and unmatched pass values leave
								// the user on this screen with no notice.
								System.out.println("QQ登录返回值=============3");
								if (result.toString().trim() != "".toString().trim()) {
									Gson gson = new Gson();
									user = gson.fromJson(result,
											LoginBean.class);
									if ("SUCCESS".equalsIgnoreCase(user.getTag())) {

										if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											// Besides the phone-flow fields, the QQ branches also
											// store the QQ avatar as "QQiconUrl" and the "openid".
											mEditor.putString("QQiconUrl", qqPhoneUrlString);
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.putString("openid", openidString);
											mEditor.commit();

											// As in the phone flow, only pass 1 applies the skin,
											// and a non-numeric app_skin throws into the catch
											// below before navigation.
											SkinConfigManagerUtils.getInstance(HomePageLoginActivity.this).setCurSkinType(Integer.valueOf(user.getInfo().getApp_skin()));
											Intent intent = new Intent();
											intent.setClass(
													HomePageLoginActivity.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										} else if ("-1".equalsIgnoreCase(String
												.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											mEditor.putString("QQiconUrl", qqPhoneUrlString);
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.putString("openid", openidString);
											mEditor.commit();

											Intent intent = new Intent();
											intent.setClass(
													HomePageLoginActivity.this,
													TransitionActivatePageActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										} else if ("-2".equalsIgnoreCase(String
												.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											mEditor.putString("QQiconUrl", qqPhoneUrlString);
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.putString("openid", openidString);
											mEditor.commit();

											final Intent intent = new Intent();
											intent.setClass(
													HomePageLoginActivity.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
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
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * The QQ result is forwarded only for request code 10100 with result code 10101, and super is
	 * called only for request code 10100.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10100) {
			if (resultCode == 10101) {
				Tencent.handleResultData(data, new BaseUiListener());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Locks the send button while counting down and shows the seconds left. onTick re-disables the
	 * button on every tick.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the original label and clickability come back.
			mBtnSendMsg.setText("获取验证码");
			mBtnSendMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnSendMsg.setClickable(false);
			// Integer division floors the remaining time: 58999 ms left shows as 58.
			mBtnSendMsg.setText(millisUntilFinished / 1000 + "秒后可重发");
		}

	}

	/**
	 * Tag used by the Log calls in the QQ listeners.
	 */
	public static String TAG = "HomePageLoginActivity";

	// 微信
	@Override
	protected void onResume() {
		super.onResume();
		// Starts analytics page and session tracking; onPause ends both.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面，"SplashScreen"为页面名称
		MobclickAgent.onResume(this);
		SharedPreferences preferences = getSharedPreferences("Config", MODE_PRIVATE);
		// A missing key defaults to "". The code is not removed here, so every resume with a
		// non-empty stored code starts the WeChat exchange again.
		wXcode = preferences.getString("code", "");
		Log.i("微信授权成功返回的code", "=================>");
		if (!wXcode.isEmpty()) {
			// 多线程完成微信登录
			new Thread() {
				@Override
				public void run() {
			try {
				// 授权
				 String access_token_result = HttpUtils
							.get("https://api.weixin.qq.com/sns/oauth2/access_token?appid="
									+ "YOUR_WECHAT_APP_ID"
									+ "&secret="
									+ "YOUR_WECHAT_APP_SECRET"
									+ "&code="
									+ wXcode
									+ "&grant_type=authorization_code");

				Log.i("微信授权成功返回的结果", "=================>");
				Gson gson = new Gson();
				WeiXinBean weiXinBean = gson.fromJson(access_token_result,
						WeiXinBean.class);
				// A null bean, for example from an empty reply, skips the rest without any
				// message.
				if (weiXinBean != null) {
					String access_token = weiXinBean.getAccess_token();
					String openid = weiXinBean.getOpenid();
					// 获取信息
					try {
						// The user-info request needs both the token and the openid from the
						// previous reply.
						String userInfoResult = HttpUtils
								.get("https://api.weixin.qq.com/sns/userinfo?access_token="
										+ access_token + "&openid=" + openid);
						Log.i("微信授权成功获取用户信息数据", "=================>"
								+ userInfoResult);
						Gson gson2 = new Gson();
						WeiXinUserInfoBean weiXinUserInfoBean = gson2.fromJson(
								userInfoResult, WeiXinUserInfoBean.class);

						if (weiXinUserInfoBean != null) {
							// The backend login receives union_id and nickname; the avatar URL is
							// kept in weixinPhoto so the branches below can store it.
							String union_id = weiXinUserInfoBean.getUnionid();
							String nickname = weiXinUserInfoBean.getNickname();
							weixinPhoto = weiXinUserInfoBean.getHeadimgurl();

							// 登录
							Map<String, String> params = new HashMap<String, String>();
							params.put("union_id", union_id);
							params.put("nickname", nickname);
							try {
								String result = HttpUtils.post(
												"https://app.login-api.example/v2/OtherLogin/wxLogin", params);
								System.out.println("微信登录返回值=============3");
								// The pass branches below match the phone flow, with "WXiconUrl"
								// added. As in the QQ flow, there is no dialog or toast, so
								// failures are only logged.
								if (result.toString().trim() != "".toString()
										.trim()) {
									Gson gson3 = new Gson();
									user = gson3.fromJson(result,
											LoginBean.class);
									if ("SUCCESS".equalsIgnoreCase(user.getTag())) {

										if ("1".equalsIgnoreCase(String.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("WXiconUrl", weixinPhoto);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));

											mEditor.commit();
											// Only pass 1 applies the skin; a non-numeric app_skin
											// throws into the catch below, which also skips
											// navigation.
											SkinConfigManagerUtils.getInstance(HomePageLoginActivity.this).setCurSkinType(Integer.valueOf(user.getInfo().getApp_skin()));
											Intent intent = new Intent();
											intent.setClass(HomePageLoginActivity.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										} else if ("-1".equalsIgnoreCase(String
												.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("WXiconUrl", weixinPhoto);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.commit();

											Intent intent = new Intent();
											intent.setClass(
													HomePageLoginActivity.this,
													TransitionActivatePageActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										} else if ("-2".equalsIgnoreCase(String
												.valueOf(user.getInfo().getPass()))) {

											String uid = user.getInfo().getId();
											String name = user.getInfo().getName();
											String iconUrl = user.getInfo().getIconUrl();

											SharedPreferences mSharedPreferences = getSharedPreferences("Config",
													MODE_PRIVATE);
											SharedPreferences.Editor mEditor = mSharedPreferences.edit();
											mEditor.putString("uid", uid);
											mEditor.putString("name", name);
											mEditor.putString("idNumber", user.getInfo().getIdNumber());
											mEditor.putString("blood", user.getInfo().getBlood());
											mEditor.putString("iconUrl", iconUrl);
											mEditor.putString("WXiconUrl", weixinPhoto);
											mEditor.putString("token", user.getInfo().getToken());
											mEditor.putString("phone", edt_phone.getText().toString().trim());
											mEditor.putString("companyName", user.getInfo().getCompany_name());
											mEditor.putString("companyLogo", user.getInfo().getCompany_logo());
											mEditor.putString("companyTel", user.getInfo().getCompany_tel());
											mEditor.putString("passId", user.getInfo().getPassId());
											mEditor.putString("passCid", user.getInfo().getPassCid());
											mEditor.putString("passName", user.getInfo().getPassName());
											mEditor.putString("passNumber", user.getInfo().getPassNumber());
											mEditor.putString("passPhone", user.getInfo().getPassPhone());
											mEditor.putString("passTime", user.getInfo().getPassTime());
											mEditor.putString("passExpiredTime", user.getInfo().getExpiredTime());
											mEditor.putString("passExpired", user.getInfo().getPassExpired());
											mEditor.putString("app_skin", user.getInfo().getApp_skin());
											mEditor.putString("pass", String.valueOf(user.getInfo().getPass()));
											mEditor.commit();
											Intent intent = new Intent();
											intent.setClass(
													HomePageLoginActivity.this,
													MainActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
											finish();
										}
									}
								}
							} catch (Exception e) {
								// The three nested catches each only log, so a failure at any
								// stage leaves the user on this screen.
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

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the page start and session resume in onResume.
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
