/*
 * Hosts the home screen: a bottom toolbar of three tabs (menus 0, 1 and 3) switches three
 * fragments inside one content frame, and the toolbar art follows the current skin. Tab switching
 * shares one open FragmentTransaction field: each caller begins it, clearSelection queues hides
 * for every fragment already known, the matching fragmentNSelected queues an add or show, and the
 * caller commits. On create the activity also starts an update check and asks a server for the
 * skin type on a background thread, then reskins on the UI thread when a reply succeeds.
 * changeSkin also runs at the end of onCreate and on every resume. Back is intercepted so that a
 * quick double press sends the user to the home screen instead of closing the activity.
 */
package com.velvilor.vctaa.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.AppSkinBean;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.velvilor.vctaa.utils.SkinManagerUtils;
import com.velvilor.vctaa.utils.UpdateUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends SkinableActivity implements View.OnClickListener {
    /**
     * Obtained at construction; the same manager handles every transaction and the tag lookups in
     * onCreate.
     */
    private FragmentManager fm = getSupportFragmentManager();
    /**
     * Transaction shared by clearSelection and the fragmentNSelected methods. It must be begun
     * before they run and committed after them, and each commit ends it.
     */
    private FragmentTransaction ft;

    /**
     * Null until its tab is first chosen, or until onCreate finds a restored one by tag; the
     * helpers use null to decide between add and show.
     */
    private Fragment0 fragment0;
    private Fragment1 fragment1;
    private Fragment3 fragment3;

    private LinearLayout ll_main_toolbar_menu_0;
    private LinearLayout ll_main_toolbar_menu_1;
    private LinearLayout ll_main_toolbar_menu_3;
    private ImageView image_main_toolbar_menu_0;
    private ImageView image_main_toolbar_menu_1;
    private ImageView image_main_toolbar_menu_3;

    /**
     * Toolbar background view that changeSkin paints.
     */
    private ImageView ll_main_toolbar;

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press always show it.
     */
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Bundle extras = getIntent().getExtras();

        //initView
        initView();
        //setSelected
        ll_main_toolbar_menu_0.setSelected(false);
        ll_main_toolbar_menu_1.setSelected(false);
        ll_main_toolbar_menu_3.setSelected(false);
        image_main_toolbar_menu_0.setSelected(false);
        image_main_toolbar_menu_1.setSelected(false);
        image_main_toolbar_menu_3.setSelected(false);

        ft = fm.beginTransaction();
        // 重建时（如旋转屏幕）框架已恢复了原来的fragment：按tag找回并先隐藏，不再另加一份
        fragment0 = (Fragment0) fm.findFragmentByTag("fragment0");
        fragment1 = (Fragment1) fm.findFragmentByTag("fragment1");
        fragment3 = (Fragment3) fm.findFragmentByTag("fragment3");
        clearSelection();
        // fragmentStart picks the first tab: 0, 1 or 3 selects that tab, and any other number or a
        // missing extra selects tab 0. For example, fragmentStart=2 falls through to the last else
        // and shows fragment0.
        if (extras != null && extras.containsKey("fragmentStart")) {
            int startFragment = extras.getInt("fragmentStart");
            if (startFragment == 0) {
                ll_main_toolbar_menu_0.setSelected(true);
                image_main_toolbar_menu_0.setSelected(true);
                fragment0Selected();
            } else if (startFragment == 1) {
                ll_main_toolbar_menu_1.setSelected(true);
                image_main_toolbar_menu_1.setSelected(true);
                fragment1Selected();
            } else if (startFragment == 3) {
                ll_main_toolbar_menu_3.setSelected(true);
                image_main_toolbar_menu_3.setSelected(true);
                fragment3Selected();
            } else {
                ll_main_toolbar_menu_0.setSelected(true);
                image_main_toolbar_menu_0.setSelected(true);
                fragment0Selected();
            }
        } else {
            ll_main_toolbar_menu_0.setSelected(true);
            image_main_toolbar_menu_0.setSelected(true);
            fragment0Selected();
        }
        // Committing once here applies the hides and the single add or show together.
        ft.commit();

        // 检查更新
        UpdateUtil update = new UpdateUtil(MainActivity.this);
        update.checkUpdateInfo();

        // 登录信息
        SharedPreferences mPref = getSharedPreferences("Config", MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        // passCid defaults to an empty string when no login is stored, and is sent as the cid
        // query parameter of the skin request.
        String mPassCid = mPref.getString("passCid", "");


        // 皮肤类型
        mEditor.remove("app_skin");
        mEditor.commit();

        final String requestUrlAppSkin = "http://app.ios.skinhost.example/v2.1/Helpr/getAppSkin?cid="+mPassCid;
        // 皮肤类型在子线程中请求，取到后回到界面线程换肤
        new Thread() {
            @Override
            public void run() {
        try {
            String jsonAppSkin = HttpUtils.get(requestUrlAppSkin);
            Log.i("皮肤类型", "----------->" + jsonAppSkin);
            Gson gsonSkin = new Gson();
            AppSkinBean resultSkin = gsonSkin.fromJson(jsonAppSkin, AppSkinBean.class);

            // Only a SUCCESS tag, compared without regard to case, changes the skin type, and
            // app_skin is parsed as an integer. Any exception from the request, the parsing, a
            // null result or a non-numeric value lands in the catch and leaves the skin as it was.
            if ("SUCCESS".equalsIgnoreCase(resultSkin.getTag())) {
                SkinConfigManagerUtils.getInstance(MainActivity.this).setCurSkinType(Integer.valueOf(resultSkin.getApp_skin()));
                // changeSkin then reads the skin name that setCurSkinType has just stored.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        changeSkin();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
            }
        }.start();

        // Applies whatever skin is already stored right away; the thread's reply, if any, arrives
        // later and reskins again.
        changeSkin();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        //find
        ll_main_toolbar_menu_0 = (LinearLayout)findViewById(R.id.ll_main_toolbar_menu_0);
        ll_main_toolbar_menu_1 = (LinearLayout)findViewById(R.id.ll_main_toolbar_menu_1);
        ll_main_toolbar_menu_3 = (LinearLayout)findViewById(R.id.ll_main_toolbar_menu_3);
        ll_main_toolbar = (ImageView)findViewById(R.id.ll_main_toolbar);

        image_main_toolbar_menu_0 = (ImageView)findViewById(R.id.image_main_toolbar_menu_0);
        image_main_toolbar_menu_1 = (ImageView)findViewById(R.id.image_main_toolbar_menu_1);
        image_main_toolbar_menu_3 = (ImageView)findViewById(R.id.image_main_toolbar_menu_3);

        //setOnClickListener
        ll_main_toolbar_menu_0.setOnClickListener(this);
        ll_main_toolbar_menu_1.setOnClickListener(this);
        ll_main_toolbar_menu_3.setOnClickListener(this);

        //initDefaultState
        ll_main_toolbar_menu_0.setSelected(true);
        // Default look for tab 0 before any fragment exists; onCreate clears and resets the
        // selection straight after.
        image_main_toolbar_menu_0.setSelected(true);
    }

    /**
     * 操作tab，定位fragment
     * @param v 是 toolbar 中的那个被点击的
     */
    @Override
    public void onClick(View v) {
        // Each click opens a new transaction. clearSelection queues hides for every added fragment
        // before the clicked one is added or shown.
        ft = fm.beginTransaction();
        clearSelection();
        // Only the three toolbar items register this listener, so every click matches one case.
        switch (v.getId()) {
            case R.id.ll_main_toolbar_menu_0:
                ll_main_toolbar_menu_0.setSelected(true);
                image_main_toolbar_menu_0.setSelected(true);
                fragment0Selected();
                break;
            case R.id.ll_main_toolbar_menu_1:
                ll_main_toolbar_menu_1.setSelected(true);
                image_main_toolbar_menu_1.setSelected(true);
                fragment1Selected();
                break;
            case R.id.ll_main_toolbar_menu_3:
                ll_main_toolbar_menu_3.setSelected(true);
                image_main_toolbar_menu_3.setSelected(true);
                fragment3Selected();
                break;
        }
        ft.commit();
    }

    /**
     * 取消所有tab的选中状态，并隐藏已添加的fragment
     */
    private void clearSelection(){
        ll_main_toolbar_menu_0.setSelected(false);
        ll_main_toolbar_menu_1.setSelected(false);
        ll_main_toolbar_menu_3.setSelected(false);
        image_main_toolbar_menu_0.setSelected(false);
        image_main_toolbar_menu_1.setSelected(false);
        image_main_toolbar_menu_3.setSelected(false);
        // Only fragments that already exist are hidden. Hiding them first and showing the chosen
        // one in the same transaction keeps exactly one fragment visible.
        if (fragment0 != null) ft.hide(fragment0);
        if (fragment1 != null) ft.hide(fragment1);
        if (fragment3 != null) ft.hide(fragment3);
    }


    /**
     * The fragment is created and added only once (tagged, so a re-created activity finds it
     * again). Later selections just show it, so its state and views survive tab switches.
     */
    private void fragment0Selected(){
        if(fragment0 == null){
            fragment0 = new Fragment0();
            ft.add(R.id.fl_content,fragment0,"fragment0");
        }else{
            ft.show(fragment0);
        }
    }

    /**
     * Same add-once-then-show rule as fragment0Selected, under the tag fragment1.
     */
    private void fragment1Selected(){
        if(fragment1 == null){
            fragment1 = new Fragment1();
            ft.add(R.id.fl_content,fragment1,"fragment1");
        }else{
            ft.show(fragment1);
        }
    }

    private void fragment3Selected(){
        if(fragment3 == null){
            fragment3 = new Fragment3();
            ft.add(R.id.fl_content,fragment3,"fragment3");
        }else{
            ft.show(fragment3);
        }
    }

    /**
     * 监听back键，点击back，执行home键，隐身
     * @param keyCode 按键的code
     * @param event 按键的Event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount()==0 ignores auto-repeats from a held key. Example: a press at 10000 ms
        // shows the hint and stores 10000. A press at 11500 ms is 1500 ms later, not over 2000, so
        // the home screen opens; a press at 12500 ms would instead show the hint again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // 如果两次按键时间间隔大于2秒，则不回到桌面
                String text = "再按一次返回键回到桌面";
                Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT)
                        .show();
                // 将系统当前的时间赋值给exitTime
                exitTime = System.currentTimeMillis();
            } else {
                // 否则回到桌面
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                // Launching the home intent puts the app in the background without finishing this
                // activity.
                startActivity(startMain);
            }

            // Returning true consumes the back key, so the default handler never finishes the
            // activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause under the same page name.
        MobclickAgent.onPageStart("SplashScreen"); // 统计Activity 页面名称，可选
        MobclickAgent.onResume(this); // （必须的）统计时长
        // Reskins on every return, so a skin stored while away shows here.
        changeSkin();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }


    /**
     * 改变各个控件的颜色
     */
    @Override
    protected void changeSkin() {
        // A stored skin name loads the toolbar background and the three tab icons from that skin's
        // files through SkinManagerUtils, and the icons are set as image content. With no name,
        // built-in drawables are used and the icons are set as view backgrounds instead.
        String skinFileName = SkinConfigManagerUtils.getInstance(MainActivity.this).getSkinFileName();
        Log.d("更换皮肤", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
        if (skinFileName != null) {
            Drawable toolbarBg = SkinManagerUtils.getInstance(this).getSkinDrawable(skinFileName, "maintab_toolbar_bg1.png");
            ll_main_toolbar.setBackground(toolbarBg);

            Bitmap tab0Icon = SkinManagerUtils.getInstance(this).getSkinBitmap(skinFileName, "icon_toolbar_0_normal1.png");
            image_main_toolbar_menu_0.setImageBitmap(tab0Icon);

            Bitmap tab1Icon = SkinManagerUtils.getInstance(this).getSkinBitmap(skinFileName, "icon_toolbar_1_normal2.png");
            image_main_toolbar_menu_1.setImageBitmap(tab1Icon);

            Bitmap tab3Icon = SkinManagerUtils.getInstance(this).getSkinBitmap(skinFileName, "icon_toolbar_3_normal2.png");
            image_main_toolbar_menu_3.setImageBitmap(tab3Icon);

        } else {
            Resources resource = getBaseContext().getResources();

            Drawable toolbarBg = resource.getDrawable(R.drawable.maintab_toolbar_bg);
            ll_main_toolbar.setBackgroundDrawable(toolbarBg);
            Drawable tab0Icon = resource.getDrawable(R.drawable.icon_toolbar_0_normal);
            image_main_toolbar_menu_0.setBackgroundDrawable(tab0Icon);

            Drawable tab1Icon = resource.getDrawable(R.drawable.icon_toolbar_1_normal);
            image_main_toolbar_menu_1.setBackgroundDrawable(tab1Icon);
            Drawable tab3Icon = resource.getDrawable(R.drawable.icon_toolbar_3_normal);
            image_main_toolbar_menu_3.setBackgroundDrawable(tab3Icon);
        }
    }
}
