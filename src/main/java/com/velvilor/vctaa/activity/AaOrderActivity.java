/*
 * Reuses OrderActivity's tab screen for AA orders. The parent's onCreate calls these three
 * overrides to get the layout, the header title and the four tab fragments, so the pager and
 * radio-button wiring stay in OrderActivity.
 */
package com.velvilor.vctaa.activity;

import android.support.v4.app.Fragment;

import com.velvilor.vctaa.R;

import java.util.List;

/**
 * 我的AA订单：四个标签页（未支付、进行中、已完成、已关闭），即 AaOrderFragment0-3，如 OrderActivity；
 * 拼单提交后（非在线支付）和“我的”页面的AA订单入口打开本页。
 */
public class AaOrderActivity extends OrderActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_aa_order;
	}

	@Override
	protected String getHeaderName() {
		return "AA订单";
	}

	@Override
	protected void addFragments(List<Fragment> fragments) {
		fragments.add(new AaOrderFragment0());
		fragments.add(new AaOrderFragment1());
		fragments.add(new AaOrderFragment2());
		fragments.add(new AaOrderFragment3());
	}
}
