package com.velvilor.vctaa.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * Rows of the featured scenic spots: the same rows, keys and detail screen as HotAdapter.
 */
public class TicketAdapter extends HotAdapter {

	public TicketAdapter(Context context, LinkedList<HashMap<String, Object>> data) {
		super(context, data);
	}
}
