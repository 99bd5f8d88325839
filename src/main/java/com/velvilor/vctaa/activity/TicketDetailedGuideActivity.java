/*
 * Shows the guide text entries for one ticket in a list, with a header tinted by the current skin
 * and a button for choosing a voice. onCreate reads the ticket id and starts a background thread
 * that downloads and parses the entries. The thread hands the rows to myHandler as a message with
 * what 1. The handler runs on the main thread: it appends the rows to mTicketGuideList, which the
 * adapter reads, and then stretches the ListView to the full height of all rows. The chosen voice
 * is only written to the "Config" preferences under "lang".
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TicketGuideAdapter;
import com.velvilor.vctaa.bean.TicketGuideBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;

public class TicketDetailedGuideActivity extends Activity {
	private ImageButton mBtnRight;
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
	
	/**
	 * Sent as the ticketId query parameter, and stays "0" when the launching intent carries no
	 * such extra.
	 */
	private String ticketId = "0";
	private TicketGuideAdapter mTicketGuideAdapter;
	/**
	 * Holds rows keyed "name" and "word" and is shared with the adapter. It is only changed inside
	 * myHandler, on the main thread, and each change is followed by notifyDataSetChanged.
	 */
	public LinkedList<HashMap<String, Object>> mTicketGuideList = new LinkedList<HashMap<String, Object>>();
	private ListView mListView;
	
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the list built by the fetch thread, and its rows are appended after
				// any rows already shown.
				mTicketGuideList.addAll((LinkedList<HashMap<String, Object>>) msg.obj);
				mTicketGuideAdapter.notifyDataSetChanged();
				// 按导游词行数设置列表高度
				int totalHeight = 0;
				int len = mTicketGuideAdapter.getCount();
				// Sums each row's natural height. getView with a null convertView builds a fresh
				// row, and measure(0, 0) passes UNSPECIFIED specs, so the row reports its
				// unconstrained size.
				for (int i = 0; i < len; i++) {
					View listItem = mTicketGuideAdapter.getView(i, null, mListView);
					// 测量Item的宽 / 高
					listItem.measure(0, 0);
					totalHeight += listItem.getMeasuredHeight();
				}
				ViewGroup.LayoutParams params = mListView.getLayoutParams();
				// Adds one divider between each pair of rows. For example, three rows of 100, 120
				// and 80 px with a 2 px divider give 300 + 2 × 2 = 304 px, so every row fits
				// without the list scrolling itself.
				params.height = totalHeight + mListView.getDividerHeight()
						* (mTicketGuideAdapter.getCount() - 1);
				mListView.setLayoutParams(params);
			break;
		}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(this);// 初始化百度 SDK，SDK所有API接口使用必须在此函数完成后进行
		this.setContentView(R.layout.activity_ticket_detailed_guide);
		Bundle bundle = this.getIntent().getExtras();
    	//接收门票id
    	if (bundle != null) {
         	// Overrides the default only when the key is present.
         	if(bundle.containsKey("ticketId")){ticketId = bundle.getString("ticketId");}
    	}
    	//设置头标题
		mTxtHeaderName = (TextView)findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("试听电子导游");
		
		//更换皮肤颜色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// skin_1 to skin_5 pick the matching colour and a null name falls back to skin_3. Any
		// other non-null name leaves the header with its layout colour.
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if("skin_1".equals(skinFileName)){
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_1));
			}else if("skin_2".equals(skinFileName)){
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_2));
			}else if("skin_3".equals(skinFileName)){
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_3));
			}else if("skin_4".equals(skinFileName)){
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_4));
			}else if("skin_5".equals(skinFileName)){
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_5));
			}
		}else{
			headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_3));
		}
		//设置顶栏右按钮
		mBtnRight = (ImageButton) findViewById(R.id.header_btn_right);
		mBtnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dialog positions follow this array's order, and the switch below maps positions
				// 0 to 8 onto stored voice codes.
				final String[] items = getResources().getStringArray(R.array.lang_item);
				new AlertDialog.Builder(TicketDetailedGuideActivity.this)
					.setTitle("请点击选择语音方言")
					.setItems(items,new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int which) {
							System.out.println("===========选择了："+which+",名称为："+items[which]);
							SharedPreferences mSharedPreferences = TicketDetailedGuideActivity.this.getSharedPreferences("Config",Context.MODE_PRIVATE);
							SharedPreferences.Editor mEditor;
							mEditor = mSharedPreferences.edit();
							// Each case writes one code under "lang" and commits it synchronously.
							// A position above 8 writes nothing.
							switch (which) {
							case 0:
								mEditor.putString("lang", "xiaoyan");
								mEditor.commit();
								break;
							case 1:
								mEditor.putString("lang", "vils");
								mEditor.commit();
								break;
							case 2:
								mEditor.putString("lang","vixying");
								mEditor.commit();
								break;
							case 3:
								mEditor.putString("lang","vixqa");
								mEditor.commit();
								break;
							case 4:
								mEditor.putString("lang","vixk");
								mEditor.commit();
								break;
							case 5:
								mEditor.putString("lang","vixr");
								mEditor.commit();
								break;
							case 6:
								mEditor.putString("lang","vixyun");
								mEditor.commit();
								break;
							case 7:
								mEditor.putString("lang","vixm");
								mEditor.commit();
								break;
							case 8:
								mEditor.putString("lang","vixl");
								mEditor.commit();
								break;
							}
						}
					})
					.show();
			}
		});
		//设置顶栏左按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TicketDetailedGuideActivity.this.finish();
			}
		});
		//请求服务导导游列表（在子线程里请求，结果交给myHandler）
		new Thread() {
			public void run() {
    	try {
		// Runs on the worker thread because the request blocks. A failure in download or parsing
		// is only printed and no message is sent, so the list stays empty.
		String json = HttpUtils.get("http://app.android.vctaa.com/v2/ticketguideword?ticketId="+ticketId);
        Gson gson = new Gson();
        TicketGuideBean myJson = gson.fromJson(json, TicketGuideBean.class);
        int count = myJson.getData().size();
        LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
        for(int n=0;n<count;n++){
        	HashMap<String, Object> row = new HashMap<String, Object>();
        	row.put("name", myJson.getData().get(n).getName());
        	row.put("word", myJson.getData().get(n).getWord());
        	rows.add(row);
        }
        // obtainMessage takes a pooled Message already targeted at myHandler.
        Message msg=myHandler.obtainMessage();
		msg.what=1;
		msg.obj=rows;
		myHandler.sendMessage(msg);
		} catch (Exception e) {  
		e.printStackTrace();
		}
			}
		}.start();
    	
		// The thread was started above, but its message cannot be handled before onCreate returns,
		// since both run on the main thread. The adapter and list view are therefore in place
		// before the handler uses them.
		mTicketGuideAdapter = new TicketGuideAdapter(TicketDetailedGuideActivity.this,mTicketGuideList);
		mListView = (ListView) findViewById(R.id.xListView);
		mListView.setAdapter(mTicketGuideAdapter);
        // Added to the list's parent and hidden at first. setEmptyView then shows it whenever the
        // adapter has no rows, including while the download is still pending.
        TextView emptyView = new TextView(this);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)); 
		emptyView.setText("该景区没还有导游词，敬请关注");
		emptyView.setTextSize(20);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		((ViewGroup)mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);
	}
	
	/**
	 * Starts page and duration tracking, which onPause ends.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// ------------换肤用的----------------------
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_1));
			} else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_2));
			} else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_3));
			} else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_4));
			} else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(this.getResources().getColor(R.color.skin_3));
		}
	}

	/**
	 * Closes the page and duration tracking begun in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // ("SplashScreen"为页面名称，可自定义)
		MobclickAgent.onPause(this); // 结束统计时长
	}
	
}
