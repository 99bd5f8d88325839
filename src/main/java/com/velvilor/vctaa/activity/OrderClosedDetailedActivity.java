/*
 * Reuses OrderPaidDetailedActivity's display with its own layout and adds two buttons. Delete
 * posts the uid and token from Config, plus the order number from the extras, on a worker thread.
 * The Handler then dismisses the progress dialog and either finishes the screen on success or
 * shows the server's error. Buy again opens the ticket detail screen for the order's ticketId and
 * name.
 */
package com.velvilor.vctaa.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.RemindBean;
import com.velvilor.vctaa.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 已关闭订单详情: shown like a paid order, plus deleting the order and buying the ticket again.
 */
public class OrderClosedDetailedActivity extends OrderPaidDetailedActivity {
	private ProgressDialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; super.onCreate has already set bundle from the intent.
		final String mId = getSharedPreferences("Config", MODE_PRIVATE).getString("uid", "");
		final String mToken = getSharedPreferences("Config", MODE_PRIVATE).getString("token", "");
		// An intent without extras sends an empty order number.
		final String number = bundle == null ? "" : bundle.getString("number");
		Button mBtnDel = (Button) findViewById(R.id.btn_submit_del);
		mBtnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				myDialog = ProgressDialog.show(OrderClosedDetailedActivity.this, "", "正在提交...");
				new Thread() {
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("uid", mId);
						params.put("token", mToken);
						params.put("number", number);
						// Starts as what 0, the failure case. Only a SUCCESS tag, in any letter
						// case, changes it to 1.
						Message msg = handler.obtainMessage(0);
						try {
							String json = HttpUtils.post("https://app.example/v2/Order/deleteOrder", params);
							RemindBean del = new Gson().fromJson(json, RemindBean.class);
							if ("SUCCESS".equalsIgnoreCase(del.getTag())) {
								msg.what = 1;
							} else {
								// The server's error text, which the handler shows instead of the
								// generic failure message.
								msg.obj = del.getError();
							}
						} catch (Exception e) {
							// After an exception msg.obj stays null, so the handler shows 订单删除失败.
							e.printStackTrace();
						}
						// Sent after both the success and the exception paths, so the progress
						// dialog is dismissed either way.
						handler.sendMessage(msg);
					}
				}.start();
			}
		});
		Button mBtnTwoPay = (Button) findViewById(R.id.btn_pay_two);  // 再次购买
		mBtnTwoPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("id", bundle.getString("ticketId"));
				intent.putExtra("name", bundle.getString("name"));
				intent.setClass(OrderClosedDetailedActivity.this, TicketDetailedActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_order_closed_detailed;
	}

	/**
	 * Created with the main thread's looper, so handleMessage runs where the dialog and toasts may
	 * be touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myDialog.dismiss();
			if (msg.what == 1) {
				Toast.makeText(OrderClosedDetailedActivity.this, "订单删除成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(OrderClosedDetailedActivity.this, msg.obj != null ? msg.obj.toString() : "订单删除失败", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
