/*
 * Runs exact dictionary searches through one shared instance. getSearchWordList clears the cancel
 * flag and hands an ExactSearchAsyncTask to SearchExecutorServiceModule; the task searches each
 * dictionary type in order through SDKWrapper and posts pre, per-dictionary and finish callbacks
 * through its Handler. cancelExactSearch sets a flag that two of the task's search paths check
 * between dictionaries. startPreCheck searches one dictionary synchronously, and the remaining
 * public methods build and reorder the dictionary type lists to search.
 */
package com.cylazo.sec.lookup.dictionary.module;

import com.cylazo.mireza.core.lang.CodeBlock;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * 정확한 검색어를 검색하기 위한 클래스
 */
public class ExactSearchModule {
	/**
	 * Result limit passed to every totalSearchWord call in this class.
	 */
	private static final int MAX_SEARCH_COUNT = 10;
	private static final int SEARCH_RESULT_NONE = 0;
	/**
	 * Returned by a search path that stops on cancel; startTask does not use the value.
	 */
	private static final int SEARCH_RESULT_FAIL = -1;

	private static volatile ExactSearchModule mInstance;

	/**
	 * Shared by all tasks of this instance; set by cancelExactSearch and cleared by
	 * getSearchWordList.
	 */
	private boolean mForcedStopSearch = false;

	/**
	 * Double-checked locking on the volatile field creates a single instance even when first
	 * called from several threads at once.
	 */
	public static ExactSearchModule getInstance() {
		if (mInstance == null) {
			synchronized (ExactSearchModule.class) {
				if (mInstance == null) {
					mInstance = new ExactSearchModule();
				}
			}
		}

		return mInstance;
	}

	/**
	 * ExactSearch가 가지는 Executor를 Closing 한다
	 */
	public static void finalizedInstance() {
		SearchExecutorServiceModule.getInstance().closeExecutor();
	}

	public void cancelExactSearch() {
		mForcedStopSearch = true;
	}

	/**
	 * The Handler from BaseTask is created when the task is constructed in getSearchWordList, so
	 * callbacks run on that calling thread's Looper, which must exist.
	 */
	public class ExactSearchAsyncTask extends BaseTask {

		private ExactSearchCallback mCallback;
		private Integer[] mDBTypeList;
		private String mSearchWord;
		private boolean mUseSpellCheck;
		private boolean mIsBixby;
		private boolean mIsHanglro;


		public ExactSearchAsyncTask(ExactSearchCallback callback, Integer[] dbtypeList, String searchword, boolean useSpellCheck, boolean isBixby, boolean isHanglro) {
			mCallback = callback;
			mDBTypeList = dbtypeList;
			mSearchWord = searchword;
			mUseSpellCheck = useSpellCheck;
			mIsBixby = isBixby;
			mIsHanglro = isHanglro;
		}

		@Override
		protected void startTask() {
			MSG.log(1, "startSearchWord word(): " + mSearchWord);

			// All three notify methods post to the same Handler from this one thread, so callbacks
			// arrive in order: pre, each dictionary's results, then finish.
			notifyPreSearch();

			// Bixby with Hangulro uses keyword conversion, Bixby alone uses the code-block search,
			// and anything else the plain exact search; their returned counts are not used.
			if(mIsBixby) {
				if(mIsHanglro){
					startHangulroSearchWord(mSearchWord);
				}else {
						startHangulroExactSearchWord(mSearchWord);
				}
			}else {
				startExactSearchWord(mSearchWord);
			}

			notifyFinishedSearch();
		}

