/*
 * Shows the user's scenic-area pass screen: for a user with a bound pass it fills read-only fields
 * from the "Config" shared preferences, otherwise it offers a form to activate a pass by number,
 * activation code, name, ID number and blood type. The submit path depends on whether the stored
 * "code" and "openid" values are both "0". If not, the user first requests an SMS code, which
 * starts a 60-second TimeCount on the send button, and the activation request carries that code;
 * success clears the stored session and sends the user to LoginActivity. If so, no SMS step is
 * shown, and success writes the returned pass and member fields into preferences and restarts this
 * screen. Network calls run on plain background threads, and results reach the UI through
 * runOnUiThread or the handler field, which dismisses the progress dialog and, on message 1,
 * reports a failed request.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.OfflineActivationPassBean;
import com.velvilor.vctaa.bean.PassCode;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.IDCard;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 通行证-布局
 * 
 */
public class OfflinePassActivity extends Activity {

	// 上半部分
	private RelativeLayout headerColor;
	// 标题
	private TextView mTxtHeaderName;
	// 返回按钮
	private ImageButton mBtnBack;
	// 右侧按钮
	private Button mBtnRight;

	/**
	 * Link to the buy-pass screen; its click listener is set in onCreate and set again in
	 * onResume, each call replacing the previous listener with the same behaviour.
	 */
	private TextView mTxtBuyPassCard;
	
	// 通行证信息
	public String passId;
	// 用户ID
	public String uid;

	// 令牌
	public String token;
	//手机号码
	public String phone;
	//微信code
	public String wXCode = "0";
	//微信openid
	public String openId = "0";
	// 倒计时
	private TimeCount time;
	
	// 验证手机控件
	private Button mBtnSendMsg;
	
	//单选
	private RadioButton radioA = null;
	/**
	 * The four blood-type buttons are looked up only so the radio-group listener can compare their
	 * ids with the checked id and set tempBloodType, which stays empty until one is checked and
	 * blocks submission while empty.
	 */
	private RadioButton radioB = null;
	private RadioButton radioO = null;
	private RadioButton radioAB = null;

	// 临时血型变量
	public String tempBloodType = "";

	//提交
	private Button mBtnBindPass;

	// 通行证编号
	public EditText edt_passnumber;
	// 激活码
	public EditText edt_passcode;
	// 姓名
	public EditText edt_name;
	// 手机号
	public EditText edt_noPhone_phone;

	// 身份证号
	public EditText edt_idnumber;
	// 验证码
	public EditText edt_noPhone_code;
	// 手机验证视图
	private LinearLayout noPhoneSendCode;
	// 血型单选
	public RadioGroup rg_bloodType;
	
	//进度条
	public ProgressDialog myDialog = null;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads session and pass state from "Config", shows either the bound-pass details or the
		// activation prompt, colours the header, and wires the send-code and submit buttons; which
		// listeners get attached is decided once here from the stored code and openid.
		super.onCreate(savedInstanceState);
		// The layout holds both the bound-pass info block and the activation form; the branches
		// below hide one of them.
		setContentView(R.layout.activity_pass);
		
		// 获取配置
		SharedPreferences mSharedPreferences = getSharedPreferences("Config",
				MODE_PRIVATE);
		// This editor is used only to drop the "pass" key below.
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// 获取用户ID
		this.uid = mSharedPreferences.getString("uid", "0");
		// token defaults to an empty string, while uid, phone and passId default to "0"; those "0"
		// defaults are what the checks below treat as not logged in or not bound.
		this.token = mSharedPreferences.getString("token", "");
		this.phone = mSharedPreferences.getString("phone", "0");
		// 获取通行证ID
		this.passId = mSharedPreferences.getString("passId", "0");
		// code and openid default to "0"; only when both equal "0" (ignoring case) is the SMS step
		// hidden and the no-SMS submit path used.
		this.wXCode = mSharedPreferences.getString("code", "0");
		this.openId = mSharedPreferences.getString("openid", "0");
		// Removes the "pass" flag on every creation; the no-SMS success path writes it back with
		// putInt just before restarting this screen.
		mEditor.remove("pass");
		mEditor.commit();
		
		System.out.println("未绑定手机验证码返回值=" + this.wXCode+this.openId);
		
