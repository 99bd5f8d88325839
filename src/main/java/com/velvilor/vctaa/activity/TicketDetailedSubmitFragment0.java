/*
 * Shows a ticket package's prices and booking rules, lets the user change the counts of
 * companions, elderly companions and children, and recomputes the amount due and the saving over
 * market price after each change. onActivityCreated starts a background thread that fetches the
 * price info twice: once into TicketPriceInfoBean through Gson, and once into AccompanyRulesBean
 * items through org.json. It then posts a Runnable through handler that fills the views and
 * attaches every click listener. The listeners share the string price fields and myJson: the
 * companion buttons overwrite vipprice and followprice from a matching follow rule, and the
 * elderly and child buttons reuse whatever those fields hold at that moment. Submitting posts the
 * play date to checkplaytime on another thread and, on a SUCCESS tag, starts
 * TicketDetailedPayActivity with the totals as extras; the date can first be replaced by the
 * result of WebViewChoseTimeActivity.
 */
package com.velvilor.vctaa.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.velvilor.vctaa.adapter.ExplainAdapter;
import com.velvilor.vctaa.bean.AccompanyRulesBean;
import com.velvilor.vctaa.bean.OrderSubmitBean;
import com.velvilor.vctaa.bean.TicketPriceInfoBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view lookup goes through getView(), so the listeners and the rendering Runnable only work
 * while the fragment still has its view.
 */
public class TicketDetailedSubmitFragment0 extends Fragment
{
    /**
     * Companion count field. Every button handler parses its text with Integer.parseInt, so it
     * must hold plain integer text before the first click.
     */
    private EditText mN;
    /**
     * Elderly companion count. The handlers parse it with both Double.parseDouble and
     * Integer.parseInt, so it must stay an integer.
     */
    private EditText mOlderN;
    /**
     * Child companion count, kept under the same integer rule as the elderly count.
     */
    private EditText mChildN;
    /**
     * Shows the breakdown "amount due = member price + companion total". Each count button
     * rewrites it.
     */
    public TextView explainText;
    private ListView explainListView;
    private ExplainAdapter explainAdapter;
    /** 价格ID */
    public String mPriceId = "0";
    /**
     * Placeholder until the fetch replaces it. The text is shown in txt_information and passed to
     * MoreInformationActivity.
     */
    public String information = "预订须知";
    public String name = "套餐名称";
    /**
     * Every price field is decimal text that the handlers feed to Double.parseDouble, so it must
     * stay numeric. Each starts as "0" and is replaced by the first fetch.
     */
    public String scprice = "0";
    /**
     * Member price in effect for the current companion count. A matched follow rule replaces it
     * with that rule's vip_price minus its allowance, and the minus button restores the base value
     * before matching again.
     */
    public String vipprice = "0";
    /**
     * Price per companion. A matched follow rule replaces it with that rule's follow_price.
     */
    public String followprice = "0";
    public String olderprice = "0";
    public String childprice = "0";
    /**
     * Market price of all heads minus the amount due, formatted by DecimalFormat once a button has
     * been pressed.
     */
    public String discountprice = "0";
    /**
     * Last computed amount due. It is sent to the payment screen as the "price" extra.
     */
    public String sumprice = "0";
    /** 随行人最大个数  */
    public String followmax = "0";

    /**是否是实名制，默认为false，为true时提交老人随行人数*/
    public boolean isRealName=false;
    /** 支付方式 */
    public String payMode="1";//1：代表在线支付，否则为景区支付

    /**
     * Created on each submit click and dismissed by handleMessage when message 0 arrives.
     */
    public ProgressDialog myDialog = null;

    /**
     * Length of the followRule array from the org.json parse. The ListView height loop measures
     * this many adapter rows.
     */
    public int rulesnum=0;

    /**游玩日期*/
    TextView txtPlayTime;
    /**
     * Request code for the date-picking web page. onActivityResult only takes the returned date
     * when the request code matches.
     */
    private final int REQUESTCODE=1;

    private TextView mTxtHeaderName;
    private ImageButton mBtnBack;
    private Button mBtnRight;

    public TextView mTxtPrice;
    public TextView mTxtPayPrice;
    public TextView mTxtScPrice;
    /**
     * Shows vipprice. After a companion button runs, the value is rounded to two places through
     * BigDecimal.
     */
    public TextView mTxtVipPrice;
    public TextView mTxtFollowPrice;
    public TextView mTxtOlderPrice;
    public TextView mTxtChildPrice;
    public TextView mTxtDiscountPrice;
    /**
     * Written on the fetch thread and read on the UI thread after handler.post. It stays null if
     * the first request or parse throws, which the rendering Runnable checks before using it.
     */
    TicketPriceInfoBean myJson;

    @SuppressLint("InflateParams")
	@Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.activity_ticket_detailed_paid_self_fragment0, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

       explainText= (TextView)getView().findViewById(R.id.moneyexplain);//设置说明文字





        // The price id comes from the "id" argument. Without that key the requests use the default
        // "0".
        if (getArguments().containsKey("id"))
        {
            mPriceId = getArguments().getString("id");
            System.out.println("===mPriceId=" + mPriceId);

        }

        // The adapter starts empty. The rule beans are handed to it only in the posted UI
        // Runnable, after both requests finish.
        explainListView=(ListView)getView().findViewById(R.id.explainListView);
        explainAdapter=new ExplainAdapter();
        explainListView.setAdapter(explainAdapter);

