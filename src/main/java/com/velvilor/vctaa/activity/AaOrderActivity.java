package com.velvilor.vctaa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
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

/**
 * 我的AA订单：四个标签页（未支付、进行中、已完成、已关闭），即 AaOrderFragment0-3；
 * 拼单提交后（非在线支付）和“我的”页面的AA订单入口打开本页。
 */
public class AaOrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioButton[] buttons;
	private ViewPager pager;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aa_order);

		((TextView) findViewById(R.id.header_text_name)).setText("AA订单");
		((Button) findViewById(R.id.header_btn_right)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.header_btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);

		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new AaOrderFragment0());
		fragments.add(new AaOrderFragment1());
		fragments.add(new AaOrderFragment2());
		fragments.add(new AaOrderFragment3());

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
		// 保留所有标签页面，切换时不重新创建
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(this);

		buttons = new RadioButton[] { (RadioButton) findViewById(R.id.radio0), (RadioButton) findViewById(R.id.radio1),
				(RadioButton) findViewById(R.id.radio2), (RadioButton) findViewById(R.id.radio3) };
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this);
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int index) {
		buttons[index].setChecked(true);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getId() == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 换肤
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		if (skinFileName == null) {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		} else if ("skin_1".equals(skinFileName)) {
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
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