		// 绑定通行证样式
		// 用户信息块
		LinearLayout ll_bind_info = (LinearLayout) this
				.findViewById(R.id.ll_bind_info);
		// 绑定通行证块
		LinearLayout ll_bind_pass = (LinearLayout) this
				.findViewById(R.id.ll_bind_pass);
		mTxtBuyPassCard = (TextView) findViewById(R.id.txt_buy_pass_card);
		// 提示信息
		TextView mTxtPassBindTip = (TextView) this
				.findViewById(R.id.txt_pass_bind_tip);
		// 姓名
		TextView mTxtPassName = (TextView) this
				.findViewById(R.id.txt_pass_name);
		// 血型
		TextView mTxtPassBlood = (TextView) this
				.findViewById(R.id.txt_pass_blood);

		// 预留手机号码
		TextView mTxtPassPhone = (TextView) this
				.findViewById(R.id.txt_pass_phone);
		// 通行证号
		TextView mTxtPassNumber = (TextView) this
				.findViewById(R.id.txt_pass_number);
		// 身份证
		TextView mTxtPassIdNumber = (TextView) this
				.findViewById(R.id.txt_pass_idnumber);
		// 激活码
		TextView mTxtPassCode = (TextView) this
				.findViewById(R.id.txt_pass_code);
		// 提供商
		TextView mTxtPassCompany = (TextView) this
				.findViewById(R.id.txt_pass_company);
		// 适用地区
		TextView mTxtPassPlace = (TextView) this
				.findViewById(R.id.txt_pass_place);
		// 到期时间
		TextView mTxtPassExpiredTime = (TextView) this
				.findViewById(R.id.txt_pass_expired_time);
		// 激活时间
		TextView mTxtPassTime = (TextView) this
				.findViewById(R.id.txt_pass_time);
		// Opens BuyPassCardActivity in a new task and finishes this screen.
		mTxtBuyPassCard.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 更换界面
				intent.setClass(OfflinePassActivity.this,
						BuyPassCardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// 结束当前Activity
				OfflinePassActivity.this.finish();
				
			}
			
		});
		// Three display states: uid "0" shows the activation prompt and hides the info block; a
		// passId above zero hides the prompt and form and fills the info block; any other
		// logged-in user sees the prompt and form. passId must be an integer string for parseInt.
		// Stored times are seconds, and appending "000" turns them into milliseconds, e.g.
		// "1500000000" becomes 1500000000000, while an empty value becomes "000", which parses to
		// 0.
		if ("0".equalsIgnoreCase(this.uid)) {
			// 未登录，提示初始用户
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			// 隐藏用户信息
			ll_bind_info.setVisibility(View.GONE);
			// 是否绑定通行证(大于0，表示已经绑定过通行证)
		} else if (Integer.parseInt(this.passId) > 0) {
			// 提示信息
			mTxtPassBindTip.setText("详细资料");
			//标题
			mTxtPassBindTip.setVisibility(View.GONE);
			//姓名
			mTxtPassName.setText(mSharedPreferences.getString("passName", ""));
			//血型
			mTxtPassBlood.setText(mSharedPreferences.getString("blood", ""));
			//激活码
			mTxtPassCode.setText(mSharedPreferences.getString("passCode", ""));
			//手机号
			mTxtPassPhone.setText(mSharedPreferences.getString("passPhone", ""));
			//通行证号
			mTxtPassNumber.setText(mSharedPreferences.getString("passNumber", ""));
			//身份证
			mTxtPassIdNumber.setText(mSharedPreferences.getString("idNumber", ""));
			//所属公司
			mTxtPassCompany.setText(mSharedPreferences.getString("passShorter", ""));
			//适用地点
			mTxtPassPlace.setText(mSharedPreferences.getString("passPlace", ""));
			//过期时间
			mTxtPassExpiredTime.setText(getDateToString(Long.parseLong(mSharedPreferences.getString("passExpiredTime", "")+"000")));
			//激活时间
			mTxtPassTime.setText(getDateToString(Long.parseLong(mSharedPreferences.getString("passTime", "")+"000")));
			// 隐藏绑定通行证信息
			ll_bind_pass.setVisibility(View.GONE);
		} else {
			// 显示 未绑定通行证提示
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			// 隐藏用户信息
			ll_bind_info.setVisibility(View.GONE);
		}

		// Header colour follows the current skin name: skin_1 to skin_5 map to the matching colour
		// resource, a null name falls back to skin_3, and any other name leaves the layout's own
		// background. The same block runs again in onResume, so a skin change made elsewhere shows
		// on return.
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "
				+ skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_1));
			} else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_2));
			} else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_3));
			} else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_4));
			} else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_5));
			}

		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName
				.setText("我的通行证");

		// The right header button has no role on this screen and is hidden.
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		// 右侧按钮默认隐藏
		mBtnRight.setVisibility(View.GONE);

		// 返回按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 结束当前Activity
				OfflinePassActivity.this.finish();
			}
		});

		// 通行证编号
		edt_passnumber = (EditText) this
				.findViewById(R.id.edt_passnumber);
		// 激活码
		edt_passcode = (EditText) this
				.findViewById(R.id.edt_passcode);
		// 姓名
		edt_name = (EditText) this.findViewById(R.id.edt_name);
		// 身份证
		edt_idnumber = (EditText) this.findViewById(R.id.edt_idnumber);
		// 血型单选
		rg_bloodType = (RadioGroup) findViewById(R.id.rg_bloodType);
		// 验证码
		edt_noPhone_code = (EditText) this
				.findViewById(R.id.edt_no_phone_code);

		// 手机号
		edt_noPhone_phone = (EditText) this
				.findViewById(R.id.edt_no_phone);
		// 验证码
		noPhoneSendCode = (LinearLayout) this
				.findViewById(R.id.no_phone_code);
		
		// 发送验证码
		mBtnSendMsg = (Button) this.findViewById(R.id.no_phone_btn_sendMsg);
		
		//绑定血型
		radioA = (RadioButton) super.findViewById(R.id.a);
		radioB = (RadioButton) super.findViewById(R.id.b);
		radioO = (RadioButton) super.findViewById(R.id.o);
		radioAB = (RadioButton) super.findViewById(R.id.ab);

		//判断是否有code和openid，如果没有一样做，有的话做手机验证
		if ("0".equalsIgnoreCase(this.wXCode) && "0".equalsIgnoreCase(this.openId)) {
			
			// Without a stored code and openid, the phone field and SMS row are hidden and the
			// send button gets no listener.
			edt_noPhone_phone.setVisibility(View.GONE);
			noPhoneSendCode.setVisibility(View.GONE);
		} else {
			
			// 验证手机
			mBtnSendMsg.setOnClickListener(new View.OnClickListener() {
				// Builds the SMS request from uid, token, the trimmed phone text and the current
				// time in whole seconds, e.g. 1500000000123 ms gives "1500000000".
				public void onClick(View v) {
					//获取当前系统时间
					String now = String.valueOf(System.currentTimeMillis() / 1000);
					//令牌数组
					final Map<String, String> paramsToken = new HashMap<String, String>();
					paramsToken.put("uid",uid);
					paramsToken.put("token", token);
					paramsToken.put("phone", edt_noPhone_phone.getText().toString().trim());
					paramsToken.put("time", now);
					// phone is overwritten with the typed number on every click, and this value is
					// what the SMS-path activation later sends as "phone".
					phone = edt_noPhone_phone.getText().toString().trim();
					// 请先输入手机号
					if (!edt_noPhone_phone.getText().toString().trim().isEmpty()) {
						// 手机号码验证接口 状态或是否绑定（子线程请求，验证码只发到手机，由激活请求带给服务器校验）
						new Thread() {
							// The post blocks, so it runs on a new thread; paramsToken is final so
							// this thread can read it.
							@Override
							public void run() {
						try {
							String strSendCode = HttpUtils
											.post("https://app.android.example/v2/SalePassPort/sendMessage",
											paramsToken);
							System.out.println("未绑定手机验证码返回值=" + strSendCode);
				
							Gson gson = new Gson();
							// A tag other than SUCCESS (ignoring case) leaves the button as it is
							// and shows no message; any exception from the post or the parsing is
							// only printed.
							PassCode code = gson.fromJson(strSendCode,
									PassCode.class);
							// 验证状态
							if ("SUCCESS".equalsIgnoreCase(code.getTag())) {
										// The timer is created on the UI thread because
										// CountDownTimer posts its callbacks through a Handler
										// bound to the creating thread, and those callbacks change
										// the send button.
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
								// 60000 ms in total with a 1000 ms interval: the button stays
								// disabled and shows the remaining seconds until onFinish
								// re-enables it.
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
											}
										});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
							}
						}.start();
					} else {
						// An empty phone field skips the request and only shows this toast; focus
						// still moves to the code field.
						Toast.makeText(OfflinePassActivity.this,
								"请先输入手机号", Toast.LENGTH_SHORT).show();
					}
					// 焦点到验证码
					edt_noPhone_code.requestFocus();
				}
			});
		}

		
		// 选择血型
		rg_bloodType
				.setOnCheckedChangeListener(new OnCheckedChangeListenerBloodType());

		// 通行证号
		edt_passnumber.setText(mSharedPreferences.getString("passNumber", ""));
		// 激活码
		edt_passcode.setText(mSharedPreferences.getString("passCode", ""));

		mBtnBindPass = (Button) findViewById(R.id.btn_bind_pass);
		// Repeats the code/openid test above to pick one of two submit listeners: the SMS path
		// requires and sends smsCode and logs the user out on success; the plain path stores the
		// returned pass data and reloads this screen.
		if(!("0".equalsIgnoreCase(this.wXCode) && "0".equalsIgnoreCase(this.openId))){
			
			mBtnBindPass.setOnClickListener(new View.OnClickListener() {

			// Checks run in order: pass number, activation code, name, ID number (non-empty and
			// accepted by IDCard.verify), blood type, then SMS code; the first failing check shows
			// its toast, and nothing is sent.
			public void onClick(View v) {

				// 判断通行证号不为空
				if (!"".equalsIgnoreCase(edt_passnumber.getText()
						.toString().trim())) {
					// 判断激活码不为空
					if (!"".equalsIgnoreCase(edt_passcode.getText()
							.toString().trim())) {
						// 判断姓名不为空
						if (!"".equalsIgnoreCase(edt_name.getText()
								.toString().trim())) {
							// 判断身份证号不为空，并且验证身份证格式
							if (!"".equalsIgnoreCase(edt_idnumber
									.getText().toString().trim())
									&& new IDCard().verify(edt_idnumber
											.getText().toString().trim())) {

								// 判断是否选择血型
								if (!"".equalsIgnoreCase(tempBloodType
										.trim())) {
									// 判断验证码不为空，由服务器校验后激活
									if (!"".equalsIgnoreCase(
													edt_noPhone_code
															.getText()
															.toString()
															.trim())) {

										System.out.println("手机号=="
												+ phone.trim());
										System.out
												.println("血型=="
														+ tempBloodType
																.trim());

										// The dialog is shown before the thread starts and is
										// dismissed only through handler, and each outcome of the
										// thread below sends it a message.
										myDialog = ProgressDialog.show(
												OfflinePassActivity.this, "",
												"正在提交...");

										new Thread() {
											@Override
											public void run() {

												// The EditText values are read on this background
												// thread; phone is the number typed when the
												// send-code button was last pressed.
												try {
													// 激活参数
													Map<String, String> params = new HashMap<String, String>();
													// 通行证号码
													params.put("number",
															edt_passnumber
																	.getText()
																	.toString()
																	.trim());
													// 激活码
													params.put("code",
															edt_passcode
																	.getText()
																	.toString()
																	.trim());
													// 姓名
													params.put("name",
															edt_name
																	.getText()
																	.toString()
																	.trim());
													// 手机
													params.put("phone", phone);
													// 血型
													params.put("blood",
															tempBloodType
																	.trim());
													// 身份证号
													params.put(
															"idNumber",
															edt_idnumber
																	.getText()
																	.toString()
																	.trim());
													// 用户ID
													params.put("uid",
															uid);
													// 令牌
													params.put("token", token);
													// 短信验证码
													params.put("smsCode",
															edt_noPhone_code
																	.getText()
																	.toString()
																	.trim());
													// Blocking POST of the activation form; the reply is
													// parsed as OfflineActivationPassBean, and on this
													// path only its tag is used.
													String strPass = HttpUtils
															.post("https://app.android.example/v2/activationPass",
																	params);

													System.out
															.println("线下激活返回值="
																	+ strPass);

													// 转化激活数据
													Gson gsonPass = new Gson();
													OfflineActivationPassBean apass = gsonPass
															.fromJson(
																	strPass,
																	OfflineActivationPassBean.class);

													// 验证状态
													if ("SUCCESS"
															.equalsIgnoreCase(apass
																	.getTag())) {
														// Message 0 dismisses the dialog before the stored
														// session is cleared and the screen changes.
														handler.sendEmptyMessage(0);
														
														SharedPreferences mSharedPreferences = getSharedPreferences(
																"Config",
																MODE_PRIVATE);
														SharedPreferences.Editor mEditor = mSharedPreferences
																.edit();														
														// Clears the stored login, member, pass, skin and
														// WeChat keys so the user must sign in again;
														// removing code and openid also means this screen
														// takes the no-SMS path next time.
														mEditor.remove("uid");
														mEditor.remove("name");
														mEditor.remove("idNumber");
														mEditor.remove("iconUrl");
														mEditor.remove("blood");
														mEditor.remove("token");
														mEditor.remove("phone");
														mEditor.remove("companyName");
														mEditor.remove("companyLogo");
														mEditor.remove("companyTel");
														mEditor.remove("passId");
														mEditor.remove("passCid");
														mEditor.remove("passName");
														mEditor.remove("passNumber");
														mEditor.remove("passCode");
														mEditor.remove("passPhone");
														mEditor.remove("passExpired");
														mEditor.remove("passExpiredTime");
														mEditor.remove("passTime");														
														mEditor.remove("app_skin");
														mEditor.remove("pass");
														mEditor.remove("code");
														mEditor.remove("openid");
														mEditor.commit();
														
														// 创建一个新的空Intent
														Intent intent = new Intent();

														// 更换界面
														intent.setClass(
																OfflinePassActivity.this,
																LoginActivity.class);
														// Opens LoginActivity in a new task, then finishes
														// this screen.
														intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														startActivity(intent);
														// 结束当前Activity
														OfflinePassActivity.this
																.finish();
														// Resets the skin type to 1 once the session has
														// been cleared.
														SkinConfigManagerUtils
																.getInstance(
																		OfflinePassActivity.this)
																.setCurSkinType(
																		1);
														// 提示需在主线程显示
														runOnUiThread(new Runnable() {
															// The toast is posted to the UI thread because this
															// code runs on the worker thread.
															@Override
															public void run() {
																Toast.makeText(
																		OfflinePassActivity.this,
																		"激活通行证成功，请重新登录",
																		Toast.LENGTH_SHORT)
																		.show();
															}
														});
													} else {
														// Any tag other than SUCCESS is reported as a wrong,
														// already used or invalid pass number or code, after
														// the dialog is dismissed.
														handler.sendEmptyMessage(0);
														// 提示需在主线程显示
														runOnUiThread(new Runnable() {
															@Override
															public void run() {
														Toast.makeText(
																OfflinePassActivity.this,
																"通行证或激活码不对，或已被使用，请检查",
																Toast.LENGTH_LONG)
																.show();
															}
														});
													}
												} catch (Exception e) {
													// Any exception from the request, the parsing or the
													// success handling lands here; message 1 dismisses
													// the dialog and shows the generic retry toast.
													e.printStackTrace();
													handler.sendEmptyMessage(1);
												}
											}

										}.start();
									} else {
										// Only emptiness is checked here; whether the SMS code is
										// correct is decided by the server.
										Toast.makeText(
												OfflinePassActivity.this,
												"验证码有误，请核对后再次输入",
												Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(
											OfflinePassActivity.this,
											"请选择血型", Toast.LENGTH_LONG)
											.show();
								}
							} else {
								Toast.makeText(OfflinePassActivity.this,
										"请输入正确的身份证号",
										Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(OfflinePassActivity.this,
									"请输入姓名", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(OfflinePassActivity.this,
								"请输入激活码", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(OfflinePassActivity.this, "请输入通行证号",
							Toast.LENGTH_LONG).show();
				}
			}
			});
		}else{
			
			// Plain path: the same checks without the SMS code, and the request carries no
			// smsCode.
			mBtnBindPass.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					
					// 判断通行证号不为空
					if (!"".equalsIgnoreCase(edt_passnumber.getText()
							.toString().trim())) {
						// 判断激活码不为空
						if (!"".equalsIgnoreCase(edt_passcode.getText()
								.toString().trim())) {
							// 判断姓名不为空
							if (!"".equalsIgnoreCase(edt_name.getText()
									.toString().trim())) {
								// 判断身份证号不为空，并且验证身份证格式
								if (!"".equalsIgnoreCase(edt_idnumber
										.getText().toString().trim())
										&& new IDCard().verify(edt_idnumber
												.getText().toString().trim())) {
									
									// 判断是否选择血型
									if (!"".equalsIgnoreCase(tempBloodType
											.trim())) {

											// On this path the send-code listener is never
											// attached, so phone is the value read from Config,
											// "0" if none was saved.
											System.out.println("手机号=="
													+ phone.trim());
											System.out
													.println("血型=="
															+ tempBloodType
																	.trim());

											myDialog = ProgressDialog.show(
													OfflinePassActivity.this, "",
													"正在提交...");

											new Thread() {
												@Override
												public void run() {

													try {
														// 激活参数
														Map<String, String> params = new HashMap<String, String>();
														// 通行证号码
														params.put("number",
																edt_passnumber
																		.getText()
																		.toString()
																		.trim());
														// 激活码
														params.put("code",
																edt_passcode
																		.getText()
																		.toString()
																		.trim());
														// 姓名
														params.put("name",
																edt_name
																		.getText()
																		.toString()
																		.trim());
														// 手机
														params.put("phone", phone);
														// 血型
														params.put("blood",
																tempBloodType
																		.trim());
														// 身份证号
														params.put(
																"idNumber",
																edt_idnumber
																		.getText()
																		.toString()
																		.trim());
														// 用户ID
														params.put("uid",
																uid);
														// 令牌
														params.put("token", token);
														// Same activation POST as the SMS path, without
														// smsCode; here the parsed reply's fields are also
														// saved.
														String strPass = HttpUtils
																.post("https://app.android.example/v2/activationPass",
																		params);

														System.out
																.println("线下激活返回值="
																		+ strPass);

														// 转化激活数据
														Gson gsonPass = new Gson();
														OfflineActivationPassBean apass = gsonPass
																.fromJson(
																		strPass,
																		OfflineActivationPassBean.class);

														// 验证状态
														if ("SUCCESS"
																.equalsIgnoreCase(apass
																		.getTag())) {
															// Dismisses the dialog before the reply's fields are
															// written and the screen restarts.
															handler.sendEmptyMessage(0);
															
															SharedPreferences mSharedPreferences = getSharedPreferences(
																	"Config",
																	MODE_PRIVATE);
															SharedPreferences.Editor mEditor = mSharedPreferences
																	.edit();
															// Copies the server's member and pass fields into
															// Config; "pass" is stored with putInt while the
															// others are strings, and uid keeps the current
															// value rather than one from the reply.
															mEditor.putString(
																	"uid", uid);
															mEditor.putString(
																	"name",
																	apass.getName());
															mEditor.putString(
																	"idNumber",
																	apass.getIdNumber());
															// 简单缓存保存会员信息
															mEditor.putString(
																	"blood",
																	apass.getBlood());
															mEditor.putString(
																	"iconUrl",
																	apass.getIconUrl());
															mEditor.putString(
																	"token",
																	apass.getToken());
															// 手机号
															mEditor.putString(
																	"phone",
																	phone);
															// 通行证激活标识
															mEditor.putInt(
																	"pass",
																	apass.getPass());
															// 通行证ID
															mEditor.putString(
																	"passId",
																	apass.getPassId());
															// 通行证CID
															mEditor.putString(
																	"passCid",
																	apass.getPassCid());
															// 通行证名字
															mEditor.putString(
																	"passName",
																	apass.getPassName());
															// 通行证编号
															mEditor.putString(
																	"passNumber",
																	apass.getPassNumber());
															// 通行证激活码
															mEditor.putString(
																	"passCode",
																	apass.getPassCode());
															// 通行证预留手机号
															mEditor.putString(
																	"passPhone",
																	apass.getPassPhone());
															// 保存通行证激活时间
															mEditor.putString(
																	"passTime",
																	apass.getPassTime());
															//保存通行证有效期
															mEditor.putString(
																	"passExpiredTime",
																	apass.getPassExpiredTime());
															//保存通行证到期时间
															mEditor.putString(
																	"passExpired",
																	apass.getPassExpired());
															// commit writes synchronously, so the restarted
															// screen below reads the new passId and shows the
															// bound-pass details.
															mEditor.commit();
															// 创建一个新的空Intent
															Intent intent = new Intent();

															// 更换界面
															intent.setClass(
																	OfflinePassActivity.this,
																	OfflinePassActivity.class);
															// Starts a fresh instance of this activity and
															// finishes the current one, so the display is
															// rebuilt from the saved values.
															startActivity(intent);
															// 结束当前Activity
															OfflinePassActivity.this
																	.finish();
														} else {
															// Any tag other than SUCCESS dismisses the dialog
															// and shows the wrong or used pass message on the UI
															// thread.
															handler.sendEmptyMessage(0);
															// 提示需在主线程显示
															runOnUiThread(new Runnable() {
																@Override
																public void run() {
															Toast.makeText(
																	OfflinePassActivity.this,
																	"通行证或激活码不对，或已被使用，请检查",
																	Toast.LENGTH_LONG)
																	.show();
																}
															});
														}
													} catch (Exception e) {
														e.printStackTrace();
														// Message 1 dismisses the dialog and shows the
														// generic retry toast.
														handler.sendEmptyMessage(1);
													}
												}

											}.start();
										} 
									 else {
										Toast.makeText(
												OfflinePassActivity.this,
												"请选择血型", Toast.LENGTH_LONG)
												.show();
									}
								} else {
									Toast.makeText(OfflinePassActivity.this,
											"请输入正确的身份证号",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(OfflinePassActivity.this,
										"请输入姓名", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(OfflinePassActivity.this,
									"请输入激活码", Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(OfflinePassActivity.this, "请输入通行证号",
								Toast.LENGTH_LONG).show();
					}
				}
				});
		}
	}

	// 关闭进度条（1：请求失败，并提示）
	private Handler handler = new Handler() {
		// The handler is created in a field initializer while the activity is constructed on the
		// UI thread, so handleMessage runs there. Message 0 only dismisses the dialog, and message
		// 1 also shows a retry toast. myDialog must already be shown when any message arrives.
		public void handleMessage(Message msg) {
			myDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(OfflinePassActivity.this, "数据请求失败请稍候重试",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 选择血型事件
	private class OnCheckedChangeListenerBloodType implements
			android.widget.RadioGroup.OnCheckedChangeListener {
		/**
		 * Compares the checked id with each radio button in turn; an id that matches none leaves
		 * tempBloodType unchanged.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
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

	/**
	 * Countdown that locks the send-code button between requests; a new instance is made for each
	 * successful send and kept in time.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the button label and makes it clickable again once the full duration has
			// elapsed.
			mBtnSendMsg.setText("获取验证码");
			mBtnSendMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, e.g. 59450 ms left shows 59; clickability is
			// switched off again on every tick.
			mBtnSendMsg.setClickable(false);
			mBtnSendMsg.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}

	// 转换日期
	@SuppressLint("SimpleDateFormat")
	public static String getDateToString(long time) {
		// Treats time as milliseconds since the epoch and formats it as year年month月day日 in the
		// device's default time zone, using a new formatter on each call.
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}
	
	// 转换日期
	@SuppressLint("SimpleDateFormat")
	public static long getStringToDate(String time) {
		// Parses the same year年month月day日 pattern back to milliseconds at local midnight; if
		// parsing fails the exception is only printed and the current time from the initial new
		// Date() is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Runs after onCreate and on each return to this screen: it starts the analytics page,
	 * recolours the header, re-reads uid, token, phone and passId, and refreshes the bound-pass
	 * display. code and openid are not re-read, and the not-bound display is left as onCreate set
	 * it, so the submit listeners keep their original path.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 统计
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		// The page name given to onPageStart matches the one given to onPageEnd in onPause, which
		// pairs the two.
		MobclickAgent.onResume(this);

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "
				+ skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_1));
			} else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_2));
			} else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_3));
			} else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_4));
			} else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_5));
			}

		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}
		// 获取配置
		SharedPreferences mSharedPreferences = getSharedPreferences("Config",
				MODE_PRIVATE);
		// 获取用户ID
		this.uid = mSharedPreferences.getString("uid", "0");
		this.token = mSharedPreferences.getString("token", "");
		// Reloads phone from Config; on the SMS path the send-code click sets it again from the
		// phone field.
		this.phone = mSharedPreferences.getString("phone", "0");
		// 获取通行证ID
		this.passId = mSharedPreferences.getString("passId", "0");

		// 绑定通行证样式
		// 用户信息块
		LinearLayout ll_bind_info = (LinearLayout) this
				.findViewById(R.id.ll_bind_info);
		// 绑定通行证块
		LinearLayout ll_bind_pass = (LinearLayout) this
				.findViewById(R.id.ll_bind_pass);
		mTxtBuyPassCard = (TextView) findViewById(R.id.txt_buy_pass_card);
		// 提示信息
		TextView mTxtPassBindTip = (TextView) this
				.findViewById(R.id.txt_pass_bind_tip);
		// 姓名
		TextView mTxtPassName = (TextView) this
				.findViewById(R.id.txt_pass_name);
		// 血型
		TextView mTxtPassBlood = (TextView) this
				.findViewById(R.id.txt_pass_blood);

		// 预留手机号码
		TextView mTxtPassPhone = (TextView) this
				.findViewById(R.id.txt_pass_phone);
		// 通行证号
		TextView mTxtPassNumber = (TextView) this
				.findViewById(R.id.txt_pass_number);
		// 身份证
		TextView mTxtPassIdNumber = (TextView) this
				.findViewById(R.id.txt_pass_idnumber);
		// 激活码
		TextView mTxtPassCode = (TextView) this
				.findViewById(R.id.txt_pass_code);
		// 提供商
		TextView mTxtPassCompany = (TextView) this
				.findViewById(R.id.txt_pass_company);
		// 适用地区
		TextView mTxtPassPlace = (TextView) this
				.findViewById(R.id.txt_pass_place);
		// 到期时间
		TextView mTxtPassExpiredTime = (TextView) this
				.findViewById(R.id.txt_pass_expired_time);
		// 激活时间
		TextView mTxtPassTime = (TextView) this
				.findViewById(R.id.txt_pass_time);
		// Attaches the buy-pass listener again, replacing the one from onCreate with the same
		// behaviour.
		mTxtBuyPassCard.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// 更换界面
				intent.setClass(OfflinePassActivity.this,
						BuyPassCardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// 结束当前Activity
				OfflinePassActivity.this.finish();
				
			}
			
		});
		// Same display states as in onCreate, except there is no branch for a logged-in user
		// without a bound pass, so that case keeps whatever the views already show.
		if ("0".equalsIgnoreCase(this.uid)) {
			// 未登录，提示初始用户
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			// 隐藏用户信息
			ll_bind_info.setVisibility(View.GONE);
			// 是否绑定通行证(大于0，表示已经绑定过通行证)
		} else if (Integer.parseInt(this.passId) > 0) {
			// 提示信息
			mTxtPassBindTip.setText("详细资料");
			mTxtPassBindTip.setVisibility(View.GONE);
			//姓名
			mTxtPassName.setText(mSharedPreferences.getString("passName", ""));
			//血型
			mTxtPassBlood.setText(mSharedPreferences.getString("blood", ""));
			//激活码
			mTxtPassCode.setText(mSharedPreferences.getString("passCode", ""));
			//手机号
			mTxtPassPhone.setText(mSharedPreferences.getString("passPhone", ""));
			//通行证号
			mTxtPassNumber.setText(mSharedPreferences.getString("passNumber", ""));
			//身份证
			mTxtPassIdNumber.setText(mSharedPreferences.getString("idNumber", ""));
			//所属公司
			mTxtPassCompany.setText(mSharedPreferences.getString("passShorter", ""));
			//适用地点
			mTxtPassPlace.setText(mSharedPreferences.getString("passPlace", ""));
			//过期时间
			mTxtPassExpiredTime.setText(getDateToString(Long.parseLong(mSharedPreferences.getString("passExpiredTime", "")+"000")));
			//激活时间
			mTxtPassTime.setText(getDateToString(Long.parseLong(mSharedPreferences.getString("passTime", "")+"000")));
			
			// 隐藏绑定通行证信息
			ll_bind_pass.setVisibility(View.GONE);
		}

	}

	/**
	 * Ends the analytics page and session that onResume started.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// 统计
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

}
