/*
 * The constructor walks the items once and records each run of equal first letters as a section,
 * together with the position where it starts. getView and the three SectionIndexer methods all
 * read those two lists. The sections are fixed when the adapter is built; setInSearchMode only
 * hides the letter headers.
 */
package com.velvilor.vctaa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.velvilor.vctaa.R;
import com.velvilor.vctaa.bean.CityBean;
import com.velvilor.vctaa.widget.ContactItemInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the city list, in the server's pinyin order. A row whose pinyin starts with another
 * letter than the row above shows that letter (sectionTextView); the letters are the list's
 * index. Search results show no letters.
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> implements SectionIndexer {
	private int resource;
	private boolean inSearchMode = false;
	/**
	 * sections.get(i) is the letter of the run that starts at sectionStarts.get(i). Both lists
	 * grow together, and sectionStarts is ascending.
	 */
	private List<String> sections = new ArrayList<String>();
	private List<Integer> sectionStarts = new ArrayList<Integer>();

	public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		for (int i = 0; i < items.size(); i++) {
			String letter = getLetter(items.get(i));
			// Only the previous run is compared. For example, pinyin "beijing", "baoding",
			// "changsha" give sections B and C starting at 0 and 2, while a B coming after C would
			// open a second B section.
			if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(letter)) {
				sections.add(letter);
				sectionStarts.add(i);
			}
		}
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	private static String getLetter(ContactItemInterface item) {
		// Every item must be a CityBean, or this cast throws; a null or empty pinyin files the row
		// under "#".
		String pinyin = ((CityBean) item).getFullName();
		return pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		ContactItemInterface item = getItem(position);
		TextView section = (TextView) convertView.findViewById(R.id.sectionTextView);
		int sectionIndex = getSectionForPosition(position);
		// A header shows only on the first row of its section. With starts 0 and 2, rows 0 and 2
		// show B and C, and row 1 hides its header.
		if (!inSearchMode && sectionStarts.get(sectionIndex) == position) {
			section.setText(sections.get(sectionIndex));
			section.setVisibility(View.VISIBLE);
		} else {
			section.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.cityName)).setText(item.getDisplayInfo());
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return sections.toArray();
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// No items means no sections, so every section index maps to the top of the list.
		if (sectionStarts.isEmpty()) {
			return 0;
		}
		// Out-of-range indexes are clamped: -1 gives the first start, and any index past the end
		// gives the start of the last section.
		return sectionStarts.get(Math.max(0, Math.min(sectionIndex, sectionStarts.size() - 1)));
	}

	@Override
	public int getSectionForPosition(int position) {
		int index = 0;
		// A linear scan finds the last section starting at or before position. With starts 0 and
		// 2, position 1 gives section 0 and position 5 gives section 1.
		while (index + 1 < sectionStarts.size() && sectionStarts.get(index + 1) <= position) {
			index++;
		}
		return index;
	}
}
