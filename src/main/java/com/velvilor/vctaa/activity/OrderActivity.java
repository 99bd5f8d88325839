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
 * 我的订单: four tabs over the order lists (待支付, 待出票, 已出票, 已关闭).
 * Started with no extras after a pay-at-the-spot order and from the "my" tab.
 */
public class OrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup group;
	private RadioButton[] buttons = new RadioButton[4];
	private ViewPager pager;
	private TabAdapter adapter;
	private List<Fragment> fragments;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		TextView mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("我的订单");
		Button mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);
		ImageButton mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OrderActivity.this.finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);

		fragments = new ArrayList<Fragment>();
		fragments.add(new OrderFragment0());
		fragments.add(new OrderFragment1());
		fragments.add(new OrderFragment2());
		fragments.add(new OrderFragment3());

		pager = (ViewPager) findViewById(R.id.pager);
		adapter = new TabAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		// 保留所有标签页面，切换时不重新创建
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(this);

		group = (RadioGroup) findViewById(R.id.radioGroup1);
		buttons[0] = (RadioButton) findViewById(R.id.radio0);
		buttons[1] = (RadioButton) findViewById(R.id.radio1);
		buttons[2] = (RadioButton) findViewById(R.id.radio2);
		buttons[3] = (RadioButton) findViewById(R.id.radio3);
		group.setOnCheckedChangeListener(this);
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

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderActivity");
		MobclickAgent.onResume(this);
		// 换肤
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		int color = R.color.skin_3;
		if ("skin_1".equals(skinFileName)) {
			color = R.color.skin_1;
		} else if ("skin_2".equals(skinFileName)) {
			color = R.color.skin_2;
		} else if ("skin_4".equals(skinFileName)) {
			color = R.color.skin_4;
		} else if ("skin_5".equals(skinFileName)) {
			color = R.color.skin_5;
		}
		headerColor.setBackgroundColor(getResources().getColor(color));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OrderActivity");
		MobclickAgent.onPause(this);
	}
}
