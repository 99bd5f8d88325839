/*
 * Shows the user's wallet balance and a paged list of wallet transactions, fetched from a remote
 * endpoint and drawn by MyWalletHistoryAdapter in an XListView that supports pull-down refresh and
 * pull-up paging. onCreate sets up the header, buttons and list and reads uid and token from the
 * "Config" preferences. onResume then calls onRefresh, so the list reloads from page 0 whenever
 * the screen comes to the front. Each load runs on a new worker thread: it posts the request,
 * parses the JSON with Gson into MyWalletHistoryBean, turns each trade into a HashMap row, and
 * passes the rows and balance to the UI thread through showRows and showBalance. The worker then
 * sends an integer code to myHandler, which ends the list's loading state and turns pull-up
 * loading on or off. The page field, the row list and myThread are shared by these workers and the
 * main thread.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.MyWalletHistoryAdapter;
import com.velvilor.vctaa.bean.MyWalletHistoryBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.view.XListView;
import com.velvilor.vctaa.utils.ListRows;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implementing IXListViewListener and registering through setXListViewListener(this) lets the list
 * call onRefresh on a pull-down and onLoadMore on a pull-up.
 */
public class MyWalletActivity extends Activity implements XListView.IXListViewListener{

    private ImageButton mBtnBack;
    private TextView mTxtHeaderName;
    private Button mBtnRight;//头部右边按钮
    /**
     * Its background is repainted from the current skin in both onCreate and onResume.
     */
    private RelativeLayout headerColor;//获取头部布局

    /**
     * Built over mWalletHistoryList, so the rows shown are whatever that list holds when the
     * adapter is next notified.
     */
    private MyWalletHistoryAdapter mMyWalletHistoryAdapter;
    //下拉刷新
    private XListView mListView;//声明XListView对象
    /**
     * Holds only the most recently created worker, whichever of onInit, onRefresh or onLoadMore
     * created it.
     */
    private Thread myThread;
    /**
     * The "0" start value is replaced in onCreate by the stored uid, or by an empty string if none
     * is stored, and that value goes into every request.
     */
    public String uid="0";//用户ID
    /**
     * Read from the same preferences as uid, with an empty string if it is absent, and sent with
     * every request.
     */
    public String token="";
    /**
     * The last page loaded (from 0): onRefresh resets it, onLoadMore asks for the next one and
     * advances it after a full page of 10 rows.
     */
    public String page="0";//页面标识

    //链表集合
    public LinkedList<HashMap<String, Object>> mWalletHistoryList = new LinkedList<HashMap<String, Object>>();

    //用于加载提醒
    private RelativeLayout mRelativeLayoutTip = null;
    /**
     * Loading message in the tip bar; each load resets its text and grey colour before starting.
     */
    private TextView mTip = null;
    private ProgressBar mTipProgressBar = null;
    //每个界面不一样，有些界面没有重新加载的Button
    private Button btnRetry = null;
    /**
     * Receives the balance from showBalance, with a yuan sign in front.
     */
    TextView mTxtSpareMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id looked up below, because each view is used without a
        // null check.
        setContentView(R.layout.activity_my_wallet);


