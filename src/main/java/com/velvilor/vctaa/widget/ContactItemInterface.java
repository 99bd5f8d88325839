package com.velvilor.vctaa.widget;

/**
 * An entry of the indexed list (ContactListViewImpl).
 */
public interface ContactItemInterface {
	/**
	 * The text the list shows for the entry.
	 */
	String getDisplayInfo();
}
