/*
 * Spinner of dictionaries that keeps a list of DB types beside the display names it adds to
 * CustomItemSpinner, so a spinner index can be turned back into a DB type. addDBType and
 * removeDBType change both together, and clear() empties both.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.util.AttributeSet;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;

import java.util.ArrayList;

public class DictListSpinner extends CustomItemSpinner {

	private ArrayList<Integer> mSpinnerDBTypeList = new ArrayList<Integer>();

	public DictListSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addDBType(Integer dbType) {
		// A duplicate DB type is ignored, so each type appears at most once.
		if (mSpinnerDBTypeList != null && !mSpinnerDBTypeList.contains(dbType)) {
			mSpinnerDBTypeList.add(dbType);
			addItem(getDictName(dbType));
		}
	}

	public void removeDBType(Integer dbType) {
		if (mSpinnerDBTypeList != null && mSpinnerDBTypeList.contains(dbType)) {
			// dbType is an Integer, so this removes by value rather than by index.
			mSpinnerDBTypeList.remove(dbType);
			removeItem(getDictName(dbType));
		}
	}

	public int getDBType(int index) {
		// An index past the end gives -1; a negative index still reaches get() and throws.
		if (mSpinnerDBTypeList.size() <= index) {
			return -1;
		}

		return mSpinnerDBTypeList.get(index);
	}

	/**
	 * An unknown type gives 0, the same as the first entry.
	 */
	public int getPositionByDBType(Integer dbType) {
		int position = 0;

		if (mSpinnerDBTypeList.contains(dbType)) {
			position = mSpinnerDBTypeList.indexOf(dbType);
		}

		return position;
	}

	@Override
	public void clear() {
		super.clear();
		mSpinnerDBTypeList.clear();
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public ArrayList<Integer> getSpinnerDBTypeList() {
		return mSpinnerDBTypeList;
	}

	private String getDictName(int dbType) {
		// 65520 is the "all dictionaries" entry
		if (dbType == 65520) {
			// The "all" label comes from app resources rather than from SDKDictManager.
			return MireZaSDKApp.getContext().getResources()
					.getString(R.string.all);
		}

		return SDKDictManager.getInstance().getDictName(dbType);
	}

}
