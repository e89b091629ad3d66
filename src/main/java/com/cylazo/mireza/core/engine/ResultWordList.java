/*
 * Holds search result items in insertion order, each built from a unique id, a position array and
 * a preview string, along with a database type tag that reads -1 until setDbType is called.
 */
package com.cylazo.mireza.core.engine;

import java.util.Vector;

public class ResultWordList {
		
	private Vector<ResultWordListItem> mResultWordList = null;
	private int mDbType = -1;

	/* ------------------- */
	/* Public method */
	/* ------------------- */
	public ResultWordList(){
		mResultWordList = new Vector<ResultWordListItem>();
	}
	
	public int getSize(){
		if( mResultWordList == null )
			return 0;
		
		return mResultWordList.size();
	}
	
	public ResultWordListItem getWordItem(int index){		
		// Only the upper bound is checked: an index past the end returns null, while a negative
		// index makes Vector.get throw.
		if( index >= mResultWordList.size() )
			return null;

		return  mResultWordList.get(index);
	}

	public void setDbType(int dbType) {
		mDbType = dbType;
	}
	
	public int getDbType(){
		return mDbType;
	}

	public void addWordItem(int uniqueId, int[] position, String preview) {
		addWordItem(new ResultWordListItem(uniqueId, position, preview));
	}

	public void clearWordList(){
		if (mResultWordList != null)
			mResultWordList.clear();
	}
	
	/* ------------------- */
	/* Private method */
	/* ------------------- */
	private void addWordItem(ResultWordListItem wordInfo){
		mResultWordList.add(wordInfo);
	}
}
