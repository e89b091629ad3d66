/*
 * Defines the current database's file name, schema version and content provider authority. It also
 * holds the table names, column names, sort orders and projections for the history, favorite and
 * dictionary tables. DBMigrationManager writes its migrated rows through these TABLE_NAME and
 * FIELD_ constants.
 */
package com.cylazo.sec.lookup.dictionary.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

public class DataBaseInfo {
    public final static String DB_FILE_NAME = "databases.db";
    public final static int VERSION = 2;
    /**
     * Read once when the class loads, so MireZaSDKApp.getContext() must already be non-null by
     * then.
     */
    public final static String AUTHORITIES = MireZaSDKApp.getContext().getPackageName() + ".provider";

    /**
     * Returns the value fixed when the class loaded.
     */
    public static String getAuthorities() {
        return AUTHORITIES;
    }

    /******************************
     * History Table
     *********************************/
    public final static class History implements BaseColumns {
        public static final int TABLE_CODE = 0;
        public static final String TABLE_NAME = "history";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

        public static final String FIELD_ID = BaseColumns._ID;
        /**
         * History and Favorite both keep the word in a column named keyword.
         */
        public static final String FIELD_WORD = "keyword";
        public static final String FIELD_TIME = "time";
        public static final String FIELD_COUNT = "count";
        /**
         * Most recent searches first.
         */
        public static final String DEFAULT_SORT_ORDER = FIELD_TIME + " DESC";

        public static final String[] PROJECTION_HISTORY_FOLDER = new String[]{
            FIELD_ID, FIELD_WORD, FIELD_TIME, FIELD_COUNT
        };
    }

    /******************************
     * Favorite Table
     *********************************/
    public final static class Favorite implements BaseColumns {
        public static final int TABLE_CODE = 10;
        public static final String TABLE_NAME = "favorite";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

        public static final String FIELD_ID = BaseColumns._ID;

        public static final String FIELD_WORD = "keyword";
        /**
         * Favorite names this column dbtype while Dictionary uses db_type, so each query must take
         * the name from the matching class.
         */
        public static final String FIELD_DB_TYPE = "dbtype";
        public static final String FIELD_UNIQUE_ID = "uniqueid";
        public static final String FIELD_PRIORITY = "priority";
        public static final String FIELD_COUNT = "count";

        /**
         * Highest priority first; migrated favorites get rising priorities in save order, so the
         * newest one leads.
         */
        public static final String DEFAULT_SORT_ORDER = FIELD_PRIORITY + " DESC";

        public static final String[] PROJECTION_FAVORITE_FOLDER = new String[]{
            FIELD_ID, FIELD_WORD, FIELD_DB_TYPE, FIELD_UNIQUE_ID, FIELD_PRIORITY, FIELD_COUNT
        };
    }

    /******************************
     * Dictionary Table
     *********************************/
    public final static class Dictionary implements BaseColumns {
        public static final int TABLE_CODE = 20;
        public static final String TABLE_NAME = "dictionary";

        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/" + TABLE_NAME);

        public static final String FIELD_ID = BaseColumns._ID;
        public static final String FIELD_DB_TYPE = "db_type";
        public static final String FIELD_PRIORITY = "priority";
        public static final String FIELD_VERSION_CODE = "version_code";
        public static final String FIELD_UPDATABLE = "updatable";

        /**
         * Lowest priority first, the reverse of the favorite ordering; migrated rows take their
         * priority from the legacy dictOrder.
         */
        public static final String DEFAULT_SORT_ORDER = FIELD_PRIORITY + " ASC";

        public static final String[] PROJECTION_DICTIONARY_FOLDER = new String[]{
            FIELD_ID, FIELD_DB_TYPE, FIELD_PRIORITY, FIELD_VERSION_CODE, FIELD_UPDATABLE
        };
    }
}