		/**
		 * Per dictionary: stop with SEARCH_RESULT_FAIL if cancelled, search
		 * StringUtil.getMaxKeyword(searchWhat), and if nothing is found with spell check on, retry
		 * with the first suggestion. getTotalSearchResultList takes no arguments, so it is read
		 * right after the count for the same dictionary.
		 */
		private int startExactSearchWord(String searchWhat) {
			int totalCount = 0;
			for (int currentDBType : mDBTypeList) {
				int myDBType = currentDBType;

				if (mForcedStopSearch) {
					return SEARCH_RESULT_FAIL;
				}

				// Search result without spell checking.
				int totalSearchWord = SDKWrapper.getInstance().totalSearchWord(myDBType,
						StringUtil.getMaxKeyword(searchWhat), MAX_SEARCH_COUNT, false);

				// Search again with spell checking mode
				if (totalSearchWord == SEARCH_RESULT_NONE && mUseSpellCheck) {
					// The suggestion is requested for mSearchWord itself, not its getMaxKeyword
					// form.
					List<String> spellCheckList = SDKWrapper.getInstance().getSpellCheckKeywords(myDBType, mSearchWord);
					if (null != spellCheckList && !spellCheckList.isEmpty()) {
						totalSearchWord = SDKWrapper.getInstance().totalSearchWord(
								myDBType, spellCheckList.get(0), MAX_SEARCH_COUNT, false);
					}
				}

				totalCount += totalSearchWord;

				// Results are fetched and posted only for dictionaries with hits, and a cancel
				// seen here drops them.
				if (totalSearchWord > SEARCH_RESULT_NONE) {
					MSG.log(1, "totalSearchWord(): " + totalSearchWord);

					if (mForcedStopSearch) {
						return SEARCH_RESULT_FAIL;
					}

					// Get search result
					ArrayList<SearchEntry> searchResult = SDKWrapper.getInstance().getTotalSearchResultList();
					MSG.log(1, "getTotalSearchResultList(): searchResult size:" + searchResult.size() + " keyword:"
							+ searchResult.get(0).getKeyword());

					notifyAfterSearch(myDBType, searchResult);
				}
			}

			return totalCount;
		}

		private int startHangulroExactSearchWord(String searchString) {
			int totalCount = 0;
			for (int currentDBType : mDBTypeList) {
				int myDBType = currentDBType;
				// Only the first character is classified, so searchString must be non-empty; for
				// the alphabet or Latin code block the type is passed through
				// convertChineseToPinyin.
				int cb = CodeBlock.getRealCodeBlock(searchString.charAt(0));

				// 한자로 시작하는 검색어는 병음 사전에서 검색
				if (cb == CodeBlock.CB_ALPHABET || cb == CodeBlock.CB_LATIN) {
					myDBType = convertChineseToPinyin(myDBType);
				}

				if (mForcedStopSearch) {
					return SEARCH_RESULT_FAIL;
				}

				// Search result without spell checking.
				int totalSearchWord = SDKWrapper.getInstance().totalSearchWord(myDBType,
						StringUtil.getMaxKeyword(searchString), MAX_SEARCH_COUNT, false);

				// Search again with spell checking mode
				if (totalSearchWord == SEARCH_RESULT_NONE && mUseSpellCheck) {
					List<String> spellCheckList = SDKWrapper.getInstance().getSpellCheckKeywords(myDBType, mSearchWord);
					if (null != spellCheckList && !spellCheckList.isEmpty()) {
						totalSearchWord = SDKWrapper.getInstance().totalSearchWord(
								myDBType, spellCheckList.get(0), MAX_SEARCH_COUNT, false);
					}
				}

				totalCount += totalSearchWord;

				if (totalSearchWord > SEARCH_RESULT_NONE) {
					MSG.log(1, "totalSearchWord(): " + totalSearchWord);

					if (mForcedStopSearch) {
						return SEARCH_RESULT_FAIL;
					}
					// Get search result
					ArrayList<SearchEntry> searchResult = SDKWrapper.getInstance().getTotalSearchResultList();
					MSG.log(1, "getTotalSearchResultList(): searchResult size:" + searchResult.size() + " keyword:"
							+ searchResult.get(0).getKeyword());

					// Results are posted under the original currentDBType even when myDBType was
					// converted for the search.
					notifyAfterSearch(currentDBType, searchResult);
				}
			}

			return totalCount;
		}

