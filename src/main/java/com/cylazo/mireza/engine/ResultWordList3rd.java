package com.cylazo.mireza.engine;

/**
 * A result list as the engine 3 library hands it over: a fixed number of slots, filled one by one
 * with setAstWordList, and the position of the searched keyword among them. The entries before
 * that position are the ones that precede the keyword in the dictionary.
 */
public class ResultWordList3rd {
    private WordList3rd[] mWordList;
    private int mKeywordPos;
    /** True when the entry at the keyword position is the searched word itself. */
    private boolean mIsExactMatch;

    public ResultWordList3rd(int size, int keywordPos, boolean isExactMatch) {
        mWordList = new WordList3rd[Math.max(size, 0)];
        mKeywordPos = keywordPos;
        mIsExactMatch = isExactMatch;
    }

    public int getSize() {
        return mWordList.length;
    }

    public int getKeywordPos() {
        return mKeywordPos;
    }

    /**
     * Null for a position outside the list or a slot not filled yet.
     */
    public WordList3rd getWordList(int pos) {
        if (pos < 0 || pos >= mWordList.length) {
            return null;
        }
        return mWordList[pos];
    }

    /**
     * -1 for a position with no entry.
     */
    public int getDicTypeByPos(int pos) {
        WordList3rd word = getWordList(pos);
        return (word == null) ? -1 : word.getDicType();
    }

    /**
     * Fills slot pos. The word comes as the library's UTF-16LE bytes; symbol codes in it are
     * converted.
     */
    public void setAstWordList(byte[] word, int suid, int pos, int dicType) {
        if (pos < 0 || pos >= mWordList.length) {
            return;
        }
        String keyword = StringConvert.convertByteToString(word, StringConvert.ENCODE_UCS_2LE, true);
        mWordList[pos] = new WordList3rd(keyword, suid, dicType);
    }
}
