package com.velvilor.vctaa.activity;

import com.velvilor.vctaa.R;

/**
 * 使用说明：shows help page type 4 in a WebView under the skinned header, as AboutActivity does.
 */
public class UseActivity extends AboutActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_use;
	}

	@Override
	protected String getHeaderName() {
		return "使用说明";
	}

	@Override
	protected int getHelpType() {
		return 4;
	}
}
