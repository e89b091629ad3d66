/*
 * Turns two lists of dictionary entries into a two-section list for SectionAdapter: section 0
 * holds the user's dictionaries and section 1 the downloadable ones, and each section shows a
 * header only when it has rows. A row view is inflated once, wired to shared listeners and cached
 * in a DownloadDictViewHolder; each bind then sets the texts, the divider, and which of the
 * progress, delete, move and reorder controls show. Each control carries its entry's DB type as a
 * tag, which the listeners read back and pass to the registered ManageDictListCallback. The
 * setters only store state and none of them requests a redraw.
 */
package com.cylazo.sec.lookup.dictionary.view;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.cylazo.sec.lookup.dictionary.view.control.DownloadUpdateProgressButton;
import com.cylazo.sec.lookup.dictionary.view.control.SectionAdapter;

import java.util.ArrayList;

public class ManageDictAdapter extends SectionAdapter {
	/**
	 * Passed to every progress button as its maximum, so values from getDownloadProgress are
	 * measured against 1000.
	 */
	final static int MAX_PROGRESS_VALUE = 1000;
	private Context mContext;

	private ArrayList<DictionaryEntry> mFilteredDownloadDictList = new ArrayList<DictionaryEntry>();
	private ArrayList<DictionaryEntry> mFilteredMyDictList = new ArrayList<DictionaryEntry>();

	/**
	 * Keyed by DB type. SparseBooleanArray.get returns false for a missing key, so a type never
	 * added is out of delete mode. A true value shows the delete and move buttons and hides the
	 * reorder handle.
	 */
	private SparseBooleanArray mDeleteItemDBTypes = new SparseBooleanArray();

	private ManageDictListCallback mManageDictListCallback = null;
	
	/**
	 * Starts true. When false, reorder handles stay hidden on every row.
	 */
	private boolean mIsCheckedAllDict = true;
	/**
	 * While true, getRowView leaves a recycled row's visibility and animation untouched, so a row
	 * hidden or animated during a drag keeps that state.
	 */
	private boolean misDragging = false;
	
	/**
	 * Each value doubles as a section index, and numberOfSections counts the constants, giving two
	 * sections.
	 */
	private enum DictListType {
		MY_DICT(0),
		DOWNLOAD_AVAILABLE_DICT(1);

		private int mValue;

		DictListType(int value) {
			this.mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

	/**
	 * Each method receives the DB type read from the tag of the touched control.
	 */
	public interface ManageDictListCallback {
		void onClickDeleteButton(int dbType);
		void onClickDownloadUpdateProgress(int dbType);
		void onClickMoveGalaxyAppsButton(int dbType);
		void onTouchReorderButton(int dbType);
	}

	public ManageDictAdapter(Context context) {
		mContext = context;
	}

	public void setCallback(ManageDictListCallback callback) {
		mManageDictListCallback = callback;
	}

	/**
	 * Takes effect only when rows are next bound.
	 */
	public void setCheckedAllDict(boolean isChecked) {
		mIsCheckedAllDict = isChecked;
	}
	
	@Override
	public int numberOfSections() {
		return DictListType.values().length;
	}

	@Override
	public int numberOfRows(int section) {
		if (section == DictListType.MY_DICT.getValue()) {
			return mFilteredMyDictList.size();
		} else if (section == DictListType.DOWNLOAD_AVAILABLE_DICT.getValue()) {
			return mFilteredDownloadDictList.size();
		}
		// A section index outside the two known values gets no rows.
		return 0;
	}

	@Override
	public Object getRowItem(int section, int row) {
		if (section == DictListType.MY_DICT.getValue()) {
			// The row must lie within the list, or ArrayList.get throws IndexOutOfBoundsException.
			return mFilteredMyDictList.get(row);
		} else if (section == DictListType.DOWNLOAD_AVAILABLE_DICT.getValue()) {
			return mFilteredDownloadDictList.get(row);
		}
		return null;
	}

	@Override
	public View getRowView(int section, int row, View convertView,
			ViewGroup parent) {
		DictionaryEntry item = (DictionaryEntry) getRowItem(section, row);
		// A null entry comes only from an unknown section. The convertView passed in is then
		// returned unchanged and may be null.
		if (item == null) {
			return convertView;
		}
		
		// Must come before initUIVisibility and the getTag below, because createView is what
		// attaches the holder to a new view.
		convertView = createView(convertView, parent);
		if(misDragging == false) {
			convertView.setVisibility(View.VISIBLE);
			convertView.clearAnimation();
		}
		
		initUIVisibility(convertView, item);

		DownloadDictViewHolder holder = (DownloadDictViewHolder) convertView
				.getTag();
		
		// Only the last row of the downloaded section loses its divider. For example, with 3
		// entries row 2 hides it, while the last downloadable row keeps its divider.
		if(section == DictListType.MY_DICT.getValue() && row == mFilteredMyDictList.size() - 1) {
			holder.getDivider().setVisibility(View.GONE);
		} else {
			holder.getDivider().setVisibility(View.VISIBLE);
		}
		
		String languageName = item.getDictEntry().getLanguageName();
		holder.getDictName().setText(languageName);

		String vendorName = item.getDictEntry().getVendorName();
		holder.getVendor().setText(vendorName);

		return convertView;
	}
	
	/**
	 * Inflates and wires a new row only when nothing can be recycled. A recycled view already has
	 * its holder and listeners, so only the text styles are applied again.
	 */
	private View createView(View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.manage_item, parent, false);

			TextView dictName = convertView
					.findViewById(R.id.list_text);
			dictName.setTextAppearance(mContext, R.style.DictLanguageTextStyle);

			TextView vendor = convertView
					.findViewById(R.id.manage_text_2nd);
			vendor.setTextAppearance(mContext, R.style.DictVendorTextStyle);

			DownloadUpdateProgressButton downloadUpdateProgressButton = convertView
					.findViewById(R.id.download_update_progress_button);
			downloadUpdateProgressButton
					.setMaxProgressValue(MAX_PROGRESS_VALUE);
			// One listener instance serves every row. The row is identified by the DB type tag
			// that initUIVisibility sets on each bind.
			downloadUpdateProgressButton
					.setOnClickListener(mDownloadUpdateProgressClickListener);

			Button deleteButton = convertView
					.findViewById(R.id.button_delete);
			deleteButton.setOnClickListener(mDeleteButtonClickListener);
			deleteButton.setContentDescription(mContext.getString(R.string.delete));

			Button moveGalaxyAppsButton = convertView
					.findViewById(R.id.button_apps_move);
			moveGalaxyAppsButton
					.setOnClickListener(mMoveGalaxyAppsButtonClickListener);
			moveGalaxyAppsButton.setContentDescription(mContext.getString(R.string.galaxy_apps));

			ImageView reorderImageView = convertView
					.findViewById(R.id.reorder_img);
			reorderImageView.setContentDescription(mContext.getString(R.string.change_order));
			reorderImageView.setOnTouchListener(mReorderTouchListener);
			
			View divider = convertView
					.findViewById(R.id.list_divider);

			DownloadDictViewHolder holder = new DownloadDictViewHolder(
					dictName, vendor, downloadUpdateProgressButton,
					deleteButton, moveGalaxyAppsButton, reorderImageView, divider);
			convertView.setTag(holder);
		} else {
			DownloadDictViewHolder holder = (DownloadDictViewHolder) convertView
					.getTag();
			holder.getDictName().setTextAppearance(mContext,
					R.style.DictLanguageTextStyle);
			holder.getVendor().setTextAppearance(mContext,
					R.style.DictVendorTextStyle);
		}

