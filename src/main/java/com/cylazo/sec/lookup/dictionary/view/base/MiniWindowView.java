/*
 * Base for mini-window panels. The constructor inflates the subclass's layout once and keeps it
 * for getView, and the subclass fills that view through clearView and updateUI. MiniWindowCallback
 * is how a panel hands actions back to its host, passing entries, keywords, database types and
 * IDs.
 */
package com.cylazo.sec.lookup.dictionary.view.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;

import java.util.ArrayList;

/**
 * Base Class of MiniWindowView
 *
 */
public abstract class MiniWindowView {
    private final static String TAG = "MiniWindowView";

    public interface MiniWindowCallback {
        public void finish(); // close MiniWindow
        public void changeMiniWindowMode(SearchEntry entry, int position);
        public void moveToMeanView(String keyword, int dbType, int uniqueID);
    }

    private Context mContext;
    private MiniWindowCallback mCallback;
    private View mView = null; // layout view
    private LayoutInflater mLayoutInflater;
    public MiniWindowView(Context context, LayoutInflater layoutInflater, MiniWindowCallback callback) {
        mContext = context;
        mCallback = callback;
        mLayoutInflater = layoutInflater;
        // getLayoutResourceID is called from this constructor, before the subclass's own field
        // initializers run, so its result must not depend on subclass fields.
        mView = layoutInflater.inflate(getLayoutResourceID(), null);
    }

    public View getView() {
        return mView;
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected Context getContext() {
        return mContext;
    }

    protected MiniWindowCallback getCallback() {
        return mCallback;
    }

    protected abstract int getLayoutResourceID();

    public abstract void clearView();

    public abstract void updateUI(int dbType, ArrayList<SearchEntry> searchEntries);

}
