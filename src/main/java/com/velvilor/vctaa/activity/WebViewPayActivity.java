/*
 * onCreate inflates the layout a subclass names, sets the header title and skin colour, and hides
 * the right button. It then sets up the WebView and loads the "url" extra after passing it through
 * HttpUtils.target. Subclasses change the page only through getLayoutId, getHeaderName and
 * addJsInterface, which onCreate calls in that order. Because addJsInterface runs before loadUrl,
 * the first page already sees any bridge a subclass adds.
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
import com.velvilor.vctaa.utils.HttpUtils;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

/**
 * 订单支付页面：在WebView中打开服务器返回的支付地址(extra "url")。支付结果由服务器记录，
 * 订单列表重新获取时可见，本页不向调用者返回结果。
 * 其他网页页面继承本页，只给出各自的布局、标题和网页JS接口。
 */
public class WebViewPayActivity extends Activity {
	private ImageButton mBtnBack;
	private Button mBtnRight;
	private TextView mTxtHeaderName;
	private WebView mWebView;
	private RelativeLayout headerColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass layout must contain header_text_name, header_btn_right, header,
		// header_btn_back and webView, because each is looked up and used without a null check.
		setContentView(getLayoutId());

		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		mTxtHeaderName.setText(getHeaderName());
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		mBtnRight.setVisibility(View.GONE);

		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();
		Log.d("首页", "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		// Null means no skin has been chosen and gives skin_3; an unrecognised name keeps the
		// layout's own header colour.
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
				// Every link is loaded inside this WebView instead of being handed to an external
				// browser.
				view.loadUrl(url);
				return true;
			}
		});
		// Enabled before loadUrl so the first page's scripts run, including any calls to a bridge
		// that addJsInterface adds next.
		mWebView.getSettings().setJavaScriptEnabled(true);
		addJsInterface(mWebView);

		String url = getIntent().getStringExtra("url");
		try {
			// the configured server, when one is set, serves the page
			url = HttpUtils.target(url);
		} catch (Exception e) {
			// If target throws, the extra is loaded unchanged.
			e.printStackTrace();
		}
		mWebView.loadUrl(url);
	}

	/** 页面布局 */
	protected int getLayoutId() {
		return R.layout.activity_webview_pay;
	}

	/** 页眉标题 */
	protected CharSequence getHeaderName() {
		return "订单支付";
	}

	/** 在加载网页前注册供网页JS调用的接口；支付页不注册 */
	protected void addJsInterface(WebView webView) {
	}
}
