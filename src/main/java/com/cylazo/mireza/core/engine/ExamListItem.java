/*
 * Immutable pair of an example number and its example text, as read from the native engine.
 */
package com.cylazo.mireza.core.engine;

public class ExamListItem {
	private int		mExamNum;
	private String 	mExample;
	
	
	public ExamListItem(int no, String example) {
		mExamNum = no;
		mExample = example;
	}
	
	public int getExamNum() {
		return mExamNum;
	}
	
	public String getExample() {
		return mExample;
	}
}
