/*
 * Backs a list view with a caller-supplied ArrayList and leaves row creation to subclasses through
 * getView. The list is kept by reference, so clear, add and addAll change the caller's list. While
 * no list is set, the count is zero and those mutators do nothing. saveReusableView and
 * getReusableView cache a child view on its row view as a tag keyed by the child's resource ID, so
 * a subclass can find it again without searching the row.
 */
package com.cylazo.sec.lookup.dictionary.view.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private Context mContext = null;
    private ArrayList<T> mList = null;

    public BaseListAdapter(Context context) {
        mContext = context;
    }

    public BaseListAdapter(Context context, ArrayList<T> list) {
        mContext = context;
        mList = list;
    }

    protected Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        if (mList == null) {
            return 0;
        } else {
            return mList.size();
        }
    }

    @Override
    public T getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same ID, 0.
        return 0;
    }

    public void setList(ArrayList<T> list) {
        mList = list;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * The child's resource ID is also the tag key; View.setTag with a key requires an ID resource,
     * so resourceID must be one.
     */
    protected void saveReusableView(View convertView, int resourceID) {
        if (convertView != null) {
            View view = convertView.findViewById(resourceID);
            if (view != null) {
                convertView.setTag(resourceID, view);
            }
        }
    }

    /**
     * Returns null if saveReusableView stored nothing under this ID on v.
     */
    protected Object getReusableView(View v, int resourceID) {
        return v.getTag(resourceID);
    }

    public void clear() {
        if (mList != null) {
            mList.clear();
        }
    }

    public void add(T object) {
        // Null objects are dropped rather than added.
        if (mList != null && object != null) {
            mList.add(object);
        }
    }

    public void addAll(ArrayList<T> object) {
        if (mList != null && object != null) {
            mList.addAll(object);
        }
    }

    public ArrayList<T> getAllItems() {
        return mList;
    }
}
