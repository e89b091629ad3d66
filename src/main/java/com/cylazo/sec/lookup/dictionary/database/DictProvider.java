/*
 * Content provider for the history, favorite and dictionary tables of DictDataBaseHelper's
 * database. onCreate builds the shared path matcher and opens one writable database that every
 * later call reuses. Each call maps its Uri to a table name and forwards to SQLiteDatabase. Writes
 * notify observers of the Uri they used, and query cursors register for that same Uri, so they
 * learn of later changes on that path.
 */
package com.cylazo.sec.lookup.dictionary.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DictProvider extends ContentProvider {

	/**
	 * Static, so it is built once under the class lock by setURIMatcher and shared by all provider
	 * instances.
	 */
	private static UriMatcher mURIMatcher = null;
	/**
	 * Passed as GROUP BY to every query. Nothing here assigns it, so results are not grouped.
	 */
	private String mGroupBy = null;
	private DictDataBaseHelper mHelper = null;
	private SQLiteDatabase mSQLiteDB = null;
	
	@Override
	public boolean onCreate() {
		setURIMatcher();

		mHelper = new DictDataBaseHelper(getContext());
		// Opening here is when DictDataBaseHelper's onCreate or onUpgrade runs.
		mSQLiteDB = mHelper.getWritableDatabase();
		
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (mURIMatcher.match(uri)) {
		case DataBaseInfo.History.TABLE_CODE:
			queryBuilder.setTables("history");
			break;
		case DataBaseInfo.Favorite.TABLE_CODE:
			queryBuilder.setTables("favorite");
			break;
		case DataBaseInfo.Dictionary.TABLE_CODE:
			queryBuilder.setTables("dictionary");
			break;
		// An unknown path gives a null cursor rather than an exception, unlike the write methods,
		// which throw through getTableNameByUri.
		default:
			return null;
		}
		
		Cursor cursor = queryBuilder.query(mSQLiteDB, projection, selection,
				selectionArgs, mGroupBy, null, sortOrder);

		if (cursor != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}

		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 on failure, and that value is appended to the Uri as
		// is.
		long rowId = mSQLiteDB.insert(getTableNameByUri(uri), null, values);

		getContext().getContentResolver().notifyChange(uri, null);

		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int ret = mSQLiteDB.delete(getTableNameByUri(uri), selection,
				selectionArgs);
		
		// The notification is sent even when no rows were affected.
		getContext().getContentResolver().notifyChange(uri, null);
		
		return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int ret = mSQLiteDB.update(getTableNameByUri(uri), values, selection,
				selectionArgs);
		
		getContext().getContentResolver().notifyChange(uri, null);
		
		return ret;
	}

	public static void setURIMatcher() {
		synchronized(DictProvider.class){
	
			// Once the matcher exists, later calls return at once.
			if( mURIMatcher != null ) return;
			String AUTHORITIES = DataBaseInfo.getAuthorities();
			mURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
			mURIMatcher.addURI(AUTHORITIES, "history", DataBaseInfo.History.TABLE_CODE);
			mURIMatcher.addURI(AUTHORITIES, "favorite", DataBaseInfo.Favorite.TABLE_CODE);
			mURIMatcher.addURI(AUTHORITIES, "dictionary", DataBaseInfo.Dictionary.TABLE_CODE);
		}
	}

	public String getTableNameByUri(Uri uri) {
		String name;

		switch (mURIMatcher.match(uri)) {
		case DataBaseInfo.History.TABLE_CODE:
			name = "history";
			break;
		case DataBaseInfo.Favorite.TABLE_CODE:
			name = "favorite";
			break;
		case DataBaseInfo.Dictionary.TABLE_CODE:
			name = "dictionary";
			break;
		default:
			throw new IllegalArgumentException("Unknown Uri: " + uri);
		}

		return name;
	}
	
	/**
	 * Closes the helper and database under the class lock and sets both fields to null.
	 */
	public void closeProvider() {
		synchronized (DictProvider.class) {
			if (mHelper != null) {
				mHelper.close();
				mHelper = null;
			}

			if (mSQLiteDB != null) {
				mSQLiteDB.close();
				mSQLiteDB = null;
			}
		}
	}
}