        //获取头布局控件
        mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView)findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("我的钱包");
        headerColor = (RelativeLayout)findViewById(R.id.header);
        // The skin name picks the header colour: skin_1 to skin_5 map to matching colour
        // resources, a null name falls back to skin_3, and any other name leaves the layout's
        // background unchanged.
        final String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+ skinFileName);
        if (skinFileName != null){
            if ("skin_1".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            }else if ("skin_2".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            }else if ("skin_3".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            }else if ("skin_4".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            }else if ("skin_5".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        }else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }

        //右边的按钮，不可见
        mBtnRight = (Button)findViewById(R.id.header_btn_right);
        // The right header button is not used on this screen, and GONE also removes the space it
        // would take.
        mBtnRight.setVisibility(View.GONE);
        //后退监听事件
        mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
        // Back simply finishes the activity and sends no request.
        mBtnBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTxtSpareMoney = (TextView)findViewById(R.id.my_wallet_spare_money);

        //提取金额的点击事件
        Button mBtnDrawMoney = (Button)findViewById(R.id.btn_draw_money);
        // Opens DrawMoneyActivity and then finishes this screen, so the wallet is not left on the
        // back stack behind it.
        mBtnDrawMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(MyWalletActivity.this.getBaseContext(),DrawMoneyActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the target as a new task root if no task with its
                // affinity exists; otherwise it is placed in the existing task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                MyWalletActivity.this.startActivity(intent);
                finish();
            }
        });
        //获取用户ID和标识
        SharedPreferences preferences = this.getSharedPreferences("Config", MODE_PRIVATE);
        // These values are read once per onCreate; a later change to the preferences reaches the
        // requests only after the activity is recreated.
        uid = preferences.getString("uid", "");
        token = preferences.getString("token", "");

        mRelativeLayoutTip = (RelativeLayout) findViewById(R.id.rl_tip);
        // The tip bar stays hidden until a load shows it; myHandler hides it again when any result
        // code arrives.
        mRelativeLayoutTip.setVisibility(View.GONE);
        mTip = (TextView) findViewById(R.id.ticket_tip);
        mTipProgressBar = (ProgressBar) findViewById(R.id.ticket_tip_progressbar);
        btnRetry = (Button) findViewById(R.id.btn_retry);
        // Retry restores the loading text and progress bar before reloading, and then runs the
        // same path as a pull-down refresh.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTip.setText("正在加载");
                mTip.setTextColor(Color.rgb(121, 118, 117));
                mTipProgressBar.setVisibility(View.VISIBLE);
                // onRefresh resets page to "0", so a retry always starts again from the first
                // page.
                onRefresh();
            }
        });
        // The adapter and the activity hold the same list object, and showRows changes that list
        // in place instead of swapping it for a new one.
        mMyWalletHistoryAdapter=new MyWalletHistoryAdapter(this,mWalletHistoryList);
        mListView=(XListView)findViewById(R.id.xListView);

        mListView.setAdapter(mMyWalletHistoryAdapter);
        // Pull-up starts enabled, but the first result code decides whether it stays on.
        mListView.setPullLoadEnable(true);//上拉
        mListView.setPullRefreshEnable(true);//下拉
        mListView.setXListViewListener(this);
        // A divider height of 0 removes the lines between rows, and a cache colour hint of 0
        // (transparent) keeps the list background visible while scrolling.
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        //用于显示数据为空时提示信息
        TextView emptyView = new TextView(this);
        // The empty-state text fills the whole area so it can be centred in the space the list
        // uses.
        ViewGroup.LayoutParams lyp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(lyp);
        emptyView.setText("你的账单交易记录空空如也");
        emptyView.setTextSize(20);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        // The view is first added to the list's parent, because setEmptyView only swaps visibility
        // between views that are already laid out; the text shows while the adapter has no rows.
        mListView.setEmptyView(emptyView);
    }


    /*
* 页面进行加载
*/
    private void onInit() throws Exception {
        // Loads the current page and adds its rows to the end of the list instead of replacing it;
        // it sets up the same tip bar as onRefresh but does not reset page.
        mTip.setText("正在加载账单交易记录...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        //创建多线程--加载数据
        myThread=new Thread()
        {
            @Override
            public void run()
            {
                // Any exception in the request, the parsing or the row building is caught below
                // and becomes message 0, so the list never stays in its loading state after a
                // thrown error.
                try
                {
                    //1.设置请求路径
                    String urlPath="https://app.android.walletapp.example/v2/Currency/getWalletMoney";
                    //2.封装请求参数
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    // page goes out as the server's page number; here it is the last loaded page,
                    // not the next one.
                    params.put("page", page);
                    //3.把路径和参数上传到网址，并把数据获取到（json数据）
                    String json = HttpUtils.post(urlPath, params);
                    // The raw reply is written to standard output before it is parsed.
                    System.out.println("账单交易记录加载========="+json);
                    //实例化gson（这里需要用到gson，这个写法都要先引用gson）
                    Gson gson = new Gson();
                    //把json数据解析为MyWalletHistoryBean
                    MyWalletHistoryBean myJson = gson.fromJson(json, MyWalletHistoryBean.class);
                    // The count is read before the tag is checked, so if the trades list cannot be
                    // read the catch block runs, even for a FAIL reply.
                    int dataNum = myJson.getTrades().size();//记录总条数，默认为一页10条
                    // Only a SUCCESS reply adds rows, updates the balance and changes the paging
                    // state.
                    if("SUCCESS".equalsIgnoreCase(myJson.getTag().trim())){

                        LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                        // Each trade becomes one map that always holds create_time and leave; type
                        // and one amount key are added only for type codes 1, 2, 3 and 5.
                        for(int i=0;i<dataNum;i++){

                            HashMap<String, Object> tempHashMap=new HashMap<String, Object>();

                            //基础信息显示
                            tempHashMap.put("create_time", String.valueOf(myJson.getTrades().get(i).getCreate_time()));
                            tempHashMap.put("leave", myJson.getTrades().get(i).getLeave());
                            // Types 1 and 2 store bonus_amount, 3 stores crash_amount and 5 stores
                            // aapay_amount. For example, a type "3" trade gives {create_time,
                            // leave, crash_amount, type="3"}, while a type "4" trade gets no type
                            // key and no amount.
                            if ("1".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("2".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("3".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("crash_amount", myJson.getTrades().get(i).getCrash_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));

                            }else if ("5".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("aapay_amount", myJson.getTrades().get(i).getAapay_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }
                            rows.add(tempHashMap);//添加到链表
                        }
                        // false appends these rows to the rows already in the list.
                        showRows(rows, false);
                        // Exactly 10 rows sends code 1, which keeps pull-up on; 0 to 9 rows sends
                        // code 2, which turns it off. A reply with more than 10 rows matches no
                        // branch and sends no message.
                        if(dataNum==10){//如果满一页10条数据,则允许继续上拉加载
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=1;
                            myHandler.sendMessage(msg1);
                        }else if(dataNum<10){//如果数据小于10条，则不让它继续上拉
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=2;
                            myHandler.sendMessage(msg1);
                        }else if(dataNum<10){//如果刚开始的数据就小于10条，那么也不需要它显示上拉加载
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=3;
                            myHandler.sendMessage(msg1);
                        }
                        //总金额
                        showBalance(myJson.getBalance());
                    }
                    // The tag is compared case-insensitively after trimming. Any value other than
                    // SUCCESS or FAIL sends no message at all. FAIL sends message 0 with the
                    // server's error, which the handler shows as a toast.
                    if("FAIL".equalsIgnoreCase(myJson.getTag().trim())){
                        // The server's error text goes in obj, which the handler shows as a long
                        // toast.
                        Message msg1=myHandler.obtainMessage();
                        msg1.what=0;
                        msg1.obj=myJson.getError();
                        myHandler.sendMessage(msg1);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    //用Handler,不新建线程（在多线程里面使用UI还是有一定的问题）
                    Message msg1=myHandler.obtainMessage();
                    // No obj is set here, so an exception ends the loading state and turns off
                    // pull-up, but shows no toast.
                    msg1.what=0;
                    myHandler.sendMessage(msg1);
                }
            }

        };
        // myThread has just been set to a thread that has not started, so isAlive() is false here
        // and start() runs on every call.
        if(!myThread.isAlive()){
            myThread.start();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public  void onRefresh(){
        // Resetting to page 0 on the main thread means the next onLoadMore asks for page 1.
        page="0";
        mTip.setText("正在加载账单交易记录...");
        mTip.setTextColor(Color.rgb(121, 118, 117));
        mRelativeLayoutTip.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.GONE);
        // Same request as onInit, except that the result replaces the list and a FAIL reply clears
        // it.
        myThread=new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    //1.设置请求路径
                    String urlPath="https://app.android.walletapp.example/v2/Currency/getWalletMoney";
                    //2.封装请求参数
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    // After the reset above this is always "0".
                    params.put("page", page);
                    //3.把路径和参数上传到网址，并把数据获取到（json数据）
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("账单交易记录刷新========="+json);
                    //实例化gson（这里需要用到gson，这个写法都要先引用gson）
                    Gson gson = new Gson();
                    //把json数据解析为MyWalletHistoryBean
                    MyWalletHistoryBean myJson = gson.fromJson(json, MyWalletHistoryBean.class);
                    // As in onInit, the count is taken before the tag check, so an unreadable
                    // trades list leads to the catch block.
                    int dataNum = myJson.getTrades().size();//记录总条数，默认为一页10条
                    // The rows replace the list on the UI thread (showRows), on a SUCCESS or a
                    // FAIL reply. A FAIL reply therefore leaves the history empty, while a parse
                    // or network exception keeps the old rows.
                    LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                    if("SUCCESS".equalsIgnoreCase(myJson.getTag().trim())){

                        for(int i=0;i<dataNum;i++){

                            HashMap<String, Object> tempHashMap=new HashMap<String, Object>();

                            //基础信息显示
                            tempHashMap.put("create_time", String.valueOf(myJson.getTrades().get(i).getCreate_time()));
                            tempHashMap.put("leave", myJson.getTrades().get(i).getLeave());
                            if ("1".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("2".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("3".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("crash_amount", myJson.getTrades().get(i).getCrash_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));

                            }else if ("5".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("aapay_amount", myJson.getTrades().get(i).getAapay_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }
                            rows.add(tempHashMap);//添加到链表
                        }
                        // true replaces every row, so page 0 is the whole list after a successful
                        // refresh.
                        showRows(rows, true);
                        // Exactly 10 rows sends code 1 and keeps pull-up on; fewer sends code 2
                        // and turns it off; more than 10 sends nothing.
                        if(dataNum==10){//如果满一页10条数据,则允许继续上拉加载
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=1;
                            myHandler.sendMessage(msg1);
                        }else if(dataNum<10){//如果数据小于10条，则不让它继续上拉
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=2;
                            myHandler.sendMessage(msg1);
                        }else if(dataNum<10){//如果刚开始的数据就小于10条，那么也不需要它显示上拉加载
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=3;
                            myHandler.sendMessage(msg1);
                        }
                        //总金额
                        showBalance(myJson.getBalance());
                    }
                    if("FAIL".equalsIgnoreCase(myJson.getTag().trim())){
                        showRows(rows, true);
                        Message msg1=myHandler.obtainMessage();
                        msg1.what=0;
                        msg1.obj=myJson.getError();
                        myHandler.sendMessage(msg1);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                    //用Handler,不新建线程（在多线程里面使用UI还是有一定的问题）
                    Message msg1=myHandler.obtainMessage();
                    msg1.what=0;
                    myHandler.sendMessage(msg1);
                }
            }

        };
        // As in onInit, the new thread is never alive before start(), so overlapping pulls each
        // start their own request.
        if(!myThread.isAlive()){
            myThread.start();
        }
    }

    /*
    上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // Unlike the other loads, this one does not show the tip bar and does not reset page; it
        // asks for the page after the last one loaded.
        myThread=new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    //1.设置请求路径
                    String urlPath="https://app.android.walletapp.example/v2/Currency/getWalletMoney";
                    //2.封装请求参数
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", uid);
                    params.put("token", token);
                    // page itself is not changed until a full page arrives. For example, with page
                    // "2" the request asks for "3", and page becomes "3" only if 10 rows come
                    // back.
                    params.put("page", String.valueOf(Integer.valueOf(page)+1));
                    //3.把路径和参数上传到网址，并把数据获取到（json数据）
                    String json = HttpUtils.post(urlPath, params);
                    System.out.println("账单交易记录更多========="+json);
                    //实例化gson（这里需要用到gson，这个写法都要先引用gson）
                    Gson gson = new Gson();
                    //把json数据解析为MyWalletHistoryBean
                    MyWalletHistoryBean myJson = gson.fromJson(json, MyWalletHistoryBean.class);
                    int dataNum = myJson.getTrades().size();//记录总条数，默认为一页10条
                    // On FAIL or an exception, page stays the same, so the next pull-up asks for
                    // the same page again.
                    if("SUCCESS".equalsIgnoreCase(myJson.getTag().trim())){

                        LinkedList<HashMap<String, Object>> rows = new LinkedList<HashMap<String, Object>>();
                        for(int i=0;i<dataNum;i++){

                            HashMap<String, Object> tempHashMap=new HashMap<String, Object>();

                            //基础信息显示
                            tempHashMap.put("create_time", String.valueOf(myJson.getTrades().get(i).getCreate_time()));
                            tempHashMap.put("leave", myJson.getTrades().get(i).getLeave());
                            if ("1".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("2".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("bonus_amount", myJson.getTrades().get(i).getBonus_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }else if ("3".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("crash_amount", myJson.getTrades().get(i).getCrash_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));

                            }else if ("5".equalsIgnoreCase(myJson.getTrades().get(i).getType())){
                                tempHashMap.put("aapay_amount", myJson.getTrades().get(i).getAapay_amount());
                                tempHashMap.put("type", String.valueOf(myJson.getTrades().get(i).getType()));
                            }
                            rows.add(tempHashMap);//添加到链表
                        }
                        // false adds the new page's rows after the existing ones.
                        showRows(rows, false);
                        // A full page moves page forward and sends code 4 to keep pull-up on. Any
                        // other count, more than 10 included, sends code 5, which turns pull-up
                        // off and leaves page unchanged. For example, page "0" with 7 rows in
                        // reply stays at "0".
                        if(dataNum==10){//如果满一页10条数据,则页码加1并允许继续上拉加载
                            int i = Integer.valueOf(page);
                            i+=1;//页码+1
                            page = String.valueOf(i);
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=4;
                            myHandler.sendMessage(msg1);
                        }else{//如果最后一页数据小于10条，则不让它继续上拉
                            Message msg1=myHandler.obtainMessage();
                            msg1.what=5;
                            myHandler.sendMessage(msg1);
                        }
                        //总金额
                        showBalance(myJson.getBalance());
                    }
                    if("FAIL".equalsIgnoreCase(myJson.getTag().trim())){
                        Message msg1=myHandler.obtainMessage();
                        msg1.what=0;
                        msg1.obj=myJson.getError();
                        myHandler.sendMessage(msg1);
                    }
                }catch (Exception e) {
                    // The exception is printed, and message 0 then turns pull-up off until a later
                    // refresh brings back a full page.
                    e.printStackTrace();
                    //用Handler,不新建线程（在多线程里面使用UI还是有一定的问题）
                    Message msg1=myHandler.obtainMessage();
                    msg1.what=0;
                    myHandler.sendMessage(msg1);
                }
            }

        };
        // Always true for the freshly built thread, so start() always runs.
        if(!myThread.isAlive()){
            myThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onResume runs after onCreate, this refresh is also the first load when the
        // screen opens, and it runs again each time the user comes back.
        onRefresh();

        // The skin may have changed on another screen, so the header colour is worked out again
        // with the same mapping as in onCreate.
        headerColor = (RelativeLayout)findViewById(R.id.header);
        final String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "+ skinFileName);
        if (skinFileName != null){
            if ("skin_1".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            }else if ("skin_2".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            }else if ("skin_3".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            }else if ("skin_4".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            }else if ("skin_5".equals(skinFileName)){
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        }else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
    }

    /**
     * Puts a worker's rows in the list on the UI thread and tells the adapter at once (a
     * refresh's rows replace the list).
     */
    private void showRows(final LinkedList<HashMap<String, Object>> rows, final boolean replace) {
        // replace is true only when onRefresh calls this; onInit and onLoadMore pass false to
        // append. The adapter is reached through a callback instead of being passed directly.
        ListRows.show(myHandler, mWalletHistoryList, rows, replace, new ListRows.Adapter() {
            public BaseAdapter get() {
                return mMyWalletHistoryAdapter;
            }
        });
    }

    /**
     * Shows a worker's balance on the UI thread.
     */
    private void showBalance(final String balance) {
        // A posted Runnable goes into the same queue as the result messages; since it is queued
        // after the worker has sent its code, the balance text changes after the list state is
        // updated.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // The balance string is shown exactly as the server sent it, with the yuan sign
                // added in front; a null balance would show as "￥null".
                mTxtSpareMoney.setText("￥"+balance);
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, so
     * handleMessage runs on the main thread. Codes: 0 means the request failed (on a FAIL reply
     * obj holds the server's error, shown as a toast). 1 and 4 mean a full page came back. 2, 3
     * and 5 mean the last page, so pull-up loading is switched off.
     */
    @SuppressLint("HandlerLeak")
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Every code hides the tip bar and stops both the refresh and load-more indicators, so
            // whichever gesture started the load is ended; codes differ only in the pull-up flag
            // and in whether a toast is shown.
            switch (msg.what) {
                // Sent on a FAIL reply or an exception from any of the three loads.
                case 0:
                    //加载数据中...---------隐藏
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //false:不进行加载
                    mListView.setPullLoadEnable(false);
                    // Only a FAIL reply sets obj; the exception paths leave it null, so they show
                    // no toast.
                    if (msg.obj != null) {
                        Toast.makeText(MyWalletActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                // A full page from onInit or onRefresh.
                case 1:
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //true：进行加载
                    mListView.setPullLoadEnable(true);
                    // Notifying again after showRows also refreshes the list for a reply that
                    // changed no rows.
                    mMyWalletHistoryAdapter.notifyDataSetChanged();
                    break;
                // Fewer than 10 rows from onInit or onRefresh: this is the last page, so pull-up
                // is turned off.
                case 2:
                    //加载数据中...---------隐藏
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //false：不进行加载
                    mListView.setPullLoadEnable(false);
                    mMyWalletHistoryAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //加载数据中...---------隐藏
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //false:不进行加载
                    mListView.setPullLoadEnable(false);
                    mMyWalletHistoryAdapter.notifyDataSetChanged();
                    break;
                // A full page from onLoadMore; the worker advanced page before sending this, so
                // the next pull-up asks for the page after it.
                case 4:
                    //加载数据中...---------隐藏
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //true:进行加载
                    mListView.setPullLoadEnable(true);
                    mMyWalletHistoryAdapter.notifyDataSetChanged();
                    break;
                // A short or oversized page from onLoadMore, where page was left unchanged;
                // pull-up stays off until a refresh brings back a full page.
                case 5:
                    //加载数据中...---------隐藏
                    mRelativeLayoutTip.setVisibility(View.GONE);
                    //刷新结束
                    mListView.stopRefresh();
                    //加载结束
                    mListView.stopLoadMore();
                    //false:不进行加载
                    mListView.setPullLoadEnable(false);
                    mMyWalletHistoryAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

}
