/*
 * Shows a fixed-title text screen whose header bar is tinted from the stored skin name, with a
 * back button that closes the screen and the right header button hidden. The same tint lookup runs
 * in onCreate and again in onResume, so a skin changed while the screen was in the background
 * shows when it comes back.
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

/**
 * 导游词
 */
public class GuideActivity extends Activity {

    /**
     * Header bar that receives the skin colour; onResume finds it again by id before tinting it.
     */
    private RelativeLayout headerColor;
    private ImageButton mBtnBack;
    private TextView mTxtHeaderName;
    private Button mBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        headerColor = (RelativeLayout) findViewById(R.id.header);
        // The skin name comes from the shared skin config. Null means no skin is stored, and a
        // name other than skin_1 to skin_5 matches no branch and leaves the layout's own
        // background colour in place.
        String skinFileName = SkinConfigManagerUtils.getInstance(GuideActivity.this).getSkinFileName();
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
            // With no skin stored, the header falls back to the skin_3 colour.
            headerColor.setBackgroundColor(getResources().getColor(R.color.skin_3));
        }

        // 标题
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("导游词");

        // 右侧按钮
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the header.
        mBtnRight.setVisibility(View.GONE);

        //返回
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to the screen below this one on the back stack.
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the onCreate tint with the skin name read again, so returning from a screen that
        // changed the skin updates the header. The same fallback to skin_3 and the same no-op for
        // unknown names apply.
        headerColor = (RelativeLayout) findViewById(R.id.header);
        String skinFileName = SkinConfigManagerUtils.getInstance(GuideActivity.this).getSkinFileName();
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
    }
}
