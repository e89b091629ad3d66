/*
 * Shows the user's saved favorite dictionary entries in a list that can be opened, reordered and
 * deleted. Entries are loaded from DictDBManager's favorite store into mBaseEntryList, which the
 * anonymous BaseListAdapter renders. Dragging through MoveListView reorders the list and rewrites
 * stored priorities. A horizontal swipe reveals a per-row delete button, and the options-menu
 * delete item switches to an ActionMode with row checkboxes and a select-all box. Checks are kept
 * by list position in mCheckedItemSet, while swipe marks are kept by dictionary type and unique ID
 * so they follow an entry when positions shift; onResume reloads the list and re-matches checked
 * entries by identity.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FontManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.BaseEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.base.BaseListAdapter;
import com.cylazo.sec.lookup.dictionary.view.control.MoveListView;
import com.cylazo.sec.lookup.dictionary.view.control.SwipeDetector;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Activity hosting the favorites list; it serves as both the drag listener, which locks rotation
 * during a drag, and the move listener, which commits the new order, for the MoveListView.
 */
public class FavoriteView extends BaseActivity implements MoveListView.OnDragListener,
        MoveListView.OnMoveListener {
    private MoveListView mListView = null;
    private SwipeDetector mSwipeDetector = null;

    private CheckBox mCheckAll = null;
    private TextView mTitleTextView = null;
    private Menu mMenu = null;
    private Menu mMenuForActionMode = null;
    /**
     * Used only to post the select-all work so it runs after the checkbox's change callback has
     * returned.
     */
    private Handler mHandler = new Handler();

    /**
     * True while the multi-select delete ActionMode is active; it drives checkbox visibility in
     * rows, which menu refreshDeleteMenu updates, and whether checks are saved across instance
     * state and onResume.
     */
    private boolean mIsDeleteMode = false;
    /**
     * Remembers the select-all box state so a newly started action mode and the onResume restore
     * can reapply it; cleared when the action mode ends or back leaves delete mode.
     */
    private boolean mIsSelectAll = false;
    /**
     * Set while mCheckAllRunnable rewrites every check, so the per-row handlers do not push the
     * select-all box back during that loop.
     */
    private boolean mIsRunningCheckAll = false;
    /**
     * Swipes are ignored while this is false; it is false during delete mode and set back to true
     * in onChangeNormalMode.
     */
    private boolean mSwipeFlag = true;

    private ArrayList<BaseEntry> mBaseEntryList = new ArrayList<BaseEntry>();
    /**
     * Checked rows keyed by adapter position; unchecking deletes the key rather than storing
     * false, so size() is the number of checked rows.
     */
    private SparseBooleanArray mCheckedItemSet = new SparseBooleanArray();
    /**
     * Swipe-revealed delete buttons, keyed first by DB type and then by unique ID; keying by entry
     * identity rather than position keeps a revealed button with its entry after a reorder or
     * deletion.
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> mSwipeDeleteMarks = new HashMap<Integer, HashMap<Integer, Boolean>>();
    /**
     * Checked entries copied just before onResume reloads the list and consumed right after it to
     * re-map checks onto the new positions.
     */
    private ArrayList<BaseEntry> mSavedCheckedEntryList = new ArrayList<BaseEntry>();
    /**
     * Adapter built around the initial mBaseEntryList; loadFavoriteList later swaps in each
     * freshly loaded list through setList.
     */
    private BaseListAdapter mFavoriteAdapter = new BaseListAdapter<BaseEntry>(
            this, mBaseEntryList) {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are registered with saveReusableView only when a row is first inflated,
            // and the setters below fetch them again with getReusableView on every bind.
            if (convertView == null) {
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.favorite_item, parent, false);
                saveReusableView(convertView, R.id.favorite_word);
                saveReusableView(convertView, R.id.dict_vendor_text);
                saveReusableView(convertView, R.id.list_check_box);
                saveReusableView(convertView, R.id.reorder_img);
                saveReusableView(convertView, R.id.button_delete);

            }
            String strKeyWord = null;
            // -1 is passed on as the dictionary type when the position yields no entry.
            int nDicType = -1;
            BaseEntry baseEntry = getItem(position);
            if (baseEntry != null) {
                strKeyWord = baseEntry.getKeyword();
                nDicType = baseEntry.getDBType();
            }

            // The font path depends on the dictionary type, so each keyword is drawn in the
            // typeface of the dictionary it came from.
            String fontFullPath = SDKWrapper.getInstance().getFontFullPath(
                    nDicType);
            setKeywordTextView(convertView, strKeyWord, fontFullPath);
            setDictNameTextView(convertView, nDicType);
            setDeleteCheckBox(convertView, position);
            setReOrderImageView(convertView);
            setDeleteButton(convertView, position);
            return convertView;
        }

        private void setKeywordTextView(View convertView, String strKeyWord,
                String fontFullPath) {
            if (convertView == null || strKeyWord == null) {
                return;
            }
            TextView textView = (TextView) getReusableView(convertView,
                    R.id.favorite_word);
            if (textView == null) {
                return;
            }
            textView.setText(strKeyWord);
            // The text appearance style is applied first and the dictionary typeface after it, so
            // the typeface set here is the one left in effect.
            textView.setTextAppearance(convertView.getContext(),
                    R.style.FavoriteListTextStyle);

            textView.setTypeface(FontManager.getInstance().getFontTypeface(
                    fontFullPath));
        }

        private void setDictNameTextView(View convertView, int nDicType) {
            if (convertView == null) {
                return;
            }

            TextView textView = (TextView) getReusableView(convertView,
                    R.id.dict_vendor_text);
            if (textView == null) {
                return;
            }
            String dictName = SDKDictManager.getInstance().getDictName(
                    nDicType);
            if (dictName != null) {
                textView.setText(dictName);
                textView.setTextAppearance(convertView.getContext(),
                        R.style.DictVendorTextStyle);
                // Direction follows the locale and alignment follows gravity, so the vendor name
                // is laid out by the system locale rather than by its own characters.
                textView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            }
        }

        private void setDeleteCheckBox(View convertView, int position) {
            if (convertView == null || position < 0) {
                return;
            }
            CheckBox favoriteCheckCheckbox = (CheckBox) getReusableView(
                    convertView, R.id.list_check_box);
            if (favoriteCheckCheckbox == null) {
                return;
            }
            // Checkboxes exist only in delete mode; outside it they are gone and not clickable, so
            // a row tap opens the entry instead.
            favoriteCheckCheckbox.setVisibility(mIsDeleteMode ? View.VISIBLE
                    : View.GONE);
            favoriteCheckCheckbox.setClickable(mIsDeleteMode);

            // A missing key reads as false from SparseBooleanArray; the empty-set shortcut gives
            // the same answer.
            boolean isChecked = (mCheckedItemSet == null || mCheckedItemSet
                    .size() <= 0) ? false : mCheckedItemSet.get(position);

            favoriteCheckCheckbox.setChecked(isChecked);
            // The position tag tells the shared mDeleteCheckBoxClickListener which row was tapped;
            // it is reset on every bind because rows are recycled.
            favoriteCheckCheckbox.setTag(Integer.valueOf(position));
            favoriteCheckCheckbox.setOnClickListener(mDeleteCheckBoxClickListener);
        }

        private void setReOrderImageView(View convertView) {
            if (convertView == null) {
                return;
            }
            View iconView = (View) getReusableView(convertView,
                    R.id.reorder_img);
            if (iconView == null) {
                return;
            }
            // The reorder handle is always hidden here; if touched it still flags the list as
            // dragging and returns false so the event keeps flowing to MoveListView.
            iconView.setVisibility(View.GONE);
            iconView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mListView.setDragging(true);
                    return false;
                }
            });
        }

        private void setDeleteButton(View convertView, int position) {
            if (convertView == null || position < 0) {
                return;
            }
            Button deleteButton = (Button) getReusableView(convertView,
                    R.id.button_delete);
            if (deleteButton == null) {
                return;
            }
            // The position tag identifies the row for mDeleteButtonClickListener, and making the
            // button unfocusable keeps ListView row clicks working while it is shown.
            deleteButton.setTag(Integer.valueOf(position));
            deleteButton.setOnClickListener(mDeleteButtonClickListener);
            deleteButton.setFocusable(false);
            deleteButton.setContentDescription(getString(R.string.delete));
            // Visibility comes from the swipe marks of this row's entry, so a revealed button
            // survives scrolling and rebinding.
            if (isDeleteMark(position)) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }

        // Looks the row's entry up under its DB type, then its unique ID; a missing inner map or
        // key means not marked. For example, an entry of type 2 with ID 15 shows its button only
        // when mSwipeDeleteMarks.get(2).get(15) is true.
        private boolean isDeleteMark(int position) {
            if (mSwipeDeleteMarks == null) {
                return false;
            }
            BaseEntry baseEntry = getItem(position);
            if (baseEntry == null) {
                return false;
            }

            HashMap<Integer, Boolean> uniqueIdMarks = mSwipeDeleteMarks.get(baseEntry.getDBType());
            if (uniqueIdMarks == null) {
                return false;
            }

            Boolean isContainUniqueID = uniqueIdMarks.get(baseEntry.getUniqueID());
            return isContainUniqueID != null && isContainUniqueID;
        }
    };

    /**
     * Callback for the delete ActionMode started in setDeleteActionMode; the menu it inflates is
     * kept in mMenuForActionMode for refreshDeleteMenu and onConfigurationChangedActionMode.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mode == null) {
                return false;
            }

            final int menuId = item.getItemId();
            // Delete removes every checked row and then finishes the mode, which runs
            // onDestroyActionMode to restore normal mode.
            if (menuId == R.id.item_delete) {
                onDeleteCheckedItem();
                mode.finish();
            } else if (menuId == android.R.id.home) {
                FavoriteView.this.onBackPressed();
            }
            return true;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.favourites, menu);
            mMenuForActionMode = menu;
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, through the delete item or by closing the bar, so the
            // delete-mode flag, checks and select-all state are reset together.
            onChangeNormalMode();
            mIsSelectAll = false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // The menu is cleared before inflating because invalidate() calls this again, and
            // inflating into a filled menu would add the items a second time.
            if (menu != null) {
                menu.clear();
            }
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.favourites, menu);
            mMenuForActionMode = menu;
            return true;
        }

    };
    private ActionMode mDeleteActionMode = null;

    /**
     * A row click either toggles the row's checkbox in delete mode or opens the entry's meaning
     * screen.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(android.widget.AdapterView<?> parent, View v,
                int position, long id) {
            // DELETE MODE가 아니고, View가 아닌경우만 아래로직을 수행하도록 함
            if (itemClickSetCheckbox(v, position)) {
                return;
            }
            // The bundle identifies the entry by keyword, DB type and unique ID, and marks the
            // meaning view as opened from favorites.
            BaseEntry item = (BaseEntry) mFavoriteAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("keyword", item.getKeyword());
            bundle.putInt("dbtype", item.getDBType());
            bundle.putInt("uniqueId", item.getUniqueID());
            bundle.putBoolean("is_favorite_meanview", true);

            // The launch flags are handed to UITools.moveToActivity together with the application
            // context rather than this activity.
            int flags[] = new int[1];
            flags[0] = Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            UITools.moveToActivity(getApplicationContext(),
                    MeaningView.class, bundle, flags);
        }
    };
    /**
     * Handles the swipe-revealed per-row delete button; the row position comes from the tag set in
     * setDeleteButton.
     */
    private View.OnClickListener mDeleteButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            int position = ((Integer) v.getTag()).intValue();
            boolean isDeleted = onDeletedItem(position);
            // Refreshing afterwards lets the options-menu delete item hide once the last entry is
            // gone.
            refreshDeleteMenu();
            Log.i(getTag(), "onDeletedItem isDeleted = " + isDeleted
                    + " position = " + position);
        }
    };

    /**
     * Every toggle of the select-all box, by the user or by code, only posts mCheckAllRunnable, so
     * the bulk update runs after this callback returns.
     */
    private CompoundButton.OnCheckedChangeListener mCheckAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked) {
            mHandler.post(mCheckAllRunnable);
        }
    };

    /**
     * A tap on a row checkbox in delete mode; the stored set, not the checkbox's own state,
     * decides the new value, and the box is forced to match it.
     */
    private View.OnClickListener mDeleteCheckBoxClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = ((Integer) v.getTag()).intValue();
            boolean isChecked = mCheckedItemSet.get(position);
            ((CheckBox) v.findViewById(R.id.list_check_box))
                    .setChecked(!isChecked);

            if (!isChecked) {
                mCheckedItemSet.put(position, true);
            } else {
                mCheckedItemSet.delete(position);
            }

            // The select-all box follows the count: checked only when every row is checked.
            // Unchecking it here posts mCheckAllRunnable, which leaves the remaining checks alone
            // because the count no longer equals the row count.
            if (mCheckAll != null && !mIsRunningCheckAll) {
                boolean isSelectedAll = (mFavoriteAdapter.getCount() != mCheckedItemSet
                        .size()) ? false : true;
                mCheckAll.setChecked(isSelectedAll);
            }
            updateDeleteCheckCountView();
            refreshDeleteMenu();
        }
    };

    /**
     * Applies the select-all box to every row. When checked, each position is marked; when
     * unchecked, all marks are cleared only if every row was marked, the case of the user
     * unchecking the box. With 5 rows all checked and row 2 unchecked, the set holds 4, so the
     * auto-unchecked box leaves those 4 in place.
     */
    private Runnable mCheckAllRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCheckAll == null) {
                return;
            }

            mIsSelectAll = mCheckAll.isChecked();
            if (mCheckAll.isChecked()
                    || mFavoriteAdapter.getCount() == mCheckedItemSet.size()) {
                mIsRunningCheckAll = true;
                for (int i = 0, count = mFavoriteAdapter.getCount(); i < count; ++i) {
                    if (mCheckAll.isChecked()) {
                        mCheckedItemSet.put(i, mCheckAll.isChecked());
                    } else {
                        mCheckedItemSet.delete(i);
                    }
                }
                updateDeleteCheckCountView();
                mFavoriteAdapter.notifyDataSetChanged();
                refreshDeleteMenu();
                mIsRunningCheckAll = false;
            }
        }
    };

    /**
     * A swipe toward the layout's start edge marks the row so its delete button shows; any other
     * swipe clears the mark, then the list rebinds.
     */
    private SwipeDetector.ListViewSwipeCallback mSwipeDetectorCallback = new SwipeDetector.ListViewSwipeCallback() {

        @Override
        public boolean startSwipeListItem(ListView listView, int position) {
            // Swipes do nothing while mSwipeFlag is false, which is the whole of delete mode.
            if (mSwipeFlag) {
                if (position >= 0 && position <= mBaseEntryList.size()) {
                    if (isShowSwipeDeleteAction()) {
                        putDeletePosition(position);
                    } else {
                        removeDeletePosition(position);
                    }
                    mFavoriteAdapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites_layout);

        setHomeAsUpEnabled(true);
        setTitleActionBar(R.string.favourites);
        // initFavoriteView loads the entries and wires the list view; initCheckableList then drops
        // any leftover swipe marks.
        initFavoriteView();
        initCheckableList();
    }

    private void initCheckableList() {
        if (mSwipeDeleteMarks != null) {
            mSwipeDeleteMarks.clear();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    protected void onSaveInstanceState(android.os.Bundle outState) {
        // Checked positions are written only in delete mode, and the presence of this key is what
        // makes onRestoreInstanceState re-enter delete mode, even with no checks.
        ArrayList<Integer> selectedList = new ArrayList<Integer>();
        if (mIsDeleteMode) {
            if (mCheckedItemSet != null) {
                for (int i = 0; i < mCheckedItemSet.size(); i++) {
                    selectedList.add(mCheckedItemSet.keyAt(i));
                }
            }
            outState.putIntegerArrayList("multiDeleteList", selectedList);
        }
        super.onSaveInstanceState(outState);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    protected void onRestoreInstanceState(android.os.Bundle savedInstanceState) {
        // This runs after onCreate has loaded the list and before onResume, whose save-and-restore
        // step then carries these checks across the reload by entry identity.
        if (mFavoriteAdapter == null) {
            return;
        }

        ArrayList<Integer> selectedList = savedInstanceState
                .getIntegerArrayList("multiDeleteList");
        if (selectedList != null) {
            setDeleteActionMode();
            for (Integer position : selectedList) {
                if (mCheckedItemSet != null) {
                    mCheckedItemSet.put(position, true);
                }
            }
            // With 4 rows and 4 saved positions the select-all box is checked, which posts
            // mCheckAllRunnable to mark every row.
            if (mFavoriteAdapter.getCount() == selectedList.size()) {
                if (mCheckAll != null) {
                    mCheckAll.setChecked(true);
                }
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 삭제 실행 전 선택된 즐겨찾기 항목들을 저장한다
        saveCheckedFavoriteListInDeleteMode();
        // View 업데이트
        loadFavoriteList();
        // View 업데이트 후 삭제 실행 전 선택된 즐겨찾기 항목들을 복구한다
        restoreCheckedFavoriteListInDeleteMode();
        // Menus are refreshed after the reload because the row count and the check count may both
        // have changed.
        refreshDeleteMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflated once; the delete item's visibility is then managed by refreshDeleteMenu through
        // mMenu.
        getMenuInflater().inflate(R.menu.favourites, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is kept so refreshDeleteMenu can show or hide its delete item later.
        mMenu = menu;
        refreshDeleteMenu();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int menuId = item.getItemId();
        if (menuId == R.id.item_delete) {
            // The options delete item only enters multi-select delete mode; nothing is deleted
            // until the action bar's delete item is used.
            onChangeDeleteItemMode();
        } else if (menuId == android.R.id.home) {
            FavoriteView.this.onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Replaces mBaseEntryList with a fresh list from the favorite store and gives it to the
     * adapter; if the store manager is null the previous list stays.
     */
    private void loadFavoriteList() {
        DictDBManager.FavoriteDB favoriteDBManager = DictDBManager
                .getInstance().getFavoriteDBManager();
        if (favoriteDBManager != null) {
            mBaseEntryList = favoriteDBManager.getListItem();
        }

        if (mFavoriteAdapter != null) {
            mFavoriteAdapter.setList(mBaseEntryList);
            mFavoriteAdapter.notifyDataSetChanged();
            mFavoriteAdapter.notifyDataSetInvalidated();
        }
        // Shows or hides the empty-state text for the new count.
        setNoItemLayout();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // A language change retitles the bar and a font-scale change rebinds rows; in delete mode
        // the count title and the action-mode menu are rebuilt as well.
        if (isChangedLocale(newConfig)) {
            setTitleActionBar(R.string.favourites);
        }
        if (isChangedFontScale(newConfig)) {
            mFavoriteAdapter.notifyDataSetChanged();
        }
        refreshActionMode();
        invalidateOptionsMenu();
        if (mIsDeleteMode) {
            onConfigurationChangedActionMode(getMenuInflater());
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Re-applies delete-mode UI: the select-all box is set to its own current state, the count
     * title is redrawn and invalidate() makes onPrepareActionMode re-inflate the bar's menu.
     */
    private void refreshActionMode() {
        if (mIsDeleteMode) {
            if (mCheckAll != null) {
                boolean checked = mCheckAll.isChecked();
                mCheckAll.setChecked(checked);
            }
            updateDeleteCheckCountView();
            if (mDeleteActionMode != null) {
                mDeleteActionMode.invalidate();
            }
        }
    }

    private void initFavoriteView() {
        // The list is loaded before the list view is looked up; setNoItemLayout reads the adapter,
        // not the list view.
        loadFavoriteList();
        mListView = findViewById(R.id.listview);
        if (mListView != null) {
            mListView.setAdapter(mFavoriteAdapter);
            mListView.setOnItemClickListener(mItemClickListener);
            mListView.setOnMoveListener(this);
            mListView.setDragListener(this);
            mListView.setChangeOrderMode(true);
            // Every touch on the list goes to the swipe detector; the listener reads
            // mSwipeDetector at touch time, so creating the detector after this point still works.
            mListView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mSwipeDetector.onTouch(v, event);
                }
            });

        }
        mSwipeDetector = new SwipeDetector(this, mListView,
                mSwipeDetectorCallback);
    }

    /**
     * Two menus are managed. Outside delete mode, the options-menu delete item is visible only
     * when there are rows; in delete mode, the action bar's delete item is always visible but
     * enabled only with at least one check. Each branch returns quietly if its menu does not exist
     * yet.
     */
    private void refreshDeleteMenu() {
        if (!mIsDeleteMode) {
            if (mMenu == null) {
                return;
            }
            MenuItem item = mMenu.findItem(R.id.item_delete);
            if (item == null) {
                return;
            }
            item.setVisible(!(mFavoriteAdapter.getCount() == 0));
            item.setEnabled(true);
        } else {
            if (mMenuForActionMode == null) {
                return;
            }
            MenuItem item = mMenuForActionMode.findItem(R.id.item_delete);
            if (item == null) {
                return;
            }
            item.setVisible(true);
            item.setEnabled((mCheckedItemSet.size() > 0) ? true : false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the entry at source to target and rewrites all stored priorities. For [A, B, C] with
     * source 0 and target 2, A is removed leaving [B, C] and reinserted at index 2, giving [B, C,
     * A]. Equal indices and a target outside the list return false with nothing changed.
     */
    private boolean onChangedSort(int source, int target) {
        if (source == target) {
            return false;
        }

        if (mBaseEntryList == null) {
            return false;
        }

        BaseEntry sourceBaseEntry = mBaseEntryList.get(source);
        if (mBaseEntryList == null || sourceBaseEntry == null
                || mBaseEntryList.isEmpty() || target < 0 || source < 0) {
            return false;
        }

        if (source >= mBaseEntryList.size() || target >= mBaseEntryList.size()) {
            return false;
        }
        mBaseEntryList.remove(source);
        mBaseEntryList.add(target, sourceBaseEntry);
        mFavoriteAdapter.notifyDataSetChanged();
        mFavoriteAdapter.notifyDataSetInvalidated();

        updatePriority();

        return true;
    }

    /**
     * Deletes one entry from the swipe marks, the list, the checks and the favorite store, then
     * updates the empty-state text; a position outside the list returns false.
     */
    private boolean onDeletedItem(int position) {
        if (mBaseEntryList == null || mBaseEntryList.isEmpty() || position < 0) {
            return false;
        }
        if (position >= mBaseEntryList.size()) {
            return false;
        }
        BaseEntry baseEntry = mBaseEntryList.get(position);
        if (mBaseEntryList == null || baseEntry == null) {
            return false;
        }
        // The swipe mark is cleared first because removeDeletePosition finds the entry through the
        // adapter by position, which would name the next entry once this one is removed.
        removeDeletePosition(position);
        mBaseEntryList.remove(position);
        mCheckedItemSet.delete(position);
        mFavoriteAdapter.notifyDataSetChanged();
        mFavoriteAdapter.notifyDataSetInvalidated();

        // The store delete uses the entry object held in baseEntry, which is still valid after it
        // has left the list.
        DictDBManager.getInstance().getFavoriteDBManager().delete(baseEntry);
        Log.i(getTag(), "onDeletedItem keyword = " + baseEntry.getKeyword()
                + " UniqueID = " + baseEntry.getUniqueID() + " DBType = "
                + baseEntry.getDBType());
        setNoItemLayout();
        return true;
    }

    /**
     * Writes descending priorities so the first row holds the highest: with 3 entries, positions
     * 0, 1 and 2 get 3, 2 and 1.
     */
    private void updatePriority() {
        if (mBaseEntryList == null || mBaseEntryList.isEmpty()) {
            return;
        }

        int priority = mBaseEntryList.size();
        for (int i = 0; i < mBaseEntryList.size(); i++) {
            DictDBManager.getInstance().getFavoriteDBManager()
                    .update(mBaseEntryList.get(i), priority);
            priority--;
        }
    }

    /**
     * The empty-state text is visible only when the adapter has no rows; INVISIBLE rather than
     * GONE keeps its layout space.
     */
    private void setNoItemLayout() {
        TextView noDictionaryText = this
                .findViewById(R.id.tv_no_dictionary);

        if (noDictionaryText == null) {
            return;
        }
        if (mFavoriteAdapter != null) {
            if (mFavoriteAdapter.getCount() == 0) {
                noDictionaryText.setText(R.string.no_favourites);
                noDictionaryText.setTextColor(getResources().getColor(
                        R.color.black));
                noDictionaryText.setVisibility(View.VISIBLE);
            } else {
                noDictionaryText.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Bulk delete from the action mode; the toast count is the set size taken before any row is
     * removed.
     */
    private void onDeleteCheckedItem() {
        if (mCheckedItemSet == null) {
            return;
        }
        int sizeCheckedItemSet = mCheckedItemSet.size();
        showToastMessage(sizeCheckedItemSet);
        int position = 0;
        boolean isChecked = false;
        // Keys are visited from highest to lowest so removing a row never shifts a checked row
        // still waiting. With checks at 1 and 3, row 3 goes first and row 1 is still at index 1.
        for (int i = mCheckedItemSet.size() - 1; i >= 0; i--) {
            position = mCheckedItemSet.keyAt(i);
            isChecked = mCheckedItemSet.get(position);
            if (isChecked) {
                onDeletedItem(position);
            }
        }
        // Leaves delete mode and clears all checks, then refreshes the menus for the new row
        // count.
        onChangeNormalMode();
        refreshDeleteMenu();
    }

    /**
     * Entering delete mode hides every swipe-revealed button and turns swiping off until
     * onChangeNormalMode.
     */
    private void onChangeDeleteItemMode() {
        // 즐겨찾기 Empty List인 경우 삭제처리 없음
        if (mFavoriteAdapter == null || mFavoriteAdapter.isEmpty()) {
            return;
        }
        if (mSwipeDeleteMarks != null) {
            mSwipeDeleteMarks.clear();
        }
        setDeleteActionMode();
        if (mFavoriteAdapter != null) {
            mFavoriteAdapter.notifyDataSetChanged();
            mFavoriteAdapter.notifyDataSetInvalidated();
        }
        refreshDeleteMenu();

        // onChangeNormalMode시, mSwipe 셋팅이 되도록 처리하되
        // 삭제 모드 중에는 fali시 처리 없도록 삭제모드 중에는 false를 설정함
        mSwipeFlag = false;
    }

    /**
     * Starts the delete ActionMode only once; a call while already in delete mode does nothing.
     * The custom bar view holds the select-all box, seeded from mIsSelectAll, and the title that
     * later shows the count.
     */
    private void setDeleteActionMode() {
        if (mIsDeleteMode) {
            return;
        }

        mIsDeleteMode = true;
        mDeleteActionMode = startActionMode(mActionModeCallback);
        if (mDeleteActionMode != null) {
            View actionBarView = getLayoutInflater().inflate(
                    R.layout.actionbar_delete, null);
            if (actionBarView != null) {
                mCheckAll = actionBarView
                        .findViewById(R.id.selection_menu_check_all);
                mCheckAll.setOnCheckedChangeListener(mCheckAllListener);
                mCheckAll.setChecked(mIsSelectAll);
                mCheckAll.setFocusable(true);
                mTitleTextView = actionBarView
                        .findViewById(R.id.selection_menu);
                mTitleTextView.setText(R.string.select_all);
                // Moving focus up from the list lands on the select-all box.
                mListView.setNextFocusUpId(R.id.selection_menu_check_all);
            }
            mListView.setFocusable(true);
            mListView.requestFocus();
            mDeleteActionMode.setCustomView(actionBarView);
        }
    }

    /**
     * Rebuilds the action bar menu after a configuration change, setting the delete item's title
     * and its enabled state from the check count; it relies on setDeleteActionMode having set
     * mTitleTextView and mMenuForActionMode.
     */
    public void onConfigurationChangedActionMode(MenuInflater inflater) {
        mFavoriteAdapter.notifyDataSetChanged();
        if (mCheckedItemSet.size() == 0) {
            mTitleTextView.setText(R.string.select_all);
        }

        mMenuForActionMode.clear();
        inflater.inflate(R.menu.favourites, mMenuForActionMode);
        MenuItem deleteMenuItem = mMenuForActionMode
                .findItem(R.id.item_delete);
        deleteMenuItem.setTitle(R.string.delete);
        deleteMenuItem.setEnabled((mCheckedItemSet.size() > 0) ? true : false);

    }

    /**
     * Returns rows to normal mode: checkboxes hide on the next bind, swipes are re-enabled and all
     * checks are dropped; mIsSelectAll is left for callers to reset.
     */
    private void onChangeNormalMode() {
        mIsDeleteMode = false;
        mSwipeFlag = true;
        if (mFavoriteAdapter != null) {
            mFavoriteAdapter.notifyDataSetChanged();
            mFavoriteAdapter.notifyDataSetInvalidated();
        }
        mCheckedItemSet.clear();
    }

    /**
     * A swipe toward the layout's start edge reveals a button: right-to-left in left-to-right
     * layouts, left-to-right in right-to-left layouts.
     */
    private boolean isShowSwipeDeleteAction() {
        boolean isSwipe = false;
        if (SystemInfo.isRTLLayoutDirection()) {
            if (mSwipeDetector.isSwipeLeftToRight()) {
                isSwipe = true;
            }
        } else {
            if (mSwipeDetector.isSwipeRightToLeft()) {
                isSwipe = true;
            }
        }
        return isSwipe;
    }

    /**
     * Mirror of isShowSwipeDeleteAction, true for a swipe toward the layout's end edge.
     */
    @SuppressWarnings("unused")
    private boolean isHideSwipeDeleteAction() {
        boolean result = false;
        if (SystemInfo.isRTLLayoutDirection()) {
            if (mSwipeDetector.isSwipeRightToLeft()) {
                result = true;
            }
        } else {
            if (mSwipeDetector.isSwipeLeftToRight()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Marks the entry at position under its DB type and unique ID; marking an already marked entry
     * changes nothing, and the first mark for a type creates its inner map.
     */
    private void putDeletePosition(int position) {
        BaseEntry baseEntry = (BaseEntry) mFavoriteAdapter.getItem(position);
        if (baseEntry == null) {
            return;
        }
        HashMap<Integer, Boolean> uniqueIdMarks = mSwipeDeleteMarks.get(baseEntry
                .getDBType());
        if (uniqueIdMarks != null) {
            if (!uniqueIdMarks.containsKey(baseEntry.getUniqueID())) {
                uniqueIdMarks.put(baseEntry.getUniqueID(), true);
            }
        } else {
            uniqueIdMarks = new HashMap<Integer, Boolean>();
            uniqueIdMarks.put(baseEntry.getUniqueID(), true);
        }
        mSwipeDeleteMarks.put(baseEntry.getDBType(), uniqueIdMarks);
    }

    /**
     * Removes the entry's mark and drops the type's inner map once it is empty, so isDeleteMark
     * finds no empty maps.
     */
    private void removeDeletePosition(int position) {
        BaseEntry baseEntry = (BaseEntry) mFavoriteAdapter.getItem(position);
        if (baseEntry == null) {
            return;
        }

        HashMap<Integer, Boolean> uniqueIdMarks = mSwipeDeleteMarks.get(baseEntry
                .getDBType());
        if (uniqueIdMarks == null) {
            return;
        }

        uniqueIdMarks.remove(Integer.valueOf(baseEntry.getUniqueID()));

        if (uniqueIdMarks.isEmpty()) {
            mSwipeDeleteMarks.remove(Integer.valueOf(baseEntry.getDBType()));
        } else {
            mSwipeDeleteMarks.put(baseEntry.getDBType(), uniqueIdMarks);
        }
    }

    /**
     * Row-click toggle for delete mode that flips the row's visible checkbox and mirrors it in
     * mCheckedItemSet. It returns true when it used the click, and false outside delete mode or
     * when the row has no checkbox, so the caller opens the entry instead.
     */
    private boolean itemClickSetCheckbox(View view, int position) {
        if (mIsDeleteMode && view != null) {
            CheckBox checkBox = view
                    .findViewById(R.id.list_check_box);
            if (checkBox != null) {
                boolean isChecked = checkBox.isChecked();
                checkBox.setChecked(!isChecked);

                if (!isChecked) {
                    mCheckedItemSet.put(position, true);
                } else {
                    mCheckedItemSet.delete(position);
                }

                if (mCheckAll != null && !mIsRunningCheckAll) {
                    boolean isSelectedAll = (mFavoriteAdapter.getCount() == mCheckedItemSet
                            .size()) ? true : false;
                    mCheckAll.setChecked(isSelectedAll);
                }
                updateDeleteCheckCountView();
                refreshDeleteMenu();
                return true;
            }
        }
        return false;
    }

    /**
     * The title shows the number of checked rows formatted in the current locale, for example "3"
     * for three checks, and falls back to the select-all string when nothing is checked.
     */
    private void updateDeleteCheckCountView() {
        if (mTitleTextView == null) {
            return;
        }

        Locale locale = getResources().getConfiguration().locale;
        String title = mCheckedItemSet.size() > 0 ? String.format(locale,
                "%d", mCheckedItemSet.size()) : getResources().getString(
                R.string.select_all);
        if (!Strings.isNullOrEmpty(title)) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Screen rotation stays locked from startDrag until endDrag.
     */
    @Override
    public void startDrag() {
        lockRotation();
    }

    @Override
    public void endDrag() {
        releaseRotation();
    }

    /**
     * MoveListView reports a finished drag here; onChangedSort applies it to the list and the
     * store.
     */
    @Override
    public void onOrderChanged(int source, int target) {
        boolean isChanged = onChangedSort(source, target);
        Log.i(getTag(), "onOrderChanged isChanged = " + isChanged + " from = "
                + source + " to = " + target);
    }

    /**
     * In delete mode, back leaves delete mode and clears select-all instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsDeleteMode) {
            onChangeNormalMode();
            mIsSelectAll = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Formats the deleted string resource with the count in the current locale and shows it as a
     * short toast.
     */
    private void showToastMessage(int count) {
        String deletedFormat = getString(R.string.deleted);
        if (deletedFormat == null) {
            return;
        }

        if (getResources() == null) {
            return;
        }
        String message = String.format(getResources().getConfiguration().locale,
                deletedFormat, Integer.valueOf(count));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the checked entries in ascending position order, since SparseBooleanArray keeps its
     * keys sorted, so they can be found again after loadFavoriteList; nothing is saved outside
     * delete mode or with an empty list.
     */
    private void saveCheckedFavoriteListInDeleteMode() {
        mSavedCheckedEntryList.clear();
        if (!mIsDeleteMode || mBaseEntryList.isEmpty()) {
            return;
        }
        for (int i = 0; i < mCheckedItemSet.size(); ++i) {
            int key = mCheckedItemSet.keyAt(i);
            boolean checked = mCheckedItemSet.get(key);
            BaseEntry entry = mBaseEntryList.get(key);
            if (checked && entry != null) {
                mSavedCheckedEntryList.add(entry);
            }
        }
    }

    /**
     * Re-maps saved checks onto the reloaded list; the saved copy is cleared on every path so it
     * never carries into a later resume.
     */
    private void restoreCheckedFavoriteListInDeleteMode() {
        if (!mIsDeleteMode || mBaseEntryList.isEmpty() || mSavedCheckedEntryList.isEmpty()) {
            mSavedCheckedEntryList.clear();
            return;
        }
        mCheckedItemSet.clear();
        // 리스트 전체선택 된 상태
        if (mIsSelectAll) {
            // In the select-all case every reloaded row is checked regardless of what was saved;
            // setting the box also posts mCheckAllRunnable.
            mCheckAll.setChecked(true);
            for(int i = 0; i < mBaseEntryList.size(); ++ i) {
                mCheckedItemSet.put(i, true);
            }
        } else {
            mCheckedItemSet.clear();
            // each search continues after the previously matched position
            int start = 0;
            // Entries match on DB type, unique ID and keyword. If saved entries came from
            // positions 1 and 4 and the reload dropped the row at 0, they match at 0 and 3, and
            // the second search starts at 1. An entry with no match is skipped and start stays
            // where it was.
            for (BaseEntry entry : mSavedCheckedEntryList) {
                for(int i = start; i < mBaseEntryList.size(); ++ i) {
                    BaseEntry viewEntry = mBaseEntryList.get(i);
                    if (entry.getDBType() == viewEntry.getDBType() &&
                        entry.getUniqueID() == viewEntry.getUniqueID() &&
                        entry.getKeyword().equals(viewEntry.getKeyword())) {
                        mCheckedItemSet.put(i, true);
                        start = i + 1;
                        break;
                    }
                }
            }
        }
        // Redraws the count title for the restored checks.
        updateDeleteCheckCountView();
        mSavedCheckedEntryList.clear();
    }
}
