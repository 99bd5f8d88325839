/*
 * Reuses WebViewPayActivity's page loading, with its own layout and a header title taken from a
 * string resource rather than a literal.
 */
package com.velvilor.vctaa.activity;

import com.velvilor.vctaa.R;

/**
 * 购买景区通行证支付页面：在WebView中打开服务器返回的支付地址(extra "url")。
 */
public class WebViewBuyCardPayActivity extends WebViewPayActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_web_view_buy_card_pay;
	}

	@Override
	protected CharSequence getHeaderName() {
		return getText(R.string.title_activity_web_view_buy_card_pay);
	}
}
