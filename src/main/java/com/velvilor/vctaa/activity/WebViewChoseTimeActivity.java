/*
 * WebViewPayActivity loads the page. This subclass adds the JavaScript bridge before that load, so
 * the page can hand a chosen date back to the caller.
 */
package com.velvilor.vctaa.activity;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velvilor.vctaa.R;

/**
 * 选择游玩日期：网页(extra "url")列出可订日期，网页点击日期时调用 android.choseTime("yyyy-MM-dd")，
 * 本页以 resultCode 2 和 extra "time" 返回。
 */
public class WebViewChoseTimeActivity extends WebViewPayActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_webview_chose_time;
	}

	@Override
	protected CharSequence getHeaderName() {
		return "选择游玩日期";
	}

	@Override
	protected void addJsInterface(WebView webView) {
		// 注册一个供网页JS调用的接口
		webView.addJavascriptInterface(new JsInterface(), "android");
	}

	/** 网页调用的接口 */
	public class JsInterface {
		/** 网页中选中日期时调用，time 为 yyyy-MM-dd */
		@JavascriptInterface
		public void choseTime(String time) {
			Intent intent = new Intent();
			intent.putExtra("time", time);
			// Result code 2 marks a chosen date. Leaving with the back button instead returns the
			// default cancelled result, with no "time" extra.
			setResult(2, intent);
			finish();
		}
	}
}