		/**
		 * Korean-source dictionaries are searched with the word as given; for others SDKWrapper
		 * returns Hangulro keywords from the converted type and a language hint, and each keyword
		 * is then searched in the original dictionary, with one post per dictionary that has hits.
		 */
		private void startHangulroSearchWord(String searchWord) {

			for (int currentDBType : mDBTypeList) {
				int myDBType = currentDBType;

				ArrayList<SearchEntry> totalSearchList = new ArrayList<SearchEntry>();

				if (isKorDbType(myDBType)) {
					int totalSearchWord = SDKWrapper.getInstance().totalSearchWord(myDBType,
							StringUtil.getMaxKeyword(searchWord), MAX_SEARCH_COUNT, false);
					if (totalSearchWord > SEARCH_RESULT_NONE) {
						notifyAfterSearch(currentDBType, SDKWrapper.getInstance().getTotalSearchResultList());
					}
				} else {
					DictionaryEntry dbTypeEntry = DictManager.getEntry(myDBType);
					int languageHint = getHangulroLanguageHint(dbTypeEntry);

					int searchType = convertChineseToPinyin(myDBType);

					List<String> hangulroList = SDKWrapper.getInstance().getHangulroKeywords(searchType, searchWord, languageHint);

					if (null != hangulroList && !hangulroList.isEmpty()) {
						for (String searchkeyword : hangulroList) {
							int totalSearchWord = SDKWrapper.getInstance().totalSearchWord(myDBType,
									StringUtil.getMaxKeyword(searchkeyword), MAX_SEARCH_COUNT, false);
							if (totalSearchWord > SEARCH_RESULT_NONE) {
								ArrayList<SearchEntry> tmpList = SDKWrapper.getInstance().getTotalSearchResultList();
								for (SearchEntry entry : tmpList) {
									// contains uses SearchEntry equality, so an entry found by
									// several keywords is posted once.
									if (!totalSearchList.contains(entry)) {
										totalSearchList.add(entry);
									}
								}
							}
						}

						if (totalSearchList.size() > 0) {
							notifyAfterSearch(myDBType, totalSearchList);
						}
					}
				}
			}
		}

		/**
		 * Looks at the first installed dictionary with this type only; true when its source ISO3
		 * language is "kor", false when the type is not installed.
		 */
		private boolean isKorDbType(int dbType) {
			for (DictionaryEntry entry : DictManager.getMyDicts()){
				if (entry.getDBType() == dbType){
					if (entry.getSourceISO3Language().equals("kor")){
						return true;
					}
					break;
				}
			}
			return false;
		}

		/**
		 * Hint passed to getHangulroKeywords: "zho" gives 1, "jpn" gives 2, anything else 0.
		 */
		private int getHangulroLanguageHint(DictionaryEntry dbTypeEntry) {
			String srcLanguage = dbTypeEntry.getSourceISO3Language();
			switch (srcLanguage) {
				case "zho":
					return 1;
				case "jpn":
					return 2;
				default:
					return 0;
			}
		}

