package com.cylazo.mireza.core.engine;

/**
 * One entry of a ResultWordList: the entry's unique id (engine 3: its SUID; engine 4: its head
 * number), its coordinates in the engine, and its preview JSON, parsed once here.
 */
public class ResultWordListItem {
	private int mUniqueId;
	private int[] mPosition;
	private Preview mPreview;

	public ResultWordListItem(int uniqueId, int[] position, String preview) {
		mUniqueId = uniqueId;
		mPosition = position;
		mPreview = new Preview(preview);
	}

	public int getUniqueId() {
		return mUniqueId;
	}

	public Preview getPreview() {
		return mPreview;
	}
}