		return convertView;
	}

	/**
	 * Returns at once when the view has no holder tag. The progress button gets its tag, state and
	 * progress on every bind, so a recycled view does not keep another entry's values.
	 */
	public void initUIVisibility(View view, DictionaryEntry item) {
		DownloadDictViewHolder holder = (DownloadDictViewHolder) view.getTag();
		if (holder == null) {
			return;
		}

		if (holder.getDownloadUpdateProgressButton() != null) {
			// Stored as a boxed Integer, which the listeners unbox with an (Integer) cast.
			holder.getDownloadUpdateProgressButton().setTag(item.getDBType());
			holder.getDownloadUpdateProgressButton().setState(
					item.getViewState(), mDeleteItemDBTypes.get(item.getDBType()));
			holder.getDownloadUpdateProgressButton().setProgress(
					item.getDownloadProgress());
		}

		// Entries whose getAvailableDict is false get no delete, move or reorder controls.
		if (item.getDictEntry().getAvailableDict()) {
			if (mDeleteItemDBTypes.get(item.getDBType())) {
				holder.getDeleteButton().setVisibility(View.VISIBLE);
				holder.getMoveGalaxyAppsButton().setVisibility(View.VISIBLE);
				holder.getReorderImageView().setVisibility(View.GONE);
				
				holder.getDeleteButton().setTag(item.getDBType());
				holder.getMoveGalaxyAppsButton().setTag(item.getDBType());
			} else {
				holder.getDeleteButton().setVisibility(View.GONE);
				holder.getMoveGalaxyAppsButton().setVisibility(View.GONE);

				// The reorder handle shows only when every condition holds. With a single
				// downloaded dictionary there is nothing to reorder, so size 1 hides it, and so
				// does a running download or mIsCheckedAllDict being false.
				if (mIsCheckedAllDict && DictManager.isInProgressDownloading() == false
						&& mFilteredMyDictList != null && mFilteredMyDictList.size() > 1) {
					holder.getReorderImageView().setVisibility(View.VISIBLE);
					
					// The reorder touch listener reads this tag.
					holder.getReorderImageView().setTag(item.getDBType());
				} else {
					holder.getReorderImageView().setVisibility(View.GONE);
				}
			}
		} else {
			holder.getDeleteButton().setVisibility(View.GONE);
			holder.getMoveGalaxyAppsButton().setVisibility(View.GONE);
			holder.getReorderImageView().setVisibility(View.GONE);
		}
		// Requests a layout pass for the reorder image after the visibility changes above.
		holder.getReorderImageView().requestLayout();
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		if (section == DictListType.MY_DICT.getValue()) {
			if (mFilteredMyDictList.size() == 0) {
				return false;
			}
			return true;
		} else if (section == DictListType.DOWNLOAD_AVAILABLE_DICT.getValue()) {
			if (mFilteredDownloadDictList.size() == 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public Object getSectionHeaderItem(int section) {
		if (section == DictListType.MY_DICT.getValue()) {
			// The text comes from the context's resources, and getSectionHeaderView casts it back
			// to String.
			return mContext.getString(R.string.downloaded_dictionaries);
		} else if (section == DictListType.DOWNLOAD_AVAILABLE_DICT.getValue()) {
			return mContext.getString(R.string.avilable_dictionaries);
		}
		return null;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		// A header layout is inflated only when none is recycled. The text and style are set again
		// on each call because a recycled header may belong to the other section.
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.header_list_item_1line,
					parent, false);
		}

		TextView textView = convertView.findViewById(R.id.list_text);
		textView.setText((String) getSectionHeaderItem(section));
		textView.setTextAppearance(convertView.getContext(),
				R.style.HeaderTextStyle);
		return convertView;
	}

	/**
	 * Forwards a touch only when the row is not in delete mode. It returns false, so the touch is
	 * not consumed and the view's other touch handling still runs.
	 */
	private View.OnTouchListener mReorderTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			int dbType = (Integer)v.getTag();
			if(mDeleteItemDBTypes.get(dbType) == false && mManageDictListCallback != null) {
				mManageDictListCallback.onTouchReorderButton(dbType);
			}
			return false;
		}
	};

	private View.OnClickListener mDownloadUpdateProgressClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Forwards the click regardless of delete mode.
			int dbType = (Integer) v.getTag();
			if (mManageDictListCallback != null) {
				mManageDictListCallback.onClickDownloadUpdateProgress(dbType);
			}
		}
	};

	private View.OnClickListener mDeleteButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The view's tag is read only after this null check. The callback is skipped while
			// none is set.
			if (v == null) {
				return;
			}
			int dbType = (Integer) v.getTag();
			if (mManageDictListCallback != null) {
				mManageDictListCallback.onClickDeleteButton(dbType);
			}
		}
	};

	private View.OnClickListener mMoveGalaxyAppsButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}
			// This tag is set only while the row is in delete mode, the only state in which this
			// button is visible.
			int dbType = (Integer) v.getTag();
			if (mManageDictListCallback != null) {
				mManageDictListCallback.onClickMoveGalaxyAppsButton(dbType);
			}
		}
	};

	/**
	 * Rows leave delete mode only when they are next bound.
	 */
	public void clearDeleteState() {
		mDeleteItemDBTypes.clear();
	}

	/**
	 * Stores showDeleteButtons as the flag, so a call with false leaves the row looking the same as one
	 * never added.
	 */
	public void addDeleteItem(int dbType, boolean showDeleteButtons) {
		mDeleteItemDBTypes.put(dbType, showDeleteButtons);
	}
	
	/**
	 * Stores the given lists as they are, without copying, so later changes the caller makes to
	 * them show up in the adapter. The first argument fills section 0 and the second fills section
	 * 1.
	 */
	public void setDictList(ArrayList<DictionaryEntry> myDictList, ArrayList<DictionaryEntry> downloadableDictList) {
		mFilteredDownloadDictList = downloadableDictList;
		mFilteredMyDictList = myDictList;
	}

	/**
	 * Holds the row's child views, looked up once in createView, so that later binds need no
	 * findViewById calls.
	 */
	public class DownloadDictViewHolder {
		private TextView mDictName;
		private TextView mVendor;
		private DownloadUpdateProgressButton mDownloadUpdateProgressButton;
		private Button mDeleteButton;
		private Button mMoveGalaxyAppsButton;
		private ImageView mReorderImageView;
		private View mDivider;

		public DownloadDictViewHolder(TextView dictName, TextView vendor,
				DownloadUpdateProgressButton donwnloadUpdateProgressButton,
				Button deleteButton, Button moveGalaxyAppsButton, ImageView reorderImageView, View divider) {
			mDictName = dictName;
			mVendor = vendor;
			mDownloadUpdateProgressButton = donwnloadUpdateProgressButton;
			mDeleteButton = deleteButton;
			mMoveGalaxyAppsButton = moveGalaxyAppsButton;
			mReorderImageView = reorderImageView;
			mDivider = divider;
		}

		public TextView getDictName() {
			return mDictName;
		}

		public TextView getVendor() {
			return mVendor;
		}

		public DownloadUpdateProgressButton getDownloadUpdateProgressButton() {
			return mDownloadUpdateProgressButton;
		}

		public Button getDeleteButton() {
			return mDeleteButton;
		}

		public Button getMoveGalaxyAppsButton() {
			return mMoveGalaxyAppsButton;
		}

		public ImageView getReorderImageView() {
			return mReorderImageView;
		}
		
		public View getDivider() {
			return mDivider;
		}
	}
	
	/**
	 * Read in getRowView on the next bind, so it should be set before the list redraws during a
	 * drag.
	 */
	public void setDragging(boolean isDragging) {
		misDragging = isDragging;
	}
}
