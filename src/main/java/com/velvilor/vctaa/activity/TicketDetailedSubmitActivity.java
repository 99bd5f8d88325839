/*
 * Hosts a two-tab booking screen: a ViewPager holding two fragments and a RadioGroup of two
 * buttons kept in step with it. onCreate tints the header from the skin and hides the right header
 * button. It also copies the "id" and "name" extras from the launching intent into a separate
 * argument Bundle for each fragment before they are attached. Swiping calls onPageSelected, which
 * checks the matching radio button through checkTab, and checking a button calls onCheckedChanged,
 * which moves the pager. onResume re-applies the skin colour and starts analytics tracking, which
 * onPause ends.
 */
package com.velvilor.vctaa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TabAdapter;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TicketDetailedSubmitActivity extends FragmentActivity implements ViewPager.OnPageChangeListener,RadioGroup.OnCheckedChangeListener {
	private ImageButton mBtnBack;
	private Button mBtnRight;
    private RadioGroup group;
	private RadioButton button0;
	private RadioButton button1;
	private ViewPager pager;
	private TabAdapter adapter;
	private List<Fragment> fragments;
	
	private TextView mTxtHeaderName;
	private RelativeLayout headerColor;
        
	// Tab Fragments
	private TicketDetailedSubmitFragment0 fragment0 = new TicketDetailedSubmitFragment0();
	private TicketDetailedSubmitFragment1 fragment1 = new TicketDetailedSubmitFragment1();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_ticket_detailed_submit);
		// 返回按钮监听
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("预定下单");
		mTxtHeaderName.setSingleLine();
		mTxtHeaderName.setEllipsize(TextUtils.TruncateAt.END);
		// 更换皮肤颜色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		// Same rule as in onResume: skin_1 to skin_5 choose a colour, null falls back to skin_3,
		// and any other name keeps the layout's colour.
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
		// 设置顶栏右按钮
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		//返回按钮
        mBtnBack = (ImageButton)findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TicketDetailedSubmitActivity.this.finish();
			}  	
        });

        // Expects the intent to carry extras. Each fragment gets its own Bundle holding the same
        // id and name.
        Bundle bundle = this.getIntent().getExtras();
        Bundle b0 = new Bundle();
        b0.putString("id", bundle.getString("id"));
        b0.putString("name", bundle.getString("name"));
        fragment0.setArguments(b0);//活动或者fragment跳转传递数据时候的使用方法
        
        Bundle b1 = new Bundle();
        b1.putString("id", bundle.getString("id"));
        b1.putString("name", bundle.getString("name"));
        fragment1.setArguments(b1);
        
        // List order sets page order: index 0 is fragment0 under radio0, and index 1 is fragment1
        // under radio1.
        fragments = new ArrayList<Fragment>();
	fragments.add(fragment0);
        fragments.add(fragment1);

        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new TabAdapter(getSupportFragmentManager(), fragments);
        // With two pages, the offscreen limit set below is 2 − 1 = 1, so the page next to the
        // visible one stays alive and neither fragment is torn down on switching.
        pager.setAdapter(adapter);
        // ================================== //
        // 保留所有标签页面，切换时不重新创建
        pager.setOffscreenPageLimit(fragments.size() - 1);
        // ================================== //

		pager.setOnPageChangeListener(this);

		// Only the radio listener is registered here; the pager listener above covers the other
		// direction.
		group = (RadioGroup) findViewById(R.id.radioGroup1);
		button0 = (RadioButton) findViewById(R.id.radio0);
		button1 = (RadioButton) findViewById(R.id.radio1);

		group.setOnCheckedChangeListener(this);
	}
	/**
	 * Required by the interface but left empty; only onPageSelected is used.
	 */
	public void onPageScrollStateChanged(int state) {
	}
	
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	/**
	 * Fires after a swipe or a move to a different page and mirrors the new index onto the radio
	 * buttons.
	 */
	public void onPageSelected(int index) {
		this.checkTab(index);
	}
		
	/**
	 * Ids other than radio0 and radio1 are ignored.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio0:
			pager.setCurrentItem(0);
			break;
		case R.id.radio1:
			pager.setCurrentItem(1);
			break;
		}
	}
	
	/**
	 * Clears both buttons and then checks the one for index, so at most one stays checked. An
	 * index other than 0 or 1 leaves both unchecked.
	 */
	private void checkTab(int index) {
		button0.setChecked(false);
		button1.setChecked(false);
		
		switch (index) {
		case 0:
			button0.setChecked(true);
			break;
		case 1:
			button1.setChecked(true);
			break;
		}
	}
	
	/**
	 * Tinting is repeated here so a skin changed while this screen was hidden is applied when it
	 * comes back.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// ------------换肤用的----------------------
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this)
				.getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: "
				+ skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(
						R.color.skin_1));
			} else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(
						R.color.skin_2));
			} else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(
						R.color.skin_3));
			} else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(
						R.color.skin_4));
			} else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(this.getResources().getColor(
						R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(this.getResources().getColor(
					R.color.skin_3));
		}
	}

	/**
	 * Ends the page and duration tracking begun in onResume.
	 */
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen"); // ("SplashScreen"为页面名称，可自定义)
		MobclickAgent.onPause(this); // 结束统计时长
	}
		
}
