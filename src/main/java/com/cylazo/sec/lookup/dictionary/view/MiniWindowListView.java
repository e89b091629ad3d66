/*
 * Shows search results in the mini window as a list backed by ExactSearchListAdapter. updateUI
 * appends entries, addHeader inserts a header row for a DB type, and clearView empties the list.
 * Tapping a row that is not a header asks the MiniWindowCallback to change mode with that entry
 * and its position. The constructor finds mini_listview in getView() after the super call and
 * binds the adapter and click listener there.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.base.MiniWindowView;
import com.cylazo.sec.lookup.dictionary.view.control.ExactSearchListAdapter;

import java.util.ArrayList;

/**
 * Mini Window에서 List 형태를 보여주는 View
 */
public class MiniWindowListView extends MiniWindowView {

	private ListView mWordListView = null;
	private ExactSearchListAdapter mSearchAdapter = null;

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Header rows occupy positions too, so the position maps straight to the adapter item,
			// header or not.
			SearchEntry item = (SearchEntry)mSearchAdapter.getItem(position);
			
			//헤더인 경우에는 동작하지 않는다.
			if(mSearchAdapter.isHeader(item) == false && getCallback() != null) {
				getCallback().changeMiniWindowMode(item, position);
			}
		}
	};

	public MiniWindowListView(Context context, LayoutInflater layoutInflater, MiniWindowView.MiniWindowCallback callback) {
		super(context, layoutInflater, callback);

		mWordListView = getView().findViewById(R.id.mini_listview);
		mSearchAdapter = new ExactSearchListAdapter(getContext(), getLayoutInflater());
		mWordListView.setAdapter(mSearchAdapter);
		mWordListView.setOnItemClickListener(mOnItemClickListener);
	}

	@Override
	public int getLayoutResourceID() {
		return R.layout.mini_list_layout;
	}

	@Override
	public void updateUI(int dbType, ArrayList<SearchEntry> searchItemList) {
		// Appends without clearing, so replacing the results requires clearView first.
		mSearchAdapter.addAll(searchItemList);
		mSearchAdapter.notifyDataSetChanged();
	}
	
	public void addHeader(int dbType) {
		// No header is added for a DB type of 65520.
		if(dbType != 65520) {
			// The header is a placeholder SearchEntry carrying only the DB type, with ID -1 and
			// null extra fields.
			SearchEntry headerItem = new SearchEntry("SDKSearchHeader", -1, dbType, null, null);
			mSearchAdapter.add(headerItem);
		}
	}

	@Override
	public void clearView() {
		mSearchAdapter.clear();
		// notifyDataSetInvalidated rather than notifyDataSetChanged marks the old rows as no
		// longer valid after clearing.
		mSearchAdapter.notifyDataSetInvalidated();
	}

	public void setScrollTop() {
		mWordListView.smoothScrollToPosition(0);
	}
	
	public void refreshMiniWindowListView() {
		// The adapter is created in the constructor, so this check only guards against its
		// absence.
		if(mSearchAdapter != null) {
			mSearchAdapter.notifyDataSetInvalidated();
		}
	}
}
