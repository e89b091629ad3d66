/*
 * Holds int codes for voice-command functions, grouped by the screen that handles them.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

public class BixbyDefine {
    /**
     * Mutable shared state that starts at -1, which lies outside every constant below (1 to 5).
     * Values repeat between views, so a code only has meaning together with its view.
     */
    public static int BIXBY_FUNCTION = -1;

    /** bixby function (SearchView)**/
    public static final int SEARCH_VIEW = 1;
    public static final int HISTORY_DB_DELETE = 1;
    /** bixby function (FavoriteView)**/
    public static final int FAVORITE_VIEW = 2;
    public static final int MOVE_TO_FAVORITE_VIEW = 2;
    /** bixby function (ManageDictView)**/
    public static final int MANAGEDICT_VIEW = 3;
    public static final int MOVE_TO_MANAGEDICT_VIEW = 3;
    /** bixby function (MeaningView)**/
    public static final int MEANING_VIEW = 4;
    public static final int DOWNLOAD_DICT = 4;
    public static final int ADD_FAVORITE_WORD = 5;
}
