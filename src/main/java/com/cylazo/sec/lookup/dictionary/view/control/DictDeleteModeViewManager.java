/*
 * Runs a multi-select delete mode over a ListView whose rows are dictionary DB types. The host
 * calls setDeleteActionMode(), which inflates an action-bar view with a select-all checkbox and
 * hands it to the callback, and gives getActionModeCallback() to an ActionMode. Row clicks, row
 * checkbox clicks and the select-all box all update one SparseBooleanArray keyed by DB type. That
 * set drives each row's checkbox, the count title and whether Delete is enabled. Delete passes the
 * checked types in list order to onStartMultipleDelete, and destroying the action mode clears the
 * selection and calls onFinishDeleteMode.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.view.base.BaseListAdapter;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Locale;

public class DictDeleteModeViewManager {
	private Context mContext = null;
	/**
	 * Bound to the constructing thread's Looper; used to defer select-all handling until the
	 * current checked-change event returns.
	 */
	private Handler mHandler = new Handler();

	private LayoutInflater mInflater = null;
	/**
	 * Set when the action mode creates or prepares its menu; until then refreshDeleteMenu does
	 * nothing.
	 */
	private Menu mMenuForActionMode = null;

	private ListView mListView = null;
	private TextView mTitleTextView = null;
	private CheckBox mCheckAll = null;

	private boolean mIsSelectAll = false;
	/**
	 * Keys are DB types, not row positions. Every stored value is true and unchecking deletes the
	 * key, so size() is the checked count.
	 */
	private SparseBooleanArray mCheckedItemSet = new SparseBooleanArray();
	private boolean mIsDeleteMode = false;
	/**
	 * True only while mCheckAllRunnable loops over the rows; onCheckedCheckBox leaves the
	 * select-all box alone while it is set.
	 */
	private boolean mIsRunningCheckAll = false;
	private boolean mIsDeleting = false;

	private DictDeleteModeCallback mCallback = null;

	/**
	 * onInitDeleteMode may receive null if the action-bar layout fails to inflate;
	 * onStartMultipleDelete gets the checked DB types; onFinishDeleteMode runs after the selection
	 * has been cleared.
	 */
	public interface DictDeleteModeCallback {
		public void onInitDeleteMode(View modeView);

		public void onStartMultipleDelete(
				ArrayList<Integer> checkedItemDBTypeList);

		public void onFinishDeleteMode();
	}

	/**
	 * The layout must contain delete_mode_listview. dictPriorityList gives both the row order and
	 * the DB type behind each row.
	 */
	public DictDeleteModeViewManager(Context context, RelativeLayout layout,
			LayoutInflater inflater, DictDeleteModeCallback callback,
			ArrayList<Integer> dictPriorityList) {

		mContext = context;
		mInflater = inflater;
		mCallback = callback;

		mListView = layout.findViewById(R.id.delete_mode_listview);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(mItemClickListener);
		mListAdapter.setList(dictPriorityList);
	}

	public void setDeleteActionMode() {
		// Set before anything rebinds, so getView shows and enables the row checkboxes.
		mIsDeleteMode = true;

		View actionModeView = mInflater.inflate(R.layout.actionbar_delete,
				null);
		if (actionModeView != null) {
			mCheckAll = actionModeView
					.findViewById(R.id.selection_menu_check_all);
			mCheckAll.setOnCheckedChangeListener(mCheckAllListener);
			// The listener is attached first, so a state change here also posts mCheckAllRunnable
			// and reapplies a remembered select-all.
			mCheckAll.setChecked(mIsSelectAll);
			mCheckAll.setFocusable(true);

			mTitleTextView = actionModeView
					.findViewById(R.id.selection_menu);
			mTitleTextView.setText(R.string.select_all);

			// Pressing up from the list moves focus to the select-all box.
			mListView.setNextFocusUpId(R.id.selection_menu_check_all);
		}

		mListView.setFocusable(true);
		mListView.requestFocus();

		// actionModeView may be null here if inflation failed.
		mCallback.onInitDeleteMode(actionModeView);
		// Has no effect if the action mode has not built its menu yet.
		refreshDeleteMenu();
	}

	private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			if (menu != null) {
				// The menu is cleared before re-inflating so repeated prepares never duplicate
				// items.
				menu.clear();
			}

			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.favourites, menu);
			mMenuForActionMode = menu;
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// However the action mode closes, delete mode ends through finishDeleteMode.
			finishDeleteMode();
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.favourites, menu);
			mMenuForActionMode = menu;
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			if (mode == null || item == null) {
				return false;
			}

			int id = item.getItemId();
			// Other items are consumed without any action.
			if (id == R.id.item_delete) {
				onDeleteCheckedItem(mode);
			}
			return true;
		}
	};

	public ActionMode.Callback getActionModeCallback() {
		return mActionModeCallback;
	}

	/**
	 * The dbType argument comes from the item click listener. Returns false
	 * outside delete mode or when the row has no checkbox.
	 */
	private boolean itemClickSetCheckbox(View view, int dbType) {
		if (!mIsDeleteMode || view == null) {
			return false;
		}

		CheckBox deleteCheckBox = view
				.findViewById(R.id.list_check_box);
		if (deleteCheckBox == null) {
			return false;
		}

		// The toggle is based on the row checkbox's current state, then mirrored into the set by
		// onCheckedCheckBox.
		boolean isChecking = !deleteCheckBox.isChecked();
		deleteCheckBox.setChecked(isChecking);
		onCheckedCheckBox(isChecking, dbType);

		return true;
	}

	private void onCheckedCheckBox(boolean isChecking, int dbType) {
		if (isChecking) {
			mCheckedItemSet.put(dbType, true);
		} else {
			mCheckedItemSet.delete(dbType);
		}

		if (mCheckAll != null) {
			if (!mIsRunningCheckAll) {
				// With 3 rows and 2 checked, checking the third makes size 3 equal to the count 3,
				// so the box becomes checked. Unchecking one then gives 2 and unchecks the box,
				// and that change posts mCheckAllRunnable.
				mCheckAll.setChecked(mCheckedItemSet.size() == mListAdapter
						.getCount());
			}
		}

		updateDeleteCheckCountView();
		refreshDeleteMenu();
	}

	public void updateDeleteCheckCountView() {
		if (mTitleTextView == null)
			return;

		// The count is formatted with the device locale so its digits match the UI language.
		Locale locale = mContext.getResources().getConfiguration().locale;
		String title = null;
		// For example, 2 checked types show "2"; none shows the select-all string.
		if (mCheckedItemSet.size() > 0) {
			title = String.format(locale, "%d", mCheckedItemSet.size());
		} else {
			title = mContext.getResources().getString(R.string.select_all);
		}

		if (!Strings.isNullOrEmpty(title)) {
			mTitleTextView.setText(title);
		}
	}

	private void onDeleteCheckedItem(ActionMode mode) {
		ArrayList<Integer> checkedList = new ArrayList<Integer>();
		// The adapter's items are walked instead of the set, so the result follows row order and
		// omits checked types that are no longer listed.
		for (int dbType : mListAdapter.getAllItems()) {
			if (mCheckedItemSet.get(dbType)) {
				checkedList.add(dbType);
			}
		}

		mCallback.onStartMultipleDelete(checkedList);
	}

	public void finishDeleteMode() {
		// This does not rebind the rows or reset the select-all box.
		mIsDeleteMode = false;
		mIsSelectAll = false;
		mCheckedItemSet.clear();

		mCallback.onFinishDeleteMode();
	}

	private void refreshDeleteMenu() {
		if (mMenuForActionMode == null
				|| mMenuForActionMode.findItem(R.id.item_delete) == null) {
			return;
		}

		// Delete is enabled only while at least one type is checked.
		boolean enable = mCheckedItemSet.size() > 0 ? true : false;
		MenuItem deleteOption = mMenuForActionMode.findItem(R.id.item_delete);
		deleteOption.setEnabled(enable);
	}

	/**
	 * Must follow setDeleteActionMode and action-mode menu creation, because both mTitleTextView
	 * and mMenuForActionMode are dereferenced. The menu is re-inflated with the given inflater so
	 * its titles come from the current resources.
	 */
	public void onConfigurationChanged(MenuInflater menuInflater) {
		mListAdapter.notifyDataSetChanged();

		if (mCheckedItemSet.size() == 0) {
			mTitleTextView.setText(R.string.select_all);
		}

		mMenuForActionMode.clear();
		menuInflater.inflate(R.menu.favourites, mMenuForActionMode);

		MenuItem deleteOption = mMenuForActionMode.findItem(R.id.item_delete);
		deleteOption.setTitle(R.string.delete);
		deleteOption.setEnabled(mCheckedItemSet.size() > 0);
	}

	public boolean isDeleting() {
		return mIsDeleting;
	}

	private CompoundButton.OnCheckedChangeListener mCheckAllListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// The box state is read when the posted runnable runs, not when it is posted.
			mHandler.post(mCheckAllRunnable);
		}
	};

	private Runnable mCheckAllRunnable = new Runnable() {
		@Override
		public void run() {
			if (mCheckAll == null)
				return;

			// Remembered so a later setDeleteActionMode restores the box.
			mIsSelectAll = mCheckAll.isChecked();

			// An unchecked box with only part of the set checked means a single row was unticked,
			// so the other checks stay. If all 3 of 3 are set and the user unticks select-all,
			// size equals the count and the loop clears every row.
			if (mCheckAll.isChecked()
					|| mListAdapter.getCount() == mCheckedItemSet.size()) {
				mIsRunningCheckAll = true;

				int dbType;
				int dbItemCount = mListAdapter.getCount();

				for (int i = 0; i < dbItemCount; i++) {
					boolean isCheckAllSetChecked = mCheckAll.isChecked();
					dbType = mListAdapter.getItem(i);

					if (isCheckAllSetChecked) {
						mCheckedItemSet.put(dbType,
								mCheckAll.isChecked());
					} else {
						mCheckedItemSet.delete(dbType);
					}
				}

				updateDeleteCheckCountView();
				// Rebinds the rows so each checkbox reflects the updated set.
				mListAdapter.notifyDataSetChanged();
				refreshDeleteMenu();
				mIsRunningCheckAll = false;
			}
		}
	};

	/**
	 * Each row shows one DB type. Its child views are registered once with saveReusableView when
	 * the row is inflated and are fetched with getReusableView on every bind.
	 */
	private BaseListAdapter<Integer> mListAdapter = new BaseListAdapter<Integer>(
			mContext) {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.manage_item, parent,
						false);
				convertView.setFocusable(false);

				saveReusableView(convertView, R.id.list_text);
				saveReusableView(convertView, R.id.manage_text_2nd);
				saveReusableView(convertView, R.id.list_check_box);
				saveReusableView(convertView, R.id.reorder_img);
				saveReusableView(convertView,
						R.id.download_update_progress_button);
				saveReusableView(convertView, R.id.button_delete);
			}

			String languageName = null;
			String vendorName = null;
			Integer dbType = getItem(position);
			if (dbType != null) {
				// The language and vendor names are looked up from SDKDictManager on every bind.
				languageName = SDKDictManager.getInstance()
						.getLanguageName(dbType);
				vendorName = SDKDictManager.getInstance().getVenderName(
						dbType);
			}

			setLanguageTextView(convertView, languageName);
			setVendorTextView(convertView, vendorName);
			if (dbType != null) {
				// The DB type is the key in mCheckedItemSet
				// and the tag read by the checkbox click listener.
				setDeleteCheckBox(convertView, dbType);
			}

			// The reorder image, download button and per-row delete button are always hidden on
			// this screen.
			setReOrderImageView(convertView);
			setDownloadButton(convertView);
			setDeleteButton(convertView, position);

			return convertView;
		}

		private void setLanguageTextView(View convertView,
				String languageName) {
			if (convertView == null || languageName == null)
				return;

			TextView nameView = (TextView) getReusableView(convertView,
					R.id.list_text);
			if (nameView != null) {
				nameView.setText(languageName);
				nameView.setTextAppearance(convertView.getContext(),
						R.style.DictLanguageTextStyle);
			}
		}

		private void setVendorTextView(View convertView,
				String vendorName) {
			if (convertView == null || vendorName == null)
				return;

			TextView vendorView = (TextView) getReusableView(convertView,
					R.id.manage_text_2nd);
			if (vendorView != null) {
				vendorView.setText(vendorName);
				vendorView.setTextAppearance(convertView.getContext(),
						R.style.DictVendorTextStyle);
			}
		}

		private void setDeleteCheckBox(View convertView, int dbType) {
			// Negative DB types leave the checkbox as the recycled view had it.
			if (convertView == null || dbType < 0)
				return;

			CheckBox deleteCheckBox = (CheckBox) getReusableView(convertView,
					R.id.list_check_box);
			if (deleteCheckBox != null) {
				deleteCheckBox.setVisibility(mIsDeleteMode ? View.VISIBLE
						: View.GONE);
				deleteCheckBox.setClickable(mIsDeleteMode);
				// The check state is reset from the set on each bind because convertView may carry
				// another row's state.
				boolean isPositionChecked = mCheckedItemSet != null
						&& mCheckedItemSet.size() > 0 ? mCheckedItemSet
						.get(dbType) : false;
				deleteCheckBox.setChecked(isPositionChecked);
				// The tag is the DB type that mDeleteCheckBoxClickListener reads back.
				deleteCheckBox.setTag(Integer.valueOf(dbType));
				deleteCheckBox.setOnClickListener(mDeleteCheckBoxClickListener);
			}
		}

		private void setReOrderImageView(View convertView) {
			if (convertView == null) {
				return;
			}

			View reOrderImageView = (View) getReusableView(
					convertView, R.id.reorder_img);
			if (reOrderImageView != null) {
				reOrderImageView.setVisibility(View.GONE);
			}
		}

		private void setDownloadButton(View convertView) {
			if (convertView == null) {
				return;
			}

			View downloadButton = (View) getReusableView(convertView,
					R.id.download_update_progress_button);

			if (downloadButton != null) {
				downloadButton.setVisibility(View.GONE);
			}
		}

		private void setDeleteButton(View convertView, int position) {
			if (convertView == null || position < 0)
				return;

			Button deleteButton = (Button) getReusableView(convertView,
					R.id.button_delete);
			if (deleteButton != null) {
				deleteButton.setVisibility(View.GONE);
			}
		}
	};

	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Integer dbType = mListAdapter.getItem(position);
			if (dbType == null)
				return;

			itemClickSetCheckbox(view, dbType);
		}

	};

	private View.OnClickListener mDeleteCheckBoxClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The new state is the inverse of the set's entry, so the set stays the source of
			// truth.
			int dbType = ((Integer) v.getTag()).intValue();
			boolean isChecked = !mCheckedItemSet.get(dbType);

			// v is the checkbox itself, and findViewById returns the view when its own id matches.
			CheckBox deleteCheckBox = v
					.findViewById(R.id.list_check_box);
			deleteCheckBox.setChecked(isChecked);

			onCheckedCheckBox(isChecked, dbType);
		}
	};

	/**
	 * Returns the live set, so callers see later changes.
	 */
	public SparseBooleanArray getCheckedItemSet() {
		return mCheckedItemSet;
	}

	/**
	 * The rows are replaced but the checked set is not pruned; onDeleteCheckedItem skips types
	 * that are no longer listed.
	 */
	public void refreshListView(ArrayList<Integer> dbTypeList) {
		if (mListAdapter != null) {
			mListAdapter.setList(dbTypeList);
			mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Needs setDeleteActionMode to have run, since mCheckAll is dereferenced when every row is
	 * restored. For example, 4 saved types on a 4-row list check the box, which posts
	 * mCheckAllRunnable.
	 */
	public void setSavedData(ArrayList<Integer> checkedItemDBTypeList) {
		for (int dbType : checkedItemDBTypeList) {
			mCheckedItemSet.put(dbType, true);
		}

		if (mListAdapter.getCount() == checkedItemDBTypeList.size()) {
			mCheckAll.setChecked(true);
		}

		mListAdapter.notifyDataSetChanged();
		updateDeleteCheckCountView();
		refreshDeleteMenu();
	}
}
