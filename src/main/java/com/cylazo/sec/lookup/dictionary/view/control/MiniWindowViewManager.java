/*
 * Keeps three mini-window body views (a result list, a meaning view and a no-result view) and
 * shows exactly one of them inside the given body layout, chosen by the current mode. Callers
 * switch modes through the public setters, which all go through setViewMode, and then push search
 * results with updateUI, which forwards them only to the view of the current mode. The mode starts
 * unset, so nothing is shown and updateUI does nothing until a setter is called. A search entry
 * stored by setMeanListEntry is handed to the meaning view on its next update and then dropped.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.MiniWindowListView;
import com.cylazo.sec.lookup.dictionary.view.MiniWindowMeanView;
import com.cylazo.sec.lookup.dictionary.view.MiniWindowNoResultView;
import com.cylazo.sec.lookup.dictionary.view.base.MiniWindowView;

import java.util.ArrayList;

public class MiniWindowViewManager {
	private static final String TAG = "MiniWindowViewManager";

	private MiniWindowListView mMiniListView = null;
	private MiniWindowMeanView mMiniMeanView = null;
	private MiniWindowNoResultView mNoDictionaryView = null;

	private Context mContext;
	private RelativeLayout mBodyLayout;

	public enum ViewMode {
		MINI_WINDOW_LISTVIEW_MODE, MINI_WINDOW_MEANVIEW_MODE, MINI_WINDOW_NO_DICTIONARY_MODE
	}

	private ViewMode mViewMode = null;

	private SearchEntry mSearchEntry = null;

	public MiniWindowViewManager(Context context, LayoutInflater inflater, MiniWindowView.MiniWindowCallback callback,
			RelativeLayout bodyLayout) {
		mBodyLayout = bodyLayout;
		mContext = context;
		// All three views are built up front, so switching modes only swaps which one is attached.
		mMiniListView = new MiniWindowListView(context, inflater, callback);
		mMiniMeanView = new MiniWindowMeanView(context, inflater, callback);
		mNoDictionaryView = new MiniWindowNoResultView(context, inflater, callback);
	}

	public boolean isListViewMode() {
		return (mViewMode == ViewMode.MINI_WINDOW_LISTVIEW_MODE);
	}

	public boolean isMeanViewMode() {
		return (mViewMode == ViewMode.MINI_WINDOW_MEANVIEW_MODE);
	}

	public boolean isNoDictionaryMode() {
		return (mViewMode == ViewMode.MINI_WINDOW_NO_DICTIONARY_MODE);
	}
	
	public void setListViewMode() {
		setViewMode(ViewMode.MINI_WINDOW_LISTVIEW_MODE);
	}

	public void setMeanViewMode() {
		setViewMode(ViewMode.MINI_WINDOW_MEANVIEW_MODE);
	}

	/**
	 * The no-result mode is applied even when the view mode was already no-dictionary, because
	 * setViewMode returns early but this next line still runs.
	 */
	public void setNoDictionaryViewMode(MiniWindowNoResultView.NoResultMode mode) {
		setViewMode(ViewMode.MINI_WINDOW_NO_DICTIONARY_MODE);
		mNoDictionaryView.setMode(mode);
	}

	private void setViewMode(ViewMode viewMode) {
		if (mViewMode == viewMode) {
			return;
		}

		// The mode is recorded before the null-layout check, so with no body layout the mode still
		// changes but no view is attached.
		mViewMode = viewMode;

		if (mBodyLayout == null) {
			return;
		}

		// Clearing first keeps only one child in the body layout; adding a view that is still
		// attached to this layout would throw.
		if (mBodyLayout.getChildCount() > 0) {
			mBodyLayout.removeAllViews();
		}

		if (mViewMode == ViewMode.MINI_WINDOW_MEANVIEW_MODE) {
			mBodyLayout.addView(mMiniMeanView.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else if (mViewMode == ViewMode.MINI_WINDOW_LISTVIEW_MODE) {
			mBodyLayout.addView(mMiniListView.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		} else {
			mBodyLayout.addView(mNoDictionaryView.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void updateUI(int dbType, ArrayList<SearchEntry> list) {
		// In no-dictionary mode, or before any mode is set, the results are ignored.
		if (mViewMode == ViewMode.MINI_WINDOW_MEANVIEW_MODE) {
			if (mSearchEntry != null) {
				mMiniMeanView.updateUI(dbType, list, mSearchEntry);
				// The pending entry is used once; later updates fall back to the two-argument
				// form.
				mSearchEntry = null;
			} else {
				mMiniMeanView.updateUI(dbType, list);
			}
		} else if (mViewMode == ViewMode.MINI_WINDOW_LISTVIEW_MODE) {
			mMiniListView.updateUI(dbType, list);
		}
	}

	public void setMeanListEntry(SearchEntry searchEntry) {
		mSearchEntry = searchEntry;
	}

	/**
	 * The no-result view is not cleared here.
	 */
	public void clearAllView() {
		if (mMiniMeanView != null) {
			mMiniMeanView.clearView();
		}

		if (mMiniListView != null) {
			mMiniListView.clearView();
		}
	}

	public void clearView() {
		// Any mode other than meaning, including unset, clears the list view.
		if (mViewMode == ViewMode.MINI_WINDOW_MEANVIEW_MODE) {
			mMiniMeanView.clearView();
		} else {
			mMiniListView.clearView();
		}

	}

	public SearchEntry getCurrentEntryInMeanView() {
		if (mViewMode == ViewMode.MINI_WINDOW_MEANVIEW_MODE) {
			return mMiniMeanView.getCurrentEntry();
		}
		return null;
	}

	public void addHeaderInListView(int dbType) {
		if (mViewMode == ViewMode.MINI_WINDOW_LISTVIEW_MODE) {
			mMiniListView.addHeader(dbType);
		}
	}

	public void setScrollTopInListView() {
		if (mViewMode == ViewMode.MINI_WINDOW_LISTVIEW_MODE) {
			mMiniListView.setScrollTop();
		}
	}

	/**
	 * Refreshes the list view whatever the current mode is.
	 */
	public void refreshMeanListView() {
		if (mMiniListView != null) {
			mMiniListView.refreshMiniWindowListView();
		}
	}
}
