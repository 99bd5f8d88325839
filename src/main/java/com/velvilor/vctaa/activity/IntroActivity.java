/*
 * Shows a help page from the ticket API in a WebView, under a header whose background follows the
 * chosen skin. onCreate tints the header, sets its fixed title and hides the right button, then
 * sets up the WebView and loads the page; onResume repeats the tint, so a skin chosen on another
 * screen shows on return.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

public class IntroActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;

	private String mUrl = "";
	private WebView mWebView;
	private RelativeLayout headerColor;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("通行证介绍");

		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		headerColor = (RelativeLayout) findViewById(R.id.header);
		// skin_1 to skin_5 map to the color of the same name, and a null name falls back to
		// skin_3; any other name leaves the layout's own header background.
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页","---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if(skinFileName != null) {
			if("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			} else if("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			} else if("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			} else if("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			} else if("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}


		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mUrl = "https://api.scenic-tickets.example/v2/Help/help?type=2";

		mWebView = (WebView) findViewById(R.id.webView);
		// Only passes the title on to super, so the page title never replaces the fixed header
		// text.
		final WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};

		// 注册web的客户端动作
		WebViewClient wvc = new WebViewClient() {
			// override the shouldOverrideUrlLoading so you could let webpage
			// continue to carry on your app
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads every clicked link in this same WebView and returns true, so Android does
				// not hand the link to another app such as a browser.
				mWebView.loadUrl(url);
				return true;
			}
		};
		mWebView.setWebChromeClient(wvcc);

		mWebView.setWebViewClient(wvc);

		// 启用JavaScript
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 注册一个供网页JS调用的接口
		mWebView.addJavascriptInterface(new Object() {
			// Only methods with this annotation are reachable from page scripts, here as
			// android.checkUser; its body is empty, so a call returns with no effect.
			@JavascriptInterface
			public void checkUser(int aid) {
			}
		}, "android");

		// JavaScript and the bridge are both set before this load, so the page's scripts have them
		// from the start.
		mWebView.loadUrl(mUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so on first display the header is tinted twice
		// with the same result; later calls pick up a skin changed while this screen was hidden.
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页","---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if(skinFileName != null) {
			if("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			} else if("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			} else if("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			} else if("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			} else if("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		} else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
	}
}
