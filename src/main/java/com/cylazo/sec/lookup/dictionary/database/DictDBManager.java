package com.cylazo.sec.lookup.dictionary.database;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.BaseEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;

import java.util.ArrayList;

/**
 * Entry point for the history, favorite and dictionary tables. Every call goes through the content
 * resolver of MireZaSDKApp's context, never to SQLite directly.
 */
public class DictDBManager {
	/**
	 * Volatile so that the double-checked locking in getInstance lets other threads see a fully
	 * built instance.
	 */
	private static volatile DictDBManager mInstance = null;
	
	/**
	 * These inner, non-static helpers are created with the manager, and the getters return the
	 * same objects for as long as this instance lives.
	 */
	private final HistoryDB mHistoryDB = new HistoryDB();
	private final FavoriteDB mFavoriteDB = new FavoriteDB();
	private final DictionaryDB mDictionaryDB = new DictionaryDB();
	
	public static DictDBManager getInstance() {
		// The first null check avoids taking the lock on every call. The second check, inside the
		// lock, stops two threads that both saw null from building two managers.
		if (mInstance == null) {
			synchronized (DictDBManager.class) {
				if(mInstance == null) {
					mInstance = new DictDBManager();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * Clears only the shared reference, so the next getInstance builds a new manager with new
	 * helpers. Callers that still hold the old manager keep using it.
	 */
	public static void finalizedInstance() {
		mInstance = null;
	}
	
	public HistoryDB getHistoryDBManager() {
		return mHistoryDB;
	}

	public FavoriteDB getFavoriteDBManager() {
		return mFavoriteDB;
	}
	
	public DictionaryDB getDictionaryDBManager() {
		return mDictionaryDB;
	}
	
	public static Uri getContentUri(String path) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("content");
		builder.authority(DataBaseInfo.getAuthorities());
		builder.path(path);
		return builder.build();
	}
	
	/**
	 * moveToFirst returns false on an empty cursor, so this is true only when there is at least
	 * one row. It also leaves the cursor on that first row.
	 */
	private static boolean isValidCursor(Cursor cursor) {
		return ((cursor != null) && cursor.moveToFirst());
	}
	
	/**
	 * The isExist methods use this, so a null or empty cursor reads as "not stored".
	 */
	private static boolean hasCursorItems(Cursor cursor){
		return isValidCursor(cursor) && (cursor.getCount() != 0);
	}
	
	public class HistoryDB{
		/**
		 * Returns keywords newest first. The list is empty when there are no rows or the resolver
		 * returns a null cursor, and the cursor is closed before returning.
		 */
		public ArrayList<String> getListItem(){
			ArrayList<String> Items = new ArrayList<String>();
			
			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
			.query(getContentUri("history"),
					DataBaseInfo.History.PROJECTION_HISTORY_FOLDER,
					null, null,
					"time DESC");

			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						// The column is looked up by name, so PROJECTION_HISTORY_FOLDER must
						// include keyword.
						Items.add(cursor.getString(cursor.getColumnIndex("keyword")));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			return Items;
		}
		
		public boolean isExist(String keyword){
			String where = "keyword=?";
			String[] selectionArgs = {keyword};
			
			boolean isExist = false;

			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
					 .query(getContentUri("history"),
							DataBaseInfo.History.PROJECTION_HISTORY_FOLDER,
							where, selectionArgs, null);

			isExist = hasCursorItems(cursor);
			
			if(cursor != null)
				cursor.close();

			return isExist;
		}

		/**
		 * If the keyword is already stored, only its time is refreshed through update. Repeated
		 * searches therefore move it to the top of getListItem instead of adding rows. A new row
		 * counts as success when the provider returns a Uri.
		 */
		public boolean insert(String keyword){

			if(isExist(keyword)) {
				return update(keyword);
			}
			
			ContentValues values = new ContentValues();
			values.put("keyword", keyword);
			values.put("time", System.currentTimeMillis());
			
			Uri result = MireZaSDKApp.getContext().getContentResolver().insert(
					getContentUri("history"), values);
			
			return (result != null);
		}
		
		/**
		 * Matches every row with this keyword and returns true when at least one row was updated.
		 */
		public boolean update(String keyword) {
			ContentValues values = new ContentValues();
			values.put("keyword", keyword);
			values.put("time", System.currentTimeMillis());
			
			String where = "keyword=?";
			String[] selectionArgs = {keyword};
			
			int result = MireZaSDKApp.getContext().getContentResolver().update(
					getContentUri("history"), values, where, selectionArgs);
			return (result > 0);
		}
		
		public boolean delete(String keyword) {
			String where = "keyword=?";
			String[] selectionArgs = {keyword};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("history"), where, selectionArgs);
			return (result > 0);
		}
		
		/**
		 * Returns true only when at least one row was removed, so clearing an already empty
		 * history returns false.
		 */
		public boolean deleteAll() {
			String where = ""; String[] selectionArgs = {};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("history"), where, selectionArgs);
			return (result > 0);
		}
	}

	public class FavoriteDB{
		/**
		 * Highest priority comes first, which is the most recently added entry, because insert
		 * gives each new row one more than the current maximum.
		 */
		public ArrayList<BaseEntry> getListItem(){
			ArrayList<BaseEntry> Items = new ArrayList<BaseEntry>();
			
			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
			.query(getContentUri("favorite"),
					DataBaseInfo.Favorite.PROJECTION_FAVORITE_FOLDER,
					null, null,
					"priority DESC");

			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						String keyword = cursor.getString(cursor.getColumnIndex("keyword"));
						int uniqueid = cursor.getInt(cursor.getColumnIndex("uniqueid"));
						int dbtype = cursor.getInt(cursor.getColumnIndex("dbtype"));
						Items.add(new BaseEntry(keyword, uniqueid, dbtype));
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			return Items;
		}
		
		/**
		 * Reads only the first row of a query sorted by priority descending, which is the maximum.
		 * Returns -1 when the table is empty, so the first favorite gets 0. Example: stored
		 * priorities 0, 1 and 4 give 4 here, and the next insert writes 5.
		 */
		private int getLastPriority(){
			int priority = -1;
			
			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
			.query(getContentUri("favorite"),
					DataBaseInfo.Favorite.PROJECTION_FAVORITE_FOLDER,
					null, null,
					"priority DESC");

			if(cursor != null){
				if(cursor.moveToFirst()){
					priority = cursor.getInt(cursor.getColumnIndex("priority"));
				}
				cursor.close();
			}
			
			return priority;
		}
		
		/**
		 * A favorite is identified by keyword, dbtype and uniqueid together, so the same keyword
		 * with another dbtype is a separate favorite. A null entry is logged and gives false.
		 */
		public boolean isExist(BaseEntry favoriteEntry){
			if(favoriteEntry == null){
				Log.i(getClass().getName(), "isExist() favoriteEntry is null");
				return false;
			}
			
			String where = "keyword=? AND dbtype=? AND uniqueid=?";
			String[] selectionArgs = {favoriteEntry.getKeyword(), Integer.toString(favoriteEntry.getDBType()), Integer.toString(favoriteEntry.getUniqueID())};
			
			boolean isExist = false;

			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
					 .query(getContentUri("favorite"),
							DataBaseInfo.Favorite.PROJECTION_FAVORITE_FOLDER,
							where, selectionArgs, null);

			isExist = hasCursorItems(cursor);
			
			if(cursor != null)
				cursor.close();

			return isExist;
		}
		

		public boolean insert(BaseEntry favoriteEntry) {
			
			if(favoriteEntry == null){
				Log.i(getClass().getName(), "insert() favoriteEntry is null");
				return false;
			}
			
			// An existing favorite goes through the one-argument update, which never writes
			// priority, so adding it again keeps its place in the list.
			if(isExist(favoriteEntry)) {
				return update(favoriteEntry);
			}
			
			int priority = getLastPriority() + 1;
			
			ContentValues values = new ContentValues();
			values.put("keyword", favoriteEntry.getKeyword());
			values.put("dbtype", favoriteEntry.getDBType());
			values.put("uniqueid", favoriteEntry.getUniqueID());
			values.put("priority", priority);
			
			Uri result = MireZaSDKApp.getContext().getContentResolver().insert(
					getContentUri("favorite"), values);
			
			return (result != null);
		}
		
		/**
		 * Changes only the priority column of the row matched by the three keys, which is how a
		 * favorite is reordered.
		 */
		public boolean update(BaseEntry favoriteEntry, int priority) {
			
			if(favoriteEntry == null){
				Log.i(getClass().getName(), "update() favoriteEntry is null");
				return false;
			}
			ContentValues values = new ContentValues();
			values.put("priority", priority);
			
			String where = "keyword=? AND dbtype=? AND uniqueid=?";
			String[] selectionArgs = {favoriteEntry.getKeyword(), Integer.toString(favoriteEntry.getDBType()), Integer.toString(favoriteEntry.getUniqueID())};
			
			int result = MireZaSDKApp.getContext().getContentResolver().update(
					getContentUri("favorite"), values, where, selectionArgs);
			return (result > 0);
		}
		
		public boolean update(BaseEntry favoriteEntry) {
			
			if(favoriteEntry == null){
				Log.i(getClass().getName(), "update() favoriteEntry is null");
				return false;
			}
			
			// The values written equal the keys being matched, so the row's contents stay the
			// same. The result reports whether a matching row exists, and the provider still sends
			// a change notification.
			ContentValues values = new ContentValues();
			values.put("keyword", favoriteEntry.getKeyword());
			values.put("dbtype", favoriteEntry.getDBType());
			values.put("uniqueid", favoriteEntry.getUniqueID());
			
			String where = "keyword=? AND dbtype=? AND uniqueid=?";
			String[] selectionArgs = {favoriteEntry.getKeyword(), Integer.toString(favoriteEntry.getDBType()), Integer.toString(favoriteEntry.getUniqueID())};
			
			int result = MireZaSDKApp.getContext().getContentResolver().update(
					getContentUri("favorite"), values, where, selectionArgs);
			return (result > 0);
		}
		
		/**
		 * There is no null check here, so the caller must pass a non-null entry. Other rows are
		 * not renumbered, so gaps may remain in priority.
		 */
		public boolean delete(BaseEntry favoriteEntry) {
			String where = "keyword=? AND dbtype=? AND uniqueid=?";
			String[] selectionArgs = {favoriteEntry.getKeyword(), Integer.toString(favoriteEntry.getDBType()), Integer.toString(favoriteEntry.getUniqueID())};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("favorite"), where, selectionArgs);
			return (result > 0);
		}
		
		public boolean deleteAll() {
			String where = ""; String[] selectionArgs = {};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("favorite"), where, selectionArgs);
			return (result > 0);
		}
	}

	public class DictionaryDB {
		/**
		 * Sorted by ascending priority. Each row's db_type is looked up in SDKDictManager, and
		 * rows whose lookup gives null are left out, so the list can be shorter than the table.
		 */
		public ArrayList<DictionaryEntry> getListItem(){
			ArrayList<DictionaryEntry> Items = new ArrayList<DictionaryEntry>();
			
			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
			.query(getContentUri("dictionary"),
					DataBaseInfo.Dictionary.PROJECTION_DICTIONARY_FOLDER,
					null, null,
					"priority ASC");

			if(cursor != null){
				if(cursor.moveToFirst()){
					do{
						int dbType = cursor.getInt(cursor.getColumnIndex("db_type"));
						int priority = cursor.getInt(cursor.getColumnIndex("priority"));
						int versionCode = cursor.getInt(cursor.getColumnIndex("version_code"));
						// updatable is stored as an integer, and only exactly 1 reads as true.
						boolean updatable = (cursor.getInt(cursor.getColumnIndex("updatable")) == 1);
						
						DictEntry dictEntry = SDKDictManager.getInstance().getAllDictEntryList().get(dbType);
						if(dictEntry != null){
							Items.add(new DictionaryEntry(dictEntry, dbType, priority, versionCode, updatable));
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			
			return Items;
		}
		
		public boolean isExist(int db_type){
			// A db_type unknown to SDKDictManager gives false without querying, even when a row
			// for it is stored.
			if(SDKDictManager.getInstance().getAllDictEntryList().get(db_type) == null)
				return false;
			
			String where = "db_type=?";
			String[] selectionArgs = {Integer.toString(db_type)};
			
			boolean isExist = false;

			Cursor cursor = MireZaSDKApp.getContext().getContentResolver()
					 .query(getContentUri("dictionary"),
							DataBaseInfo.Dictionary.PROJECTION_DICTIONARY_FOLDER,
							where, selectionArgs, null);

			isExist = hasCursorItems(cursor);
			
			if(cursor != null)
				cursor.close();

			return isExist;
		}

		public boolean insert(DictionaryEntry dictionaryEntry) {
			
			if(dictionaryEntry == null){
				Log.i(getClass().getName(), "insert() dictionaryEntry is null");
				return false;
			}
			
			if(isExist(dictionaryEntry.getDBType())) {
				return update(dictionaryEntry);
			}
			
			ContentValues values = new ContentValues();
			values.put("db_type", dictionaryEntry.getDBType());
			values.put("priority", dictionaryEntry.getPriority());
			values.put("version_code", dictionaryEntry.getVersionCode());
			// SQLite stores a boolean value as 1 or 0, which matches the == 1 test in getListItem.
			values.put("updatable", dictionaryEntry.isUpdatable());
			
			Uri result = MireZaSDKApp.getContext().getContentResolver().insert(
					getContentUri("dictionary"), values);
			
			return (result != null);
		}
		
		/**
		 * Matches rows by db_type and writes priority, version and updatable. The version is
		 * passed as a String into the version_code column.
		 */
		public boolean update(int dbtype, int priority, String version, boolean updatable) {
			
			ContentValues values = new ContentValues();
			values.put("priority", priority);
			values.put("version_code", version);
			values.put("updatable", updatable);
			
			String where = "db_type=?";
			String[] selectionArgs = {Integer.toString(dbtype)};
			
			int result = MireZaSDKApp.getContext().getContentResolver().update(
					getContentUri("dictionary"), values, where, selectionArgs);
			return (result > 0);
		}
		
		/**
		 * Builds one update operation per entry and sends them all in a single applyBatch call.
		 */
		public boolean update(ArrayList<DictionaryEntry> list) {
			if(list == null) return false;
			
			ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
			
			for (DictionaryEntry dictionaryEntry : list) {
				String where = "db_type=?";
				String[] selectionArgs = {Integer.toString(dictionaryEntry.getDBType())};

				ContentValues values = new ContentValues();
				values.put("priority", dictionaryEntry.getPriority());
				values.put("version_code", dictionaryEntry.getVersionCode());
				values.put("updatable", dictionaryEntry.isUpdatable());
				
				ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(DataBaseInfo.Dictionary.CONTENT_URI);
				builder.withSelection(where, selectionArgs);
				builder.withValues(values);
				operationList.add(builder.build());
			}
			
			try {
				ContentProviderResult[] results = MireZaSDKApp.getContext().getContentResolver().applyBatch(DataBaseInfo.AUTHORITIES, operationList);
				// applyBatch returns one result per operation. True therefore means the batch ran
				// with at least one entry, not that any row matched, and an empty list gives
				// false.
				if((results != null) && (results.length > 0))
					return true;
				return false;
			} catch (RemoteException e) {
				// Both exception types are printed, and the method then falls through to return
				// false.
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
			
			return false;
		}
		
		public boolean update(DictionaryEntry dictionaryEntry) {
			
			if(dictionaryEntry == null){
				Log.i(getClass().getName(), "update() dictionaryEntry is null");
				return false;
			}
			
			ContentValues values = new ContentValues();
			values.put("priority", dictionaryEntry.getPriority());
			values.put("version_code", dictionaryEntry.getVersionCode());
			values.put("updatable", dictionaryEntry.isUpdatable());
			
			String where = "db_type=?";
			String[] selectionArgs = {Integer.toString(dictionaryEntry.getDBType())};
			
			int result = MireZaSDKApp.getContext().getContentResolver().update(
					getContentUri("dictionary"), values, where, selectionArgs);
			return (result > 0);
		}
		
		/**
		 * Returns true when at least one row with this db_type was removed.
		 */
		public boolean delete(int dbType) {
			String where = "db_type=?";
			String[] selectionArgs = {Integer.toString(dbType)};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("dictionary"), where, selectionArgs);
			return (result > 0);
		}
		
		public boolean deleteAll() {
			String where = ""; String[] selectionArgs = {};
			
			int result = MireZaSDKApp.getContext().getContentResolver().delete(
					getContentUri("dictionary"), where, selectionArgs);
			return (result > 0);
		}
	}
}
