/*
 * Flattens a sectioned model into the single run of positions a ListView asks for: subclasses
 * report sections, rows and whether each section has a header, and getItem, getItemViewType and
 * getView map a position back to a section and row through locate. getCount and locate call the
 * abstract counts again on every call and walk the sections from the first, so lookups take time
 * linear in the number of sections. Those counts must not change between getCount and the later
 * position calls, or positions stop lining up. Header positions report as disabled and so cannot
 * be clicked.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections, each an optional header row followed by its rows. Headers and
 * rows are separate view types, so a recycled view is always of the kind it is bound as.
 */
public abstract class SectionAdapter extends BaseAdapter {
	/**
	 * View type ids must lie in 0 to getViewTypeCount() - 1, which is why they are 0 and 1 for a
	 * count of 2.
	 */
	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_ROW = 1;

	public abstract int numberOfSections();

	public abstract int numberOfRows(int section);

	public abstract Object getRowItem(int section, int row);

	public abstract View getRowView(int section, int row, View convertView, ViewGroup parent);

	public abstract boolean hasSectionHeaderView(int section);

	public abstract Object getSectionHeaderItem(int section);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		// Example: section 0 with a header and 2 rows, section 1 with no header and 3 rows gives
		// (1 + 2) + (0 + 3) = 6.
		int count = 0;
		for (int section = 0; section < numberOfSections(); section++) {
			count += (hasSectionHeaderView(section) ? 1 : 0) + numberOfRows(section);
		}
		return count;
	}

	/**
	 * Returns {section, row} for a list position; row is -1 for a section's header.
	 */
	private int[] locate(int position) {
		// Position is used up section by section. With the layout above: 0 gives {0, -1}, 1 gives
		// {0, 0}, 3 is left at 0 after section 0 takes 3 and gives {1, 0}, and 6 falls past the
		// end and gives null.
		for (int section = 0; section < numberOfSections(); section++) {
			if (hasSectionHeaderView(section)) {
				if (position == 0) {
					return new int[] { section, -1 };
				}
				// The header takes one slot before this section's rows are counted.
				position--;
			}
			int rows = numberOfRows(section);
			if (position < rows) {
				return new int[] { section, position };
			}
			position -= rows;
		}
		return null;
	}

	@Override
	public Object getItem(int position) {
		int[] place = locate(position);
		if (place == null) {
			return null;
		}
		return place[1] < 0 ? getSectionHeaderItem(place[0]) : getRowItem(place[0], place[1]);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id shifts when rows before it are added or
		// removed.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int[] place = locate(position);
		// A position that locate cannot place counts as a row, not a header.
		return (place != null && place[1] < 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_ROW;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False because header positions are disabled, so the list asks isEnabled for each
		// position.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) == VIEW_TYPE_ROW;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] place = locate(position);
		if (place == null) {
			// A position past the end hands back convertView unchanged, which may be null.
			return convertView;
		}
		if (place[1] < 0) {
			return getSectionHeaderView(place[0], convertView, parent);
		}
		return getRowView(place[0], place[1], convertView, parent);
	}
}
