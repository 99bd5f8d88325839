/*
 * Shows a pageable list of featured tickets fetched as JSON over HTTP. A background thread
 * downloads one page, Gson parses it into TicketBean, each item becomes a map of display strings,
 * and showRows hands those rows to ListRows along with the shared mTicketList. The thread then
 * posts a status code to myHandler, which ends the pull-to-refresh or load-more animation on the
 * UI thread. Load-more stays enabled only when the page held exactly 20 items. onInit fetches page
 * 0 once at startup, onRefresh refetches page 0 and replaces the rows, and onLoadMore appends the
 * page held in page. The header color comes from the saved skin name in both onCreate and
 * onResume.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TicketAdapter;
import com.velvilor.vctaa.bean.TicketBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;

import java.util.HashMap;
import java.util.LinkedList;

public class SelectActivity extends Activity implements XListView.IXListViewListener{
	private XListView mListView;
	private TicketAdapter mTicketAdapter;
	/**
	 * Backing list shared with TicketAdapter; the worker threads build separate row lists and pass
	 * them through showRows rather than adding to this one themselves.
	 */
	public LinkedList<HashMap<String, Object>> mTicketList = new LinkedList<HashMap<String, Object>>();
	/**
	 * Index of the next page onLoadMore requests. Page 0 is fetched by onInit and onRefresh, so
	 * this starts at 1, goes back to 1 after each successful refresh, and grows by one only after
	 * a load-more page returns exactly 20 items.
	 */
	public int page = 1;
	// ===========列表加载状态提示布局 start===============
	private RelativeLayout mRelativeLayoutTip=null;
	private TextView mTip = null;
	private ProgressBar mTipProgressBar = null;
	private Button btnRetry=null;
	// ===========列表加载状态提示布局 end===============
	private RelativeLayout headerColor; //主题颜色
	// 头部按钮
	private ImageButton mBtnBack;
	private TextView mTxtHeaderName;
	private Button mBtnRight;
	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() { 
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();  
				mListView.setPullLoadEnable(false);
				break;
			case 1:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();
				mListView.stopLoadMore();  
				mListView.setPullLoadEnable(true);//设置底滑动刷新为可用状态
				mTicketAdapter.notifyDataSetChanged();
				break;
			case 2:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();  
				mListView.stopLoadMore();  
				mListView.setPullLoadEnable(false);//设置底滑动刷新为不可用状态
				mTicketAdapter.notifyDataSetChanged();
				break;
			case 3:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();  
				mListView.stopLoadMore();  
				mListView.setPullLoadEnable(false);//设置底滑动刷新为不可用状态
				mTicketAdapter.notifyDataSetChanged();
				break;
			case 4:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();  
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(true);
				mTicketAdapter.notifyDataSetChanged();
				break;
			case 5:
				mRelativeLayoutTip.setVisibility(View.GONE);
				mListView.stopRefresh();  
				mListView.stopLoadMore();
				mListView.setPullLoadEnable(false);
				mTicketAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};  
    /**
     * Holds the most recent worker. onInit uses it being null to fetch only once, while onRefresh
     * and onLoadMore overwrite it with a new thread on every call.
     */
    private Thread myThread;  
    @Override
	protected void onCreate (Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_select);
    	
    	mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
    	mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
    	mTxtHeaderName.setText("精选");
    	mBtnRight = (Button) findViewById(R.id.header_btn_right);
    	mBtnRight.setVisibility(View.GONE);// 隐藏 右侧
    	headerColor = (RelativeLayout)findViewById(R.id.header);
		// Maps the saved skin name to a header color. A null name falls back to skin_3, while a
		// non-null name other than skin_1 through skin_5 leaves the layout's own background.
		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
			Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);
			if(skinFileName != null){//如果不为空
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
			}else{//如果皮肤为空，使用第三种
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
    	
    	mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
    	mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SelectActivity.this.finish();
			}
		});
    	
    	mRelativeLayoutTip= (RelativeLayout)findViewById(R.id.rl_tip);
    	mRelativeLayoutTip.setVisibility(View.GONE);
    	mTip= (TextView)findViewById(R.id.ticket_tip);
    	mTipProgressBar = (ProgressBar)findViewById(R.id.ticket_tip_progressbar);
    	btnRetry = (Button)findViewById(R.id.btn_retry);
    	// Retry restores the loading text and spinner, then reuses onRefresh, so the data comes
    	// back from page 0 and replaces whatever rows are shown.
    	btnRetry.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) { 
				mTip.setText("正在加载");
				mTip.setTextColor(Color.rgb(121, 118, 117));
				mTipProgressBar.setVisibility(View.VISIBLE);
				onRefresh();
			}}); 
       	// onInit only sets views and starts a thread, so this catch sees failures in that setup.
       	// Network and parse errors happen later inside the thread and end up as message 0.
       	try {
    		onInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
       	// The adapter gets the same mTicketList instance that showRows fills, so later
       	// notifyDataSetChanged calls show new rows without binding a new list.
       	mTicketAdapter = new TicketAdapter(this,mTicketList);
        mListView = (XListView) findViewById(R.id.xListView);
        mListView.setAdapter(mTicketAdapter);
        mListView.setPullLoadEnable(true);//设置底滑动刷新为可用状态
        mListView.setPullRefreshEnable(true);//设置顶滑动刷新为可用状态
        mListView.setXListViewListener(this);
        mListView.setDividerHeight(0);//设置分割线的高度，默认为1，设置为0 为去除分割线
        mListView.setCacheColorHint(0);  // 防止出现黑屏
        
    }
   
	 /**
	  * First load: shows the tip with a loading message and a hidden retry button, then fetches
	  * page 0 on a worker thread. The null check on myThread keeps a second first-load fetch from
	  * starting.
	  */
	 private void onInit() throws Exception {  //初次加载
         mTip.setText("正在加载景区...");
         mTip.setTextColor(Color.rgb(121, 118, 117));
         mRelativeLayoutTip.setVisibility(View.VISIBLE);
         btnRetry.setVisibility(View.GONE);
         if (myThread == null) { 
        	 myThread = new Thread() {  
                 @Override  
                 public void run() {  
                   try {  
                	   String urlPath="http://app.android.tickets.example/v2/featuretickets?page=0";
                       String json= HttpUtils.get(urlPath);
                       Gson gson = new Gson();  
                       TicketBean myJson=gson.fromJson(json, TicketBean.class);
                       
                       // Each item becomes a map of preformatted strings; for example, level 5,
                       // vipPrice 80 and price 100 give "5级景区", "￥:80起" and "原价:100元". If
                       // getData() returns null, size() throws here and the catch sends message 0.
                       int dataNum = myJson.getData().size();
                       LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                       for(int i = 0; i < dataNum; i++){ 
                    	   HashMap<String, Object> tempHashMap = new HashMap<String, Object>(); 
                           tempHashMap.put("id",myJson.getData().get(i).getId());  
                           tempHashMap.put("name", myJson.getData().get(i).getName());  
                           tempHashMap.put("level", myJson.getData().get(i).getLevel()+"级景区"); 
                           tempHashMap.put("image", myJson.getData().get(i).getImgUrl());   
                           tempHashMap.put("vipPrice", "￥:"+myJson.getData().get(i).getVipPrice()+"起");  
                           tempHashMap.put("price",  "原价:"+myJson.getData().get(i).getPrice()+"元");  
                           tempHashMap.put("vipContent", myJson.getData().get(i).getVipContent());  
                           rows.add(tempHashMap);
                       } 
                       // false: the first page is not a refresh, so it does not replace existing
                       // rows.
                       showRows(rows, false);
                       // Page size is 20. Exactly 20 items suggests another page and enables
                       // load-more through code 1; for example, 13 items sends code 2 and disables
                       // it.
                       if(dataNum == 20){
                    	   Message msg = myHandler.obtainMessage();  
                           msg.what = 1;  
                           myHandler.sendMessage(msg); 
                       }
                       else if(dataNum < 20){
                    	   Message msg = myHandler.obtainMessage();
                           msg.what = 2;  
                           myHandler.sendMessage(msg); 
                       }
                       else if(dataNum < 20){
                    	   Message msg = myHandler.obtainMessage();
                           msg.what = 3;//Handlerd 处理数据  
                           myHandler.sendMessage(msg); 
                       }
                   }catch(Exception e){  
                	   e.printStackTrace();
                       //最终执行 Handler 控制器  
                       Message msg = myHandler.obtainMessage();  
                       msg.what = 0;  
                       myHandler.sendMessage(msg);  
                   }  
                 }  
              };  
              if(!myThread.isAlive()){  
                    myThread.start();  
              } 
         }
    }

	@Override
	public void onRefresh() {
		myThread = new Thread(){  
            @Override  
            public void run() {  
                try{  
                	String urlPath= "http://app.android.tickets.example/v2/featuretickets?page=0";
                	String json= HttpUtils.get(urlPath);
                	Gson gson = new Gson();  
                	TicketBean myJson=gson.fromJson(json, TicketBean.class);
                	// 刷新后从第一页重新开始加载更多
                	page = 1;
                    int dataNum = myJson.getData().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for(int i = 0; i < dataNum; i++){ 
                 	   HashMap<String, Object> tempHashMap = new HashMap<String, Object>(); 
                        tempHashMap.put("id",myJson.getData().get(i).getId());  
                        tempHashMap.put("name", myJson.getData().get(i).getName());  
                        tempHashMap.put("level", myJson.getData().get(i).getLevel()+"级景区"); 
                        tempHashMap.put("image", myJson.getData().get(i).getImgUrl());   
                        tempHashMap.put("vipPrice", "￥:"+myJson.getData().get(i).getVipPrice()+"起");  
                        tempHashMap.put("price",  "原价:"+myJson.getData().get(i).getPrice()+"元");  
                        tempHashMap.put("vipContent", myJson.getData().get(i).getVipContent()); 
                        rows.add(tempHashMap);
                    } 
                    // true: the refreshed page takes the place of the current rows instead of
                    // being added after them.
                    showRows(rows, true);
                    if(dataNum == 20){
                 	   Message msg = myHandler.obtainMessage();  
                        msg.what = 1;  
                        myHandler.sendMessage(msg); 
                    }
                    else if(dataNum < 20){
                 	   Message msg = myHandler.obtainMessage();  
                        msg.what = 2;  
                        myHandler.sendMessage(msg); 
                    }
                    else if(dataNum < 20){
                 	   Message msg = myHandler.obtainMessage();  
                        msg.what = 3;//Handlerd 处理数据  
                        myHandler.sendMessage(msg); 
                    }
                }catch(Exception e){  
                	e.printStackTrace();
                    //最终执行 Handler 控制器  
                    Message msg = myHandler.obtainMessage();  
                    msg.what = 0;  
                    myHandler.sendMessage(msg);  
                }  
            }  
         };  
         if(!myThread.isAlive()){  
               myThread.start();  
         } 
	}

	@Override
	public void onLoadMore() {
		myThread = new Thread(){  
            @Override  
            public void run() {  
                try{  
                	String urlPath= "http://app.android.tickets.example/v2/featuretickets?page="+page;
                	String json= HttpUtils.get(urlPath);
                	Gson gson = new Gson();  
                	TicketBean myJson=gson.fromJson(json, TicketBean.class);
                    int dataNum = myJson.getData().size();
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    for(int i = 0; i < dataNum; i++){ 
                 	   HashMap<String, Object> tempHashMap = new HashMap<String, Object>(); 
                        tempHashMap.put("id",myJson.getData().get(i).getId());  
                        tempHashMap.put("name", myJson.getData().get(i).getName());  
                        tempHashMap.put("level", myJson.getData().get(i).getLevel()+"级景区"); 
                        tempHashMap.put("image", myJson.getData().get(i).getImgUrl());   
                        tempHashMap.put("vipPrice", "￥:"+myJson.getData().get(i).getVipPrice()+"起");  
                        tempHashMap.put("price",  "原价:"+myJson.getData().get(i).getPrice()+"元");  
                        tempHashMap.put("vipContent", myJson.getData().get(i).getVipContent());
                        rows.add(tempHashMap);
                    } 
                    showRows(rows, false);
                    // Example: with page 1 and 20 items returned, page becomes 2 and code 4 keeps
                    // load-more on. With 7 items, page stays 1 and code 5 turns load-more off, so
                    // the list stops asking.
                    if(dataNum == 20){
                 	   page++;
                 	   Message msg = myHandler.obtainMessage();  
                        msg.what = 4;  
                        myHandler.sendMessage(msg); 
                    }
                    else{
                 	   Message msg = myHandler.obtainMessage();  
                        msg.what = 5;  
                        myHandler.sendMessage(msg); 
                    }
                }catch(Exception e){  
                	e.printStackTrace();
                    //最终执行 Handler 控制器  
                    Message msg = myHandler.obtainMessage();  
                    msg.what = 0;  
                    myHandler.sendMessage(msg);  
                }  
            }  
         };  
         if(!myThread.isAlive()){  
               myThread.start();  
         } 
	}
	/**
	 * 在UI线程把后台取到的行放进列表并通知适配器（刷新时替换原有的行）
	 */
	private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
		ListRows.show(myHandler, mTicketList, rows, replace, new ListRows.Adapter() {
			public BaseAdapter get() {
				return mTicketAdapter;
			}
		});
	}
    @Override
    protected void onResume() {
        super.onResume();
        headerColor = (RelativeLayout)findViewById(R.id.header);
		String skinFileName=SkinConfigManagerUtils.getInstance(this).getSkinFileName();
			Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+skinFileName);
			if(skinFileName != null){//如果不为空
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
			}else{//如果皮肤为空，使用第三种
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}
       
    }
    
}
