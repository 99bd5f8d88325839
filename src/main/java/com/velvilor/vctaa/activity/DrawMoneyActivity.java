/*
 * Runs a cash withdrawal form: it loads the user's balance, fee and withdrawal minimum from the
 * server, shows the net amount for a typed sum, lets the user pick a payout account on another
 * screen and submits the request. uid and token come from the "Config" preferences and go with
 * both requests, each run on its own thread with results posted back to the UI thread. The fetched
 * fee and minimum are kept in fields that the amount and submit handlers read later, so until the
 * fetch succeeds both count as zero. Account selection returns through onActivityResult, and a
 * successful withdrawal opens MyWalletActivity and closes this screen.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.DrawMoneyBean;
import com.velvilor.vctaa.bean.MyWalletBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public class DrawMoneyActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
	/**
	 * Request code for the account picker; onActivityResult only accepts replies carrying it
	 * together with result code 2.
	 */
	private final int REQUESTCODE = 1;
	TextView mTxtAccounts;
	/**
	 * Overwritten in onCreate from preferences, where a missing value becomes an empty string
	 * rather than "0".
	 */
	public String uid = "0";
	public String token = "";
	/**
	 * This and the next two stay null until the info request succeeds; money turns null into 0.
	 */
	public String balance;
	public String handingFee;
	public String beginCrash;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_money);
		mBtnBack = (ImageButton) this.findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) this.findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("提现");
		mBtnRight = (Button) this.findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		// 定义控件
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// 获取保存的颜色名称
		String skinName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		// 设置颜色
		if (skinName != null) {
			// Same mapping as onResume: skin_1 to skin_5 pick a colour, an unknown name keeps the
			// layout's colour, and no saved name uses skin_3.
			if ("skin_1".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_1));
			} else if ("skin_2".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_2));
			} else if ("skin_3".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_3));
			} else if ("skin_4".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_4));
			} else if ("skin_5".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DrawMoneyActivity.this.finish();
			}
		});
		// 存放用户名的文本框
		mTxtAccounts = (TextView) findViewById(R.id.txt_accounts);
		// 帐号修改布局
		LinearLayout mLinlayAccounts = (LinearLayout) findViewById(R.id.linlay_accounts);
		// A launching intent may preset the account text through the "mpassname" extra.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mTxtAccounts.setText(bundle.getString("mpassname"));
			Log.i("返回的帐号1","---------------------->"+(bundle.getString("mpassname")));
		}
		SharedPreferences preferences = getSharedPreferences("Config", MODE_PRIVATE);
		uid = preferences.getString("uid", "");
		token = preferences.getString("token", "");
		// 可用余额
		final TextView mTxtLeave = (TextView) findViewById(R.id.txt_leave);
		// 输入的可提现金额
		final EditText mEdtDrawMoney = (EditText) findViewById(R.id.edt_draw_money);
		// 手续费
		final TextView mTxtHandingFee = (TextView) findViewById(R.id.txt_handingfee);
		// 到账金额
		final TextView mTxtRealMoney = (TextView) findViewById(R.id.txt_real_money);
		// Captured by the fetch thread; the submit handler builds its own map with the account and
		// amount added.
		final Map<String, String> params = new HashMap<>();
		params.put("uid", uid);
		params.put("token", token);
		new Thread() {
			@Override
			public void run() {
		// Any exception in the request or parsing lands in the catch below and shows the same
		// failure toast.
		try {
			// 返回的数据
					String crashInfoJson = HttpUtils.post("https://app.android.vctaa.com/v2/Currency/getCrashInfo", params);
			Gson gson = new Gson();
					final MyWalletBean crashInfo = gson.fromJson(crashInfoJson, MyWalletBean.class);
					final String tag = crashInfo.getTag();
					// 余额、手续费和提现下限在UI线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Fields are filled only on a SUCCESS tag, compared
							// case-insensitively; any other tag leaves them null and shows a
							// toast.
							if ("SUCCESS".equalsIgnoreCase(tag)) {
				mTxtLeave.setText(crashInfo.getBalance());
				mTxtHandingFee.setText(crashInfo.getHandingfee());
				handingFee = crashInfo.getHandingfee();
				beginCrash = crashInfo.getBeginCrash();
				balance = crashInfo.getBalance();
			} else {
				Toast.makeText(DrawMoneyActivity.this, "数据请求失败请稍候重试",
						Toast.LENGTH_SHORT).show();
			}
						}
					});
		} catch (Exception e1) {
			e1.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(DrawMoneyActivity.this, "数据请求失败请稍候重试",
									Toast.LENGTH_SHORT).show();
		}
					});
				}
			}
		}.start();
		// 实现点击完成时，动态计算
		mEdtDrawMoney
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the Done action is handled; returning false for other actions
						// leaves them to the default behaviour.
						if (actionId == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}
							// 输入的可提现金额
							String mEdtMoney = mEdtDrawMoney.getText().toString();
							// 最终到账的金额
							String realMoney = String.valueOf(money(mEdtMoney)
									- money(handingFee));
							// The net amount is the typed sum minus the fee as floats, so "100"
							// with a fee of "2" shows "98.0"; a blank or non-numeric entry counts
							// as 0, giving "-2.0" with the same fee.
							mTxtRealMoney.setText(realMoney);
							handled = true;
						}
						return handled;
					}
				});
		// 设置单击事件
		mLinlayAccounts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DrawMoneyActivity.this, PassNameActivity.class);
				// The picked account comes back through onActivityResult.
				startActivityForResult(intent, REQUESTCODE);
			}
		});

		// 提现
		Button drawMoney = (Button) findViewById(R.id.btn_draw_money);
		drawMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built at click time, so the account and amount are whatever the form shows now.
				final Map<String, String> params = new HashMap<>();
				params.put("uid", uid);
				params.put("token", token);
				params.put("aliAccount", mTxtAccounts.getText().toString());
				params.put("amount", mEdtDrawMoney.getText().toString());
				// Compared as floats through money: with a minimum of "10", typing "5" only shows
				// the toast, and until the info request succeeds the minimum counts as 0.
				if (money(mEdtDrawMoney.getText().toString()) < money(beginCrash)) {
					Toast.makeText(DrawMoneyActivity.this,
							"至少" + beginCrash + "才能提现", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 提交中显示进度框，避免重复提现
					final ProgressDialog dialog = ProgressDialog.show(DrawMoneyActivity.this, "", "正在提交...");
					// The progress dialog shown just before is dismissed on every outcome of this
					// thread: success, failure tag, other tag or exception.
					new Thread() {
						@Override
						public void run() {
					try {
						String drawMoneyJSon = HttpUtils.post(
										"https://app.android.vctaa.com/v2/Currency/applyCrash", params);
						Log.i("提现返回值", "===========>" + drawMoneyJSon);
						Gson gson = new Gson();
								final DrawMoneyBean drawMoney = gson.fromJson(drawMoneyJSon,DrawMoneyBean.class);
								final String tag = drawMoney.getTag();
								// 提现结果在UI线程处理
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
										// SUCCESS opens the wallet screen and closes this one,
										// FAIL shows the server's error text, and any other tag
										// only dismisses the dialog.
										if ("SUCCESS".equalsIgnoreCase(tag)) {
							Toast.makeText(DrawMoneyActivity.this,"提现成功，请注意查收", Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();
							intent.setClass(DrawMoneyActivity.this,MyWalletActivity.class);
							startActivity(intent);
							DrawMoneyActivity.this.finish();
										} else if ("FAIL".equalsIgnoreCase(tag)) {
							// 提现不成功，弹出Toast
							Toast.makeText(DrawMoneyActivity.this,drawMoney.getError(),Toast.LENGTH_SHORT).show();
						}
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dialog.dismiss();
										Toast.makeText(DrawMoneyActivity.this, "数据请求失败请稍候重试",
												Toast.LENGTH_SHORT).show();
					}
								});
							}
						}
					}.start();
				}
			}
		});
	}

	/**
	 * 金额文本转为数值；为空、不是数字或未取到时按0计算
	 */
	private static float money(String text) {
		if (text == null) {
			return 0;
		}
		// For example "12.5" gives 12.5, while "abc" throws here and falls through to 0.
		try {
			return Float.valueOf(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 存放用户名的文本框
		mTxtAccounts = (TextView) findViewById(R.id.txt_accounts);
		// Only result code 2 for REQUESTCODE updates the account; the reply carries it in the
		// "passname" extra, a different key from the "mpassname" launch extra.
		if (resultCode == 2) {
			if (requestCode == REQUESTCODE) {
				String str = data.getStringExtra("passname");
				Log.i("返回的帐号2", "===========>" + str);
				mTxtAccounts.setText(str);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Re-applies the skin colour each time the screen returns to the front, picking up a skin
		// changed elsewhere.
		super.onResume();
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// 获取保存的颜色名称
		String skinName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinName);
		// 设置颜色
		if (skinName != null) {
			if ("skin_1".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_1));
			} else if ("skin_2".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_2));
			} else if ("skin_3".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_3));
			} else if ("skin_4".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_4));
			} else if ("skin_5".equals(skinName)) {
				headerColor.setBackgroundColor(getResources().getColor(
						R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(
					R.color.skin_3));
		}
	}
}
