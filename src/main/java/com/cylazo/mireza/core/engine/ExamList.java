/*
 * Holds example sentences as ExamListItem objects in a Vector, in insertion order; EngineManager
 * clears and refills one shared instance on each keyword lookup.
 */
package com.cylazo.mireza.core.engine;

import java.util.Vector;

public class ExamList {

	private Vector<ExamListItem> mExamList = null;
	
	public ExamList() {
		mExamList = new Vector<ExamListItem>();
	}
	
	public int getSize() {
		if(null == mExamList)
			return 0;	
		else
			return mExamList.size();
	}
			
	public ExamListItem getExamItem(int index) {
		// Returns null for an index at or past the end.
		if(index >= mExamList.size())
			return null;
		
		return mExamList.get(index);
	}

	public void addExamItem(int examNum, String example) {
		addExamtem(new ExamListItem(examNum, example));
	}
	
	private void addExamtem(ExamListItem examListItem) {		
		mExamList.add(examListItem);
	}
	
	public void clearList() {
		if(null != mExamList)
			mExamList.clear();		
	}
}
