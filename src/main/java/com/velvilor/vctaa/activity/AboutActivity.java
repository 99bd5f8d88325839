/*
 * Shows a server help page in a WebView under a header whose color follows the chosen skin.
 * onCreate asks getLayoutId, getHeaderName and getHelpType what to show, so a subclass overrides
 * only those hooks. The help type is appended to the request as its type query value. The header
 * is colored in onCreate and again in onResume, so a skin changed on another screen shows when the
 * user comes back.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

/**
 * 关于我们：shows help page type 1 in a WebView under the skinned header, as IntroActivity does.
 * The other help screens extend it, naming their own layout, title and help type.
 */
public class AboutActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;

	/**
	 * Built in onCreate from getHelpType; for example, type 1 gives a request ending in type=1.
	 */
	private String mUrl = "";
	private WebView mWebView;
	private RelativeLayout headerColor;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText(getHeaderName());

		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		// Colors the header at once. onResume repeats this, and it also runs right after onCreate.
		changeSkin();

		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mUrl = "http://api.scenic-tickets.example/v2/Help/help?type=" + getHelpType();

		mWebView = (WebView) findViewById(R.id.webView);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true marks the navigation as handled, so the WebView does not start
				// its own load of the same URL as well.
				mWebView.loadUrl(url);
				return true;
			}
		});
		// JavaScript is on, so scripts in the help pages run.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
	}

	/** 页面布局 */
	protected int getLayoutId() {
		return R.layout.activity_about;
	}

	/** 页眉标题 */
	protected String getHeaderName() {
		return "关于我们";
	}

	/** 帮助页类型 */
	protected int getHelpType() {
		return 1;
	}

	@Override
	protected void onResume() {
		super.onResume();
		changeSkin();
	}

	// skin_1 to skin_5 pick the header color; null falls back to skin_3, other names keep it.
	private void changeSkin() {
		// Looked up on each call because onResume also calls this method; it finds the same header
		// view each time.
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
