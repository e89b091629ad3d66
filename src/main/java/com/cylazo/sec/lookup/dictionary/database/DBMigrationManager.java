/*
 * Copies the dictionary list, search history and favorites from a legacy dict.db into the current
 * database file, then deletes dict.db. migration() starts a static AsyncTask that shows a progress
 * dialog the user cannot cancel. The task counts the rows in the three legacy tables and sets that
 * sum as the dialog maximum. It then runs the history, favorite and dictionary migrators inside
 * one outer transaction on the new database. Each migrator advances the shared progress once per
 * legacy row through the static migrationTask. When the background work ends, the legacy file is
 * removed and the registered MigrationCallbacks are notified on the UI thread; onDestroy clears
 * them.
 */
package com.cylazo.sec.lookup.dictionary.database;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBMigrationManager {
    // Old dictionary ID -> new DB type
    private static SparseIntArray dictIDToDBTypeMaps = new SparseIntArray() {
        {
            // SparseIntArray.get returns 0 for a key that is not listed, so an unknown legacy ID
            // migrates as type 0. Several IDs share a type (48 and 63 both give 2603), and
            // isExistDictionaryDB then keeps only the first such row.
            put(1, 256);
            put(2, 2820);
            put(3, 2819);

            put(4, 2821);
            put(5, 1794);
            put(6, 1795);
            put(7, 2817);

            put(8, 2816);
            put(9, 3328);
            put(10, 3329);
            put(11, 1303);

            put(12, 1302);
            put(13, 1309);

            put(14, 1308);
            put(15, 268);

            put(16, 269);
            put(17, 270);

            put(18, 271);
            put(19, 264);

            put(20, 265);

            put(21, 278);

            put(22, 279);
            put(23, 280);
            put(24, 281);
            put(25, 289);
            put(26, 290);
            put(27, 291);

            put(28, 292);
            put(29, 295);
            put(30, 296);

            put(31, 1307);
            put(32, 1306);

            put(33, 512);
            put(34, 513);

            put(35, 516);
            put(36, 517);

            put(37, 2071);
            put(38, 2070);

            put(39, 2608);
            put(40, 2609);
            put(41, 2592);
            put(42, 2593);

            put(43, 2600);
            put(44, 2601);
            put(45, 2596);
            put(46, 2597);

            put(47, 2602);
            put(48, 2603);

            put(49, 2579);
            put(50, 2580);

            put(51, 2562);
            put(52, 2563);
            put(53, 2588);
            put(54, 2589);

            put(55, 2564);
            put(56, 2565);

            put(57, 2569);
            put(58, 2570);

            put(59, 2575);
            put(60, 2576);

            put(61, 2573);
            put(62, 2585);

            put(63, 2603);
            put(64, 2579);

            put(65, 2580);
            put(66, 3585);
            put(67, 3586);
        }
    };

    /**
     * Static, so listeners outlive any one screen until onDestroy clears them; setCallback rejects
     * duplicates.
     */
    private static List<MigrationCallback> mCallbackList = new ArrayList<MigrationCallback>();

    private static MigrationCallback mCallback = null;
    /**
     * The running task, read by the migrators to advance the dialog; each call to migration
     * replaces it, and it is not reset after completion.
     */
    private static MigrationProgressAsync migrationTask = null;

    /**
     * Runs doMigrationTask off the UI thread. The dialog's maximum is the legacy row total, and
     * its value rises by one for each processed row.
     */
    private static class MigrationProgressAsync extends AsyncTask<Void, Void, Void> {
        private ProgressDialog mProgressDialog = null;
        /**
         * Rows processed so far; reset to 0 after completion.
         */
        private int mProgressCount = 0;

        /**
         * The dialog is built here so onPreExecute can show it; being non-cancelable, it stays
         * until onPostExecute. The message text comes from MireZaSDKApp.getContext(), not from the
         * given context.
         */
        MigrationProgressAsync(Context context) {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage(MireZaSDKApp.getContext().getResources().getString(R.string.checking_update));
            mProgressDialog.setCancelable(false);

            // getWindow may return null, so gravity is set only when a window exists.
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
        }

        /**
         * Called once per legacy row, whether that row was inserted, skipped as a duplicate or
         * filtered out.
         */
        public void setProgress() {
            mProgressCount += 1;

            // The dialog is null after onPostExecute, so a late call only bumps the counter.
            if (mProgressDialog != null) {
                mProgressDialog.setProgress(mProgressCount);
            }
        }

        /**
         * Set by doMigrationTask with the combined row count before any row is processed.
         */
        public void setProgressMax(int max) {
            if (mProgressDialog != null) {
                mProgressDialog.setMax(max);
            }
        }

        @Override
        protected void onPreExecute() {
            if (mProgressDialog != null) {
                mProgressDialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            doMigrationTask();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread after doMigrationTask returns. That includes an early return
            // because a database was missing or every table was empty, and dict.db is deleted in
            // each of those cases too.
            mProgressDialog.dismiss();
            mProgressDialog = null;
            mProgressCount = 0;
            deleteMigrationSourceFile();

            // Every registered callback is notified in turn; null entries are skipped.
            if (mCallbackList != null) {
                for (MigrationCallback callback : mCallbackList) {
                    if (callback != null) {
                        callback.completeMigration();
                    }
                }
            }

            super.onPostExecute(result);
        }
    }

    public interface MigrationCallback {
        void completeMigration();
    }

    /**
     * Does nothing for a null context; the context is used only to build the dialog.
     */
    public static void migration(Context context) {
        if (context != null) {
            migrationTask = new MigrationProgressAsync(context);
            migrationTask.execute();
        }
    }

    /**
     * True only when dict.db exists in the app database directory and opens read-only; the probe
     * connection is closed at once.
     */
    public static boolean isExistNobleFile() {
        SQLiteDatabase oldDatabase = getSQLiteDataBase("dict.db", SQLiteDatabase.OPEN_READONLY);
        if (oldDatabase == null) {
            return false;
        }

        oldDatabase.close();
        return true;
    }

    /**
     * Adds the callback unless an equal one is already registered; it stays until onDestroy.
     */
    public static void setCallback(MigrationCallback callback) {
        if (!mCallbackList.contains(callback)) {
            mCallbackList.add(callback);
        }
    }

    /**
     * Opens both files, counts the legacy rows, then copies history, favorites and dictionaries in
     * that order inside one outer transaction on the new database.
     */
    private static void doMigrationTask() {
        SQLiteDatabase oldDatabase = getSQLiteDataBase("dict.db", SQLiteDatabase.OPEN_READONLY);
        SQLiteDatabase newDatabase = getSQLiteDataBase(DataBaseInfo.DB_FILE_NAME, SQLiteDatabase.CREATE_IF_NECESSARY);

        // If either database is missing or fails to open, whichever one did open is closed and
        // nothing is copied.
        if (oldDatabase == null || newDatabase == null) {
            if (oldDatabase != null) {
                oldDatabase.close();
            }

            if (newDatabase != null) {
                newDatabase.close();
            }

            return;
        }

        int dictCount = 0;
        int historyCount = 0;
        int favoriteCount = 0;

        // Each count is taken separately. A SQLiteException on one table, such as a table that
        // does not exist, leaves only that count at 0, and the other tables still migrate.
        try {
            dictCount = DictionaryDBMigration.getCountDB(oldDatabase);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        try {
            historyCount = HistoryMigration.getCountDB(oldDatabase);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        try {
            favoriteCount = FavoriteMigration.getCountDB(oldDatabase);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        // Example: 5 dictionaries, 120 history rows and 30 favorites give a maximum of 155,
        // matching the 155 setProgress calls the migrators make.
        int totalCount = dictCount + historyCount + favoriteCount;

        if (totalCount == 0) {
            oldDatabase.close();
            newDatabase.close();
            return;
        }

        // The migrators' own beginTransaction calls nest inside this outer transaction, so their
        // rows are committed only when this one ends.
        newDatabase.beginTransactionNonExclusive();

        if (migrationTask != null) {
            migrationTask.setProgressMax(totalCount);
        }

        // A migrator runs only when its table had rows, which also means its query succeeded
        // during counting.
        if (historyCount > 0) {
            HistoryMigration.migrateHistory(oldDatabase, newDatabase);
        }

        if (favoriteCount > 0) {
            FavoriteMigration.migrateFavorite(oldDatabase, newDatabase);
        }

        if (dictCount > 0) {
            DictionaryDBMigration.migrateDictionaryDB(oldDatabase, newDatabase);
        }

        newDatabase.setTransactionSuccessful();
        newDatabase.endTransaction();

        newDatabase.close();
        oldDatabase.close();
    }

    /**
     * Returns null when the file does not exist, so CREATE_IF_NECESSARY never creates the new
     * database here; it must already exist. Only SQLiteCantOpenDatabaseException is caught, and
     * other SQLite errors reach the caller.
     */
    private static SQLiteDatabase getSQLiteDataBase(final String dbFileName, int flag) {
        Context context = MireZaSDKApp.getContext();

        File databasePath = context.getDatabasePath(dbFileName);
        String path = databasePath.getPath();
        if (!databasePath.exists()) {
            return null;
        }

        SQLiteDatabase database = null;
        try {
            database = SQLiteDatabase.openDatabase(path, null, flag);
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e(MireZaSDKApp.getContext().getPackageName(), path + "occurs SQLiteCantOpenDatabaseException");
            return null;
        }

        return database;
    }

    /**
     * The delete result is only logged, so a failed delete leaves dict.db for isExistNobleFile to
     * find again.
     */
    private static void deleteMigrationSourceFile() {
        Context context = MireZaSDKApp.getContext();
        File databasePath = context.getDatabasePath("dict.db");
        if (!databasePath.exists()) {
            return;
        }

        boolean isDeleted = databasePath.delete();
        Log.i(DBMigrationManager.class.getName(), "deleteMigrationSourceFile isDeleted = " + isDeleted);
    }

    /**
     * Copies legacy dicts rows into DataBaseInfo.Dictionary, translating each legacy ID through
     * dictIDToDBTypeMaps.
     */
    public static class DictionaryDBMigration {
        private static void migrateDictionaryDB(SQLiteDatabase oldDictionaryDB, SQLiteDatabase newDictionaryDB) {
            if (oldDictionaryDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateDictionaryDB ouccrs error, oldDictionaryDB null");
                return;
            }

            if (newDictionaryDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateDictionaryDB ouccrs error, newDictionaryDB null");
                return;
            }

            // The returned cursor is already on its first row, and the do-while relies on that to
            // read the row before moving on.
            Cursor oldDictionaryCursor = getOldDictionaryDBCursor(oldDictionaryDB);

            if (oldDictionaryCursor != null) {
                newDictionaryDB.beginTransaction();

                do {
                    int dictionaryID = oldDictionaryCursor.getInt(oldDictionaryCursor.getColumnIndex("_id"));
                    if (dictIDToDBTypeMaps == null) {
                        oldDictionaryCursor.close();
                        return;
                    }

                    int dbType = dictIDToDBTypeMaps.get(dictionaryID);
                    int updatableIndex = oldDictionaryCursor.getColumnIndex("updatable");
                    // A missing updatable column gives false; otherwise only the value 1 counts as
                    // updatable.
                    boolean isUpdatable = (updatableIndex < 0) ? false : oldDictionaryCursor.getInt(updatableIndex) == 1 ? true : false;
                    int versionCode = oldDictionaryCursor.getInt(oldDictionaryCursor.getColumnIndex("version"));
                    int dictOrder = oldDictionaryCursor.getInt(oldDictionaryCursor.getColumnIndex("dictOrder"));
                    // Rows whose order equals either bound constant are counted for progress but
                    // not copied. In a do-while, continue jumps to the moveToNext condition, so
                    // the loop still advances.
                    if (dictOrder == NobleDataBaseInfo.DictInfo.MAX_DICT_ORDER || dictOrder == NobleDataBaseInfo.DictInfo.MIN_DICT_ORDER) {
                        if (migrationTask != null) {
                            migrationTask.setProgress();
                        }

                        continue;
                    }

                    // Types listed in DBRemoveManager are dropped instead of migrated.
                    if (DBRemoveManager.isRemovedDB(dbType)) {
                        if (migrationTask != null) {
                            migrationTask.setProgress();
                        }

                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put(DataBaseInfo.Dictionary.FIELD_DB_TYPE, dbType);
                    values.put(DataBaseInfo.Dictionary.FIELD_PRIORITY, dictOrder);
                    values.put(DataBaseInfo.Dictionary.FIELD_UPDATABLE, isUpdatable);
                    values.put(DataBaseInfo.Dictionary.FIELD_VERSION_CODE, versionCode);

                    // Rows are deduplicated by type, so the first row in ascending dictOrder wins.
                    // SDKDictManager is updated through setAvailableDictEntry and onChangeDictList
                    // only when a row is actually inserted.
                    if (!isExistDictionaryDB(newDictionaryDB, dbType)) {
                        newDictionaryDB.insert(DataBaseInfo.Dictionary.TABLE_NAME, null, values);
                        SDKDictManager.getInstance().setAvailableDictEntry(dbType, true);
                        SDKDictManager.getInstance().onChangeDictList();
                    }

                    if (migrationTask != null) {
                        migrationTask.setProgress();
                    }
                } while (oldDictionaryCursor.moveToNext());

                newDictionaryDB.setTransactionSuccessful();
                newDictionaryDB.endTransaction();

                oldDictionaryCursor.close();
            }
        }

        /**
         * True when the new table already holds this type; the finally block closes the cursor
         * even on the early return.
         */
        private static boolean isExistDictionaryDB(SQLiteDatabase newDictionaryDB, int dbType) {
            Cursor cursor = newDictionaryDB.query(DataBaseInfo.Dictionary.TABLE_NAME, null, DataBaseInfo.Dictionary.FIELD_DB_TYPE + "=?",
                    new String[]{Integer.toString(dbType)},
                    null, null, null);

            try {
                if (hasCursorItems(cursor)) {
                    return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }

        /**
         * The ascending dictOrder sort decides which row is kept when two legacy IDs share a type.
         */
        private static Cursor getOldDictionaryDBCursor(SQLiteDatabase database) {
            Cursor cursor = database.query("dicts", null, null, null, null, null,
                    "dictOrder asc");

            if (hasCursorItems(cursor)) {
                return cursor;
            }

            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        /**
         * Returns 0 when the query yields null or no rows; a table that does not exist throws
         * SQLiteException, which doMigrationTask handles.
         */
        public static int getCountDB(SQLiteDatabase oldDictionaryDB) {
            Cursor cursor = oldDictionaryDB.query("dicts", null, null, null, null, null, "dictOrder asc");

            int count = 0;

            if (cursor != null) {
                if (hasCursorItems(cursor)) {
                    count = cursor.getCount();
                }

                cursor.close();
            }

            return count;
        }

        private static boolean hasCursorItems(Cursor cursor) {
            return isValidCursor(cursor) && cursor.getCount() != 0;
        }

        /**
         * Moves the cursor to its first row as a side effect, and the migrators' do-while loops
         * depend on that position.
         */
        private static boolean isValidCursor(Cursor cursor) {
            return ((cursor == null) || !(cursor.moveToFirst())) ? false : true;
        }
    }

    /**
     * Copies the legacy history table into DataBaseInfo.History, carrying word, time and count
     * over unchanged.
     */
    public static class HistoryMigration {
        private static void migrateHistory(SQLiteDatabase oldHistoryDB, SQLiteDatabase newHistoryDB) {
            if (oldHistoryDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateHistory ouccrs error, oldHistoryDB null");
                return;
            }

            if (newHistoryDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateHistory ouccrs error, newHistoryDB null");
                return;
            }

            Cursor oldHistoryCursor = getOldHistoryCursor(oldHistoryDB);

            if (oldHistoryCursor != null) {
                newHistoryDB.beginTransaction();

                do {
                    String word = oldHistoryCursor.getString(oldHistoryCursor.getColumnIndex("word"));
                    Long time = oldHistoryCursor.getLong(oldHistoryCursor.getColumnIndex("time"));
                    int searchCount = oldHistoryCursor.getInt(oldHistoryCursor.getColumnIndex("count"));

                    ContentValues values = new ContentValues();
                    values.put(DataBaseInfo.History.FIELD_WORD, word);
                    values.put(DataBaseInfo.History.FIELD_TIME, time);
                    values.put(DataBaseInfo.History.FIELD_COUNT, searchCount);

                    // Rows are deduplicated by word: with rows in ascending time, the oldest entry
                    // for a word is kept and later ones are skipped. Words already in the new
                    // table are skipped as well.
                    if (!isExistHistory(newHistoryDB, word)) {
                        newHistoryDB.insert(DataBaseInfo.History.TABLE_NAME, null, values);
                    }

                    if (migrationTask != null) {
                        migrationTask.setProgress();
                    }
                } while (oldHistoryCursor.moveToNext());

                newHistoryDB.setTransactionSuccessful();
                newHistoryDB.endTransaction();

                oldHistoryCursor.close();
            }
        }

        /**
         * Matches on the keyword column only, ignoring time and count.
         */
        private static boolean isExistHistory(SQLiteDatabase newHistoryDB, String word) {
            Cursor cursor = newHistoryDB.query(DataBaseInfo.History.TABLE_NAME, null, DataBaseInfo.History.FIELD_WORD + "=?",
                    new String[]{word},
                    null, null, null);

            try {
                if (hasCursorItems(cursor)) {
                    return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }

        private static Cursor getOldHistoryCursor(SQLiteDatabase database) {
            Cursor cursor = database.query("history", null, null, null, null, null, "time ASC");

            if (hasCursorItems(cursor)) {
                return cursor;
            }

            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        public static int getCountDB(SQLiteDatabase oldHistoryDB) {
            Cursor cursor = oldHistoryDB.query("history", null, null, null, null, null, "time ASC");

            int count = 0;

            if (cursor != null) {
                if (hasCursorItems(cursor)) {
                    count = cursor.getCount();
                }

                cursor.close();
            }

            return count;
        }

        private static boolean hasCursorItems(Cursor cursor) {
            return isValidCursor(cursor) && cursor.getCount() != 0;
        }

        private static boolean isValidCursor(Cursor cursor) {
            return ((cursor == null) || !(cursor.moveToFirst())) ? false : true;
        }
    }

    /**
     * Copies the legacy favourites table into DataBaseInfo.Favorite, translating dictId to a type
     * and assigning a fresh priority.
     */
    public static class FavoriteMigration {
        private static void migrateFavorite(SQLiteDatabase oldFavoriteDB, SQLiteDatabase newFavoriteDB) {
            if (oldFavoriteDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateFavorite ouccrs error, oldFavoriteDB null");
                return;
            }

            if (newFavoriteDB == null) {
                Log.e(MireZaSDKApp.getContext().getPackageName(), "migrateFavorite ouccrs error, newFavoriteDB null");
                return;
            }

            Cursor oldFavoriteCursor = getOldFavoriteCursor(oldFavoriteDB);

            if (oldFavoriteCursor != null) {
                newFavoriteDB.beginTransaction();

                // Priority counter, advanced for every row when the searchKey column exists,
                // whether or not that row is inserted.
                int favoriteCount = 0;

                do {
                    String word = oldFavoriteCursor.getString(oldFavoriteCursor.getColumnIndex("word"));
                    int dictID = oldFavoriteCursor.getInt(oldFavoriteCursor.getColumnIndex("dictId"));
                    if (dictIDToDBTypeMaps == null) {
                        oldFavoriteCursor.close();
                        return;
                    }

                    int dbType = dictIDToDBTypeMaps.get(dictID);

                    if (DBRemoveManager.isRemovedDB(dbType)) {
                        if (migrationTask != null) {
                            migrationTask.setProgress();
                        }

                        continue;
                    }

                    int searchKeyIndex = oldFavoriteCursor.getColumnIndex("searchKey");
                    // If the legacy table has no searchKey column, no favorite is copied, though
                    // progress still advances for every row.
                    if (searchKeyIndex >= 0) {
                        int uniqueID = oldFavoriteCursor.getInt(searchKeyIndex);
                        int searchCount = oldFavoriteCursor.getInt(oldFavoriteCursor.getColumnIndex("count"));

                        ContentValues values = new ContentValues();
                        values.put(DataBaseInfo.Favorite.FIELD_WORD, word);
                        values.put(DataBaseInfo.Favorite.FIELD_UNIQUE_ID, uniqueID);
                        values.put(DataBaseInfo.Favorite.FIELD_DB_TYPE, dbType);
                        values.put(DataBaseInfo.Favorite.FIELD_COUNT, searchCount);
                        // Rows arrive oldest first, so favorites saved at t1<t2<t3 get priorities
                        // 0, 1 and 2, and the Favorite DESC sort order lists the newest first.
                        values.put(DataBaseInfo.Favorite.FIELD_PRIORITY, favoriteCount++);
                        // Skipped when the same word, type and unique ID already exist in the new
                        // table.
                        if (!isExistFavorite(newFavoriteDB, word, dbType, uniqueID)) {
                            newFavoriteDB.insert(DataBaseInfo.Favorite.TABLE_NAME, null, values);
                        }
                    }

                    if (migrationTask != null) {
                        migrationTask.setProgress();
                    }
                } while (oldFavoriteCursor.moveToNext());

                newFavoriteDB.setTransactionSuccessful();
                newFavoriteDB.endTransaction();

                oldFavoriteCursor.close();
            }
        }

        private static boolean isExistFavorite(SQLiteDatabase newFavoriteDB, String word, int dbType, int uniqueID) {
            Cursor cursor = newFavoriteDB.query(DataBaseInfo.Favorite.TABLE_NAME, null,
                    DataBaseInfo.Favorite.FIELD_WORD + "=?" + " AND " + DataBaseInfo.Favorite.FIELD_DB_TYPE + "=?" + " AND " + DataBaseInfo.Favorite.FIELD_UNIQUE_ID + "=?",
                    new String[]{word, Integer.toString(dbType), Integer.toString(uniqueID)},
                    null, null, null);
            try {
                if (hasCursorItems(cursor)) {
                    return true;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return false;
        }

        /**
         * Time ascending order makes the assigned priorities follow save order.
         */
        private static Cursor getOldFavoriteCursor(SQLiteDatabase database) {
            Cursor cursor = database.query("favourites", null, null, null, null, null, "time ASC");

            if (hasCursorItems(cursor)) {
                return cursor;
            }

            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        public static int getCountDB(SQLiteDatabase oldFavoriteDB) {
            Cursor cursor = oldFavoriteDB.query("favourites", null, null, null, null, null, "time ASC");

            int count = 0;

            if (cursor != null) {
                if (hasCursorItems(cursor)) {
                    count = cursor.getCount();
                }

                cursor.close();
            }

            return count;
        }

        private static boolean hasCursorItems(Cursor cursor) {
            return isValidCursor(cursor) && cursor.getCount() != 0;
        }

        private static boolean isValidCursor(Cursor cursor) {
            return ((cursor == null) || !(cursor.moveToFirst())) ? false : true;
        }
    }

    /**
     * Drops every registered callback, so a migration that finishes afterwards notifies no one.
     */
    public static void onDestroy() {
        if (mCallbackList != null) {
            mCallbackList.clear();
        }
    }
}
