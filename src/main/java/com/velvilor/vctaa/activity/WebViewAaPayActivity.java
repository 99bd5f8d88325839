/*
 * Only the layout and the header title differ here; WebViewPayActivity loads the "url" extra and
 * does the rest.
 */
package com.velvilor.vctaa.activity;

import com.velvilor.vctaa.R;

/**
 * AA订单支付页面：在WebView中打开服务器返回的支付地址(extra "url")。支付结果由服务器记录，
 * 订单列表重新获取时可见，本页不向调用者返回结果。
 */
public class WebViewAaPayActivity extends WebViewPayActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview;
	}

	@Override
	protected CharSequence getHeaderName() {
		return "AA订单支付";
	}
}