        //票价详情在子线程中请求，取到后回到界面线程显示
        new Thread()
        {
            @Override
            public void run()
            {
        // The same URL is requested a second time below for the rule list, so the two parses work
        // on separate responses.
        String urlPath = "http://app.android.tickets.example/v2/Ticket/ticketPriceInfo?priceId="+mPriceId;
        Log.i("票价详情页面", "======>"+urlPath);
        try
        {
            // Any failure from here on (network, Gson, a null data object, a non-numeric price)
            // jumps to the catch. Fields assigned before the throw keep their new values, and the
            // rest keep their defaults.
            String json = HttpUtils.get(urlPath);
            Log.i("订单页面", "============>"+json);
            Gson gson = new Gson();
            myJson = gson.fromJson(json, TicketPriceInfoBean.class);

            System.out.println("======支付方式+"+myJson.getData().getPayMode());

            //依次取出补贴价格
            int ruleCount =myJson.getData().getFollowRule().size();
            // After the loop, allowance holds the last rule's allowance. Here it is only printed,
            // so the prices set below do not depend on it.
            double allowance=0;
            if(ruleCount>0)
            {
                for (int i = 0; i < ruleCount; i++)
                {
                    System.out.println("第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                    System.out.println("命中第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                    allowance=Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();
                }
            }

            System.out.println("补贴价格===="+allowance);

            // Both branches take the base follow price from data. Rule prices are applied only
            // later, by the companion buttons.
            if(myJson.getData().getFollowRule().size()>0)
            {
                followprice=myJson.getData().getFollowPrice();
            }
            else
            {
                followprice=myJson.getData().getFollowPrice();
            }

            scprice=myJson.getData().getPrice();
            Log.v("市场价", "======>"+scprice);
            payMode=myJson.getData().getPayMode();
            name=myJson.getData().getName();
            Log.v("套餐名称", "======>"+name);
            information=myJson.getData().getInformation();
            Log.v("订票须知", "======>"+information);
            // Passing the value through Double normalises the text, e.g. "100" becomes "100.0". A
            // non-numeric value throws into the catch.
            vipprice = String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));//会员价
            Log.v("默认会员价", "======>"+vipprice);
            olderprice = myJson.getData().getOlderPrice();
            Log.v("默认老人随行价", "======>"+olderprice);
            childprice = myJson.getData().getChildPrice();
            followmax = myJson.getData().getFollowMax();
            Log.v("最大随行人数", "======>"+name);
            // Decides later whether the elderly count is sent to the payment screen or replaced by
            // "0".
            isRealName=myJson.getData().getIsRealName();


            // The amount due starts as one member ticket with no companions.
            sumprice = String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));
            Log.v("应付金额", "======>"+sumprice);

            // The starting saving is market price minus member price, e.g. 150 − 100 gives "50.0".
            discountprice = String.valueOf(Double.valueOf(myJson.getData().getPrice()).doubleValue()  - Double.valueOf(myJson.getData().getVipPrice()).doubleValue());
            Log.v("节省价格", "======>"+discountprice);

        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        /**组装链表集合，集合里面放的是AccompanyRulesBean*/
		final ArrayList<AccompanyRulesBean> accompanyDatas = new ArrayList<AccompanyRulesBean>();


        // The second request builds AccompanyRulesBean items for the explanation list. If it
        // fails, the list stays empty or partly filled.
        try
        {

            String urlpath = "http://app.android.tickets.example/v2/Ticket/ticketPriceInfo?priceId="+mPriceId;
            String result = HttpUtils.get(urlpath);
            JSONObject jsonObject = new JSONObject(result);
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray followRule = data.getJSONArray("followRule");
            // Assigned from the array length before any bean is built, so it counts array entries
            // rather than beans added.
            rulesnum=followRule.length();
            for (int i = 0; i < followRule.length(); i++) {

                AccompanyRulesBean accompanyRulesBean = new AccompanyRulesBean();
                JSONObject object = followRule.getJSONObject(i);

                // Each rule must carry the keys "n", "allowance", "follow_price" and "vip_price".
                // getString throws on a missing key, which ends the loop in the catch.
                accompanyRulesBean.setNum(object.getString("n"));
                accompanyRulesBean.setAllowance(object.getString("allowance"));
                accompanyRulesBean.setFollow_price(object.getString("follow_price"));
                accompanyRulesBean.setVip_price(object.getString("vip_price"));

                accompanyDatas.add(accompanyRulesBean);

            }

        }
        catch (Exception e1) {
            e1.printStackTrace();
        }

