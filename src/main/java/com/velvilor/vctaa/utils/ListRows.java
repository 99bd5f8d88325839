package com.velvilor.vctaa.utils;

import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Hands rows that a worker thread loaded to a list's adapter: the adapter's list is changed and
 * the adapter notified on the handler's (UI) thread, never on the worker.
 */
public class ListRows {

	/** Gives the list's adapter when the rows arrive, as a screen may set it up after its first request starts. */
	public interface Adapter {
		BaseAdapter get();
	}

	/** Posts the rows to the handler; replace clears the list first (a refresh), else they are appended. */
	public static <T> void show(Handler handler, final List<T> list, final List<T> rows,
			final boolean replace, final Adapter adapter) {
		handler.post(new Runnable() {
			public void run() {
				if (replace) {
					list.clear();
				}
				list.addAll(rows);
				adapter.get().notifyDataSetChanged();
			}
		});
	}
}
