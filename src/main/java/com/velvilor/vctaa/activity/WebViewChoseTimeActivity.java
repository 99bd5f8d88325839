package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

/**
 * 选择游玩日期：网页(extra "url")列出可订日期，网页点击日期时调用 android.choseTime("yyyy-MM-dd")，
 * 本页以 resultCode 2 和 extra "time" 返回。
 */
public class WebViewChoseTimeActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	private WebView mWebView;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_chose_time);

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText("选择游玩日期");
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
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

		mWebView = (WebView) findViewById(R.id.webView);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 注册一个供网页JS调用的接口
		mWebView.addJavascriptInterface(new JsInterface(), "android");

		String url = getIntent().getStringExtra("url");
		try {
			// the configured server, when one is set, serves the page
			url = HttpUtils.target(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(url);
	}

	/** 网页调用的接口 */
	public class JsInterface {
		/** 网页中选中日期时调用，time 为 yyyy-MM-dd */
		@JavascriptInterface
		public void choseTime(String time) {
			Intent intent = new Intent();
			intent.putExtra("time", time);
			setResult(2, intent);
			finish();
		}
	}
}
