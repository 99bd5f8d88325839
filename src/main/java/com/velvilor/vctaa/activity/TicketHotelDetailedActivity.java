package com.velvilor.vctaa.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.velvilor.vctaa.R;
import com.velvilor.vctaa.utils.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * A hotel near a scenic spot: its name, image, address and telephone, and a map at its position,
 * all from the String extras "name", "image", "address", "tel", "lat" and "lng".
 */
public class TicketHotelDetailedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(this);// 初始化百度 SDK，须在 setContentView 之前
		this.setContentView(getLayout());
		Bundle bundle = this.getIntent().getExtras();
		if (bundle == null) {
			bundle = new Bundle();
		}
		((TextView) findViewById(R.id.header_text_name)).setText(bundle.getString("name"));
		((Button) findViewById(R.id.header_btn_right)).setVisibility(View.GONE);
		((ImageButton) findViewById(R.id.header_btn_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.hotel_address)).setText(bundle.getString("address"));
		((TextView) findViewById(R.id.hotel_tel)).setText(bundle.getString("tel"));
		new ImageLoader(this).displayImage(bundle.getString("image"), (ImageView) findViewById(R.id.hotel_image), false);
		try {
			LatLng point = new LatLng(Double.parseDouble(bundle.getString("lat")), Double.parseDouble(bundle.getString("lng")));
			((MapView) findViewById(R.id.bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(point));
		} catch (Exception e) {
			// 没有坐标: 地图停在默认位置
			e.printStackTrace();
		}
	}

	/** The screen's layout; the restaurant screen shows the same views in its own. */
	protected int getLayout() {
		return R.layout.activity_ticket_hotel_detailed;
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
