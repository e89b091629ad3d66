/*
 * Binds grouped search results to list rows, where each group starts with a header entry whose
 * keyword is the marker set by ExactSearchListManager. A header row shows only the dictionary
 * name, and a word row shows the keyword and preview in the typeface tied to that dictionary type.
 * Child views are stored with saveReusableView when a row is first inflated and looked up with
 * getReusableView later, and the divider is hidden on headers and on the last row before the next
 * header.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FontManager;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.base.BaseListAdapter;

import java.util.ArrayList;

public class ExactSearchListAdapter extends BaseListAdapter {

	private LayoutInflater mInflater;

	public ExactSearchListAdapter(Context context, LayoutInflater inflater) {
		super(context, new ArrayList());
		mInflater = inflater;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Child lookups are saved only when a new row is inflated, so recycled rows reuse them
		// without searching the layout again.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.search_item, parent, false);
			saveReusableView(convertView, R.id.tv_dict_name);
			saveReusableView(convertView, R.id.ly_body);
			saveReusableView(convertView, R.id.tv_keyword);
			saveReusableView(convertView, R.id.tv_preview);
			saveReusableView(convertView, R.id.list_divider);
		}

		// A null item leaves the row as it was last bound.
		SearchEntry item = (SearchEntry) getItem(position);
		if (null == item) {
			return convertView;
		}

		TextView tv_dictName = (TextView) getReusableView(convertView, R.id.tv_dict_name);

		if (null != tv_dictName) {
			if (isHeader(item)) {
				tv_dictName.setVisibility(View.VISIBLE);
				tv_dictName.setText(SDKDictManager.getInstance().getDictName(item.getDBType()));
				setTextAppearance(tv_dictName, R.style.HeaderTextStyle);
			} else {
				tv_dictName.setVisibility(View.GONE);
			}
		}

		ViewGroup ly_body = (ViewGroup) getReusableView(convertView, R.id.ly_body);

		if (null != ly_body) {
			if (isHeader(item)) {
				ly_body.setVisibility(View.GONE);
			} else {
				ly_body.setVisibility(View.VISIBLE);
				// Each word row's body is tagged with its adapter position.
				ly_body.setTag(position);
			}
		}

		// Font path comes from the item's dictionary type; header rows fetch it too, though their
		// body is hidden.
		String path = SDKWrapper.getInstance().getFontFullPath(item.getDBType());

		TextView tv_keyword = (TextView) getReusableView(convertView, R.id.tv_keyword);
		if (null != tv_keyword) {
			tv_keyword.setText(item.getKeyword());
			setTextAppearance(tv_keyword, R.style.SearchListTextStyle);

			tv_keyword.setTypeface(FontManager.getInstance().getFontTypeface(path));
		}

		TextView tv_preview = (TextView) getReusableView(convertView, R.id.tv_preview);
		if (null != tv_preview) {
			String preview = item.getPreview();
			if (null != preview) {
				// Strips every trailing newline, so "apple\n\n" becomes "apple"; a null preview is
				// passed through to setText as is.
				while (preview.endsWith("\n")) {
					preview = preview.substring(0, preview.length() - 1);
				}
			}
			tv_preview.setText(preview);
			setTextAppearance(tv_preview, R.style.SearchListTextStyle);

			tv_preview.setTypeface(FontManager.getInstance().getFontTypeface(path));
		}

		View list_divider = (View) getReusableView(convertView, R.id.list_divider);
		if (null != list_divider) {
			if (isHeader(item)) {
				list_divider.setVisibility(View.GONE);
			} else {
				// A word row keeps its divider unless the next row begins a new dictionary group;
				// the last row of the list keeps it, as there is no next entry to check.
				int nextPosition = position + 1;
				if (nextPosition < getCount()) {
					SearchEntry nextEntry = (SearchEntry) getItem(position + 1);
					if (isHeader(nextEntry)) {
						list_divider.setVisibility(View.GONE);
						return convertView;
					}
				}
				list_divider.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Null entries count as word rows; only the keyword marker decides.
	 */
	public boolean isHeader(SearchEntry item) {
		if (null == item) {
			return false;
		} else {
			return "SDKSearchHeader".equals(item.getKeyword());
		}
	}

	private void setTextAppearance(TextView textView, int redId) {
		if (null != textView) {
			textView.setTextAppearance(redId);
		}
	}
}
