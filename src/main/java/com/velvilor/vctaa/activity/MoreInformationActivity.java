/*
 * Shows booking notes passed in the starting intent's information extra, under a header titled
 * 订票须知 whose colour follows the stored skin name. The tint is chosen only once, in onCreate, so a
 * skin changed later shows here only after the screen is recreated. The back button finishes the
 * screen and the right header button is hidden.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.SkinConfigManagerUtils;

public class MoreInformationActivity extends Activity {

    private ImageButton mBtnBack;
    private TextView mTxtHeaderName;
    private Button mBtnRight;

    /**
     * Header bar tinted from the skin name; it is set only in onCreate.
     */
    private RelativeLayout headerColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_information);

        //标题
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("订票须知");

        headerColor = (RelativeLayout) findViewById(R.id.header);
        // skin_1 to skin_5 select their colour resource, null falls back to skin_3 below, and any
        // other name leaves the layout's background as it is.
        String skinFileName = SkinConfigManagerUtils.getInstance(MoreInformationActivity.this).getSkinFileName();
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


        // 右侧按钮
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        mBtnRight.setVisibility(View.GONE);

        //返回
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        // Back closes only this screen, returning to the one that started it.
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Bundle extras = getIntent().getExtras();
        // Without the information extra, the text view is not looked up at all and keeps its
        // layout text.
        if (extras != null && extras.containsKey("information")) {
            TextView mTxtInformation = (TextView) findViewById(R.id.txt_information);
            mTxtInformation.setText(extras.getString("information"));
        }
    }
}
