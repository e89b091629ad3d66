/*
 * Holds the current search results, grouped by dictionary type, for one search at a time and
 * forwards progress to a single UpdateCallback. startExactSearchList hands the work to
 * ExactSearchModule, whose callback appends each dictionary's results as they arrive.
 * startPreSearchList takes ready-made results from PreSearchModule, reorders the types through
 * ReorderDictListModule, then fills previews and the combined list itself. Both paths clear the
 * shared lists first and send callbacks in the order onPreExactSearch, one onUpdateDBTypeList per
 * type, then onPostUpdate. getSearchResultList reads the same lists afterwards.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.os.Handler;

import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntryMap;
import com.cylazo.sec.lookup.dictionary.module.ExactSearchModule;
import com.cylazo.sec.lookup.dictionary.module.PreSearchModule;
import com.cylazo.sec.lookup.dictionary.module.ReorderDictListModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ExactSearchListManager {
	private static final String TAG = "ExactSearchListManager";

	/**
	 * volatile lets the double-checked locking in getInstance publish a fully built instance to
	 * other threads.
	 */
	private static volatile ExactSearchListManager mInstance = null;
	private ArrayList<Integer> mDBTypeList = new ArrayList<Integer>();
	private SearchEntryMap mAllWordListEntryMap = new SearchEntryMap();
	/**
	 * Combined list in group order: a header entry for a type, followed by that type's entries,
	 * then the next header, and so on.
	 */
	private ArrayList<SearchEntry> mTotalSearchResultList = new ArrayList<SearchEntry>();

	/**
	 * Created with the looper of the thread that constructs the manager, so posted callbacks run
	 * on that thread.
	 */
	private Handler mHandler = new Handler();
	private UpdateCallback mCallback = null;

	/**
	 * Appends each type's results as ExactSearchModule reports them; these entries get no previews
	 * here, and events go to whichever callback the latest start call set.
	 */
	private ExactSearchModule.ExactSearchCallback mExactSearchCallback = new ExactSearchModule.ExactSearchCallback() {
		@Override
		public void onUpdateUI(int DBType, final ArrayList<SearchEntry> result) {

			mDBTypeList.add(DBType);
			mAllWordListEntryMap.put(DBType, result);
			SearchEntry headerEntry = new SearchEntry(
					"SDKSearchHeader", -1, DBType,
					null, null);
			mTotalSearchResultList.add(headerEntry);
			mTotalSearchResultList.addAll(result);
			if (null != mCallback) {
				mCallback.onUpdateDBTypeList(DBType, result);
			}
		}

		@Override
		public void onPreExactSearch() {
			if (null != mCallback) {
				mCallback.onPreExactSearch();
			}
		}

		@Override
		public void onPostExactSearch() {
			if (null != mCallback) {
				mCallback.onPostUpdate(mDBTypeList);
			}
		}
	};

	private ExactSearchListManager() {
	}

	public static ExactSearchListManager getInstance() {
		if (null == mInstance) {
			synchronized (ExactSearchListManager.class) {
				if (null == mInstance) {
					mInstance = new ExactSearchListManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Drops the static reference so the next getInstance builds a new manager with empty lists and
	 * a new Handler.
	 */
	public static void finalizedInstance() {
		mInstance = null;
	}

	/**
	 * Replaces the callback and empties all three collections before the new search, so results
	 * from an earlier search are discarded.
	 */
	public void startExactSearchList(UpdateCallback callback, Integer[] dbTypeList, String searchWord,
			boolean useSpellCheck, boolean isBixby, boolean isHanglro) {
		mCallback = callback;

		mDBTypeList.clear();
		mAllWordListEntryMap.clear();
		mTotalSearchResultList.clear();

		ExactSearchModule.getInstance().getSearchWordList(mExactSearchCallback, dbTypeList, searchWord,
				useSpellCheck,
				isBixby, isHanglro);
	}

	public void startPreSearchList(String keywordNormalized, UpdateCallback callback) {
		mCallback = callback;

		mDBTypeList.clear();
		mAllWordListEntryMap.clear();
		mTotalSearchResultList.clear();

		HashMap<Integer, ArrayList<SearchEntry>> entryListMap = PreSearchModule.getInstance()
				.getWordListMapByNormalizeWord(keywordNormalized);

		if (null != entryListMap) {
			Set<Integer> keySet = entryListMap.keySet();
			// Zero or one dictionary types need no ordering; with more, ReorderDictListModule
			// decides the group order.
			if (entryListMap.size() <= 1) {
				mDBTypeList.addAll(keySet);
			} else {
				mDBTypeList.addAll(getReorderedDBTypeList(keySet));
			}

			mAllWordListEntryMap.put(entryListMap);
		}
		// Runs even when PreSearchModule returns null, so the callback still gets onPreExactSearch
		// and an onPostUpdate with an empty type list.
		updateUIBySearchedResultList();
	}

	/**
	 * Converts the key set to an array for ReorderDictListModule and boxes the returned order back
	 * into a list.
	 */
	private ArrayList<Integer> getReorderedDBTypeList(Set<Integer> keySet) {
		Integer[] before = keySet.toArray(new Integer[keySet.size()]);
		ArrayList<Integer> after = new ArrayList<Integer>();
		for (int type : ReorderDictListModule.getInstance().getReorderedDictList(before)) {
			after.add(Integer.valueOf(type));
		}
		return after;
	}

	/**
	 * Returns the manager's own list, not a copy, so changes by the caller affect later reads; an
	 * unknown type gets a new empty list.
	 */
	public ArrayList<SearchEntry> getSearchResultList(int DBType) {
		ArrayList<SearchEntry> resultList = new ArrayList<SearchEntry>();
		// 65520 requests the combined list of all dictionaries
		if (65520 == DBType) {
			if (null != mTotalSearchResultList) {
				resultList = mTotalSearchResultList;
			}
		} else {
			if (mDBTypeList.contains(DBType) && mAllWordListEntryMap != null) {
				ArrayList<SearchEntry> entryList = mAllWordListEntryMap.get(DBType);
				if (null != entryList) {
					resultList = entryList;
				}
			}
		}
		return resultList;
	}

	public interface UpdateCallback {
		/**
		 * @param dbTypeList db type list that can be shown to the user
		 * */
		public void onPostUpdate(ArrayList<Integer> dbTypeList);

		public void onPreExactSearch();

		/**
		 * @param DBType added db type
		 * @param entryList entry list which has been added
		 * */
		public void onUpdateDBTypeList(int DBType, ArrayList<SearchEntry> entryList);
	}

	/**
	 * For each type in mDBTypeList, fills previews through SDKWrapper and adds a header plus
	 * entries to the combined list; types with no stored list are skipped and get no header. Each
	 * callback is posted to mHandler, so they arrive in posting order after the current work on
	 * that thread finishes.
	 */
	private void updateUIBySearchedResultList() {
		Thread run = new Thread(new Runnable() {
			@Override
			public void run() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (null != mCallback) {
							mCallback.onPreExactSearch();
						}
					}
				});
				if (null == mDBTypeList) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (null != mCallback) {
								mCallback.onPostUpdate(mDBTypeList);
							}
						}
					});
				} else {
					Iterator<Integer> iterator = mDBTypeList.iterator();
					while (iterator.hasNext()) {
						final int dbType = iterator.next();

						final ArrayList<SearchEntry> list = mAllWordListEntryMap.get(dbType);
						if (null == list) {
							continue;
						}

						// Previews are written into the stored entries themselves, so the per-type
						// lists and the combined list show the same text.
						for (SearchEntry entry : list) {
							if (null != entry) {
								String preview = SDKWrapper.getInstance().getPreview(entry.getKeyword(),
										entry.getUniqueID(), entry.getDBType());
								entry.setPreview(preview);
							}
						}

						SearchEntry headerEntry = new SearchEntry(
								"SDKSearchHeader", -1, dbType,
								null, null);
						mTotalSearchResultList.add(headerEntry);
						mTotalSearchResultList.addAll(list);

						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (null != mCallback) {
									mCallback.onUpdateDBTypeList(dbType, list);
								}
							}
						});
					}

					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (null != mCallback) {
								mCallback.onPostUpdate(mDBTypeList);
							}
						}
					});
				}
			}
		});
		// run() rather than start() runs the work synchronously on the calling thread; only the
		// posted callbacks are deferred.
		run.run();
	}
}
