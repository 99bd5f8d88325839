/*
 * Shows a signed-in user's stored scenic-area pass details, or lets the user activate a pass
 * online. onCreate reads the Config preferences to decide which layout block to show. A background
 * thread then fetches the pass number and activation code, and the UI thread puts them into
 * read-only fields. Pressing the bind button validates the form and posts an activation request on
 * a worker thread. The result goes through the handler back to the UI thread; on success the
 * stored login data is cleared and the login screen opens. When the stored code and openid are not
 * both "0", the user must also request and enter an SMS code.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.velvilor.vctaa.bean.ActivationPassBean;
import com.velvilor.vctaa.bean.GetActivationCodeBean;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 景区通行证线上激活Activity
 */
public class OnlinePassActivity extends Activity {

	/**
	 * User id read from Config and sent with every request; the default "0" is treated as no
	 * signed-in user, which shows the activation form instead of stored pass details.
	 */
	public String uid;

	/**
	 * Session token from Config, sent with uid on the pass-code, SMS and activation requests; it
	 * is an empty string when absent.
	 */
	public String token;

	private ImageButton mBtnBack;// 返回按钮

	private TextView mTxtHeaderName;// Header

	private Button mBtnRight;// 右侧Button

	private TextView mTxtBuyPassCard;// 购买通行证卡

	/**
	 * Shown when an activation request starts; every handler case dismisses it, so it is created
	 * before the worker thread that posts those messages.
	 */
	public ProgressDialog myDialog = null;

	public EditText edt_passnumber;

	public EditText edt_passcode;

	public EditText edt_name;

	public EditText edt_idnumber;

	public EditText edt_noPhone_code;

	public EditText edt_noPhone_phone;

	public RadioGroup rg_bloodType;

	/**
	 * Starts as the stored phone. In the SMS branch, each press of the send button overwrites it
	 * with the typed number, and the activation request sends this value.
	 */
	public String phone;// 提交线上激活时的手机号

	/**
	 * Kept as a string and parsed as an integer in onCreate; a value above zero means a pass is
	 * already bound.
	 */
	public String passId;

	private LinearLayout noPhoneSendCode;

	private Button mBtnSendMsg;

	private TimeCount time;

	/**
	 * Both this and openId default to "0". When both stay "0", the phone and SMS inputs are hidden
	 * and activation needs no code. Otherwise the send button is wired up and the code is
	 * required.
	 */
	public String wXCode = "0";
	public String openId = "0";

	private RelativeLayout headerColor;

	private RadioButton radioA = null;
	private RadioButton radioB = null;
	private RadioButton radioO = null;
	private RadioButton radioAB = null;

	/**
	 * Set only by the blood-type listener; the empty start value makes validation reject the form
	 * until a radio button is picked.
	 */
	public String tempBloodType = "";// A,B,O,AB

	private TextView txtActivate;

	private Button mBtnBindPass;

