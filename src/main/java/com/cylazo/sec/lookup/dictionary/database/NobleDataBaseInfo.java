package com.cylazo.sec.lookup.dictionary.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class NobleDataBaseInfo {

	public static final String FIELD_ID = "_id";
	public static final String AUTHORITIES = "com.sec.android.app.dictionary.provider";
	public static final int VERSION = 6;
	public static final String DEFAULT_SORT_ORDER = "";
	public static final String DB_FILE = "dict.db";
	
	public static final class DictInfo implements BaseColumns {
		public static final String NAME = "dicts";

		public static final Uri CONTENT_URI = Uri.parse(
				ContentResolver.SCHEME_CONTENT + "://"	+ AUTHORITIES + "/" + NAME);
		
		public static final int MAX_DICT_ORDER = 10000;
		public static final int MIN_DICT_ORDER = -10000;
		public static final String DEFAULT_SORT_ORDER = "dictOrder asc";
		public static final String FIELD_DICT_NAME = "name";
		public static final String FIELD_DICT_ORDER = "dictOrder";
		public static final String FIELD_DICT_SIZE = "size";
		public static final String FIELD_DICT_VERSION = "version";
		public static final String FIELD_DICT_UPDATABLE = "updatable";

	}

	public static final class History implements BaseColumns {
		public static final String NAME = "history";
		public static final Uri CONTENT_URI = Uri.parse(
				ContentResolver.SCHEME_CONTENT + "://" + AUTHORITIES + "/" + NAME);
		public static final String DEFAULT_SORT_ORDER = "time DESC";
		/**
		 * Ascending time returns the oldest rows first, the reverse of DEFAULT_SORT_ORDER.
		 */
		public static final String MIGRATION_SORT_ORDER = "time ASC";

		/**
		 * Rows here keep their text in a word column, whereas DictDBManager's own history table
		 * uses keyword.
		 */
		public static final String FIELD_WORD = "word";
		public static final String FIELD_TIME = "time";
		public static final String FIELD_COUNT = "count";
	}

	public static final class Favourites implements BaseColumns {
		public static final String NAME = "favourites";
		public static final Uri CONTENT_URI = Uri.parse(
				ContentResolver.SCHEME_CONTENT + "://" + AUTHORITIES + "/" + NAME);
		public static final String DEFAULT_SORT_ORDER = "time DESC";
		public static final String MIGRATION_SORT_ORDER = "time ASC";

		public static final String FIELD_WORD = "word";
		public static final String FIELD_KEYWORD_ID = "searchKey";
		public static final String FIELD_TIME = "time";
		public static final String FIELD_COUNT = "count";
		public static final String FIELD_DICT_ID = "dictId";
	}

	public static final class MiniWindow implements BaseColumns {
		public static final String NAME = "miniwindow";
		public static final Uri CONTENT_URI = Uri.parse(
				ContentResolver.SCHEME_CONTENT + "://" + AUTHORITIES + "/" + NAME);
		public static final String DEFAULT_SORT_ORDER = "status DESC";

		public static final String FIELD_STATUS = "status";
	}

}
