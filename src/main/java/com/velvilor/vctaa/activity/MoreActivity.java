/*
 * Builds the "more" menu screen: a header with a back button and a hidden right button, plus four
 * rows that each open another screen. The header background comes from the skin name held by
 * SkinConfigManagerUtils. The colour is applied in onCreate and again in onResume, so a skin
 * changed elsewhere shows when the user returns here.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

//更多  中的各项功能设置
public class MoreActivity extends Activity {

	private ImageButton mBtnBack;// 回退按钮
	private TextView mTxtHeaderName;// 标题
	private Button mBtnRight;// 右菜单按钮
	private RelativeLayout logout,headerColor;
	public String uid = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		
		//当前界面按钮
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		
		//当前界面标题
		mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
		// The title text is set in code rather than from the layout, so every screen sharing this
		// header layout can show its own name.
		mTxtHeaderName.setText("更多");
		
		mBtnRight = (Button) findViewById(R.id.header_btn_right);
		//不显示右按钮，为0时显示
		mBtnRight.setVisibility(View.GONE);
		
		//皮肤颜色
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();// 获取皮肤名称
		Log.d("首页" , "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		
		// A null skin name falls back to skin_3. A non-null name outside skin_1 to skin_5 (for
		// example "skin_6") matches no branch, so the header keeps the background set by the
		// layout.
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
		
		// This repeats the lookup done above and gets the same view; the listener finishes this
		// activity, which returns to the screen that started it.
		mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Each of the four rows builds an explicit intent naming its target class and starts it
		// with FLAG_ACTIVITY_NEW_TASK; only the target class differs between rows.
		RelativeLayout rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, AboutActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		RelativeLayout rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);
		rl_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, IntroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		RelativeLayout rl_question = (RelativeLayout) findViewById(R.id.rl_question);
		rl_question.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, QuestionActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		RelativeLayout rl_use = (RelativeLayout) findViewById(R.id.rl_use);
		rl_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MoreActivity.this, UseActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MoreActivity.this.startActivity(intent);
			}
		});
		
		
	}
		// 再次改变皮肤颜色
		@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so on first display the colour is applied
		// twice; on a later resume only this copy runs, picking up a skin saved by another screen.
		super.onResume();
		headerColor = (RelativeLayout) findViewById(R.id.header);
		String skinFileName = SkinConfigManagerUtils.getInstance(this).getSkinFileName();// 获取皮肤名称
		Log.d("首页" , "---------->changeSkin() 被执行 / skinFileName: " + skinFileName);
		
		// The branches and the skin_3 fallback for null must stay the same as in onCreate, or the
		// header would change colour between first display and resume.
		if (skinFileName != null) {
			if ("skin_1".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_1));
			}else if ("skin_2".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_2));
			}else if ("skin_3".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
			}else if ("skin_4".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_4));
			}else if ("skin_5".equals(skinFileName)) {
				headerColor.setBackgroundColor(getResources().getColor(R.color.skin_5));
			}
		}else {
			headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
		}
	}
	
}
