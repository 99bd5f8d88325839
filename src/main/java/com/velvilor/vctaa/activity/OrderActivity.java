/*
 * Shows a list of tab fragments in a ViewPager and keeps it in step with a four-button RadioGroup.
 * onCreate fills the header from getHeaderName, builds the list through addFragments and hands it
 * to TabAdapter; subclasses override the layout, title and fragment hooks. Swiping calls
 * onPageSelected, which checks the matching button. Checking a button calls onCheckedChanged,
 * which moves the pager to that index. onResume and onPause report page time to Umeng analytics,
 * and onResume also recolors the header from the current skin.
 */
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
 * Started with no extras after a pay-at-the-spot order and from the "my" tab. AaOrderActivity
 * extends it, naming its own layout, title and tabs.
 */
public class OrderActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Index i is the button for page i; onPageSelected and onCheckedChanged both rely on this.
	 */
	private RadioButton[] buttons;
	private ViewPager pager;
	private List<Fragment> fragments;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		((TextView) findViewById(R.id.header_text_name)).setText(getHeaderName());
		((Button) findViewById(R.id.header_btn_right)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.header_btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		headerColor = (RelativeLayout) findViewById(R.id.header);

		fragments = new ArrayList<Fragment>();
		// Subclasses' addFragments runs here, before the adapter is created, so the list must be
		// complete when it returns.
		addFragments(fragments);

		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments));
		// 保留所有标签页面，切换时不重新创建
		pager.setOffscreenPageLimit(fragments.size() - 1);
		pager.setOnPageChangeListener(this);

		// Four buttons, matching the four fragments addFragments is expected to add, in the same
		// order.
		buttons = new RadioButton[] { (RadioButton) findViewById(R.id.radio0), (RadioButton) findViewById(R.id.radio1),
				(RadioButton) findViewById(R.id.radio2), (RadioButton) findViewById(R.id.radio3) };
		((RadioGroup) findViewById(R.id.radioGroup1)).setOnCheckedChangeListener(this);
	}

	protected int getLayoutId() {
		return R.layout.activity_order;
	}

	protected String getHeaderName() {
		return "我的订单";
	}

	/** The four tabs, in the order of radio0 to radio3. */
	protected void addFragments(List<Fragment> fragments) {
		fragments.add(new OrderFragment0());
		fragments.add(new OrderFragment1());
		fragments.add(new OrderFragment2());
		fragments.add(new OrderFragment3());
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int index) {
		// Checking the button calls onCheckedChanged, which asks for the same page again; the
		// pager is already on it.
		buttons[index].setChecked(true);
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps the checked id back to its page index.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].getId() == checkedId) {
				pager.setCurrentItem(i);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		// 换肤
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		// No skin chosen falls back to skin_3. A name other than skin_1 to skin_5 leaves the
		// header color unchanged.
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

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
}
