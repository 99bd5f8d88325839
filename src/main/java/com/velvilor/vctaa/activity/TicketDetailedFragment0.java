/*
 * The tab reads its price rows from the arguments that TicketDetailedActivity sets, once the host
 * activity exists, and hands them to TicketPriceAdapter, with the tip text standing in when the
 * list is empty. Resume and pause are reported to the analytics agent for the host activity.
 */
package com.velvilor.vctaa.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.adapter.TicketPriceAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The ticket-price tab of TicketDetailedActivity: the spot's prices (argument "prices", rows as
 * TicketPriceAdapter reads them); a row opens booking after the login and pass checks.
 */
public class TicketDetailedFragment0 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_ticket_detailed_fragment_0, container, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Bundle returns a Serializable, so the list that showTabs put in is cast back unchecked.
		LinkedList<HashMap<String, Object>> prices = (LinkedList<HashMap<String, Object>>) getArguments().getSerializable("prices");
		ListView listView = (ListView) getView().findViewById(R.id.listview);
		TextView empty = (TextView) getView().findViewById(R.id.ticket_tip);
		empty.setText("该景区暂无可预订的门票");
		// The ListView shows this tip in place of rows whenever the adapter has none.
		listView.setEmptyView(empty);
		listView.setAdapter(new TicketPriceAdapter(getActivity(), prices));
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
