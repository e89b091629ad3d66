/*
 * Runs pre-searches on a shared executor and gathers the engine's entries into a list of distinct
 * normalized keywords, which is posted to the UI through PreSearchCallback. mNormalizedMap groups
 * each accepted entry by normalized keyword and then by dictionary type, and
 * getWordListMapByNormalizeWord looks those groups up afterwards. searchWord records the current
 * word, and a task whose word no longer matches it, or a stopSearch call, makes the engine cancel
 * through CancelSearchException. mIsUIThreadIdle throttles updates so that at most one snapshot
 * waits on the handler at a time.
 */
package com.cylazo.sec.lookup.dictionary.module;

import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.module.PreSearchEngine.CancelSearchException;
import com.cylazo.sec.lookup.dictionary.module.PreSearchEngine.PreSearchEngineCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class PreSearchModule {
    /**
     * Shared by all tasks and cleared only by a search that is not a next page, so paging adds to
     * the previous results.
     */
    private HashMap<String, HashMap<Integer, ArrayList<SearchEntry>>> mNormalizedMap = new HashMap<String, HashMap<Integer, ArrayList<SearchEntry>>>();
    /**
     * Number of keywords known before the current page, passed to the callback as the index where
     * the new words begin.
     */
    private int mSortIndex = 0;
    private boolean mIsUIThreadIdle = true;
    private String mSearchWord = null;
    private boolean mForcedStopSearch = false;
    private static volatile PreSearchModule mInstance = null;

    public static PreSearchModule getInstance() {
        if (null == mInstance) {
            synchronized (PreSearchModule.class) {
                if (null == mInstance) {
                    mInstance = new PreSearchModule();
                }
            }
        }
        return mInstance;
    }
    public static void finalizedInstance() {
        // The executor is closed before the instance is dropped.
        SearchExecutorServiceModule.getInstance().closeExecutor();
        mInstance = null;
    }

    public void searchWord(String word, PreSearchCallback callback, boolean next) {
        if (StringUtil.isEmptyOrNull(word)) return;
        mForcedStopSearch = false;
        mIsUIThreadIdle = true;
        // This word marks the live search, so an older task still running cancels itself on its
        // next entry.
        mSearchWord = word;

        PreSearchTask task = new PreSearchTask(mSearchWord, callback, next);
        SearchExecutorServiceModule.getInstance().execute(task);
    }

    public void stopSearch() {
        // Clearing the word stops a running task at its next entry, as well as setting the engine
        // flag.
        mSearchWord = null;

        PreSearchEngine.getInstance().forcedStopSearch();
        mForcedStopSearch = true;
    }

    public HashMap<Integer, ArrayList<SearchEntry>> getWordListMapByNormalizeWord(String word) {
        if (mNormalizedMap == null || mNormalizedMap.containsKey(word) == false) return null;

        return mNormalizedMap.get(word);
    }

    public interface PreSearchCallback {
        /**
         * finishedPreSearch returns whether it wants further updates.
         */
        public boolean finishedPreSearch(int index, ArrayList<String> list);
        public void onSearchResultEmpty();
    }

    public class PreSearchTask extends BaseTask {

        /**
         * Passed to the engine as maxnum, so each task accepts at most 14 new keywords.
         */
        private static final int SEARCH_MAX_COUNT = 15;

        /**
         * Holds only this task's keywords and is read from the handler thread under its own lock.
         */
        private ArrayList<String> mWordList = new ArrayList<String>();
        /**
         * Dictionary types that supplied at least one new keyword, used to decide on sorting and
         * balancing.
         */
        private HashSet<Integer> mDictSet = new HashSet<Integer>();

        private String mWord = null;
        private PreSearchCallback mCallback = null;
        private boolean mIsNext = false;

        private PreSearchEngineCallback mPreSearchEngineCallback = new PreSearchEngineCallback() {
            @Override
            public boolean onAddToWordList(SearchEntry newEntry) throws CancelSearchException {
                if (mSearchWord == null || mSearchWord.equals(mWord) == false) {
                    throw new CancelSearchException();
                }

                boolean isNewWord = addToWordList(newEntry);
                if (isNewWord) {
                    notifyFinishedPreSearch();
                }

                return isNewWord;
            }

            @Override
            public boolean onNeedsWordListBalancing() {
                // Balancing needs at least two words from at least two dictionaries, which also
                // keeps getLastWord off an empty list.
                return mDictSet.size() > 1 && mWordList.size() > 1;
            }

            @Override
            public HashMap<Integer, ArrayList<SearchEntry>> onRemoveFromWordList(String normalizeKeyword) {
                return removeFromWordList(normalizeKeyword);
            }

            @Override
            public String onGetLastWord() {
                return getLastWord();
            }

            @Override
            public void onFinishedPreSearch() {
                // Paged searches keep earlier keywords in the map, so only a new search that found
                // nothing reports an empty result.
                if(mNormalizedMap.isEmpty()){
                    getMyHandler().post(new Runnable() {
                        public void run() {
                            if(mCallback!=null) {
                                mCallback.onSearchResultEmpty();
                            }
                        }
                    });
                }
            }
        };

        public PreSearchTask(String word, PreSearchCallback callback, boolean next) {
            mWord = word;
            mCallback = callback;
            mIsNext = next;
        }

        @Override
        protected void startTask() {
            // A task that was queued before stopSearch does nothing.
            if (mForcedStopSearch) return;

            startSearchWord(mWord, mIsNext);
        }

        private void startSearchWord(String word, boolean isNext) {
            if (!isNext) {
                mNormalizedMap.clear();
                mSortIndex = 0;
            }

            mSortIndex = mNormalizedMap.size();
            PreSearchEngine.getInstance().searchAllDicts(word, SEARCH_MAX_COUNT, mPreSearchEngineCallback, isNext);
        }

        private void notifyFinishedPreSearch() {
            // At most one update waits on the handler. The callback's return value decides whether
            // more are posted, and a false return stops them until a new search resets the flag.
            if (mIsUIThreadIdle) {
                mIsUIThreadIdle = false;

                getMyHandler().post(new Runnable() {
                    public void run() {
                        if (mCallback != null) {
                            ArrayList<String> wordList;
                            synchronized (mWordList) {
                                wordList = new ArrayList<String>(mWordList);
                            }
                            mIsUIThreadIdle = mCallback.finishedPreSearch(mSortIndex, wordList);
                        }
                    }
                });
            }
        }

        /**
         * Returns true only for a keyword not yet in mNormalizedMap. A repeated keyword still
         * files the entry under its dictionary type, skipping equal entries, but returns false so
         * the engine does not count it. The list is sorted only once a second dictionary appears,
         * and until then it keeps arrival order.
         */
        private boolean addToWordList(final SearchEntry newEntry) {
            String normalizeKeyword = newEntry.getNormalizeKeyword();
            HashMap<Integer, ArrayList<SearchEntry>> subList = mNormalizedMap.get(normalizeKeyword);

            if (subList != null) {
                ArrayList<SearchEntry> entryList = subList.get(newEntry.getDBType());
                if (entryList != null) {
                    if (entryList.size() == 0) {
                        entryList.add(newEntry);
                    } else if (entryList.contains(newEntry) == false) {
                        entryList.add(newEntry);
                    }
                } else {
                    ArrayList<SearchEntry> newList = new ArrayList<SearchEntry>(){ {add(newEntry); } }; 
                    subList.put(newEntry.getDBType(), newList);
                }

                return false;
            } else {
                HashMap<Integer, ArrayList<SearchEntry>> newMap = new HashMap<Integer, ArrayList<SearchEntry>>();
                ArrayList<SearchEntry> newList = new ArrayList<SearchEntry>(){ {add(newEntry); } };

                newMap.put(newEntry.getDBType(), newList);
                mNormalizedMap.put(normalizeKeyword, newMap);

                synchronized (mWordList) {
                    mWordList.add(normalizeKeyword);
                    mDictSet.add(newEntry.getDBType());
                    if (mDictSet.size() > 1) {
                        Collections.sort(mWordList, PreSearchString.KEYWORD_COMPARATOR);
                    }
                }

                return true;
            }
        }

        /**
         * The returned map goes back to the engine, which puts those entries back into its caches.
         */
        private HashMap<Integer, ArrayList<SearchEntry>> removeFromWordList(String normalizeKeyword) {
            synchronized (mWordList) {
                mWordList.remove(normalizeKeyword);
            }
            return mNormalizedMap.remove(normalizeKeyword);
        }

        /**
         * Throws on an empty list, so this relies on balancing starting only when the list holds
         * more than one word.
         */
        private String getLastWord() {
            return mWordList.get(mWordList.size() - 1);
        }
    }
}
