/*
 * Shows one unpaid AA order and lets the user submit payment again. onCreate tints the header from
 * the stored skin name and reads uid, token and passenger fields from the "Config" preferences. A
 * background thread then posts the order number to getOrderDetail, parses the reply with Gson, and
 * fills the views on the UI thread, including a follower list stretched to its full height. The
 * pay button posts the same three parameters to repay and, on a SUCCESS tag, opens
 * WebViewAaPayActivity with the returned url and closes this screen. onResume re-applies the skin
 * color, and onResume/onPause report page start and end to the analytics agent.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.AaOrderDetailsBean;
import com.velvilor.vctaa.bean.AaOrderTwoPayBean;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AA详情界面
 */
public class AaOrderNotPayDetailedActivity extends Activity {
    private TextView mTxtHeaderName;
    private ImageButton mBtnBack;
    private Button mBtnRight;
    private RelativeLayout headerColor;
    /**
     * Shown when the pay button is clicked and dismissed by the handler when it gets message 2.
     */
    public ProgressDialog myDialog = null;
    private ListView listView;

    /**
     * 图片
     */

    private ImageLoader mImageLoader;
    /**
     * Filled from the follows array of the detail reply; each follower in it becomes one row of
     * the list view.
     */
    private ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa_order_notpay_detailed);
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("AA订单详情");
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);

        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        // Names skin_1 to skin_5 pick the matching color, and a null name falls back to skin_3.
        // Any other non-null name leaves the header's layout color unchanged.
        if (skinFileName != null) {
            if("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }

        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TextView mTxtName = (TextView) findViewById(R.id.txt_name);
        final TextView mTxtNumber = (TextView) findViewById(R.id.txt_number);
        final TextView mTxtPlayTime= (TextView) findViewById(R.id.txt_play_time);
        final TextView mTxtPriceName = (TextView) findViewById(R.id.txt_price_name);
        final ImageView mImgTicket = (ImageView) findViewById(R.id.img_ticket);
        final TextView mTxtPrice= (TextView) findViewById(R.id.txt_price);
        final TextView mTxtInfo = (TextView) findViewById(R.id.txt_play_sale_ticket_info);
        final TextView mTicketNum = (TextView) findViewById(R.id.aa_order_ticket_num);
        listView = (ListView) findViewById(R.id.followsListView);
        mImageLoader = new ImageLoader(AaOrderNotPayDetailedActivity.this);

        // The order number must come in the launching intent's extras under "number"; both network
        // calls send it as the order key.
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("numberName")){
                mTxtNumber.setText(bundle.getString("number"));
            }
        }

        // Missing uid or token keys yield empty strings, which are still sent to the server as
        // they are.
        SharedPreferences preferences = getSharedPreferences("Config", Context.MODE_PRIVATE);
        final String mId = preferences.getString("uid","");
        final String mToken = preferences.getString("token", "");

        TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);
        mTxtPassName.setText(preferences.getString("passName",""));
        TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);
        mTxtPassPhone.setText(preferences.getString("passPhone",""));
        TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);
        mTxtPassIdNumber.setText(preferences.getString("idNumber",""));

        Map<String, String> params = new HashMap<String,String>();
        params.put("uid",mId);
        params.put("token",mToken);
        params.put("number",bundle.getString("number"));

        // The HTTP call runs off the main thread because Android does not allow network I/O on it.
        // Any exception from the post or from Gson parsing is caught by the outer catch and only
        // printed, so the screen keeps its layout defaults.
        new Thread() {
            @Override
            public void run() {
        try {
            final String resultAaOrderDetail = HttpUtils.post("https://api.shop.example/v2/AApay/getOrderDetail", params);
            Gson gson = new Gson();
            final AaOrderDetailsBean aaOrderDetailsBean = gson.fromJson(resultAaOrderDetail, AaOrderDetailsBean.class);

                    // Views may only be changed on the UI thread, so all result handling is posted
                    // there. A null bean or missing data throws inside this runnable and is caught
                    // by the inner catch, which skips the rest of the update.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
            // The tag is compared ignoring case, so "success" also counts; any other tag shows the
            // retry toast.
            if ("SUCCESS".equalsIgnoreCase(aaOrderDetailsBean.getTag())) {
                mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());
                mTxtPlayTime.setText(aaOrderDetailsBean.getData().getPlay_time());
                // Replaces any number shown from the intent with the one the server returns.
                mTxtNumber.setText(aaOrderDetailsBean.getData().getNumber());
                mTxtPriceName.setText(aaOrderDetailsBean.getData().getPrice_name());

                mTxtInfo.setText(aaOrderDetailsBean.getData().getTicket_information());
                mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());
                // Sums the three follower counts and adds one. For example, follow_n "2", child
                // "1" and older "0" give 2+1+0+1 = 4, shown as 票数：4张. A non-numeric count throws
                // NumberFormatException, so the image and follower list below are not filled.
                mTicketNum.setText("票数："+String.valueOf(Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n())+Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_child())+Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_older())+1)+"张");

                mImageLoader.displayImage(aaOrderDetailsBean.getData().getImage_url(), mImgTicket, true);

                FollowsInforBean followsInforBean;
                // With an empty follows array the loop body never runs, so no adapter is set. Each
                // pass rebuilds the list and adapter from every follower collected so far, so
                // after the last pass the adapter holds all of them.
                for (int i=0; i<aaOrderDetailsBean.getData().getFollows().size(); i++) {
                    followsInforBean = new FollowsInforBean();
                        followsInforBean.setIdnumber(aaOrderDetailsBean.getData().getFollows().get(i).getIdnumber());
                        followsInforBean.setName(aaOrderDetailsBean.getData().getFollows().get(i).getName());
                        followsInforBean.setPhone(aaOrderDetailsBean.getData().getFollows().get(i).getPhone());
                    followsInforBeans.add(followsInforBean);
                    if (followsInforBeans.size() != 0) {
                        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                        for (int j = 0; j < followsInforBeans.size(); j++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("idnumber", followsInforBeans.get(j).getIdnumber());
                            map.put("name", followsInforBeans.get(j).getName());
                            map.put("phone", followsInforBeans.get(j).getPhone());
                            list.add(map);
                        }
                                        // Maps each row's name, idnumber and phone keys to the
                                        // edt_name, edt_idnumber and edt_phone views of the item
                                        // layout, in that order.
                                        final SimpleAdapter adapter = new SimpleAdapter(AaOrderNotPayDetailedActivity.this, list,
                                R.layout.activity_order_finish_item,
                                new String[]{"name", "idnumber", "phone"},
                                new int[]{R.id.edt_name, R.id.edt_idnumber, R.id.edt_phone});
                        listView.setAdapter(adapter);
                        // Measures every row with unspecified size so the list can be made exactly
                        // tall enough to show all rows without scrolling.
                        int totalHeightOlder = 0;
                        for (int k = 0, len = followsInforBeans.size(); k < len; k++) {
                            View listItem = adapter.getView(k, null, listView);
                            listItem.measure(0, 0);
                            totalHeightOlder += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams paramsFollows = listView.getLayoutParams();
                        // Adds one divider between each pair of rows. For example, three rows of
                        // 100px with a 2px divider give 300 + 2×2 = 304px.
                        paramsFollows.height = totalHeightOlder + (listView.getDividerHeight() * (adapter.getCount() - 1));
                        listView.setLayoutParams(paramsFollows);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                }
            } else {
                                Toast.makeText(AaOrderNotPayDetailedActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        final Button mBtnpay = (Button) findViewById(R.id.btn_pay_two);
        mBtnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the screen with a modal progress dialog while the repay request is
                // started.
                myDialog = ProgressDialog.show(AaOrderNotPayDetailedActivity.this, "", "正在提交...");
                new Thread() {
                    @Override
                    public void run() {
                        // Built inside the thread from the same uid, token and intent number that
                        // the detail request used.
                        Map<String, String> params = new HashMap<String,String>();
                        params.put("uid",mId);
                        params.put("token",mToken);
                        params.put("number",bundle.getString("number"));
                        try {
                            final String resultAA = HttpUtils.post("https://api.shop.example/v2/AApay/repay", params);
                            Gson gson = new Gson();
                            AaOrderTwoPayBean aaOrderTwoPayBean = gson.fromJson(resultAA, AaOrderTwoPayBean.class);
                            // The UI thread is not used for the success branch: the activity is
                            // started from the background thread through the base context.
                            if ("SUCCESS".equalsIgnoreCase(aaOrderTwoPayBean.getTag())) {
                                Intent intent = new Intent();
                                    intent.putExtra("url",aaOrderTwoPayBean.getUrl());
                                intent.setClass(getBaseContext(), WebViewAaPayActivity.class);
                                // Starting an activity from a non-Activity context requires
                                // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getBaseContext().startActivity(intent);
                                    // Closes this screen so that going back from the payment page
                                    // does not return to the unpaid order.
                                    finish();
                            }else {
                                //提交，失败弹出提示信息
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(AaOrderNotPayDetailedActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                }.start();
                // Sent right after the request thread starts, so the dialog is dismissed as soon
                // as the main looper handles the message, without waiting for the repay reply.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the dialog. Only what
     * == 2 is acted on; other codes are ignored.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    myDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Repeats the skin selection from onCreate, so a skin changed on another screen shows when the
     * user returns here.
     */
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics agent under the page name "SplashScreen".
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);

        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if (skinFileName != null) {
            if("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
    }

    /**
     * Ends the page and session timing that onResume started, keeping each start paired with an
     * end.
     */
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

}
