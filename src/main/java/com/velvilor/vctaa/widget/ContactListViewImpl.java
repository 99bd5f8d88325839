package com.velvilor.vctaa.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The indexed list of ContactItemInterface entries: its adapter's sections (CityAdapter) give
 * the fast-scroll index, which is hidden while the list shows search results.
 */
public class ContactListViewImpl extends ListView {
	private boolean fastScroll = false;

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		fastScroll = enabled;
		super.setFastScrollEnabled(enabled);
	}

	public void setInSearchMode(boolean inSearchMode) {
		super.setFastScrollEnabled(fastScroll && !inSearchMode);
	}
}
