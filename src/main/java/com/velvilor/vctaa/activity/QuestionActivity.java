package com.velvilor.vctaa.activity;

import com.velvilor.vctaa.R;

/**
 * 常见问题：shows help page type 3 in a WebView under the skinned header, as AboutActivity does.
 */
public class QuestionActivity extends AboutActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_question;
	}

	@Override
	protected String getHeaderName() {
		return "常见问题";
	}

	@Override
	protected int getHelpType() {
		return 3;
	}
}
