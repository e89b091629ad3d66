package com.cylazo.mireza.engine;

/**
 * One headword of an engine 3 result list: its text, its SUID (the entry's id in the dictionary
 * file, kept by history and favourites) and the DB type it was read from.
 */
public class WordList3rd {
    private String mKeyword;
    private int mSUID;
    private int mDicType;

    public WordList3rd(String keyword, int suid, int dicType) {
        mKeyword = keyword;
        mSUID = suid;
        mDicType = dicType;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public int getSUID() {
        return mSUID;
    }

    public int getDicType() {
        return mDicType;
    }
}
