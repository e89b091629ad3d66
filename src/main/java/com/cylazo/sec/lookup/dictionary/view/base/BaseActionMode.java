/*
 * Creates a contextual action mode from an optional menu resource and an optional custom layout,
 * which are set through the setters before the mode starts, with -1 meaning none. Only
 * onCreateActionMode does work: it inflates whichever resources were set into the mode. The
 * prepare and item-click callbacks report no change and no handled click, so a subclass overrides
 * them to react to items.
 */
package com.cylazo.sec.lookup.dictionary.view.base;

import android.content.Context;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public class BaseActionMode implements ActionMode.Callback {
    private Context mContext;
    /**
     * -1 means no resource has been set, and onCreateActionMode skips that part.
     */
    private int mMenuResID = -1;
    private int mLayoutResID = -1;

    public BaseActionMode(Context context) {
        mContext = context;
    }

    public void setMenuItem(int resID) {
        mMenuResID = resID;
    }

    public void setActionModeLayout(int resID) {
        mLayoutResID = resID;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        if(mMenuResID != -1) {
            mode.getMenuInflater().inflate(mMenuResID, menu);
        }

        if (mLayoutResID != -1) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The layout is inflated with no parent, so the layout parameters on its root are not
            // applied when it is inflated.
            View view = inflater.inflate(mLayoutResID, null);
            if (mode != null) {
                mode.setCustomView(view);
            }
        }

        // Returning true lets the mode start even when neither resource was set.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

        return false;
    }

}