	/**
	 * Server message from a SUCCESS response whose activate flag was false. The dial link takes
	 * its first run of digits, and it stays empty until such a response arrives.
	 */
	String activateMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass);

		// All persisted state lives in the private Config file; the defaults here decide which
		// layout blocks are shown below.
		SharedPreferences preferences = getSharedPreferences("Config",
				MODE_PRIVATE);
		uid = preferences.getString("uid", "0");
		token = preferences.getString("token", "");
		phone = preferences.getString("phone", "0");
		passId = preferences.getString("passId", "0");
		wXCode = preferences.getString("code", "0");
		openId = preferences.getString("openid", "0");
		System.out.println("未绑定手机验证码返回值=" + wXCode + openId);

		LinearLayout ll_bind_info = (LinearLayout) findViewById(R.id.ll_bind_info);
		LinearLayout ll_bind_pass = (LinearLayout) findViewById(R.id.ll_bind_pass);

		TextView mTxtPassBindTip = (TextView) findViewById(R.id.txt_pass_bind_tip);
		TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);
		TextView mTxtPassBlood = (TextView) findViewById(R.id.txt_pass_blood);
		TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);
		TextView mTxtPassNumber = (TextView) findViewById(R.id.txt_pass_number);
		TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);
		TextView mTxtPassCode = (TextView) findViewById(R.id.txt_pass_code);

		TextView mTxtPassCompany = (TextView) findViewById(R.id.txt_pass_company);
		TextView mTxtPassPlace = (TextView) findViewById(R.id.txt_pass_place);
		TextView mTxtPassExpiredTime = (TextView) findViewById(R.id.txt_pass_expired_time);
		TextView mTxtPassTime = (TextView) findViewById(R.id.txt_pass_time);

		mTxtBuyPassCard = (TextView) findViewById(R.id.txt_buy_pass_card);

		txtActivate = (TextView) findViewById(R.id.txt_activate);

		// Opens the purchase screen as a new task and finishes this one, so going back does not
		// return here.
		mTxtBuyPassCard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(OnlinePassActivity.this,
						BuyPassCardActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				OnlinePassActivity.this.finish();
			}
		});

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		// A known skin name picks its header colour, and a null name falls back to skin_3; any
		// other name keeps the layout's own background.
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_1));
			else if ("skin_2".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_2));
			else if ("skin_3".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_3));
			else if ("skin_4".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_4));
			else if ("skin_5".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_5));
		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}

		// No user id shows the activation prompt and hides the details block. A user whose passId
		// is above zero sees the stored details and the bind form is hidden. A user without a pass
		// gets the prompt, like the first case.
		if ("0".equalsIgnoreCase(uid)) {
			mTxtPassBindTip.setText("初始用户，请激活景区通行证");
			ll_bind_info.setVisibility(View.GONE);
		} else {
			if (Integer.parseInt(passId) > 0) {
				mTxtPassBindTip.setText("详细资料");
				mTxtPassBindTip.setVisibility(View.GONE);
				mTxtPassName
						.setText(preferences.getString("passName", ""));
				mTxtPassBlood.setText(preferences.getString("blood", ""));
				mTxtPassCode.setText(preferences.getString("passCode", ""));
				mTxtPassPhone.setText(preferences.getString("passPhone", ""));
				mTxtPassNumber.setText(preferences.getString("passNumber", ""));
				mTxtPassIdNumber.setText(preferences.getString("idNumber", ""));
				mTxtPassCompany.setText(preferences
						.getString("passShorter", ""));
				mTxtPassPlace.setText(preferences.getString("passPlace", ""));
				// Stored times are epoch seconds, so "000" is appended to the string to get
				// milliseconds before parsing; for example "86400" becomes 86400000.
				mTxtPassExpiredTime.setText(getDateToString(Long
						.parseLong(preferences.getString("passExpiredTime", "")
								+ "000")));
				mTxtPassTime.setText(getDateToString(Long.parseLong(preferences
						.getString("passTime", "") + "000")));
				ll_bind_pass.setVisibility(View.GONE);
			} else {
				mTxtPassBindTip.setText("初始用户，请激活景区通行证");
				ll_bind_info.setVisibility(View.GONE);
			}
		}

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("我的通行证");

		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		edt_passnumber = (EditText) findViewById(R.id.edt_passnumber);

		edt_passcode = (EditText) findViewById(R.id.edt_passcode);

		edt_name = (EditText) findViewById(R.id.edt_name);

		edt_idnumber = (EditText) findViewById(R.id.edt_idnumber);

		rg_bloodType = (RadioGroup) findViewById(R.id.rg_bloodType);

		edt_noPhone_code = (EditText) findViewById(R.id.edt_no_phone_code);
		edt_noPhone_phone = (EditText) findViewById(R.id.edt_no_phone);

		noPhoneSendCode = (LinearLayout) findViewById(R.id.no_phone_code);
		mBtnSendMsg = (Button) findViewById(R.id.no_phone_btn_sendMsg);

		radioA = (RadioButton) super.findViewById(R.id.a);
		radioB = (RadioButton) super.findViewById(R.id.b);
		radioO = (RadioButton) super.findViewById(R.id.o);
		radioAB = (RadioButton) super.findViewById(R.id.ab);

		// 在子线程获取激活码，回主线程显示
		new Thread() {
			@Override
			public void run() {
		// Runs off the main thread because HttpUtils.post blocks; the parsed bean is final so the
		// UI runnable can read it.
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("token", token);
			String jsonData = HttpUtils.post(
							"https://api.app.example/v2/SalePassPort/getpasscode",
					params);

			System.out.println("激活返回值=");

			Gson gson = new Gson();
					final GetActivationCodeBean getActivationCodeBean = gson.fromJson(
					jsonData, GetActivationCodeBean.class);
			// Only a SUCCESS tag fills the form; any other tag, or an exception, leaves the fields
			// editable and the buy link visible.
			if ("SUCCESS".equalsIgnoreCase(getActivationCodeBean.getTag())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				SharedPreferences mpreferences = getSharedPreferences("Config",
						MODE_PRIVATE);
				// 存入数据
				SharedPreferences.Editor mEditor = mpreferences.edit();

				edt_passnumber.setText(getActivationCodeBean.getData()
						.getNumber());
				edt_passcode.setText(getActivationCodeBean.getData().getCode());

				// Caches the number and code under the same keys that the pass details and logout
				// clearing use.
				mEditor.putString("passNumber",
						getActivationCodeBean.getData().getNumber());
				mEditor.putString("passCode", getActivationCodeBean.getData()
						.getCode());
				mEditor.commit();

				// Removing the key listener makes both fields read-only once the server has
				// supplied them. The buy link is hidden because a code already exists.
				edt_passnumber.setKeyListener(null);
				edt_passcode.setKeyListener(null);

				mTxtBuyPassCard.setVisibility(View.GONE);
			}
						});
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		}.start();

		// Both values "0" is the only case where the phone and code inputs are hidden and no send
		// listener is attached.
		if ("0".equalsIgnoreCase(wXCode) && "0".equalsIgnoreCase(openId)) {// 绑定手机号，可以绑定
			edt_noPhone_phone.setVisibility(View.GONE);
			noPhoneSendCode.setVisibility(View.GONE);
		} else {// 未绑定手机号，点击发送验证码发送验证码
			mBtnSendMsg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request time in epoch seconds: integer division drops the milliseconds, so
					// 1700000000123 becomes "1700000000".
					String now = String.valueOf(System.currentTimeMillis() / 1000);

					final Map<String, String> paramsToken = new HashMap<String, String>();
					paramsToken.put("uid", uid);
					paramsToken.put("token", token);
					paramsToken.put("phone", edt_noPhone_phone.getText()
							.toString().trim());
					paramsToken.put("time", now);

					// Assigned before the empty check, so pressing send with an empty box also
					// sets phone to "".
					phone = edt_noPhone_phone.getText().toString()
							.trim();

					// Only a non-empty number starts the request; otherwise a toast asks for one.
					// Focus moves to the code field in both cases.
					if (!edt_noPhone_phone.getText().toString().trim().isEmpty()) {
						// 子线程发送验证码，验证码只发到手机，由激活请求带给服务器校验
						new Thread() {
							@Override
							public void run() {
						try {
							String s = HttpUtils
											.post("https://api.app.example/v2/SalePassPort/sendMessage",
											paramsToken);

							System.out.println("未绑定手机验证码返回值=");

							Gson gson = new Gson();
							PassCode codeMsg = gson.fromJson(s, PassCode.class);
							// The countdown starts only on a SUCCESS tag, and it is created on the
							// UI thread so its ticks update the button there.
							if ("SUCCESS".equalsIgnoreCase(codeMsg.getTag())) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
								// 60000 ms counted in 1000 ms steps, so the button shows about 60
								// down to 1 seconds before onFinish unlocks it again.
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
						Toast.makeText(OnlinePassActivity.this, "请先输入手机号",
								Toast.LENGTH_SHORT).show();
					}
					edt_noPhone_code.requestFocus();
				}
			});
		}

		rg_bloodType.setOnCheckedChangeListener(new OnCheckedChangeListenerBloodType());

		mBtnBindPass = (Button) findViewById(R.id.btn_bind_pass);

		// 未绑定手机号时需校验短信验证码
		if (!("0".equalsIgnoreCase(wXCode) && "0".equalsIgnoreCase(openId))) {

			mBtnBindPass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Checks run in order, and the first failure shows a toast and returns, so
					// later fields are not checked. The ID number must be non-empty and must also
					// pass IDCard.verify.
					if (!"".equalsIgnoreCase(edt_passnumber.getText()
							.toString().trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入通行证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(edt_passcode.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入激活码",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(edt_name.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入姓名",
								Toast.LENGTH_LONG).show();
						return;
					}
					if ("".equalsIgnoreCase(edt_idnumber.getText().toString()
							.trim())) {
						Toast.makeText(OnlinePassActivity.this, "请输入正确的身份证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (new IDCard().verify(edt_idnumber.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入正确的身份证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(tempBloodType.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请选择血型",
								Toast.LENGTH_LONG).show();
						return;
					}
					// An empty code is rejected here; whether a non-empty code is correct is
					// decided by the server.
					if ("".equalsIgnoreCase(edt_noPhone_code
							.getText().toString().trim())) {
						Toast.makeText(OnlinePassActivity.this, "验证码有误，请核对后再次输入",
								Toast.LENGTH_LONG).show();
						return;
					}

					System.out.println("手机号==" + phone.trim());
					System.out.println("血型=="+ tempBloodType.trim());

					// Shown before the thread starts so that any handler message finds a dialog to
					// dismiss.
					myDialog = ProgressDialog.show(OnlinePassActivity.this, "",
							"正在提交...");
					new Thread() {
						@Override
						public void run() {
							// 访问网络代码
							try {
								Map<String, String> params = new HashMap<String, String>();
								params.put("name", edt_name.getText().toString()
										.trim());
								// Either the stored number or the one typed before the code was
								// sent.
								params.put("phone", phone);
								params.put("blood", tempBloodType.trim());
								params.put("idnumber", edt_idnumber.getText()
										.toString().trim());
								params.put("uid", uid);
								params.put("token", token);
								// 短信验证码由服务器校验
								params.put("smsCode", edt_noPhone_code.getText()
										.toString().trim());
								String jsonData = HttpUtils
										.post("https://api.app.example/v2/SalePassPort/activate",
												params);

								System.out.println("线上激活返回值=" + jsonData);

								Gson gson = new Gson();
								ActivationPassBean apass = gson.fromJson(
										jsonData, ActivationPassBean.class);
								// The response is sorted by tag and flag: SUCCESS with activate
								// true, SUCCESS with activate false, and FAIL. These become
								// handler messages 1, 2 and 3, so the UI work happens on the main
								// thread.
								if ("SUCCESS".equalsIgnoreCase(apass.getTag())
										&& apass.getActivate()) {// 激活成功
									SharedPreferences mSharedPreferences = getSharedPreferences(
											"Config", MODE_PRIVATE);
									// 清除登录数据
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();

									// Removes the login, company, pass and skin keys, as well as
									// code and openid, so the login screen starts with no stored
									// session.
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

									// Login opens as a new task and this screen finishes. The skin
									// type is then reset to 1, and the server message is still
									// posted for the handler to show as a toast.
									Intent intent = new Intent();
									intent.setClass(OnlinePassActivity.this,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									OnlinePassActivity.this.finish();

									SkinConfigManagerUtils.getInstance(
											OnlinePassActivity.this)
											.setCurSkinType(1);

									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = apass.getMsg();
									handler.sendMessage(msg);
								} else if (("SUCCESS").equalsIgnoreCase(apass
										.getTag()) && !apass.getActivate()) {
									Message msg = handler.obtainMessage();
									msg.what = 2;
									msg.obj = apass.getMsg();
									handler.sendMessage(msg);

									// Kept so the dial link can pull a phone number from the same
									// text that the handler places in txtActivate.
									activateMsg = apass.getMsg();
								} else if (("FAIL").equalsIgnoreCase(apass
										.getTag())) {
									Message msg = handler.obtainMessage();
									msg.what = 3;
									msg.obj = apass.getError();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								// Any network or parse error becomes message 0, which dismisses
								// the dialog and shows a generic retry toast.
								e.printStackTrace();
								// 发送空消息
								handler.sendEmptyMessage(0);
							}
						}
					}.start();

				}
			});
		} else {
			// Same checks and request as the SMS branch, minus the code; used when code and openid
			// are both "0".
			mBtnBindPass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"".equalsIgnoreCase(edt_passnumber.getText()
							.toString().trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入通行证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(edt_passcode.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入激活码",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(edt_name.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入姓名",
								Toast.LENGTH_LONG).show();
						return;
					}
					if ("".equalsIgnoreCase(edt_idnumber.getText().toString()
							.trim())) {
						Toast.makeText(OnlinePassActivity.this, "请输入正确的身份证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (new IDCard().verify(edt_idnumber.getText().toString()
							.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请输入正确的身份证号",
								Toast.LENGTH_LONG).show();
						return;
					}
					if (!"".equalsIgnoreCase(tempBloodType.trim())) {
					} else {
						Toast.makeText(OnlinePassActivity.this, "请选择血型",
								Toast.LENGTH_LONG).show();
						return;
					}

					System.out.println("手机号==" + phone.trim());
					System.out.println("血型=="+ tempBloodType.trim());

					myDialog = ProgressDialog.show(OnlinePassActivity.this, "",
							"正在提交...");
					new Thread() {
						@Override
						public void run() {
							// 访问网络代码
							try {
								Map<String, String> params = new HashMap<String, String>();
								params.put("name", edt_name.getText().toString()
										.trim());
								params.put("phone", phone);
								params.put("blood", tempBloodType.trim());
								params.put("idnumber", edt_idnumber.getText()
										.toString().trim());
								params.put("uid", uid);
								params.put("token", token);
								String jsonData = HttpUtils
										.post("https://api.app.example/v2/SalePassPort/activate",
												params);

								System.out.println("线上激活返回值=" + jsonData);

								Gson gson = new Gson();
								ActivationPassBean apass = gson.fromJson(
										jsonData, ActivationPassBean.class);
								// Same three-way split into handler messages 1, 2 and 3 as in the
								// SMS branch.
								if ("SUCCESS".equalsIgnoreCase(apass.getTag())
										&& apass.getActivate()) {// 激活成功
									SharedPreferences mSharedPreferences = getSharedPreferences(
											"Config", MODE_PRIVATE);
									// 清除登录数据
									SharedPreferences.Editor mEditor = mSharedPreferences
											.edit();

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

									Intent intent = new Intent();
									intent.setClass(OnlinePassActivity.this,
											LoginActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									OnlinePassActivity.this.finish();

									SkinConfigManagerUtils.getInstance(
											OnlinePassActivity.this)
											.setCurSkinType(1);

									Message msg = handler.obtainMessage();
									msg.what = 1;
									msg.obj = apass.getMsg();
									handler.sendMessage(msg);
								} else if (("SUCCESS").equalsIgnoreCase(apass
										.getTag()) && !apass.getActivate()) {
									Message msg = handler.obtainMessage();
									msg.what = 2;
									msg.obj = apass.getMsg();
									handler.sendMessage(msg);

									activateMsg = apass.getMsg();
								} else if (("FAIL").equalsIgnoreCase(apass
										.getTag())) {
									Message msg = handler.obtainMessage();
									msg.what = 3;
									msg.obj = apass.getError();
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// 发送空消息
								handler.sendEmptyMessage(0);
							}
						}
					}.start();
				}
			});
		}

		// Opens the dialer with the first run of digits in activateMsg. Before any not-activated
		// response that run is empty, and the dialer receives only "tel:".
		txtActivate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getNumbers(activateMsg)));
				startActivity(intent);
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public static String getDateToString(long time) {
		Date d = new Date(time);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");
		return sf.format(d);
	}

	@SuppressLint("SimpleDateFormat")
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date date = new Date();
		try {
			try {
				date = sdf.parse(time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (android.net.ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * Returns the first run of digits in content, for example "热线 12345 转 6" gives "12345"; text
	 * with no digits gives "". content must not be null, because Pattern.matcher throws on null.
	 */
	public String getNumbers(String content) {
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page tracking; the page name must match the one passed to onPageEnd in onPause
		// so the start and end calls pair up.
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长

		SharedPreferences preferences = getSharedPreferences("Config",
				MODE_PRIVATE);

		// 存入数据
		final SharedPreferences.Editor mEditor = preferences.edit();

		// 在子线程获取激活码，回主线程显示
		new Thread() {
			@Override
			public void run() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("token", token);
			String jsonData = HttpUtils.post(
							"https://api.app.example/v2/SalePassPort/getpasscode",
					params);

			System.out.println("激活返回值=");

			Gson gson = new Gson();
					final GetActivationCodeBean getActivationCodeBean = gson.fromJson(
					jsonData, GetActivationCodeBean.class);
			if ("SUCCESS".equalsIgnoreCase(getActivationCodeBean.getTag())) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
				edt_passnumber.setText(getActivationCodeBean.getData()
						.getNumber());
				edt_passcode.setText(getActivationCodeBean.getData().getCode());

				mEditor.putString("passNumber",
						getActivationCodeBean.getData().getNumber());
				mEditor.putString("passCode", getActivationCodeBean.getData()
						.getCode());
				mEditor.commit();
				
				edt_passnumber.setKeyListener(null);
				edt_passcode.setKeyListener(null);

				mTxtBuyPassCard.setVisibility(View.GONE);
			}
						});
					}
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		}.start();

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_1));
			else if ("skin_2".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_2));
			else if ("skin_3".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_3));
			else if ("skin_4".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_4));
			else if ("skin_5".equals(skinFileName))
				headerColor
						.setBackgroundColor(getResources().getColor(
								R.color.skin_5));
		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Locks the send button during the countdown and shows the remaining whole seconds; integer
	 * division means 59999 ms shows as 59.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			mBtnSendMsg.setText("获取验证码");
			mBtnSendMsg.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mBtnSendMsg.setClickable(false);
			mBtnSendMsg.setText(millisUntilFinished / 1000 + "秒后可重发");
		}
	}

	/**
	 * 血型RadioButton单选监听
	 */
	private class OnCheckedChangeListenerBloodType implements
			android.widget.RadioGroup.OnCheckedChangeListener {
		@Override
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
	 * 处理激活结果
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				myDialog.dismiss();
				Toast.makeText(OnlinePassActivity.this, "数据请求失败请稍候重试",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				myDialog.dismiss();
				Toast.makeText(OnlinePassActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			// Not activated: the server message goes into txtActivate instead of a toast, and
			// tapping that text dials the number it contains.
			case 2:
				myDialog.dismiss();

				txtActivate.setText(msg.obj.toString());
				break;
			case 3:
				myDialog.dismiss();
				Toast.makeText(OnlinePassActivity.this, msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

}