		private void notifyPreSearch() {
			getMyHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) {
						mCallback.onPreExactSearch();
					}
				}
			});
		}

		private void notifyAfterSearch(final int currentDBType, final ArrayList<SearchEntry> totalSearchResultList) {
			getMyHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) {
						mCallback.onUpdateUI(currentDBType, totalSearchResultList);
					}
				}
			});
		}

		private void notifyFinishedSearch() {
			getMyHandler().post(new Runnable() {
				@Override
				public void run() {
					if (mCallback != null) {
						mCallback.onPostExactSearch();
					}
				}
			});
		}

		/**
		 * Maps three fixed type ids to other ids and returns any other id unchanged.
		 */
		private int convertChineseToPinyin(int myDBType) {
			switch (myDBType) {
				case 1303:
                    return 1304;
                case 1309:
                    return 1310;
                case 3329:
                    return 3330;
                default:
                    return myDBType;
            }
        }
    }

	/**
	 * Every method is called on the task's Handler thread, not on the executor thread.
	 */
	public interface ExactSearchCallback {
		void onPreExactSearch();

		void onPostExactSearch();

		void onUpdateUI(int currentDBType, ArrayList<SearchEntry> searchList);
	}

	/**
	 * 정확한 검색어를 SDK를 이용하여 검색한 후 검색 결과 리스트를 반환하는 함수<p/>
	 * 검색 결과가 없으면 null을 반환한다
	 */
	public ArrayList<SearchEntry> startPreCheck(int dbType, String searchWord, boolean useSpellCheck) {
		// Runs on the caller's thread with no cancel check and searches searchWord without
		// getMaxKeyword; spell check retries with the first suggestion only when the plain search
		// finds nothing.
		int totalSearchWordCount = SDKWrapper.getInstance().totalSearchWord(dbType,
				searchWord, MAX_SEARCH_COUNT, false);

		if (totalSearchWordCount == 0 && useSpellCheck) {
			List<String> spellingList = SDKWrapper.getInstance().getSpellCheckKeywords(dbType, searchWord);

			if (null == spellingList || spellingList.isEmpty()) {
				totalSearchWordCount = 0;
			} else {
				totalSearchWordCount = SDKWrapper.getInstance().totalSearchWord(
						dbType, spellingList.get(0), MAX_SEARCH_COUNT, false);
			}
		}
		if (totalSearchWordCount == 0)
			return null;

		return SDKWrapper.getInstance().getTotalSearchResultList();
	}

	/**
	 * ExactSearch 작업을 Executor에게 집어넣는 함수
	 */
	public boolean getSearchWordList(ExactSearchCallback updateCallback, Integer[] dbTypeList, String searchWord,
			boolean useSpellCheck, boolean isBixby, boolean isHanglro) {
		// Cleared before the task is queued so a cancel from an earlier search does not stop this
		// one.
		mForcedStopSearch = false;
		boolean isSuccess = false;
		// true means the task was queued, not that anything was found; a rejection or a
		// NullPointerException gives false.
		try {
			ExactSearchAsyncTask task = new ExactSearchAsyncTask(updateCallback, dbTypeList, searchWord, useSpellCheck, isBixby, isHanglro);
			SearchExecutorServiceModule.getInstance().execute(task);
			isSuccess = true;
		} catch (RejectedExecutionException e) {
			e.printStackTrace();
			isSuccess = false;
		} catch (NullPointerException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		return isSuccess;
	}

	/**
	 * 재정렬 기능이 적용된 사전 리스트를 반환하는 함수
	 */
	public Integer[] getSortedDictListByLanguage(String keyword) {
		Integer[] dbTypeList = SDKWrapper.getInstance().getDictListByLanguage(keyword);

		// A null or empty list from the SDK becomes an empty array instead of being reordered.
		if (dbTypeList == null || dbTypeList.length == 0) {
			return new Integer[0];
		}

		return ReorderDictListModule.getInstance().getReorderedDictList(dbTypeList);
	}

	/**
	 * Keeps the requested types that match an installed dictionary, in request order, adding one
	 * copy per matching entry; a null array or no match returns an empty array, otherwise the
	 * result is reordered.
	 */
	public Integer[] getBixbySearchDbTypeList(final String searchString, final int[] dbTypes) {
		Integer[] searchDbType = new Integer[0];
		if(dbTypes!= null) {
			List<Integer> dbtypeList = new ArrayList<>();
			for (int dbType : dbTypes) {
				for (DictionaryEntry entry : DictManager.getMyDicts()) {
					if(dbType == entry.getDBType()) {
						dbtypeList.add(dbType);
					}
				}
			}
			searchDbType = dbtypeList.toArray(new Integer[dbtypeList.size()]);
		}

		if(searchDbType.length==0) {
			return new Integer[0];
		}else {
			return ReorderDictListModule.getInstance().getReorderedDictList(searchDbType);
		}
	}
}
