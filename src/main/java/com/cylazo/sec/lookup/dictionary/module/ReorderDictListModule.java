/*
 * Keeps one cached ordering of dictionary DB types, sorted by the priority that each dictionary
 * from DictManager.getMyDicts reports. getInstance builds the single instance on first use with
 * double-checked locking. getReorderedDictList sorts again only when it is handed a different
 * array from last time. clearSortedListInfo and finalizedInstance drop the cache, so the next call
 * sorts afresh.
 */
package com.cylazo.sec.lookup.dictionary.module;

import android.util.SparseIntArray;

import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReorderDictListModule {
    private static volatile ReorderDictListModule mInstance = null;
    private Integer[] mPreSortedDictList = null;
    private Integer[] mSortedDictList = new Integer[0];

    private ReorderDictListModule(){}

    public static ReorderDictListModule getInstance(){
        if(mInstance == null) {
            synchronized (ReorderDictListModule.class) {
                if(mInstance == null) {
                    mInstance = new ReorderDictListModule();
                }
            }
        }
        return mInstance;
    }

    public static void finalizedInstance() {
        if(mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * Arrays use identity equals, so the cache hits only for the very same array object, and a new
     * array with equal contents is sorted again. The returned array is the shared cached one.
     */
    public Integer[] getReorderedDictList(Integer[] unsortedList) {
        if(mPreSortedDictList == null || !mPreSortedDictList.equals(unsortedList)) {
            ArrayList<Integer> dictList = new ArrayList<>();
            for (Integer dbType : unsortedList) {
                dictList.add(dbType);
            }
            // Collections.sort is stable, so types with equal priority keep their input order,
            // including types absent from getMyDicts, which read as 0 from the SparseIntArray.
            // Lower priority values come first.
            Collections.sort(dictList, new DictListComparator());
            mPreSortedDictList = unsortedList;
            mSortedDictList = dictList.toArray(new Integer[dictList.size()]);
        }
        return mSortedDictList;
    }

    public void clearSortedListInfo() {
        mPreSortedDictList = null;
        mSortedDictList = new Integer[0];
    }

    class DictListComparator implements Comparator<Integer> {
        private SparseIntArray mPriorityByDBType;

        public DictListComparator() {
            mPriorityByDBType = new SparseIntArray();
            ArrayList<DictionaryEntry> myDicts = DictManager.getMyDicts();
            if(myDicts == null)
                return;
            for (DictionaryEntry dict : myDicts) {
                mPriorityByDBType.append(dict.getDBType(), dict.getPriority());
            }
        }

        @Override
        public int compare(Integer dbType1, Integer dbType2) {
            return Integer.compare(mPriorityByDBType.get(dbType1), mPriorityByDBType.get(dbType2));
        }

        @Override
        public boolean equals(Object obj) {
            return false;
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
