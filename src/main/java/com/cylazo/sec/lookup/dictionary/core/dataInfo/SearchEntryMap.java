/*
 * Groups search-result lists by DB type and keeps the order in which DB types were added, so
 * callers can address groups by position. A HashMap holds the lists and a parallel ArrayList
 * records the order of additions. Both are filled by put and emptied together by clear. Positional
 * reads check that the two stay the same size, which stops holding once a DB type is put twice.
 */
package com.cylazo.sec.lookup.dictionary.core.dataInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class SearchEntryMap {

    /**
     * One element per put call, duplicates included. getKeySet and getDBTypeList both return this
     * live list, so a caller that changes it also changes what positional lookups see.
     */
    private ArrayList<Integer> mDBTypeList = new ArrayList<>();
    private HashMap<Integer, ArrayList<SearchEntry>> mEntryListsByDBType = new HashMap<>();

    public SearchEntryMap() {
    }

    /**
     * Appends keys in the HashMap's own iteration order, which is neither sorted nor insertion
     * order, and stores the argument's list objects as they are.
     */
    public void put(HashMap<Integer, ArrayList<SearchEntry>> hashMap) {
        Set<Integer> keySet = hashMap.keySet();
        for(Integer dbType : keySet) {
            this.mEntryListsByDBType.put(dbType, hashMap.get(dbType));
            this.mDBTypeList.add(dbType);
        }
    }

    /**
     * Putting a DB type again replaces its list in the map but adds a second order entry. For
     * example, put(3, a) then put(3, b) leaves order [3, 3] and map {3: b}, so size() is 1 and
     * getListItemByPosition returns null for every position.
     */
    public void put(Integer dbType, ArrayList<SearchEntry> searchEntries) {
        this.mEntryListsByDBType.put(dbType, searchEntries);
        this.mDBTypeList.add(dbType);
    }

    /**
     * The contains check boxes dbType and scans the order list; a missing type yields null, and so
     * does a type whose stored list is null.
     */
    public ArrayList<SearchEntry> get(int dbType) {
        if (this.mDBTypeList.contains(dbType)) {
            return this.mEntryListsByDBType.get(dbType);
        }
        return null;
    }

    public ArrayList<Integer> getKeySet() {
        return this.mDBTypeList;
    }

    /**
     * Returns null unless the map and the order list have equal sizes and position is below that
     * size; position must be non-negative, since only the upper bound is checked.
     */
    public ArrayList<SearchEntry> getListItemByPosition(int position) {
        if(null != this.mEntryListsByDBType &&
                null != this.mDBTypeList &&
                this.mEntryListsByDBType.size() == this.mDBTypeList.size() &&
                    this.mDBTypeList.size() > position) {
            return this.mEntryListsByDBType.get(this.mDBTypeList.get(position));
        }
        return null;
    }

    /**
     * -1 marks a position past the end; unlike getListItemByPosition, this does not require the
     * two sizes to match.
     */
    public int getDBType(int position){
        if(null != this.mDBTypeList &&
                this.mDBTypeList.size() > position) {
            return this.mDBTypeList.get(position);
        }
        return -1;
    }

    public ArrayList<Integer> getDBTypeList(){
        return this.mDBTypeList;
    }

    /**
     * Counts distinct DB types in the map, which after a duplicate put is smaller than the number
     * of positions in getDBTypeList.
     */
    public int size() {
        return this.mEntryListsByDBType.size();
    }

    public void clear() {
        this.mEntryListsByDBType.clear();
        this.mDBTypeList.clear();
    }

    public boolean isEmpty() {
        return this.mDBTypeList.isEmpty();
    }
}
