/*
 * Creates and upgrades the SQLite file databases.db, at schema version 2, which backs the history,
 * favorite and dictionary tables. Each create method asks sqlite_master whether its table exists
 * and runs CREATE TABLE only when it does not. This lets onUpgrade rerun onCreate without touching
 * tables that are already present. Creating the dictionary table also removes a Noble file through
 * DBRemoveManager when DBMigrationManager reports one.
 */
package com.cylazo.sec.lookup.dictionary.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DictDataBaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 2;
	private static final String DATABASE_NAME = "databases.db";

	/**
	 * The table name is placed between these two parts. The query returns one row when the table
	 * exists and none when it does not, and only fixed names are passed in.
	 */
	private static final String QUERY_CHECK_START = "SELECT name FROM sqlite_master WHERE type='table' AND name='";
	private static final String QUERY_CHECK_END = "'";
	
	DictDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createHistoryTable(db);
		createFavoriteTable(db);
		createDictionaryTable(db);
	}

	/**
	 * Acts only on an upgrade from version 1. When a dictionary table already exists, the
	 * dictionary and favorite data and the removable file are deleted through
	 * DBRemoveManager; any missing tables are then created.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion == 1) {
			String query = QUERY_CHECK_START + "dictionary" + QUERY_CHECK_END;
			Cursor cursor = db.rawQuery(query, null);
			
			if(cursor.getCount() > 0){ // dictionary를 조회하여 Database 와 File 이 있다면 삭제
				DBRemoveManager.deleteDictionaryDatabase(db);
				DBRemoveManager.deleteFavoriteDatabase(db);
				DBRemoveManager.deleteRemoveDBFile();
			}
			
			cursor.close();
			// Rerunning onCreate creates only the tables that the checks find missing.
			onCreate(db);
		}
	}
	
	private void createHistoryTable(SQLiteDatabase db){
		String query = QUERY_CHECK_START + "history" + QUERY_CHECK_END;
		
		Cursor temp = db.rawQuery(query, null);
		// The finally block closes the cursor even if execSQL throws.
		try {
			if (temp.getCount() == 0) {
				String dbquery = "CREATE TABLE IF NOT EXISTS history (_id INTEGER PRIMARY KEY,keyword TEXT,time LONG,count INTEGER);";
				
				db.execSQL(dbquery);
			}
		}
		finally {
			temp.close();
		}
	}

	private void createFavoriteTable(SQLiteDatabase db){
		String query = QUERY_CHECK_START + "favorite" + QUERY_CHECK_END;
		
		Cursor temp = db.rawQuery(query, null);
		try {
			if (temp.getCount() == 0) {
				// The priority column drives the ordering used in DictDBManager's favorite list.
				String dbquery = "CREATE TABLE IF NOT EXISTS favorite (_id INTEGER PRIMARY KEY,keyword TEXT,dbtype INTEGER,uniqueid INTEGER,priority INTEGER,count INTEGER);";
				
				db.execSQL(dbquery);
			}
		}
		finally {
			temp.close();
		}
	}

	private void createDictionaryTable(SQLiteDatabase db) {
		String query = QUERY_CHECK_START + "dictionary" + QUERY_CHECK_END;

		Cursor temp = db.rawQuery(query, null);
		try {
			if (temp.getCount() == 0) {
				String dbquery = "CREATE TABLE IF NOT EXISTS dictionary (_id INTEGER PRIMARY KEY,db_type INTEGER,priority INTEGER,version_code INTEGER,updatable INTEGER);";
				
				db.execSQL(dbquery);
				
				// 데이터베이스 생성시 Noble 파일이 있다면 삭제
				if(DBMigrationManager.isExistNobleFile()){
					DBRemoveManager.deleteRemoveDBFile(); 
				}
			}
		}
		finally {
			temp.close();
		}
	}
	
}
