/*
 * Runs a prefix search for a word across several dictionaries and feeds matching entries, one at a
 * time, to a PreSearchEngineCallback until about maxnum have been accepted. Results fetched from
 * SDKWrapper are buffered per dictionary type in mSearchCache, so a later call with isNextPage
 * true continues from those leftovers and queries only the dictionaries already cached. After the
 * round-robin fill, an optional balancing pass swaps in entries that sort before the callback's
 * current last word. forcedStopSearch sets a flag that the loops check, and they unwind through
 * CancelSearchException; onFinishedPreSearch is still called after a cancel.
 */
package com.cylazo.sec.lookup.dictionary.module;

import android.util.SparseArray;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class PreSearchEngine {
    private static volatile PreSearchEngine mInstance = null;

    /**
     * Entries are taken from the front of each list as they are offered, and balancing pushes
     * displaced entries back onto the front.
     */
    private SparseArray<ArrayList<SearchEntry>> mSearchCache = new SparseArray<ArrayList<SearchEntry>>();
    /**
     * mSearchMaxNum is the limit for one searchAllDicts call and mSearchNum counts accepted
     * entries across all dictionaries; the loops stop at mSearchMaxNum - 1.
     */
    private int mSearchMaxNum = 0;
    private int mSearchNum = 0;
    /**
     * Floor on the batch size asked from the SDK, so a small per-dictionary share still fetches
     * several candidates.
     */
    private static final int SEARCH_MIN_COUNT = 6;
    /**
     * appendToCacheList gives up on a batch after more than this many consecutive non-matching
     * entries.
     */
    private static final int SEARCH_DROP_MAX_COUNT = 5;
    private Integer[] mDBTypes = null;
    private boolean mForcedStopSearch = false;

    public static PreSearchEngine getInstance() {
        if (null == mInstance) {
            synchronized (PreSearchEngine.class) {
                if (null == mInstance) {
                    mInstance = new PreSearchEngine();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only the reference is dropped, and the next getInstance builds an engine with an empty
     * cache.
     */
    public static void finalizedInstance() {
        if (null != mInstance) {
            mInstance = null;
        }
    }

    public void searchAllDicts(String word, int maxnum, PreSearchEngineCallback callback, boolean isNextPage) {
        word = word.toLowerCase();

        mForcedStopSearch = false;
        // A new search drops the leftovers, while paging keeps them because they also list the
        // dictionaries to continue.
        if (!isNextPage)
            mSearchCache.clear();
        Integer[] dbtypes = getDictListByLanguage(word, isNextPage);
        // With no dictionaries the caller is told the search has finished and the engine state is
        // left untouched.
        if (0 == dbtypes.length) {
            callback.onFinishedPreSearch();
            return;
        }

        mDBTypes = dbtypes;
        mSearchMaxNum = maxnum;
        mSearchNum = 0;
        // The budget is split evenly, so maxnum 15 over 4 dictionaries gives 3 each per round, and
        // over 20 dictionaries 0 is raised to 1.
        int searchcount = Math.max(maxnum / dbtypes.length, 1); 

        try {
            do {
                int currsize = mSearchNum;

                for (int dbtype : dbtypes) {
                    searchByDict(dbtype, word, searchcount, isNextPage, callback);
                }

                // Rounds repeat until one adds nothing or the total reaches mSearchMaxNum - 1 (14
                // for 15). Later rounds query as next page so the SDK continues instead of
                // restarting.
                if (mSearchNum == currsize || mSearchNum >= mSearchMaxNum - 1) break;

                isNextPage = true;
            } while (true);

            if (callback.onNeedsWordListBalancing()) {
                balanceAllDicts(word, searchcount, callback);
            }

        } catch (CancelSearchException ex) {
            MSG.log(1, "search canceled: " + word);
        } finally {
            callback.onFinishedPreSearch();
        }
    }

    public void forcedStopSearch() {
        mForcedStopSearch = true;
    }

    /**
     * For paging, the order follows SparseArray keys, which is ascending dictionary type rather
     * than the SDK's order.
     */
    private Integer[] getDictListByLanguage(String word, boolean isNextPage) {
        Integer[] dbtypes;
        if (!isNextPage) {
            dbtypes = SDKWrapper.getInstance().getDictListByLanguage(word);
        }
        else {
            int count = mSearchCache.size();

            dbtypes = new Integer[count];

            for (int i = 0; i < count; i++) {
                dbtypes[i] = mSearchCache.keyAt(i);
            }
        }

        return dbtypes;
    }

    /**
     * Offers up to maxnum accepted entries from one dictionary, refilling its cache from the SDK
     * whenever it runs dry. The first query uses the caller's paging flag and any refill within
     * the same call always continues. The loop ends when a refill yields no prefix match, when a
     * whole pass is rejected, or when either count limit is hit.
     */
    private void searchByDict(int dbtype, String word, int maxnum, boolean isNextPage, PreSearchEngineCallback callback) throws CancelSearchException {
        int searchcount = Math.max(maxnum, SEARCH_MIN_COUNT);
        int totalcount = 0;
        ArrayList<SearchEntry> aList;

        do {
            if (mForcedStopSearch) {
                throw new CancelSearchException();
            }
            aList = getCacheList(dbtype);

            if (0 == aList.size()) {
                if (0 == totalcount) {
                    SDKWrapper.getInstance().searchWordWithoutPreview(dbtype, word, searchcount, isNextPage);
                }
                else {
                    SDKWrapper.getInstance().searchWordWithoutPreview(dbtype, word, searchcount, true);
                }

                if (mForcedStopSearch) {
                    throw new CancelSearchException();
                }

                ArrayList<SearchEntry> templist = SDKWrapper.getInstance().getSearchResultList();
                // A null result or a batch with no prefix match ends work on this dictionary.
                if (null == templist || 0 == appendToCacheList(dbtype, templist, word)) break;
            }

            int addcount = 0;
            int i = 0;
            int size = aList.size();
            // Each entry is removed before it is offered, so a rejected duplicate is dropped for
            // good. Stopping at maxnum leaves the rest cached for the next page.
            for (; i < size && totalcount < maxnum; i++) {
                SearchEntry entry = aList.remove(0);
                if (callback.onAddToWordList(entry)) {
                    addcount++;
                    mSearchNum++;
                    totalcount++;
                }
            }

            // A pass in which every entry was rejected ends the loop rather than fetching again.
            if (0 == addcount) break;
        } while (totalcount < maxnum && mSearchNum < mSearchMaxNum - 1);
    }

    /**
     * Balances each dictionary of the current search in turn, using the same per-dictionary share
     * as the fill.
     */
    private void balanceAllDicts(String word, int maxnum, PreSearchEngineCallback callback) throws CancelSearchException {
        for (int i = 0; i < mDBTypes.length; i++) {
            if (mForcedStopSearch) {
                throw new CancelSearchException();
            }
            balanceByDict(mDBTypes[i], word, maxnum, callback);
        }
    }

    /**
     * Offers cached entries that sort before the callback's last word. Each accepted one evicts
     * the last word, whose entries go back to the front of their dictionaries' caches. The first
     * entry that does not sort earlier is put back and the method returns; if a whole batch sorts
     * earlier, the cache is refilled and scanning goes on.
     */
    private void balanceByDict(int dbtype, String word, int maxnum, PreSearchEngineCallback callback) throws CancelSearchException {
        int searchcount = Math.max(maxnum, SEARCH_MIN_COUNT);
        ArrayList<SearchEntry> aList;

        do {
            if (mForcedStopSearch) {
                throw new CancelSearchException();
            }
            aList = getCacheList(dbtype);

            if (0 == aList.size()) {
                SDKWrapper.getInstance().searchWordWithoutPreview(dbtype, word, searchcount, true);

                if (mForcedStopSearch) {
                    throw new CancelSearchException();
                }

                ArrayList<SearchEntry> templist = SDKWrapper.getInstance().getSearchResultList();
                if (null == templist || 0 == appendToCacheList(dbtype, templist, word)) break;
            }

            int addcount = 0;
            int i = 0;
            int size = aList.size();

            for (; i < size; i++) {
                SearchEntry entry = aList.remove(0);
                // The last word is read again for each entry because every swap changes it.
                String lastword = callback.onGetLastWord();

                if (PreSearchString.KEYWORD_COMPARATOR.compare(entry.getNormalizeKeyword(), lastword) < 0) {
                    addcount++;

                    if (mForcedStopSearch) {
                        throw new CancelSearchException();
                    }
                    if (callback.onAddToWordList(entry)) {
                        // Evicted entries are prepended so they are served first on the next page,
                        // but a dictionary type with no cache list does not get its entries back.
                        HashMap<Integer, ArrayList<SearchEntry>> removalMap = callback.onRemoveFromWordList(lastword);
                        for (int key : removalMap.keySet()) {
                            ArrayList<SearchEntry> addlist = mSearchCache.get(key);

                            if (null != addlist) {
                                addlist.addAll(0, removalMap.get(key));
                            }
                        }
                    }
                }
                else {
                    // The entry stays cached for later, and zeroing addcount makes the method
                    // return after the loop.
                    aList.add(0, entry);
                    addcount = 0;
                    break;
                }
            }

            if (0 == addcount) return;
        } while (true);
    }

    /**
     * Creating the list on first use registers every queried dictionary as a key, which paging
     * later reads back as the dictionary list.
     */
    private ArrayList<SearchEntry> getCacheList(int dbtype) {
        ArrayList<SearchEntry> searchcache = mSearchCache.get(dbtype);

        if (null == searchcache) {
            searchcache = new ArrayList<SearchEntry>();
            mSearchCache.put(dbtype, searchcache);
        }

        return searchcache;
    }

    /**
     * Normalizes each keyword onto its entry, caches the entries that start with word and returns
     * how many were cached. A match resets the miss counter, so a match followed by 6 misses stops
     * the scan, while 5 misses then a match carries on.
     */
    private int appendToCacheList(int dbtype, ArrayList<SearchEntry> templist, String word) {
        ArrayList<SearchEntry> searchcache = getCacheList(dbtype);
        int addcount = 0;
        int notcount = 0;

        for (SearchEntry entry : templist) {
            entry.setNormalizeKeyword(DictString.normalizeKeyword(entry.getKeyword(), false));
            if (PreSearchString.startsWith(entry.getNormalizeKeyword(), word)) {
                searchcache.add(entry);
                addcount++;
                notcount = 0;
            }
            else {
                notcount++;

                if (notcount > SEARCH_DROP_MAX_COUNT) {
                    break;
                }
            }
        }

        return addcount;
    }

    /**
     * onAddToWordList returns true only for an entry accepted as new and may throw to cancel.
     * onRemoveFromWordList returns the removed keyword's entries, grouped by dictionary type.
     */
    public interface PreSearchEngineCallback {
        public boolean onAddToWordList(SearchEntry newEntry) throws CancelSearchException;

        public boolean onNeedsWordListBalancing();
        public HashMap<Integer, ArrayList<SearchEntry>> onRemoveFromWordList(String normalizeKeyword);
        public String onGetLastWord();
        public void onFinishedPreSearch();
    }

    public static class CancelSearchException extends Exception {
    }
}
