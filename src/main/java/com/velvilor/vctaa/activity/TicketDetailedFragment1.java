/*
 * Once the host activity exists, the tab fills its two text views and wires its two buttons from
 * the argument Bundle that TicketDetailedActivity built. Resume and pause are reported to the
 * analytics agent for the host activity.
 */
package com.velvilor.vctaa.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The spot's own tab of TicketDetailedActivity: its address and introduction (arguments "address"
 * and "intro"), a button that dials its phone ("tel") and one that opens its guide words
 * (TicketDetailedGuideActivity with "ticketId", the spot's "id").
 */
public class TicketDetailedFragment1 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_ticket_detailed_fragment_1, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Kept final so that both click listeners read "tel" and "id" from this same Bundle at the
		// moment of the click.
		final Bundle spot = getArguments();
		((TextView) getView().findViewById(R.id.txt_address)).setText(spot.getString("address"));
		((TextView) getView().findViewById(R.id.recruit)).setText(spot.getString("intro"));
		getView().findViewById(R.id.btn_phone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ACTION_DIAL opens the dialer with the number filled in and places no call
				// itself; a missing "tel" would show as the text "tel:null".
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + spot.getString("tel"))));
			}
		});
		getView().findViewById(R.id.btn_guide).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), TicketDetailedGuideActivity.class);
				// The spot's id is passed under the key "ticketId", not under "id".
				intent.putExtra("ticketId", spot.getString("id"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
}
