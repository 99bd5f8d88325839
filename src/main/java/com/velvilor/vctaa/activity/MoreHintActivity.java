/*
 * Shows a hint text passed in by the starting intent under a header titled 友情提示, with a back
 * button that closes the screen and the right header button hidden; no skin tint is applied here.
 */
package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velvilor.vctaa.R;

public class MoreHintActivity extends Activity {

    private ImageButton mBtnBack;
    private TextView mTxtHeaderName;
    private Button mBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_hint);

        //标题
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mTxtHeaderName = (TextView) findViewById(R.id.header_text_name);
        mTxtHeaderName.setText("友情提示");

        // 右侧按钮
        mBtnRight = (Button) findViewById(R.id.header_btn_right);
        // GONE, so the unused right button takes no header space.
        mBtnRight.setVisibility(View.GONE);

        //返回
        mBtnBack = (ImageButton) findViewById(R.id.header_btn_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        Bundle extras = getIntent().getExtras();
        // The text view is only filled when a hint extra is present; without it, the layout's own
        // text stays.
        if (extras != null && extras.containsKey("hint")) {
            TextView mTxtHint = (TextView) findViewById(R.id.txt_hint);
            mTxtHint.setText(extras.getString("hint"));
        }
    }
}
