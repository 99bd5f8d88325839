/*
 * Shows the user's withdrawal accounts, lets them request an SMS verification code and submits a
 * new account with that code. onCreate reads uid, token and phone from the "Config" preferences
 * and starts a background thread that fetches the account list, then fills the list and resizes it
 * on the UI thread. The send-code and save buttons each post on their own thread and report back
 * through myHandler with codes 1 to 4. A successful save returns result code 2 with the new
 * account under "passname" and closes the screen. The header colour is set from the skin setting
 * in both onCreate and onResume.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.PassNameAdapter;
import com.velvilor.vctaa.bean.AddAccountBean;
import com.velvilor.vctaa.bean.CodeBean;
import com.velvilor.vctaa.bean.PassNameBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 提现账号设置页面
 */
public class PassNameActivity extends Activity{
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;
	private ListView mListView;
	private PassNameAdapter mPassNameAdapter;
	/**
	 * uid, token and phone start as placeholders and are overwritten in onCreate from the Config
	 * preferences, which give empty strings when a key is absent. All three go into the request
	 * parameters.
	 */
	public String uid="0";
	public String token="";
	public String phone="0";
	public String page="0";
	/**
	 * Created only after the save form passes validation, before the save thread starts. Handler
	 * cases 1 and 2 dismiss it, so those messages must come only from the save thread.
	 */
	public ProgressDialog myDialog=null;
	/**
	 * Shared with the adapter, which reads it directly. Each entry has the single key "account",
	 * and entries are added only on the UI thread, inside the fetch callback.
	 */
	public LinkedList<HashMap<String, Object>> mPassNameList=new LinkedList<HashMap<String,Object>>();
	private EditText mEdtVerif;
	private Button mBtnSendMsg;
	/**
	 * A new timer is created each time the code request succeeds (message 3).
	 */
	private TimeCount time;
	/**
	 * Number of accounts in the last fetch, or 0 when the server data is null. It drives both the
	 * list fill and the height calculation.
	 */
	private int dataNum;
	private RelativeLayout headerColor;//主题色
	
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pass_name);
		mBtnBack=(ImageButton)findViewById(R.id.header_btn_back);
		mTxtHeaderName=(TextView)findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("提现账号设置");
		
		mBtnRight=(Button)findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		
		/*设置皮肤按钮判断*/
        headerColor = (RelativeLayout) findViewById(R.id.header);
        // Five skin names map to five colours, and a null name falls back to skin_3. A non-null
        // name not in the list leaves the layout's own background.
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        //读取缓存，判断主题色
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if(skinFileName != null){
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
        }else{
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
		
		mBtnBack=(ImageButton)findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PassNameActivity.this.finish();
			}
		});
		
		SharedPreferences preferences=getSharedPreferences("Config", Context.MODE_PRIVATE);
		 uid=preferences.getString("uid", "");
		 token=preferences.getString("token", "");
		 phone=preferences.getString("phone", "");
		
		mListView=(ListView)findViewById(R.id.listview);
		// The adapter wraps the same list object, so later adds followed by notifyDataSetChanged
		// show up without replacing the adapter.
		mPassNameAdapter=new PassNameAdapter(this,mPassNameList);
		mListView.setAdapter(mPassNameAdapter);
		
		//获取提现账号
		final Map<String, String> params=new HashMap<String, String>();
		params.put("uid", uid);
		params.put("token", token);
		
		// The network call runs off the main thread. A parse failure or a null tag throws into the
		// catch, which only prints the trace, and any tag other than SUCCESS also leaves the list
		// empty.
		new Thread() {
			@Override
			public void run() {
		try {
					String url="https://app.example/v2/Currency/getAliAccount";
			String result=HttpUtils.post(url, params);
			Gson gson=new Gson();
					final PassNameBean details=gson.fromJson(result, PassNameBean.class);
			Log.i("账户列表信息1", "=====================>"+result);
					if ("SUCCESS".equalsIgnoreCase(details.getTag().trim())) {
						//账号列表和listView的高度在UI线程设置
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
			// Views and the adapter's list may only be touched on the UI thread, hence
			// runOnUiThread.
			dataNum=details.getData()!=null ? details.getData().size() : 0;
				if (details.getData()!=null) {
					for (int i = 0; i <dataNum; i++) {
						HashMap<String, Object> tempHashMap=new HashMap<String, Object>();
						tempHashMap.put("account", details.getData().get(i).getAccount());
						
						mPassNameList.add(tempHashMap);
					}
									mPassNameAdapter.notifyDataSetChanged();
				}else {
					mListView.setVisibility(View.GONE);
		}
		// Each row is measured unconstrained (measure(0, 0)) and the heights are summed, so the
		// list is made tall enough to show every row without scrolling itself.
		int totalHeight=0;
		for (int i = 0,len=dataNum; i <len; i++) {
			View listItem = mPassNameAdapter.getView(i, null,mListView);
			listItem.measure(0, 0);
			totalHeight+=listItem.getMeasuredHeight();
		}

		//动态改变listView得高度
		ViewGroup.LayoutParams params2=mListView.getLayoutParams();
		// Dividers sit only between rows. For example, three rows of 60 px with 2 px dividers and
		// an adapter count of 3 give 180 + 2 × 2 = 184 px.
		params2.height=totalHeight+(mListView.getDividerHeight()*(mPassNameAdapter.getCount()-1));
		mListView.setLayoutParams(params2);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		//添加提现账号
		final TextView mTxtAddPassName=(TextView)findViewById(R.id.txt_add_pass_name);
		final LinearLayout linlayAddPassName=(LinearLayout)findViewById(R.id.linlay_add_pass_name);
		// The add-account form starts out of view and is only revealed here.
		mTxtAddPassName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				linlayAddPassName.setVisibility(View.VISIBLE);
			}
		});
		
		final EditText mEdtPassId=(EditText)findViewById(R.id.edt_pass_id);
		final EditText mEdtPassName=(EditText)findViewById(R.id.txt_name);
		mEdtVerif=(EditText)findViewById(R.id.edt_verif);
		mBtnSendMsg=(Button)findViewById(R.id.btn_sendMsg);
		// Asks the server to text a code to the stored phone number. SUCCESS sends message 3 to
		// start the countdown, and an exception sends 4. Any other tag sends nothing, so the
		// button stays usable.
		mBtnSendMsg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Map<String, String> codeParams=new HashMap<String,String>();
				codeParams.put("phone", phone);
				new Thread() {
					@Override
					public void run() {
				try {
							String codeUrl="https://app.example/v2/Common/getCodeMsg";
						String codeMsg=	HttpUtils.post(codeUrl, codeParams);
						System.out.println("验证码返回值="+codeMsg);
						Gson gson=new Gson();
						CodeBean details=gson.fromJson(codeMsg, CodeBean.class);
						if ("SUCCESS".equalsIgnoreCase(details.getTag())) {
									Message msg=myHandler.obtainMessage();
									msg.what=3;
									myHandler.sendMessage(msg);
						}
				} catch (Exception e) {
					e.printStackTrace();
							Message msg=myHandler.obtainMessage();
							msg.what=4;
							myHandler.sendMessage(msg);
				}
					}
				}.start();
				
			}
		});
		
		
		TextView mTxtPhone=(TextView)findViewById(R.id.txt_phone);
		mTxtPhone.setText(phone);
		
		Button mBtnSave=(Button)findViewById(R.id.btn_save_pass_name);
		mBtnSave.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Fields are checked in order: account, then name, then code. The first empty one
				// shows a toast and takes focus, and no request is sent.
				if (TextUtils.isEmpty(mEdtPassId.getText().toString())) {
					Toast.makeText(PassNameActivity.this, "支付宝账号不能为空", Toast.LENGTH_SHORT).show();
					mEdtPassId.requestFocus();
				}else if (TextUtils.isEmpty(mEdtPassName.getText().toString())) {
					Toast.makeText(PassNameActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
					mEdtPassName.requestFocus();
				}else if (TextUtils.isEmpty(mEdtVerif.getText().toString())) {
					Toast.makeText(PassNameActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
					mEdtVerif.requestFocus();
				}else {
					// The dialog is assigned before the thread starts, so handler cases 1 and 2
					// find it set when they dismiss it.
					myDialog=ProgressDialog.show(PassNameActivity.this, "","正在提交...");
					Thread saveThread=new Thread(){
						@Override
						public void run() {
							// Field text is read inside the save thread at send time. The server
							// checks the code, and nothing here compares it locally.
							Map<String, String> params=new HashMap<String, String>();
							params.put("uid", uid);
							params.put("token", token);
							params.put("account", mEdtPassId.getText().toString());
							params.put("name", mEdtPassName.getText().toString());
							params.put("code", mEdtVerif.getText().toString());//验证码由服务器核对
							
							try {
								String url="https://app.example/v2/Currency/addAliAccount";
								String result=HttpUtils.post(url, params);
								Gson gson=new Gson();
								AddAccountBean details=gson.fromJson(result, AddAccountBean.class);
								Log.i("添加账号返回值", "=====================>"+result);
								// On success, message 1 goes out first so the handler can dismiss
								// the dialog and toast. The caller then receives result code 2
								// with the account the server returned, and the activity finishes.
								if ("SUCCESS".equalsIgnoreCase(details.getTag())) {
									Message msg=myHandler.obtainMessage();
									msg.what=1;
									myHandler.sendMessage(msg);
									Intent intent=new Intent();
									intent.putExtra("passname", details.getAccount());
									Log.i("返回的帐号", "===========>"+details.getAccount());
									setResult(2, intent);
									finish();
								}else {
									// A rejected save passes the server's error text as msg.obj
									// for the toast. The exception path below sends code 2 with no
									// obj, so the handler only dismisses the dialog.
									Message msg=myHandler.obtainMessage();
									msg.what=2;
									msg.obj=details.getError();
									myHandler.sendMessage(msg);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								Message msg=myHandler.obtainMessage();
								msg.what=2;
								myHandler.sendMessage(msg);
							}
						}
					};
					
					saveThread.start();
				}
				
			}
		});
	}
	/**
	 * Built on the main thread when the activity is constructed, so handleMessage runs on the UI
	 * thread. The codes are 1 saved, 2 save failed, 3 code sent and 4 code request failed.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				myDialog.dismiss();
				Toast.makeText(PassNameActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
				break;
			case 2:
				myDialog.dismiss();
				// the error path may carry no message text
				if (msg.obj != null) {
					Toast.makeText(PassNameActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3://验证码已发送，开始倒计时
				// 60000 ms total in 1000 ms ticks, so the button counts down about once a second
				// for a minute.
				time=new TimeCount(60000, 1000);
				time.start();
				break;
			case 4://验证码请求出错
				Toast.makeText(PassNameActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	
	 /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }        
        @Override
        public void onFinish() {//计时完毕时触发
        	mBtnSendMsg.setText("获取验证码");
        	mBtnSendMsg.setClickable(true);
        }        
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	mBtnSendMsg.setClickable(false);
        	// Integer division floors the remaining time, so 45999 ms shows as 45秒后可重发.
        	mBtnSendMsg.setText(millisUntilFinished/1000+"秒后可重发");
        }
    }
    /**
     * The skin is read again here, so a skin changed on another screen shows when the user returns
     * to this one.
     */
    @Override
	protected void onResume() {
		super.onResume();
		
		/*设置皮肤按钮判断*/
        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        //读取缓存，判断主题色
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if(skinFileName != null){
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
        }else{
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
	}
}
