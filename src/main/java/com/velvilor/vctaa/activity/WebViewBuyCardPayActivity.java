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
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

/**
 * 购买景区通行证支付页面：在WebView中打开服务器返回的支付地址(extra "url")。
 */
public class WebViewBuyCardPayActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	private WebView mWebView;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view_buy_card_pay);

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText(R.string.title_activity_web_view_buy_card_pay);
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

		String url = getIntent().getStringExtra("url");
		try {
			// the configured server, when one is set, serves the page
			url = HttpUtils.target(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mWebView.loadUrl(url);
	}
}
