package com.velvilor.vctaa.utils;

import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Hands rows that a worker thread loaded to a list's adapter: the adapter's list is changed and
 * the adapter notified on the handler's (UI) thread, never on the worker.
 */
public class ListRows {

	/** Posts the rows to the handler; replace clears the list first (a refresh), else they are appended. */
	public static <T> void show(Handler handler, final List<T> list, final List<T> rows,
			final boolean replace, final BaseAdapter adapter) {
		handler.post(new Runnable() {
			public void run() {
				if (replace) {
					list.clear();
				}
				list.addAll(rows);
				adapter.notifyDataSetChanged();
			}
		});
	}
}
