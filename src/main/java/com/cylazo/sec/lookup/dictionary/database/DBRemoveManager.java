/*
 * Keeps a fixed list of dictionary types to retire and removes them from the dictionary and
 * favorite tables and from disk. DBMigrationManager calls isRemovedDB to skip these types during
 * migration. Each delete method iterates over a clone, so the shared list itself is left
 * unchanged.
 */
package com.cylazo.sec.lookup.dictionary.database;

import android.database.sqlite.SQLiteDatabase;

import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;

import java.util.ArrayList;

public class DBRemoveManager {
    private static final ArrayList<Integer> mNeedRemoveDBType = new ArrayList<Integer>();

    static {
        mNeedRemoveDBType.add(1303);
        mNeedRemoveDBType.add(1309);
    }

    /**
     * Returns the shared list itself, so a caller's changes also change what isRemovedDB reports.
     */
    public static ArrayList<Integer> getRemoveDBTypeList() {
        return mNeedRemoveDBType;
    }

    public static boolean isRemovedDB(int dbType) {
        return mNeedRemoveDBType.contains(dbType);
    }

    /**
     * Deletes dictionary rows whose db_type matches any listed type, using the database the caller
     * supplies.
     */
    public static void deleteDictionaryDatabase(SQLiteDatabase database) {
        @SuppressWarnings("unchecked")
        ArrayList<Integer> removeList = (ArrayList<Integer>) mNeedRemoveDBType.clone();

        for (int removeDBType : removeList) {
            database.delete(DataBaseInfo.Dictionary.TABLE_NAME,
                    DataBaseInfo.Dictionary.FIELD_DB_TYPE + "=?",
                    new String[]{Integer.toString(removeDBType)});
        }
    }

    public static void deleteFavoriteDatabase(SQLiteDatabase database) {
        @SuppressWarnings("unchecked")
        ArrayList<Integer> removeList = (ArrayList<Integer>) mNeedRemoveDBType.clone();

        for (int removeDBType : removeList) {
            database.delete(DataBaseInfo.Favorite.TABLE_NAME,
                    DataBaseInfo.Favorite.FIELD_DB_TYPE + "=?",
                    new String[]{Integer.toString(removeDBType)});
        }
    }

    /**
     * Deletes the file of each supported database whose type is listed, stopping once every listed
     * type has been found.
     */
    public static void deleteRemoveDBFile() {
        @SuppressWarnings("unchecked")
        ArrayList<Integer> removeList = (ArrayList<Integer>) mNeedRemoveDBType.clone();

        for (SupportDBInfo dbInfo : MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList()) {
            if (removeList.contains(dbInfo.getDBType())) {
                String fileName = MireZaSDKSettings.getDBPath() + dbInfo.getDBFileName();
                FileManager.deleteFile(fileName);

                // Integer.valueOf selects remove(Object); remove(int) would treat the type as a
                // list position.
                removeList.remove(Integer.valueOf(dbInfo.getDBType()));
                if (removeList.isEmpty()) {
                    break;
                }
            }
        }
    }
}
