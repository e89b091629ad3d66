package com.cylazo.sec.lookup.dictionary.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.view.base.BaseActivity;
import com.cylazo.sec.lookup.dictionary.view.control.CustomItemSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictListSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.ExactSearchListAdapter;
import com.cylazo.sec.lookup.dictionary.view.control.ExactSearchListManager;

import java.util.ArrayList;

// 검색어와 일치하는 단어들을 사전별로 보여주는 화면.
public class ExactSearchView extends BaseActivity {

	private DictListSpinner mSpinner = null;
	private ListView mListView = null;
	private TextView mNoMatchTextView = null;
	private ExactSearchListAdapter mAdapter = null;
	private String mKeyword = null;

	/**
	 * The spinner starts with the 65520 ("All") entry and gains one entry per dictionary with hits,
	 * in the order the manager reports them, which is the order MeaningView's "current_page_list"
	 * indexes.
	 */
	private ExactSearchListManager.UpdateCallback mUpdateCallback = new ExactSearchListManager.UpdateCallback() {
		@Override
		public void onPreExactSearch() {
			mSpinner.clear();
			mSpinner.addDBType(65520);
			mSpinner.setSelection(0);
		}

		@Override
		public void onUpdateDBTypeList(int DBType, ArrayList<SearchEntry> entryList) {
			mSpinner.addDBType(DBType);
			mSpinner.notifyDataSetChanged();
			showPage(mSpinner.getCurrentSpinnerPosition());
		}

		@Override
		public void onPostUpdate(ArrayList<Integer> dbTypeList) {
			boolean noMatch = dbTypeList == null || dbTypeList.isEmpty();
			mNoMatchTextView.setVisibility(noMatch ? View.VISIBLE : View.GONE);
			mSpinner.setVisibility(noMatch ? View.GONE : View.VISIBLE);
			if (noMatch) {
				return;
			}
			// One dictionary needs no "All" page.
			if (dbTypeList.size() == 1) {
				mSpinner.removeDBType(65520);
				mSpinner.setClickable(false);
			}
			mSpinner.notifyDataSetChanged();
			mSpinner.setSelection(getIntent().getIntExtra("current_page_list", 0));
			showPage(mSpinner.getCurrentSpinnerPosition());
			if (getIntent().getBooleanExtra("need_to_save_history", false)) {
				saveHistory(dbTypeList.get(0));
			}
		}
	};

	private CustomItemSpinner.SpinnerInteractionListener mDictSpinnerSelector = new CustomItemSpinner.SpinnerInteractionListener() {
		@Override
		public void onSelectSpinnerItem(int position) {
			showPage(position);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SearchEntry item = (SearchEntry) mAdapter.getItem(position);
			if (item == null || mAdapter.isHeader(item)) {
				return;
			}
			// MeaningView's spinner opens on the entry's own dictionary and hands back the page
			// chosen there.
			Bundle bundle = new Bundle();
			bundle.putString("keyword", item.getKeyword());
			bundle.putInt("dbtype", item.getDBType());
			bundle.putInt("uniqueId", item.getUniqueID());
			bundle.putBoolean("miniwindow_start", false);
			bundle.putIntegerArrayList("spinner_dbtype_list", mSpinner.getSpinnerDBTypeList());
			bundle.putInt("current_page_list", mSpinner.getPositionByDBType(item.getDBType()));
			UITools.moveToActivityForResult(ExactSearchView.this, MeaningView.class, bundle, UITools.REQUEST_CODE_MEANING_VIEW);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exact_search_layout);
		setIsStartMiniWindow(getIntent().getBooleanExtra("miniwindow_start", false));
		setHomeAsUpEnabled(!isIsStartMiniWindow());

		mSpinner = findViewById(R.id.dict_search_spinner_layout);
		mSpinner.setSpinnerSelector(mDictSpinnerSelector);
		mNoMatchTextView = findViewById(R.id.tv_no_dictionary);
		mListView = findViewById(R.id.listview);
		mAdapter = new ExactSearchListAdapter(this, getLayoutInflater());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mOnItemClickListener);

