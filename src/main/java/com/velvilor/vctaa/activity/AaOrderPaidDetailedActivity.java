/*
 * Shows one AA order's details, its followers and its AA participants, and lets the user submit
 * the order, cancel it or share an invitation. onCreate reads the order key from the launching
 * Intent and the uid and token from the "Config" preferences. It then starts two background
 * requests: one whose parsed result is written into the views on the UI thread, and one that
 * stores invitation text in fields that share() reads later. The submit and cancel buttons each
 * show myDialog and post on a new thread, which reports back through handler with a code from 0 to
 * 3. handler dismisses the dialog, shows a toast and closes the screen, while onResume reapplies
 * the saved header colour and, with onPause, reports page time to the analytics SDK.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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
import com.velvilor.vctaa.bean.AaFollosBean;
import com.velvilor.vctaa.bean.AaOrderCancelBean;
import com.velvilor.vctaa.bean.AaOrderDetailsBean;
import com.velvilor.vctaa.bean.FollowsInforBean;
import com.velvilor.vctaa.bean.ShareBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.ImageLoader;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AaOrderPaidDetailedActivity extends Activity {
    /**
     * Created by whichever of the submit or cancel clicks ran last, and dismissed by handler;
     * handler reads it without a null check, so a message must only arrive after one of those
     * clicks has set it.
     */
    public ProgressDialog myDialog = null;
    private ImageButton mBtnBack;
    private Button mBtnRight;
    private TextView mTxtHeaderName;
    private RelativeLayout headerColor;
    private ListView listView;
    private ListView aaListView;
    /**
     * Filled on the UI thread from the order detail response and never cleared, so each call to
     * the detail request appends to what is already here.
     */
    private ArrayList<FollowsInforBean> followsInforBeans = new ArrayList<FollowsInforBean>();
    /**
     * Same lifecycle as followsInforBeans, but holds the AA participants, each with their own head
     * counts and price.
     */
    private ArrayList<AaFollosBean> aaFollosBeans = new ArrayList<AaFollosBean>();
    private ImageLoader mImageLoader;
    /**
     * This field and the five after it are written by the shareInfo thread and read by share() on
     * the UI thread; until that request succeeds they stay null, and share() uses them as they
     * are.
     */
    private String share_url;
    private String user;
    private String play_time;
    private String place;
    private String follow_price;
    private String cost;
    private String share_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aa_order_paid_detailed);

        //定义头部
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("AA订单详情");
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);

        //*******************换肤****************
        headerColor = (RelativeLayout) findViewById(R.id.header);
        //读取配置中保存的皮肤名称
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        //当配置中有保存的皮肤时
        if (skinFileName != null) {
            // Only the five names skin_1 to skin_5 are matched; any other saved name leaves the
            // background as the layout sets it, while no saved name at all falls back to skin_3.
            if ("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if ("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if ("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if ("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if ("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            // Same colour as the skin_3 branch, so no saved skin and "skin_3" look the same.
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
        //********************************

        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes only this screen; requests already running keep going and may still post
                // to handler.
                AaOrderPaidDetailedActivity.this.finish();
            }
        });
        // Declared final so the anonymous Runnable below can write to them once the detail
        // response arrives.
        final TextView mTxtName = (TextView) findViewById(R.id.txt_name);
        final TextView mTxtNumber = (TextView) findViewById(R.id.txt_number);
        final TextView mTxtPlayTime = (TextView) findViewById(R.id.txt_play_time);
        final TextView mTxtPriceName = (TextView) findViewById(R.id.txt_price_name);
        final ImageView mImgTicket = (ImageView) findViewById(R.id.img_ticket);
        final TextView mTxtPrice = (TextView) findViewById(R.id.txt_price);
        final TextView mTxtInfo = (TextView) findViewById(R.id.txt_play_sale_ticket_info);
        final TextView mTicketNum = (TextView) findViewById(R.id.aa_order_ticket_num);
        final TextView mMyselfNum = (TextView) findViewById(R.id.myself_num);
        final TextView mMyselfPrice = (TextView) findViewById(R.id.myself_price);

        listView = (ListView) findViewById(R.id.followsListView);
        aaListView = (ListView) findViewById(R.id.AafollowsListView);

        //创建ImageLoader
        mImageLoader = new ImageLoader(this);

        // The "number" extra is the order key sent by all three requests below, which call
        // bundle.getString without a null check, so the activity relies on being started with
        // extras.
        final Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The order number is prefilled from "number" only when a "numberName" key is also
            // present; the detail response overwrites the same view later anyway.
            if (bundle.containsKey("numberName"))
                mTxtNumber.setText(bundle.getString("number"));
        }
        // uid and token default to empty strings when no login was saved, and the requests are
        // still sent with those empty values.
        SharedPreferences userInfo = getSharedPreferences("Config", AaOrderPaidDetailedActivity.MODE_PRIVATE);
        final String mId = userInfo.getString("uid", "");
        final String mToken = userInfo.getString("token", "");
        final TextView mTxtPassName = (TextView) findViewById(R.id.txt_pass_name);
        // The traveller's name, phone and ID number come from local preferences, not from the
        // order detail response.
        mTxtPassName.setText(userInfo.getString("passName", ""));
        final TextView mTxtPassPhone = (TextView) findViewById(R.id.txt_pass_phone);
        mTxtPassPhone.setText(userInfo.getString("passPhone", ""));
        final TextView mTxtPassIdNumber = (TextView) findViewById(R.id.txt_pass_idnumber);
        mTxtPassIdNumber.setText(userInfo.getString("idNumber", ""));

        //=========================================================================获取数据
        Map<String, String> params = new HashMap<>();
        params.put("uid", mId);
        params.put("token", mToken);
        params.put("number", bundle.getString("number"));
        // HttpUtils.post runs on this worker thread so the network call stays off the UI thread;
        // only the view updates are posted back through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
        try {
            // A failed post or unparseable JSON lands in the outer catch, which only prints the
            // trace, so the screen keeps its layout defaults and no toast appears.
            String result = HttpUtils.post("https://app.android.travel.example/v2/AApay/getOrderDetail", params);
            Log.i("进行中订单详情", "==========>" + result);
            Gson gson = new Gson();
            AaOrderDetailsBean aaOrderDetailsBean = gson.fromJson(result, AaOrderDetailsBean.class);

                    // Views may only be touched on the UI thread, so the parsed bean is handed
                    // over in this Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
            // If Gson returns null, for example on an empty response, getTag throws here and the
            // inner catch swallows it, so nothing is shown.
            if ("SUCCESS".equalsIgnoreCase(aaOrderDetailsBean.getTag())) {
                mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());
                mTxtPlayTime.setText(aaOrderDetailsBean.getData().getPlay_time());
                mTxtNumber.setText(aaOrderDetailsBean.getData().getNumber());
                mTxtPriceName.setText(aaOrderDetailsBean.getData().getPrice_name());
                mTxtInfo.setText(aaOrderDetailsBean.getData().getTicket_information());
                mTxtName.setText(aaOrderDetailsBean.getData().getTicket_name());
                mMyselfPrice.setText(aaOrderDetailsBean.getData().getTotal_price());
                // The head count is adults plus children plus seniors plus one for the ordering
                // user; follow_n "2", follow_n_child "1" and follow_n_older "0" give 2+1+0+1 = 4,
                // shown as "(4人)". A non-numeric count throws NumberFormatException, which the
                // inner catch absorbs, leaving every later view unset.
                mMyselfNum.setText("(" + (Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n()) + Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_child()) + Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_older()) + 1) + "人)");
                // Same sum as the line above, so the ticket count always equals the number of
                // people.
                mTicketNum.setText("票数：" + (Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n()) + Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_child()) + Integer.parseInt(aaOrderDetailsBean.getData().getFollow_n_older()) + 1) + "张");
                // The last argument is passed through to ImageLoader unchanged.
                mImageLoader.displayImage(aaOrderDetailsBean.getData().getImage_url(), mImgTicket, true);
                //设置listView
                for (int i = 0; i < aaOrderDetailsBean.getData().getFollows().size(); i++) {
                    // Each server follower is copied into a local bean; when the follows list is
                    // empty this loop body never runs and listView keeps no adapter.
                    FollowsInforBean followsInforBean = new FollowsInforBean();
                    followsInforBean.setIdnumber(aaOrderDetailsBean.getData().getFollows().get(i).getIdnumber());
                    followsInforBean.setName(aaOrderDetailsBean.getData().getFollows().get(i).getName());
                    followsInforBean.setPhone(aaOrderDetailsBean.getData().getFollows().get(i).getPhone());
                    followsInforBeans.add(followsInforBean);

                    // The adapter is rebuilt from the whole accumulated list after each append, so
                    // once the loop ends the list shows every follower.
                    if (followsInforBeans.size() != 0) {
                        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                        for (int j = 0; j < followsInforBeans.size(); j++) {
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("idnumber", followsInforBeans.get(j).getIdnumber());
                            item.put("name", followsInforBeans.get(j).getName());
                            item.put("phone", followsInforBeans.get(j).getPhone());
                            data.add(item);
                        }
                        // SimpleAdapter binds each map key in the String array to the view id at
                        // the same index, so the two arrays must stay the same length and order.
                        SimpleAdapter adapter = new SimpleAdapter(AaOrderPaidDetailedActivity.this, data,
                                R.layout.activity_order_finish_item, new String[]{"name", "idnumber", "phone"},
                                new int[]{R.id.edt_name, R.id.edt_idnumber, R.id.edt_phone});
                        listView.setAdapter(adapter);

                        //动态设置listView高度
                        int totalHeight = 0;
                        // Every row is inflated and measured to find the height needed to show the
                        // whole list without scrolling inside it.
                        for (int l = 0, len = followsInforBeans.size(); l < len; l++) {
                            View listItem = adapter.getView(l, null, listView);
                            //计算子项View的宽高
                            listItem.measure(0, 0);
                            //统计所有子项的总高度
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params1 = listView.getLayoutParams();
                        //listView.getDividerHeight()获取子项间分隔符占用的高度
                        //params1.height最后得到整个ListView完整显示需要的高度
                        params1.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
                        listView.setLayoutParams(params1);
                    } else {
                        listView.setVisibility(View.GONE);
                    }
                }

                // Builds the AA participant list in the same append-then-rebuild way as the
                // follower list above.
                for (int i = 0; i < aaOrderDetailsBean.getData().getAa_man().size(); i++) {
                    AaFollosBean aaFollosBean = new AaFollosBean();
                    aaFollosBean.setN(aaOrderDetailsBean.getData().getAa_man().get(i).getN());
                    aaFollosBean.setN_child(aaOrderDetailsBean.getData().getAa_man().get(i).getN_child());
                    aaFollosBean.setN_older(aaOrderDetailsBean.getData().getAa_man().get(i).getN_older());
                    aaFollosBean.setUser_name(aaOrderDetailsBean.getData().getAa_man().get(i).getUser_name());
                    aaFollosBean.setUser_phone(aaOrderDetailsBean.getData().getAa_man().get(i).getUser_phone());
                    aaFollosBean.setPrice(aaOrderDetailsBean.getData().getAa_man().get(i).getPrice());
                    aaFollosBeans.add(aaFollosBean);
                    if (aaFollosBeans.size() != 0) {
                        List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
                        for (int j = 0; j < aaFollosBeans.size(); j++) {
                            // Each participant's head count is n + n_older + n_child + 1 for the
                            // participant; n "1", n_older "1", n_child "0" give "(3人)".
                            String num = "(" + (Integer.parseInt(aaFollosBeans.get(j).getN()) + Integer.parseInt(aaFollosBeans.get(j).getN_older()) + Integer.parseInt(aaFollosBeans.get(j).getN_child()) + 1) + "人)";
                            // The price is shown exactly as the server sends it, with "元" appended
                            // and no number formatting.
                            String price = (aaFollosBeans.get(j).getPrice()) + "元";
                            HashMap<String, Object> item = new HashMap<String, Object>();
                            item.put("user_name", aaFollosBeans.get(j).getUser_name());
                            item.put("num", num);
                            item.put("user_phone", aaFollosBeans.get(j).getUser_phone());
                            item.put("price", price);
                            data.add(item);
                        }
                        // Four keys map to four view ids by position in the item layout for
                        // participants.
                        SimpleAdapter adapter = new SimpleAdapter(AaOrderPaidDetailedActivity.this, data,
                                R.layout.activity_aa_follows_order_details_item, new String[]{"user_name", "num", "user_phone", "price"},
                                new int[]{R.id.aa_name, R.id.aa_num, R.id.aa_phone, R.id.aa_price});
                        aaListView.setAdapter(adapter);

                        int totalHeight = 0;
                        for (int l = 0, len = aaFollosBeans.size(); l < len; l++) {
                            View listItem = adapter.getView(l, null, aaListView);
                            //计算子项View的宽高
                            listItem.measure(0, 0);
                            //统计所有子项的总高度
                            totalHeight += listItem.getMeasuredHeight();
                        }
                        ViewGroup.LayoutParams params1 = aaListView.getLayoutParams();
                        //aaListView.getDividerHeight()获取子项间分隔符占用的高度
                        //params1.height最后得到整个ListView完整显示需要的高度
                        params1.height = totalHeight + aaListView.getDividerHeight() * (adapter.getCount() - 1);
                        aaListView.setLayoutParams(params1);
                    } else {
                        aaListView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any tag other than "SUCCESS", compared ignoring case, counts as a failed
                // request.
                Toast.makeText(AaOrderPaidDetailedActivity.this, "数据请求失败请稍候重试", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Catches exceptions thrown while filling the views, such as a null bean or a bad
            // number, so the UI thread survives.
            e.printStackTrace();
        }
                        }
                    });
                } catch (Exception e) {
                    // Catches failures of the post or the JSON parse on the worker thread.
                    e.printStackTrace();
                }
            }
        }.start();

        //=======================================================================================分享的数据请求
        Map<String, String> param = new HashMap<>();
        // A separate map from params because each thread captures its own map; the key set is the
        // same.
        param.put("uid", mId);
        param.put("token", mToken);
        param.put("number", bundle.getString("number"));
        new Thread() {
            @Override
            public void run() {
        try {
            // Runs in parallel with the detail request; the two threads share no state, so either
            // may finish first.
            String paramResult = HttpUtils.post("https://app.android.travel.example/v2/AApay/shareInfo", param);
            Gson gson = new Gson();
            Log.i("进行中订单分项数据", "------------>" + paramResult);
            ShareBean Share = gson.fromJson(paramResult, ShareBean.class);
            // On anything other than SUCCESS the share fields stay null and share() builds its
            // title from those nulls.
            if ("SUCCESS".equalsIgnoreCase(Share.getTag())) {
                share_url = Share.getShare_url();
                user = Share.getUser();
                play_time = Share.getPlay_time();
                place = Share.getPlace();
                follow_price = Share.getFollow_price();
                cost = Share.getCost();
                share_img = Share.getShare_img();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
            }
        }.start();
        //立即成单
        Button mBtnpay = (Button) findViewById(R.id.btn_at_once);
        // Submits the order; the result comes back through handler with code 2 on SUCCESS and 0 on
        // a failed tag or any exception.
        mBtnpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is stored in myDialog so that handler, running later on the UI
                // thread, can dismiss it.
                myDialog = ProgressDialog.show(AaOrderPaidDetailedActivity.this, "", "正在提交...");
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", mId);
                        params.put("token", mToken);
                        params.put("number", bundle.getString("number"));
                        try {
                            String aa_status = HttpUtils.post("https://app.android.travel.example/v2/AApay/submitOrder", params);
                            Gson gson = new Gson();
                            Log.i("进行中订单立即成单", "------------>" + aa_status);
                            // The submit response is parsed with the cancel bean class, since only
                            // its tag is read here.
                            AaOrderCancelBean AaOrderCancel = gson.fromJson(aa_status, AaOrderCancelBean.class);
                            if ("SUCCESS".equalsIgnoreCase(AaOrderCancel.getTag())) {
                                Message msg = handler.obtainMessage();
                                msg.what = 2;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e1) {
                            // Sends the same code as a failed tag, so the user sees one failure
                            // toast for network, parse and server errors alike.
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        });

        //取消订单
        Button mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        // Cancels the order; code 1 carries the server's error text on SUCCESS and code 3 carries
        // it on failure.
        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog = ProgressDialog.show(AaOrderPaidDetailedActivity.this, "", "正在提交...");
                new Thread() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("uid", mId);
                        params.put("token", mToken);
                        params.put("number", bundle.getString("number"));
                        try {
                            String aa_status = HttpUtils.post("https://app.android.travel.example/v2/AApay/cancelOrder", params);
                            Gson gson = new Gson();
                            Log.i("进行中订单取消订单", "------------>" + aa_status);
                            AaOrderCancelBean AaOrderCancel = gson.fromJson(aa_status, AaOrderCancelBean.class);
                            if ("SUCCESS".equalsIgnoreCase(AaOrderCancel.getTag())) {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                // On success the server message is still read from getError and
                                // shown as the toast text.
                                msg.obj = AaOrderCancel.getError();
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 3;
                                msg.obj = AaOrderCancel.getError();
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // No obj is attached here, which is why case 3 in handler checks
                            // msg.obj for null before showing it.
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        });

        //分享
        Button mBtnShare = (Button) findViewById(R.id.btn_share);
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the share board using whatever the shareInfo request has stored so far.
                share();
            }
        });
    }
    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        // Every share outcome is reported as a short toast prefixed with the platform name.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(AaOrderPaidDetailedActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(AaOrderPaidDetailedActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(AaOrderPaidDetailedActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            new ShareAction(AaOrderPaidDetailedActivity.this).setPlatform(share_media)
                    .setCallback(umShareListener)
                    .withText("多平台分享")
                    .share();
        }
    };

    //分享设置
    public void share() {
        // The share board offers these four platforms in this order.
        SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]
                {
                        SHARE_MEDIA.WEIXIN,   //微信聊天
                        SHARE_MEDIA.WEIXIN_CIRCLE,   //微信朋友圈
                        SHARE_MEDIA.QQ,   //qq聊天
                        SHARE_MEDIA.QZONE,   //qq空间
                };
        // share_img is passed straight to UMImage; its value comes from the shareInfo response.
        UMImage image = new UMImage(this, share_img);
        // The title concatenates the stored share fields, so any that are still null appear as
        // "null" in the invitation.
        new ShareAction(AaOrderPaidDetailedActivity.this).setDisplayList(displaylist)
                .withTitle(user + "邀请您" + play_time + "游玩" + place + ",跟我同游只需要" + follow_price + "元,立省" + cost + "元/人.")
                .withText("免费旅游，就在景区通行证")
                .withTargetUrl(share_url)
                .setCallback(umShareListener)
                .withMedia(image)
                .open();
    }

    //消息处理
    private Handler handler = new Handler() {
        // This Handler is created with the activity on the main thread, so its messages run on the
        // UI thread and may touch views and dialogs.
        @Override
        public void handleMessage(Message msg) {
            // Codes: 0 submit failed, 1 cancel succeeded, 2 submit succeeded, 3 cancel failed; any
            // other code only reaches the finish() call below.
            switch (msg.what) {
                case 0:
                    myDialog.dismiss();
                    Toast.makeText(AaOrderPaidDetailedActivity.this, "订单成型失败，请稍候再试", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    myDialog.dismiss();
                    // Assumes the cancel response carried error text; a null obj would throw here.
                    Toast.makeText(AaOrderPaidDetailedActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    myDialog.dismiss();
                    Toast.makeText(AaOrderPaidDetailedActivity.this, "订单成型成功", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    myDialog.dismiss();
                    //请求异常时没有错误信息
                    if (msg.obj != null) {
                        Toast.makeText(AaOrderPaidDetailedActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // The screen closes once the submit or cancel result has been shown.
            AaOrderPaidDetailedActivity.this.finish();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the share platforms' apps to the share SDK so it can call
        // umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must match the one passed to onPageEnd in onPause for the page time
        // to be paired.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面
        MobclickAgent.onResume(this);           //统计时长
        //********************************换肤
        headerColor = (RelativeLayout) findViewById(R.id.header);
        //读取配置中保存的皮肤名称
        String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
        // Repeats the skin choice from onCreate so a skin changed on another screen shows when the
        // user returns here.
        Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        //当配置中有保存的皮肤时
        if (skinFileName != null) {
            // Same five-name match as in onCreate; unknown names keep the current colour.
            if ("skin_1".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
            } else if ("skin_2".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
            } else if ("skin_3".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
            } else if ("skin_4".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
            } else if ("skin_5".equals(skinFileName)) {
                headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
            }
        } else {
            // With no saved skin the header again falls back to skin_3.
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }
        //********************************
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page timing opened in onResume, using the same page name.
        MobclickAgent.onPageEnd("SplashScreen");
        // Pairs with MobclickAgent.onResume so the SDK can measure how long the screen stayed in
        // front.
        MobclickAgent.onPause(this);            //统计时长
    }
}