        // handler.post runs the Runnable on the looper thread the Handler was created on, so the
        // code inside may touch views.
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
        // The fragment may have lost its view while the requests ran. Without this return, the
        // getView() calls below would throw.
        if (getView() == null) return;
        // When the first fetch failed, the user gets a toast and none of the views or listeners
        // below are set up.
        if (myJson == null || myJson.getData() == null)
        {
            Toast.makeText(getActivity(), "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
            return;
        }

        /**支付方式的提示语*/
        TextView txtPayModeTip = (TextView) getView()
                .findViewById(R.id.txt_paymodetip);
        // Putting the constant first means a null payMode simply falls to the scenic-area payment
        // text.
        if("1".equalsIgnoreCase(payMode)){
            txtPayModeTip.setText("在线支付");
        }else{
            txtPayModeTip.setText("景区支付");
        }

            explainAdapter.addData(accompanyDatas);
            LinearLayout explain = (LinearLayout)getView().findViewById(R.id.explain);
            // The explanation section is hidden when the adapter reports no rows.
            if(explainAdapter.getCount()==0)
            {
                explain.setVisibility(View.GONE);
            }
            else
            {
                explain.setVisibility(View.VISIBLE);
        }

        //确定ListView的高度
        int totalHeightOlder = 0;
        // Builds each row through the adapter and measures it with spec 0, which is MeasureSpec
        // UNSPECIFIED, then sums the heights. This sizes the ListView to show all rows at once.
        for(int i=0;i<rulesnum;i++)
        {
            View listItem = explainAdapter.getView(i, null, explainListView);
            listItem.measure(0,0);
            totalHeightOlder+=listItem.getMeasuredHeight();
        }
        //重新为listView对象布局高度
        ViewGroup.LayoutParams paramsOlder = explainListView.getLayoutParams();
        // Example: three rows of 40px each with a 2px divider give 120 + 2 × 2 = 124.
        paramsOlder.height = totalHeightOlder+ (explainListView.getDividerHeight() * (explainAdapter.getCount() - 1));
        explainListView.setLayoutParams(paramsOlder);


	      /**游玩时间*/
        /**获得当前时间*/
        SimpleDateFormat formatter=new SimpleDateFormat("HHmm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        // Turns the current time into an HHmm integer, e.g. 09:05 gives "0905", which is 905.
        int mCurrentTime=Integer.parseInt(str);

        int mTime = 0;
        // The comparison reads latestBookTime as an HHmm integer, but both branches take
        // latestBookDay, so the day offset does not depend on the time of day.
        if(mCurrentTime>Integer.parseInt(myJson.getData().getLatestBookTime())){
            mTime=Integer.parseInt(myJson.getData().getLatestBookDay());
        }else{
            mTime=Integer.parseInt(myJson.getData().getLatestBookDay());
        }
        Calendar c3 = Calendar.getInstance();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        c3.setTime(new Date());
        // The play date is today plus latestBookDay days, and Calendar rolls the month and year.
        // Adding 2 days on the 30th of a 31-day month lands on the 1st.
        c3.add(Calendar.DAY_OF_MONTH, mTime);
        Date date = c3.getTime();
        String mPlayTime = df.format(date);



        txtPlayTime =  (TextView)getView().findViewById(R.id.txt_play_time);
        txtPlayTime.setText(mPlayTime);

        // latestBookTime is expected as four HHmm digits. Inserting a colon at index 2 turns
        // "1630" into "16:30"; a string shorter than two characters throws
        // StringIndexOutOfBoundsException.
        StringBuffer str1 = new StringBuffer(myJson.getData().getLatestBookTime());
        str1.insert(2, ":");
        String mStrTime = str1.toString() ;

        TextView txtPlayTimeTip = (TextView) getView()
                .findViewById(R.id.txt_play_time_tip);
        // An offset of 0 produces the same-day booking tip. Any other value produces the tip to
        // book that many days ahead.
        if ("0".equalsIgnoreCase(String.valueOf(mTime))) {
            txtPlayTimeTip.setText("可订当天票，请于" + mStrTime + "前下单并支付");
        } else {
            txtPlayTimeTip.setText("须提前" + mTime + "天订票。请于" + mStrTime
                    + "前下单并支付");
        }



        /**点击TextView出现日期选择列表*/
        RelativeLayout rlPlayTime = (RelativeLayout)getView().findViewById(R.id.rl_play_time);
        // Tapping the play-time row opens a web page for choosing the date. The chosen date comes
        // back through onActivityResult.
        rlPlayTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /**利用网页来展示日期选择*/
               String choseTimeUrl="http://app.android.tickets.example/v2/OtherHelp/playInfo?priceId="+mPriceId;
               Log.i("选择日期", "=========>"+choseTimeUrl);

                Intent intent =new Intent();
                intent.putExtra("url", choseTimeUrl);
                intent.setClass(getActivity(), WebViewChoseTimeActivity.class);
                // Starting from the fragment routes the result to this fragment's onActivityResult
                // instead of only the host activity's.
                startActivityForResult(intent, REQUESTCODE);
            }
        });



        /**设置套餐名称，显示出来*/
        TextView mTxtName=(TextView)getView().findViewById(R.id.txt_name);
        mTxtName.setText(name);

        /**设置订票须知，显示出来*/
        TextView mTxtInformation=(TextView)getView().findViewById(R.id.txt_information);
        mTxtInformation.setText(information);

        TextView mTxtMore=(TextView)getView().findViewById(R.id.txt_more);
        mTxtMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("information", information);
                intent.setClass(getActivity(), MoreInformationActivity.class);
                // NEW_TASK lets the activity start as a new task from this context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });


        mTxtScPrice=(TextView)getView().findViewById(R.id.txt_scprice);
        mTxtScPrice.setText(scprice);

        mTxtVipPrice=(TextView)getView().findViewById(R.id.txt_vipprice);
        mTxtVipPrice.setText(vipprice);

        mTxtFollowPrice=(TextView)getView().findViewById(R.id.txt_followprice);
        // The suffix marks a per-ticket price. The companion buttons later replace the text with
        // the bare price.
        mTxtFollowPrice.setText(followprice+" / 张"); //随行价格


        mTxtOlderPrice=(TextView)getView().findViewById(R.id.txt_olderprice);
        mTxtOlderPrice.setText(olderprice+" / 张"); //老人随行价格


        mTxtChildPrice=(TextView)getView().findViewById(R.id.txt_childprice);
        mTxtChildPrice.setText(childprice+" / 张"); //儿童随行价格

        mTxtDiscountPrice=(TextView)getView().findViewById(R.id.txt_discountprice);
        mTxtDiscountPrice.setText(discountprice); //市场价与会员价的差价

        mTxtPrice=(TextView)getView().findViewById(R.id.txt_price);
        mTxtPrice.setText(vipprice);


        mTxtPayPrice=(TextView)getView().findViewById(R.id.txt_payprice);
        mTxtPayPrice.setText("应付金额：￥"+vipprice);

        
        /**设置老人随行是否显示出来*/
        View v_older = getView().findViewById(R.id.v_older);
        // enableOlder controls both the separator view and the elderly row. enableChild does the
        // same for the child views below.
        if (myJson.getData().getEnableOlder()) {
            v_older.setVisibility(View.VISIBLE);
        } else {
            v_older.setVisibility(View.GONE);
        }

        RelativeLayout rl_older = (RelativeLayout) getView()
                .findViewById(R.id.rl_older);
        if (myJson.getData().getEnableOlder()) {
            rl_older.setVisibility(View.VISIBLE);
        } else {
            rl_older.setVisibility(View.GONE);
        }
        
        /**设置儿童随行是否显示出来*/
        View v_child = getView().findViewById(R.id.v_child);
        if (myJson.getData().getEnableChild()) {
            v_child.setVisibility(View.VISIBLE);
        } else {
            v_child.setVisibility(View.GONE);
        }

        RelativeLayout rl_child = (RelativeLayout) getView()
                .findViewById(R.id.rl_child);
        if (myJson.getData().getEnableChild()) {
            rl_child.setVisibility(View.VISIBLE);
        } else {
            rl_child.setVisibility(View.GONE);
        }


        mN = (EditText)getView().findViewById(R.id.edt_n);
        mOlderN = (EditText)getView().findViewById(R.id.edt_n_older);
        mChildN = (EditText)getView().findViewById(R.id.edt_n_child);
        // Snapshot of the rule count taken at render time. The add and minus loops iterate this
        // many rules.
        final int frNum=myJson.getData().getFollowRule().size();


        Button mBtnAdd = (Button)getView().findViewById(R.id.btn_add);
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

                // The elderly and child counts are parsed before any field is changed. Non-numeric
                // text therefore throws NumberFormatException and the click has no effect.
                String n  = mN.getText().toString().trim();
                // With followmax "0" there is no cap, and rules match on n ≤ new count.
                if ("0".equalsIgnoreCase(followmax))
                {
                    String nOlder = mOlderN.getText().toString().trim();
                    String nChild = mChildN.getText().toString().trim();
                    Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
                    Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);

                    // The count is incremented by 1.
                    int newnum = Integer.parseInt(n)+1;
                    mN.setText(String.valueOf(newnum));



                    //依次取出补贴价格
                    int ruleCount =myJson.getData().getFollowRule().size();
                    double allowance=0;
                    if(ruleCount>0) {
                        for (int i = 0; i < ruleCount; i++)
                        {
                            System.out.println("第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                            System.out.println("命中第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                            allowance=Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();
                        }
                    }

                    System.out.println("补贴价格===="+allowance);

                    // Every rule whose n is at or below the new count is applied in list order, so
                    // the last match wins. With rules n=2 then n=5 and a new count of 6, the n=5
                    // rule's prices stay set. Prices are not reset first.
                    for (int i = 0; i < frNum; i++)
                    {
                        if (newnum>=Integer.parseInt(myJson.getData().getFollowRule().get(i).getN()))
                        {
                            System.out.println("有判断进入"+i);
                            
                            followprice=myJson.getData().getFollowRule().get(i).getFollow_price();

                            // Member price under a rule is vip_price minus allowance, e.g. 120 −
                            // 20 gives "100.0".
                            vipprice=String.valueOf(Double.valueOf(myJson.getData().getFollowRule().get(i).getVip_price()).doubleValue()-Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue());
                            System.out.println("命中"+i+",判断后的随行价："+followprice);
                        }
                    }

                   // "###.00" always prints two decimals and drops a leading zero, e.g. 0.5
                   // becomes ".50" and 220 becomes "220.00". Rounding is DecimalFormat's default
                   // HALF_EVEN.
                   DecimalFormat df = new DecimalFormat("###.00");

                   // new BigDecimal(double) takes the exact binary value, so the HALF_UP rounding
                   // to two places applies to that value rather than to the decimal text.
                   BigDecimal bd=new BigDecimal(Double.parseDouble(vipprice)).setScale(2, BigDecimal.ROUND_HALF_UP);


                   mTxtVipPrice.setText(String.valueOf(bd));
                    Log.i("转化字符串会员价格", "--------->"+Double.parseDouble(vipprice));

                   mTxtFollowPrice.setText(followprice);   //随行价格

                    // Amount due = member price + companion price × count + elderly subtotal +
                    // child subtotal. Example: 100 + 50 × 2 + 0 + 1 × 20 = 220.00.
                    sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum
                            + sumOlderPrice + sumChildPrice));
                    mTxtPayPrice.setText("应付金额：￥"+sumprice);

                    mTxtPrice.setText(sumprice);

                    explainText.setText("支付金额="+df.format(Double.parseDouble(vipprice))+"(会员价)"+"+"+df.format(Double.parseDouble(followprice) * newnum
                            + sumOlderPrice + sumChildPrice)+"(随行总价)");


                    // Heads are companions + 1 for the booker + elderly + children, times market
                    // price, minus the amount due. With market price 150 and the example above
                    // there are 4 heads, so 600 − 220 = 380.00.
                    discountprice = String.valueOf(df.format((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                    // The label spells out the formula. The market total is printed as a raw
                    // double, e.g. "600.0".
                    mTxtDiscountPrice.setText("(市场价" + (newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" +discountprice);


                }
                else
                {
                    // Increments only while the count is below the limit. With followmax 3 and a
                    // count of 3, the toast shows instead.
                    if (Integer.parseInt(n) < Integer
                            .parseInt(followmax))
                    {
                        String nOlder = mOlderN.getText().toString().trim();
                        String nChild = mChildN.getText().toString().trim();
                        Double sumOlderPrice = Double.parseDouble(olderprice)
                                * Double.parseDouble(nOlder);
                        Log.i("老人价格", "-------->"+sumOlderPrice);
                        Double sumChildPrice = Double.parseDouble(childprice)
                                * Double.parseDouble(nChild);
                        Log.i("小孩价格", "-------->"+sumChildPrice);

                        int newnum = Integer.parseInt(n) + 1;
                        mN.setText(String.valueOf(newnum));
                        


                        //依次取出补贴价格
                        int ruleCount =myJson.getData().getFollowRule().size();
                        double allowance=0;
                        if(ruleCount>0) {
                            for (int i = 0; i < ruleCount; i++)
                            {
                                System.out.println("第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                                System.out.println("命中第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                                allowance=Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();
                            }
                        }

                        System.out.println("补贴价格===="+allowance);

                        for (int i = 0; i < frNum; i++) {
                            // In this branch a rule applies only when its n equals the new count
                            // exactly. Counts between thresholds keep the prices from the last
                            // exact hit.
                            if (newnum == Integer.parseInt(myJson.getData().getFollowRule().get(i).getN()))
                            {
                                System.out.println("有判断进入"+i);
                                
                                followprice=myJson.getData().getFollowRule().get(i).getFollow_price();

                                vipprice=String.valueOf(Double.valueOf(myJson.getData().getFollowRule().get(i).getVip_price()).doubleValue()-Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue());
                                System.out.println("命中"+i+",判断后的随行价："+followprice);
                            }
                        }

                        DecimalFormat df = new DecimalFormat("###.00");

                        BigDecimal bd=new BigDecimal(Double.parseDouble(vipprice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                        mTxtVipPrice.setText(String.valueOf(bd));


                        mTxtFollowPrice.setText(followprice);   //随行价格

                        sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum
                                + sumOlderPrice + sumChildPrice));
                        mTxtPayPrice.setText("应付金额：￥"+sumprice);

                        mTxtPrice.setText(sumprice);

                        explainText.setText("支付金额="+df.format(Double.parseDouble(vipprice))+"(会员价)"+"+"+df.format(Double.parseDouble(followprice) * newnum
                                + sumOlderPrice + sumChildPrice)+"(随行总价)");


                        discountprice = String.valueOf(df.format((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                        mTxtDiscountPrice.setText(discountprice);

                        // The label is set twice, and this second text with the full formula is
                        // the one that stays.
                        mTxtDiscountPrice.setText("(市场价" + (newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" +discountprice);


                    } else {
                        Toast.makeText(getActivity(),
                                "限制随行人数为：" + followmax, Toast.LENGTH_LONG).show();
                    }
                }

			}
		});
        
        Button mBtnMinus = (Button)getView().findViewById(R.id.btn_minus);
        mBtnMinus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The elderly and child counts are parsed before the guard, so bad text in either
                // throws before the companion count changes.
                String nOlder = mOlderN.getText().toString().trim();
                String nChild = mChildN.getText().toString().trim();
                Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
                Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);



                String n  = mN.getText().toString().trim();
                int newnum = Integer.parseInt(n) - 1;
                // Counts of 1 or more take this branch. Reaching 0 goes to the reset branch, and
                // going below 0 (the count was already 0) does nothing.
                if (newnum > -1&& newnum != 0) {
                    mN.setText(String.valueOf(newnum));



                  //依次取出补贴价格
                    int ruleCount =myJson.getData().getFollowRule().size();
                    double allowance=0;
                    if(ruleCount>0) {
                        for (int i = 0; i < ruleCount; i++)
                        {
                            System.out.println("第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                            System.out.println("命中第"+i+"个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());
                            allowance=Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();
                        }
                    }

                    System.out.println("补贴价格===="+allowance);


                    // Resetting to the base prices first means the loop leaves either the last
                    // rule with n ≤ new count or, when none matches, the base prices.
                    followprice=myJson.getData().getFollowPrice();//重置随行价格
                    vipprice=String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));//重置会员价
                    for (int i = 0; i < frNum; i++) {
                        if (newnum >= Integer.parseInt(myJson.getData().getFollowRule().get(i).getN()))
                        {
                            System.out.println("有判断进入"+i);
                            
                            followprice=myJson.getData().getFollowRule().get(i).getFollow_price();

                            vipprice=String.valueOf(Double.valueOf(myJson.getData().getFollowRule().get(i).getVip_price()).doubleValue()-Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue());

                            System.out.println("命中"+i+",判断后的随行价："+followprice);

                        }
                    }

                    DecimalFormat df = new DecimalFormat("###.00");

                    BigDecimal bd=new BigDecimal(Double.parseDouble(vipprice)).setScale(2, BigDecimal.ROUND_HALF_UP);
                    mTxtVipPrice.setText(String.valueOf(bd));


                    mTxtFollowPrice.setText(followprice);   //随行价格

                    sumprice = String.valueOf(df.format(Double.parseDouble(vipprice) + Double.parseDouble(followprice) * newnum
                            + sumOlderPrice + sumChildPrice));
                    mTxtPayPrice.setText("应付金额：￥"+sumprice);

                    mTxtPrice.setText(sumprice);

                    explainText.setText("支付金额="+df.format(Double.parseDouble(vipprice))+"(会员价)"+"+"+df.format(Double.parseDouble(followprice) * newnum
                            + sumOlderPrice + sumChildPrice)+"(随行总价)");

                    discountprice = String.valueOf(df.format((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                    mTxtDiscountPrice.setText("(市场价" + (newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" +discountprice);


                } else if (newnum == 0){

                    mN.setText("0");


                    // Both branches restore the base follow price from data.
                    if(myJson.getData().getFollowRule().size()>0)
                    {
                        followprice=myJson.getData().getFollowPrice();//重置随行价格
                    }
                    else
                    {
                        followprice=myJson.getData().getFollowPrice();//重置随行价格
                    }
                    vipprice=String.valueOf(Double.valueOf(myJson.getData().getVipPrice()));//重置会员价




                    //依次取出补贴价格
                    int ruleCount =myJson.getData().getFollowRule().size();
                    double allowance=0;
                    if(ruleCount>0)
                    {

                        for (int i = 0; i < ruleCount; i++)
                        {
                            System.out.println("第" + i + "个补贴价格=="+myJson.getData().getFollowRule().get(i).getAllowance());

                            // Only rules with n ≤ 0 feed allowance here. The last such rule wins,
                            // and with none, allowance stays 0.
                            if (Integer.parseInt(myJson.getData().getFollowRule().get(i).getN())<=0) //重置补贴价格
                            {
                                System.out.println("命中第" + i + "个补贴价格==" + myJson.getData().getFollowRule().get(i).getAllowance());

                                allowance = Double.valueOf(myJson.getData().getFollowRule().get(i).getAllowance()).doubleValue();


                            }


                        }
                    }

                    System.out.println("补贴价格===="+allowance);




                    DecimalFormat df = new DecimalFormat("###.00");

                    // Shows the base member price from data, formatted, rather than a rule-derived
                    // value.
                    mTxtVipPrice.setText(String.valueOf(df.format(Double.parseDouble(myJson.getData().getVipPrice()))));



                    Log.i("此时的会员价", "--------->"+df.format(Double.parseDouble(myJson.getData().getVipPrice())));



                   mTxtFollowPrice.setText(followprice);   //随行价格
         
         
                    // At zero companions the follow term is multiplied by 0. The amount due is the
                    // base member price minus the allowance, plus the elderly and child subtotals.
                    // Example: base 100, a rule n=0 with allowance 10, and one child at 20 give
                    // 110.00.
                    sumprice = String.valueOf(df.format(Double.parseDouble(myJson.getData().getVipPrice()) - allowance + Double.parseDouble(followprice) * newnum
                             + sumOlderPrice + sumChildPrice));

                    mTxtPayPrice.setText("应付金额：￥"+sumprice);
                    
                    mTxtPrice.setText(sumprice);



                    explainText.setText("支付金额="+df.format(Double.parseDouble(vipprice))+"(会员价)"+"+"+df.format(Double.parseDouble(followprice) * newnum
                            + sumOlderPrice + sumChildPrice)+"(随行总价)");
                    
                    

                    // With no companions the head count is 1 for the booker + elderly + children.
                    discountprice = String.valueOf(df.format((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                    mTxtDiscountPrice.setText("(市场价" + (newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((newnum + 1 + Integer.parseInt(nOlder) + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" +discountprice);

                }
            }
        });
        
     
        // Elderly count has no upper limit. The total uses the vipprice and followprice left by
        // the last companion-button click.
        Button mBtnAddOlder = (Button)getView().findViewById(R.id.btn_add_older);
        mBtnAddOlder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String nOlder = mOlderN.getText().toString().trim();
                int newOldernum = Integer.parseInt(nOlder) + 1;
                mOlderN.setText(String.valueOf(newOldernum));



                String nChild = mChildN.getText().toString().trim();
                
                String n  = mN.getText().toString().trim();


                Double sumOlderPrice = Double.parseDouble(olderprice) * newOldernum;
                Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);

                DecimalFormat df = new DecimalFormat("###.00");

                // Same formula as the companion buttons, but with the new elderly count and the
                // companion count read from its field.
                sumprice = String.valueOf(df.format(Double.parseDouble(vipprice)
                        + Double.parseDouble(followprice) * Integer.parseInt(n)
                        + sumOlderPrice + sumChildPrice));
                // This breakdown prints raw doubles rather than DecimalFormat output, e.g.
                // "100.0".
                explainText.setText("支付金额="+(Double.parseDouble(vipprice))+"(会员价)"+"+"+(Double.parseDouble(followprice) * Integer.parseInt(n)
                        + sumOlderPrice + sumChildPrice)+"(随行总价)");


                mTxtPayPrice.setText("应付金额：￥"+sumprice);


                mTxtPrice.setText(sumprice);

                // Head count for the saving uses the new elderly count plus companions, the booker
                // and children.
                discountprice = String.valueOf(df.format((Integer.parseInt(n) + 1
                        + newOldernum + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                mTxtDiscountPrice.setText("(市场价" + (Integer.parseInt(n) + 1 + newOldernum + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((Integer.parseInt(n) + 1 + newOldernum + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" + discountprice);

            }
        });
        
        Button mBtnMinusOlder = (Button)getView().findViewById(R.id.btn_minus_older);
        mBtnMinusOlder.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {

                String nOlder = mOlderN.getText().toString().trim();
                int newOldernum = Integer.parseInt(nOlder)-1;
                // Lower bound 0. A click at 0 leaves everything unchanged.
                if(newOldernum > -1){
                    mOlderN.setText(String.valueOf(newOldernum));
                    
                    String nChild = mChildN.getText().toString().trim();
                    String n  = mN.getText().toString().trim();

                    Double sumOlderPrice = Double.parseDouble(olderprice) * newOldernum;
                    Double sumChildPrice = Double.parseDouble(childprice) * Double.parseDouble(nChild);

                    DecimalFormat df = new DecimalFormat("###.00");
                    
                    sumprice = String.valueOf(df.format(Double.parseDouble(vipprice)
                            + Double.parseDouble(followprice) * Integer.parseInt(n )
                            + sumOlderPrice + sumChildPrice));

                    mTxtPayPrice.setText("应付金额：￥"+sumprice);

                    mTxtPrice.setText(sumprice);



                    explainText.setText("支付金额="+(Double.parseDouble(vipprice))+"(会员价)"+"+"+(Double.parseDouble(followprice) * Integer.parseInt(n)
                            + sumOlderPrice + sumChildPrice)+"(随行总价)");

                    
                    discountprice = String.valueOf(df.format((Integer.parseInt(n) + 1
                            + newOldernum + Integer.parseInt(nChild))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                    mTxtDiscountPrice.setText("(市场价" + (Integer.parseInt(n) + 1 + newOldernum + Integer.parseInt(nChild)) + "*" + myJson.getData().getPrice() + "=" + ((Integer.parseInt(n) + 1 + newOldernum + Integer.parseInt(nChild)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" + discountprice);

                }

            }
        });
        
	     Button mBtnAddChild = (Button)getView().findViewById(R.id.btn_add_child);
	     mBtnAddChild.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {

                    String nChild = mChildN.getText().toString().trim();
	                int newChildnum = Integer.parseInt(nChild) + 1;
	                mChildN.setText(String.valueOf(newChildnum));
	                
	                String nOlder = mOlderN.getText().toString().trim();
	                String n  = mN.getText().toString().trim();

	                Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
	                // Child subtotal uses the new count, and the elderly subtotal uses the field's
	                // current text.
	                Double sumChildPrice = Double.parseDouble(childprice) * newChildnum;
	                
	                DecimalFormat df = new DecimalFormat("###.00");
	                
	                sumprice = String.valueOf(df.format(Double.parseDouble(vipprice)
                            + Double.parseDouble(followprice) * Integer.parseInt(n)
	                        + sumOlderPrice + sumChildPrice));
	                mTxtPayPrice.setText("应付金额：￥"+sumprice);
	                mTxtPrice.setText(sumprice);
	                


                    explainText.setText("支付金额="+(Double.parseDouble(vipprice))+"(会员价)"+"+"+(Double.parseDouble(followprice) * Integer.parseInt(n)
	                        + sumOlderPrice + sumChildPrice)+"(随行总价)");
                    
	                
	                // Same head total as elsewhere, with the terms summed in a different order.
	                discountprice = String.valueOf(df.format((Integer.parseInt(n) + 1
                            + newChildnum + Integer.parseInt(nOlder))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                    mTxtDiscountPrice.setText("(市场价" + (Integer.parseInt(n) + 1 + newChildnum + Integer.parseInt(nOlder)) + "*" + myJson.getData().getPrice() + "=" + ((Integer.parseInt(n) + 1 + newChildnum + Integer.parseInt(nOlder)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" + discountprice);

                    
	            }
	        });
	        
	        Button mBtnMinusChild = (Button)getView().findViewById(R.id.btn_minus_child);
	        mBtnMinusChild.setOnClickListener(new View.OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {

                   String nChild = mChildN.getText().toString().trim();
	               int newChildnum = Integer.parseInt(nChild)-1;
	               // Decrements only down to 0, matching the elderly minus button.
	               if(newChildnum > -1){
	                   mChildN.setText(String.valueOf(newChildnum));
	                   String nOlder = mOlderN.getText().toString().trim();
	                   String n  = mN.getText().toString().trim();


	                   Double sumOlderPrice = Double.parseDouble(olderprice) * Double.parseDouble(nOlder);
	                   Double sumChildPrice = Double.parseDouble(childprice) * newChildnum;
	                
	                    DecimalFormat df = new DecimalFormat("###.00");

	                    sumprice = String.valueOf(df.format(Double.parseDouble(vipprice)
                                + Double.parseDouble(followprice) * Integer.parseInt(n)
	                            + sumOlderPrice + sumChildPrice));
	                    mTxtPayPrice.setText("应付金额：￥"+sumprice);
	                    mTxtPrice.setText(sumprice);
	                    

                        explainText.setText("支付金额="+(Double.parseDouble(vipprice))+"(会员价)"+"+"+(Double.parseDouble(followprice) * Integer.parseInt(n)
                                + sumOlderPrice + sumChildPrice)+"(随行总价)");




	                    discountprice = String.valueOf(df.format((Integer.parseInt(n) + 1
                                + newChildnum + Integer.parseInt(nOlder))* Double.valueOf(myJson.getData().getPrice()).doubleValue() - Double.valueOf(sumprice).doubleValue()));

                        mTxtDiscountPrice.setText("(市场价" + (Integer.parseInt(n) + 1 + newChildnum + Integer.parseInt(nOlder)) + "*" + myJson.getData().getPrice() + "=" + ((Integer.parseInt(n) + 1 + newChildnum + Integer.parseInt(nOlder)) * Double.valueOf(myJson.getData().getPrice()).doubleValue()) + ")-(应付价" + sumprice + ")=" + discountprice);


	               }

	            }
	        });


	    //获取保存在本地的用户的uid和token	        
	    SharedPreferences preferences = getActivity().getSharedPreferences("Config", 0);
	    // uid and token are read once, when the listeners are attached, from the "Config"
	    // preferences (mode 0 is MODE_PRIVATE). Empty strings are sent when they are absent.
	    final String mId=preferences.getString("uid","");
        final String mToken=preferences.getString("token","");

        Button mBtnSubmit = (Button)getView().findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
             
            @Override
            public void onClick(View v)
            {
                // The fields are looked up again on each click and captured as finals for the
                // submit thread.
                final EditText edt_n = (EditText) getView()
                        .findViewById(R.id.edt_n); 
                final EditText edt_n_older = (EditText) getView()
                        .findViewById(R.id.edt_n_older); 
                final EditText edt_n_child = (EditText) getView()
                        .findViewById(R.id.edt_n_child);

                final TextView txtPlayTime = (TextView) getView()
                        .findViewById(R.id.txt_play_time);
                
                // The dialog is created before the thread starts, so handleMessage has a dialog to
                // dismiss.
                myDialog = ProgressDialog.show(getActivity(), "", "正在提交...");
		      	          new Thread()
		      	          {
		      	        	  
		      	              @Override
		      	              public void run()
		      	              {
		      	            	  Map<String, String> params = new HashMap<String, String>();
		      	            	  params.put("uid", mId);
		      	            	  params.put("token", mToken);
		      	            	  params.put("priceId",mPriceId.trim());
		      	            	  // The play date sent is the text currently shown, either the
		      	            	  // computed default or the web page's choice.
		      	            	  params.put("time", txtPlayTime.getText().toString());
		      	            	  try
		      	            	  {
		      	                      String path ="https://app.android.tickets.example/v2/OrderV2/checkplaytime";
		      	                      String jsonData=HttpUtils.post(path, params);
		      	                        System.out.println("返回值============="+jsonData);
		      	                      // An empty response does nothing further; no toast and no
		      	                      // navigation follow.
		      	                      if(!jsonData.trim().isEmpty())
		      	                      {
		      	                    	  Gson gson = new Gson();
		      	                          OrderSubmitBean user = gson.fromJson(jsonData, OrderSubmitBean.class);
		      	                          // The tag is compared case-insensitively. Any other tag
		      	                          // shows the server's error text.
		      	                          if ("SUCCESS".equalsIgnoreCase(user.getTag()))
		      	                          {
			      	                        	 Intent intent = new Intent();
		      	                          		 intent.putExtra("price", sumprice);
		      	                          		 intent.putExtra("payMode", payMode);
		      	                          		 intent.putExtra("priceId", mPriceId.trim());
		      	                          		 intent.putExtra("ticketId", myJson.getData().getTicketId().trim());
		      	                          		 intent.putExtra("time", txtPlayTime.getText().toString());
		      	                          		 intent.putExtra("followChildNum", edt_n_child.getText().toString().trim());
		      	                          		 intent.putExtra("enablechange", myJson.getData().getEnableChange());
                                                 intent.putExtra("enablerefund", myJson.getData().getEnableRefund());
                                                 // The extra key is spelled "isReadName". The
                                                 // receiving activity must read that exact key.
                                                 intent.putExtra("isReadName", isRealName);
                                                 Log.i("是否是实名", "----------->"+isRealName);

		      	                          		 // Real-name tickets send the elderly count.
		      	                          		 // Otherwise "0" is sent for elderly, and the
		      	                          		 // companion count is sent in both cases.
		      	                          		 if(isRealName){
			      	                          		 intent.putExtra("followOlderNum", edt_n_older.getText().toString().trim());
			      	                          		 intent.putExtra("followNum", edt_n.getText().toString().trim());
		      	                          		 }else{
		      	                          			 intent.putExtra("followOlderNum", "0");
			      	                          		 intent.putExtra("followNum", edt_n.getText().toString().trim());
		      	                          		 }
		      	                          		 intent.setClass(getActivity(), TicketDetailedPayActivity.class);
		      	                          		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		      	                          		 getActivity().startActivity(intent);
		      	                          }
		      	                          else
		      	                          {
		      	                    	  //回到界面线程显示Toast
		      	                    	  final String error = user.getError();
		      	                    	  // A Toast must be shown from a looper thread, so it is
		      	                    	  // posted through handler rather than shown from this
		      	                    	  // background thread.
		      	                    	  handler.post(new Runnable() {
		      	                    		  public void run() {
			      	                    		  Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
		      	                    		  }
		      	                    	  });
		      	                          }
		      	                      }
		      	            	  }
		      	            	  catch (Exception e)
		      	            	  {
		      	            		  e.printStackTrace();
		                          }
		      	              }
		      	          }.start();
				          // Message 0 is sent right after the submit thread starts, so the dialog
				          // is dismissed without waiting for the request to finish.
				          handler.sendEmptyMessage(0);
		       
            }

        });
            }
        });
            }
        }.start();
	
	}

	/**
	 * handleMessage runs for sent messages only. Runnables passed to post run directly and never
	 * reach it, so only sendEmptyMessage dismisses the dialog.
	 */
	private Handler handler = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        myDialog.dismiss();
	    }
	};

	  /**通过日期字符串返回周几*/
    @SuppressLint("SimpleDateFormat")
	public static int dayForWeek(String pTime) throws Exception {  
        // Parses a yyyy-MM-dd date and throws ParseException on other text.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");  
        Calendar c = Calendar.getInstance();  
        c.setTime(format.parse(pTime));  
        int dayForWeek = 0;  
        // Calendar numbers Sunday as 1, so Sunday maps to 7 and the other days shift down: Monday
        // 2 gives 1, Saturday 7 gives 6.
        if(c.get(Calendar.DAY_OF_WEEK) == 1){  
            dayForWeek = 7;  
        }else{  
            dayForWeek = c.get(Calendar.DAY_OF_WEEK) - 1;  
        }  
        return dayForWeek;  
    }  


    /**将秒级时间戳转化为指定格式的日期*/
    public static String timeStamp2Date(String seconds,String format) {  
        // Null, empty and the literal text "null" all return an empty string instead of throwing.
        if(seconds == null || seconds.isEmpty() || seconds.equals("null")){  
            return "";  
        }  
        if(format == null || format.isEmpty()){  
            format = "yyyy-MM-dd";  
        }  
        SimpleDateFormat sdf = new SimpleDateFormat(format);  
        // Appending "000" multiplies the seconds by 1000 as text, e.g. "86400" becomes 86400000
        // ms. Non-numeric input throws NumberFormatException, and the date is formatted in the
        // default time zone.
        return sdf.format(new Date(Long.valueOf(seconds+"000")));  
    }


    /**web网页返回的方法*/
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        txtPlayTime=(TextView)this.getView().findViewById(R.id.txt_play_time);
        // The date page reports a chosen date with result code 2. Other result codes leave the
        // shown date unchanged.
        if (resultCode == 2) {  
        	
            if (requestCode == REQUESTCODE) {  
            	// The "time" extra is shown as-is and is later sent unchanged on submit.
            	String str = data.getStringExtra("time");
                txtPlayTime.setText(str);
            }

        }  
    } 

    @Override
    public void onStop() {
    	super.onStop();


    }
	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session tracking needs onResume and onPause called in pairs with the
		// host activity.
		MobclickAgent.onResume(getActivity());
	}
	
	@Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