		startSearch(getIntent());
	}

	/**
	 * A normalized word (SearchView's prefix hits) is looked up in the pre-search results, a keyword
	 * is searched exactly with spelling suggestions, and with neither (MeaningView's spinner from the
	 * mini window) the manager's last results are shown again.
	 */
	private void startSearch(Intent intent) {
		String normalizedWord = intent.getStringExtra("normailzed_word");
		mKeyword = intent.getStringExtra("keyword");
		if (normalizedWord != null) {
			mKeyword = normalizedWord;
			ExactSearchListManager.getInstance().startPreSearchList(normalizedWord, mUpdateCallback);
		} else if (mKeyword != null) {
			int dbType = intent.getIntExtra("dbtype", -1);
			ExactSearchListManager.getInstance().startExactSearchList(mUpdateCallback, getDBTypeList(intent, dbType),
					mKeyword, dbType <= 0, intent.getBooleanExtra("isBixby", false), intent.getBooleanExtra("toHan", false));
		} else {
			ArrayList<Integer> dbTypeList = new ArrayList<Integer>();
			mUpdateCallback.onPreExactSearch();
			for (SearchEntry entry : ExactSearchListManager.getInstance().getSearchResultList(65520)) {
				if (mAdapter.isHeader(entry)) {
					dbTypeList.add(entry.getDBType());
					mUpdateCallback.onUpdateDBTypeList(entry.getDBType(), null);
				}
			}
			mUpdateCallback.onPostUpdate(dbTypeList);
		}
	}

	/**
	 * The dictionaries to search: the one asked for, those the mini window's spinner listed, the
	 * Bixby ones, or those of the keyword's language.
	 */
	private Integer[] getDBTypeList(Intent intent, int dbType) {
		ArrayList<Integer> spinnerDBTypes = intent.getIntegerArrayListExtra("spinner_dbtype_list");
		int[] bixbyDBTypes = intent.getIntArrayExtra("dbType");
		boolean isBixby = intent.getBooleanExtra("isBixby", false);
		if (dbType > 0) {
			return new Integer[] { dbType };
		} else if (spinnerDBTypes != null) {
			spinnerDBTypes.remove(Integer.valueOf(65520));
			return spinnerDBTypes.toArray(new Integer[spinnerDBTypes.size()]);
		} else if (isBixby && bixbyDBTypes != null) {
			return ExactSearchModule.getInstance().getBixbySearchDbTypeList(mKeyword, bixbyDBTypes);
		} else if (isBixby && intent.getBooleanExtra("toHan", false)) {
			return SDKWrapper.getInstance().getDictListByHangulro(mKeyword);
		}
		return ExactSearchModule.getInstance().getSortedDictListByLanguage(mKeyword);
	}

	private void showPage(int position) {
		mAdapter.clear();
		mAdapter.addAll(ExactSearchListManager.getInstance().getSearchResultList(mSpinner.getDBType(position)));
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * The searched word is kept when a hit spells it; otherwise (a spelling suggestion) the first
	 * hit's word is.
	 */
	private void saveHistory(int firstDBType) {
		ArrayList<SearchEntry> all = ExactSearchListManager.getInstance().getSearchResultList(65520);
		for (SearchEntry entry : all) {
			if (mKeyword.equals(entry.getKeyword())) {
				DictDBManager.getInstance().getHistoryDBManager().insert(mKeyword);
				return;
			}
		}
		ArrayList<SearchEntry> first = ExactSearchListManager.getInstance().getSearchResultList(firstDBType);
		if (!first.isEmpty()) {
			DictDBManager.getInstance().getHistoryDBManager().insert(first.get(0).getKeyword());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UITools.REQUEST_CODE_MEANING_VIEW && resultCode == RESULT_OK && data != null) {
			int position = data.getIntExtra("current_page_list", 0);
			mSpinner.setSelection(position);
			showPage(mSpinner.getCurrentSpinnerPosition());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		mSpinner.closePopup();
		super.onDestroy();
	}
}
