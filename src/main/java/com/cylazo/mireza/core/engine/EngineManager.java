/*
 * Wraps the native dictionary engine in one process-wide instance that remembers which dictionary
 * is open (its type and its entry path) and fills cached result lists from native calls. Most
 * lookups that take a dbType first switch the open dictionary through setCurrentDict when it
 * differs from the current one. They then call EngineNative with the stored entry path, and a
 * failed switch makes the lookup return a fixed fallback value. Searches write their native hits
 * into one of four ResultWordList objects chosen by list type, and keyword example lookups refill
 * one shared ExamList. In multi-path mode each path that opens successfully is remembered and
 * retried on later switches.
 */
package com.cylazo.mireza.core.engine;

import android.util.Log;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class EngineManager {
	/**
	 * Searches and example lookups cut longer keywords to their first 127 characters before the
	 * native call; e.g. a 200-character word is sent as its first 127.
	 */
	private static final int MAX_KEYWORD_LENGTH = 127;
	
    public static final int MODEL_TYPE_SAMSUNG 	= 0;
    public static final int MODEL_TYPE_PANTECH 	= 1;
	
	/**
	 * Entry path of the open dictionary, built in createSearchEngine as dbPath + dictFilename +
	 * separator and passed to every per-dictionary native call; it is replaced only after the
	 * database has opened.
	 */
	private		String 					mEngineEntry 				= "";
	// 65282 marks "no dictionary selected"
	private 	int 					mDbType						= 65282;
	
	/**
	 * Volatile, so a thread reading the reference sees the instance as assigned by another thread.
	 */
	private volatile static EngineManager 	mInstance			= null;
	/**
	 * Multi-path mode only: the path of the most recent successful open, tried first on the next
	 * switch.
	 */
	private 	String 					mLastDBPath 				= null;
	/**
	 * Multi-path mode only: each distinct path that has opened a dictionary, in the order first
	 * seen; setCurrentDict falls back to these when the last path fails.
	 */
	private 	ArrayList<String> 		mDBPathList 				= null;
	/**
	 * Cached result lists, one per list type; getSearchList selects them and updateList refills
	 * them from native results.
	 */
	private 	ResultWordList 			mSearchWordList 			= new ResultWordList();
	private 	ResultWordList 			mHyperSearchWordList 		= new ResultWordList();
	private 	ResultWordList 			mHangulroWordList 			= new ResultWordList();
	/**
	 * Shared by every keyword example lookup; it is cleared and refilled on each call, so a list
	 * already returned changes when the next lookup runs.
	 */
	private 	ExamList 				mExamList 					= new ExamList();
	private 	ResultWordList			mTotalWordList				= new ResultWordList();
	
	
	/*
	 * Construct	
	 */
	private EngineManager() {
		
	}
	
	/*
	 * If you uses MultiPath, then gets the instance to get PathList
	 */
	public static EngineManager getInstance() {
		// Creates the instance on first use; in multi-path mode it starts with an empty path list
		// rather than null.
		if (mInstance == null) {
			synchronized (EngineManager.class) {
				mInstance = new EngineManager();
				
				if ( EngineDBInfo.MireZa4Setting.useMultiPath() 
						&& mInstance.getDBPathList() == null ) {
					mInstance.setDBPathList(new ArrayList<String>());
				}
			}
		}		
		 
	    return mInstance;
	}
	
	/*
	 * Finalize the current instance of EngineManager
	 */
	public static synchronized void finalizeInstance() {
		
		// Closes all native databases before dropping the instance, so the next getInstance starts
		// with no dictionary selected and empty lists.
		if (mInstance != null) {
			mInstance.closeDatabase();
		}
		
		mInstance = null;
	}

	/**
	 * Returns true only if a dictionary is already open (valid type and non-empty entry path) and,
	 * for any dbType other than the special value, a switch to dbType succeeds; setCurrentDict
	 * runs here even when dbType equals the open type, so that dictionary is opened again.
	 */
	public boolean isValidHandler(int dbType) {
		if (mInstance == null)
			return false;
		
		if ( mDbType < 0 || mDbType == 65282)
			return false;

		if (mEngineEntry == null)
			return false;

		if (mEngineEntry.length() == 0 || mEngineEntry == null || mDbType < 0)
			return false;

		int error = -1;

		// 65520 is accepted without switching dictionaries
		if (dbType != 65520) {
			error = this.setCurrentDict(dbType);

			if (error != 0) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Checks only dbType and dbPath here and leaves the test of the path and file name to the
	 * native engine; the open dictionary is not changed.
	 */
	public boolean isValidateDatabase(int dbType, String dbPath, String dictFilename) {
		if (dbType < 0 || dbPath == null)
			return false;

		return EngineNative.isValidateDatabase(dbPath, dictFilename);
	}

	public int getCurrentDbType() {
		return mDbType;
	}
	
	/**
	 * Returns 0 on success, 3 when no usable path is known or the path can't be encoded, and
	 * otherwise the two-argument overload's code (2) when opening fails.
	 */
	public int setCurrentDict(int dbType) {
		int ret = 3;
		
		if (EngineDBInfo.MireZa4Setting.useMultiPath() == false) {
			String dbPath;
			try {
				// Without multi-path the path comes from EngineDBInfo for this dbType, and its
				// bytes are round-tripped through UTF-8 before use.
				dbPath 	= EngineDBInfo.getDBPath(dbType);
				if (dbPath == null) return 3;
				
				String encodedPath = new String(dbPath.getBytes(Charset.forName("UTF-8")), "utf-8");
				ret = setCurrentDict(dbType, encodedPath);
			} 
			catch (UnsupportedEncodingException e) {
				ret = 3;
			}
			
		} else {
			// With multi-path the last successful path is tried first; only if it fails are the
			// remembered paths tried in list order, and ret keeps the last attempt's result, e.g.
			// a list [A, B] where both fail gives 2.
			if (mLastDBPath == null || mLastDBPath.length() <= 0) 
				return 3;
			
			ret = setCurrentDict(dbType, mLastDBPath);
				
			if (ret == 0) {
				return ret;
			}
			
			if (mDBPathList == null || mDBPathList.size() <= 0) {
				return 3;
			}
			
			// try every known path until one opens
			for (String path : mDBPathList) {
				ret = setCurrentDict(dbType, path);
				
				if (ret == 0){
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * mDbType and mEngineEntry change only on success. On failure they keep their old values.
	 */
	public int setCurrentDict(int dbType, String dbPath) {
		// Returns 0 when createSearchEngine opens the dictionary (which also sets mEngineEntry)
		// and 2 otherwise.
		int ret = 2;
		
		if (createSearchEngine(dbType, dbPath) == true) {
			ret = 0;
			mDbType = dbType;
			
			// On success in multi-path mode the path becomes the first one tried next time and is
			// added to the list once, so reopening the same path doesn't duplicate it.
			if (EngineDBInfo.MireZa4Setting.useMultiPath() == true) {
				mLastDBPath = dbPath;
				
				if (mDBPathList == null) 
					mDBPathList = new ArrayList<String>();
				
				if (mDBPathList.contains(mLastDBPath) == false) 
					mDBPathList.add(mLastDBPath);
			} 
		}
		
		return ret;
	}
	
	protected boolean createSearchEngine(int dbType, String dbPath) {
		// Fails when EngineDBInfo has no dictionary file name for dbType.
		String dictFilename = EngineDBInfo.getDictFilename(dbType);
		
		if (dictFilename == null)
			return false;
		
		return createSearchEngine(dbType, dbPath, dictFilename);
	}
	
	protected boolean createSearchEngine(int dbType, String dbPath, String dictFilename) {
		boolean bRet = false;
		
		if( dbPath == null || dbPath.isEmpty() || dictFilename == null || dictFilename.isEmpty() ) {
			return bRet;
		}
		
		// E.g. dbPath "db/" and file name "dict" give "db/dict/"; this string identifies the
		// dictionary in every later native call.
		String entry = dbPath + dictFilename + File.separator;
		try {
			String encodedEntry = new String(entry.getBytes(Charset.forName("UTF-8")), "utf-8");
			
			// The native engine is created with the lemma and ICU data paths for this dbType;
			// error 10000 is logged as an ICU init failure, any other nonzero value is logged with
			// its code, and both return false with mEngineEntry unchanged.
			int error = EngineNative.createPowerSearch(encodedEntry, EngineDBInfo.getLemmaPath(dbType), 
					EngineDBInfo.getICUFilePath(dbType));			
	        
			if (error == 10000) {
				Log.e("MireZa4", "ICU init error occur.");
				return bRet;
			} else if (error != 0){
				Log.e("MireZa4", "createPowerSearch error : " + error);
				return bRet;
			}
			
			// The full database must also open before the entry is accepted; on failure the native
			// error for that entry is logged.
			if (error == 0 && openFullDatabase(entry) == false) {
				Log.e("MireZa4", "openDatabase error : " + EngineNative.getError(entry));
				return bRet;
			}
			
			if (error == 0) {
				bRet = true;
				mEngineEntry = entry;
			}
		} 
		catch (UnsupportedEncodingException e) {
			// bRet stays false
		}
		
		return bRet;
	}
	
	/**
	 * Same pattern as the lookups below: switch to dbType if it isn't open, return a fallback when
	 * that fails ("" for text, -1 for most numbers, 17 for the vendor, 30 for the entry language,
	 * null for arrays or examples, 0 for search counts), then query the native engine with the new
	 * entry path. The switch stays in effect after the call.
	 */
	public String getEngineVersion(int dbType) {
		if (dbType < 0)
			return "";
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return "";
			}
		}
		return EngineNative.getEngineVersion(mEngineEntry);
	}

	public int getEngineVersionByNumeric(int dbType) {
		if (dbType < 0)
			return -1;

		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);

			if (err != 0) {
				return -1;
			}
		}
		return EngineNative.getEngineVersionByNumeric(mEngineEntry);
	}

	public String getDatabaseVersion(int dbType) {
		if (dbType < 0)
			return "";

		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);

			if (err != 0) {
				return "";
			}
		}
		return getDatabaseVersion(mEngineEntry);
	}

	public String getDatabaseVersion(String entry) {
		return EngineNative.getDatabaseVersion(entry);
	}
	
	public int getDataBaseType(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		return getDatabaseType(mEngineEntry);
	}
	
	private int getDatabaseType(String entry) {
		return EngineNative.getDatabaseType(entry);
	}
	
	public int getContentsVendor(String entry) {
		return EngineNative.getContentsVendor(entry);
	}
	
	public int getContentsVendor(int dbType) {
		if (dbType < 0) {
			return 17;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return 17;
			}
		}
		return getContentsVendor(mEngineEntry);
	}
	
	public int getContentsType(String entry) {
		return EngineNative.getContentsType(entry);
	}
	
	public int getContentsType(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		
		return getContentsType(mEngineEntry);
	}
	
	public int getEntryLanguage(int dbType) {
		if (dbType < 0) {
			return 30;
		}
		
		if (mDbType != dbType){
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return 30;
			}
		}
		return getEntryLanguage(mEngineEntry);
	}
	
	public int getEntryLanguage(String entry) {
		return EngineNative.getEntryLanguage(entry);
	}
	
	public int[] getTranslationLanguages(int dbType) {
		if (dbType < 0) {
			return null;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return null;
			}
		}
		return getTranslationLanguages(mEngineEntry);
	}
	
	public int[] getTranslationLanguages(String entry) {
		return EngineNative.getTranslationLanguages(entry);
	}
	
	private boolean openFullDatabase(String entry) {
		return EngineNative.openFullDatabase(entry);
	}

	public void closeDatabase() {
		// Closes all native databases, not only the current one; mDbType and mEngineEntry keep
		// their values.
		EngineNative.closeAllDatabase();
	}
	
	public String getMeaning(int dbType, int no) {
		String meaning = "";
		
		if (dbType < 0 || no < 0) {
			return meaning;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {			
				return meaning;
			}
		}

		// The meaning comes back as UTF-8 bytes for entry number no; a null result gives an empty
		// string.
		byte data[] = EngineNative.getMeaning(mEngineEntry, no);
		
		if (data == null)
			return meaning;
		
		try {
			meaning = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return meaning;
	}
	
	public String getConjugation(int dbType, int pos, String extWord, String word, String htmlPath) {
		String conjugation = "";
		
		if (dbType < 0 || extWord == null || word == null || htmlPath == null) {
			return conjugation;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return conjugation;
			}
		}
		try {
			// The native conjugation bytes are decoded as UTF-8; an encoding failure leaves the
			// empty string.
			conjugation = new String (EngineNative.getConjugation(mEngineEntry, pos, extWord, word, htmlPath), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return conjugation;
	}
	
	public String getPreview(int dbType, int no) {
		String preview = "";
		
		if (dbType < 0 || no < 0) {
			return preview;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return preview;
			}
		}
		try {
			byte previewData[] = EngineNative.getPreview(mEngineEntry, no);
			
			if (previewData != null)
				preview = new String(previewData, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return preview;
	}

	public int searchWord(int dbType, String word, int lang, int searchType, boolean fuzzy) {
		if (dbType < 0) {
			return 0;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return 0;
			}
		}
		
		return searchWord(mEngineEntry, word, lang, searchType, fuzzy);
	}
	
	private int searchWord(String entry, String word, int lang, int searchType, boolean fuzzy) {
		// only the normal (0) and total (3) search lists are allowed here
		if (entry == null || word == null || lang < 0 || (searchType != 0 && searchType != 3))
			return 0;
		
		int wordLength = word.length();
		
		if(MAX_KEYWORD_LENGTH < wordLength) {
			word = word.substring(0, MAX_KEYWORD_LENGTH);
		}
		
		getSearchList(searchType).setDbType(mDbType);
		
		// The native call returns the hit count and keeps the hits for updateList to read by
		// index; when the count is not positive the list is not touched and still holds the
		// previous search's items.
		int resultCnt = EngineNative.getSearchList(entry, word, lang, searchType, fuzzy);
		
		if (resultCnt > 0) {
			updateList(resultCnt, searchType, false);
		}
		
		return resultCnt;
	}
	
	public int extendSearchWord(int dbType, String word, int lang, boolean fuzzy) {
		if (dbType < 0) {
			return 0;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return 0;
			}
		}
		
		return extendSearchWord(mEngineEntry, word, lang, fuzzy);
	}
	
	private int extendSearchWord(String entry, String word, int lang, boolean fuzzy) {
		if (entry == null || word == null || lang < 0) {
			return 0;
		}
		
		int wordLength = word.length();
		
		if(MAX_KEYWORD_LENGTH < wordLength) {
			word = word.substring(0, MAX_KEYWORD_LENGTH);
		}
		
		// Extended search always fills list type 1 and uses the native extend list instead of a
		// search type.
		getSearchList(1).setDbType(mDbType);
		
		int resultCnt = EngineNative.getExtendList(entry, word, lang);
		
		if (resultCnt > 0) {			
			updateList(resultCnt, 1, false);
		}
		
		return resultCnt;
	}
	
	/**
	 * Rebuilds the list for listType from the native results of the last search of that type; each
	 * caller passes isAddWord false, so the list is cleared first. For each index 0 to
	 * resultCount-1 it reads the preview, head number and coordinate list, e.g. a count of 3 adds
	 * three items in native order.
	 */
	private void updateList(int resultCount, int listType, boolean isAddWord) {
		if (isAddWord == false)
			clearSearchlList(listType);
		
		if (resultCount > 0) {
			String preview = "";
			
			for (int i = 0; i < resultCount; i++) {
				try {
					// Previews here are read by list type and result index, not by dictionary
					// entry path.
					preview = new String(EngineNative.getPreview(listType, i), "utf-8");
				} 
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				catch (NullPointerException e) {	
					e.printStackTrace();
				}
				
				getSearchList(listType).addWordItem(
						EngineNative.getHeadNo(listType, i), 
						EngineNative.getCoordList(listType, i),
						preview);
			}
		}
	}
	
	/**
	 * Maps a list type to its cached list: 0 normal, 1 extended, 2 Hangulro, 3 total; any other
	 * value returns null.
	 */
	public ResultWordList getSearchList(int listType) {
		ResultWordList wordList = null;
		
		switch (listType) {
		case 0:
			wordList = mSearchWordList;
			break;
		case 1:
			wordList = mHyperSearchWordList;
			break;
		case 2:
			wordList = mHangulroWordList;
			break;
		case 3:
			wordList = mTotalWordList;
		default:
			break;
		}

		return wordList;
	}
	
	private void clearSearchlList(int listType) {
		// listType must be 0 to 3, because getSearchList returns null for other values.
		getSearchList(listType).clearWordList();		
	}

	public ExamList getExamListbyKeyword(int dbType, String word, int count, boolean bMatch) {
		if (word == null || dbType < 0 || count < 0) {
			return null;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return null;
			}
		}
		
		return getExamListbyKeyword(mEngineEntry, word, count, bMatch);
	}
	
	/**
	 * Creates mExamList if it is null, clears it, and adds count items read by index from the
	 * native results of this lookup; callers get the same object each time.
	 */
	public ExamList getExamListbyKeyword(String entry, String word, int extCount, boolean bMatch) {
		synchronized (EngineManager.class) {
			if (mExamList == null) {
				mExamList = new ExamList();
			}
		}
		
		int wordLength = word.length();
		
		if(MAX_KEYWORD_LENGTH < wordLength) {
			word = word.substring(0, MAX_KEYWORD_LENGTH);
		}
		
		mExamList.clearList();
		
		int count = EngineNative.getExamListbyKeyword(entry, word, extCount, bMatch);
		
		if (count > 0) {
			String example = "";
			
			for (int i = 0; i < count; i++) {				
				try {
					example = new String(EngineNative.getExample(i), "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				mExamList.addExamItem(EngineNative.getExamNum(i), example);
			}
		}
		
		return mExamList;
	}
	
	public int getWordmap(int dbType, int headword) {
		if (dbType < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		
		return EngineNative.getWordmap(mEngineEntry, headword);
	}
		
	public int getHeadType(int dbType, int no) {
		if (dbType < 0 || no < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		
		return EngineNative.getType(mEngineEntry, no);
	}
	
	public int getHeadwordId(int dbType, int no) {
		if (dbType < 0 || no < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		
		return EngineNative.getHeadwordId(mEngineEntry, no);
	}
	
	public int getUniqueId(int dbType, int entryId[]) {
		if (dbType < 0 || entryId == null) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		
		// entryId needs at least three elements; only null is checked.
		return EngineNative.getUniqueId(mEngineEntry, entryId[0], entryId[1], entryId[2]);
	}
	
	public boolean hasUniqueId(int dbType, int no) {
		if (dbType < 0 || no < 0) {
			return false;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return false;
			}
		}
		
		return EngineNative.hasUniqueId(mEngineEntry, no);
	}
	
	public int[] getEntryId(int dbType, int no) {
		if (dbType < 0 || no < 0) {
			return null;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return null;
			}
		}
		
		try {
			String values = new String(EngineNative.getEntryId(mEngineEntry, no), "utf-8");
			
			// The native id is text such as "12|3|0", split on '|' into main, sub and sub-sub ids;
			// any other number of parts returns null.
			String idArr[] = values.split("\\|");
			
			if (idArr == null || idArr.length != 3) {
				return null;
			}
			
			int mainId = Integer.parseInt(idArr[0]);
			int subId = Integer.parseInt(idArr[1]);
			int subSubId = Integer.parseInt(idArr[2]);
			
			return new int[] {mainId, subId, subSubId};
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	public String getNormalizedText(int dbType, String word) {
		String normalizedKeyword = "";
		
		if (dbType < 0 || word == null) {
			return normalizedKeyword;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return normalizedKeyword;
			}
		}
		
		// The native normalized form is decoded from UTF-8; an encoding failure leaves the empty
		// string.
		byte [] data = EngineNative.normalize(mEngineEntry, word);

		try {
			normalizedKeyword = new String(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return normalizedKeyword;
	}
	
	public int getError(int dbType) {
		if (dbType < 0) {
			return -1;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return -1;
			}
		}
		return EngineNative.getError(mEngineEntry);
	}
	
	/**
	 * Spell check keeps its own native state and neither uses nor switches the open dictionary; a
	 * missing path, negative id or nonexistent file returns 3 without a native call.
	 */
	public int initSpellcheck(String dictPath,int dictId) {
		int error = -1;
		
		if (dictPath == null || dictPath.length() == 0 || dictId < 0) {
			error = 3;
			return error;
		}
		
		File dictFile = new File(dictPath);
		
		if (dictFile.exists() == false) {
			error = 3;
			return error;
		}
		
		error = EngineNative.spellCheckInit(dictPath, dictId);
		
		return error;
	}
	
	public int closeSpellcheck() {
		return EngineNative.spellCheckTerm();
	}
	
	/**
	 * Returns 3 for an empty word or negative limit; otherwise the native search result, whose
	 * entries getSpellcheckResultSize and getSpellcheckWord read.
	 */
	public int searchSpellcheck(String word, int largeLimt) {
		int error = -1;
		
		if (word == null || word.length() == 0 || largeLimt < 0) {
			error = 3;
			return error;
		}
		
		return EngineNative.spellCheckSearch(word, largeLimt);
	}
	
	public int getSpellcheckResultSize() {
		return EngineNative.getSpellCheckResultNum();
	}
	
	/**
	 * Returns an empty string for a negative index or when the native side has no word at that
	 * index.
	 */
	public String getSpellcheckWord(int index) {
		String word = "";
		
		if (index < 0) {
			return word;
		}
		
		byte [] data = EngineNative.getSpellCheckWord(index);
		
		if (data == null) {
			return word;
		} else {
			try {
				word = new String(data, "utf-8");
			} 
			catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		return word;
	}
	
	/**
	 * Only starts the native Hangulro search on the open dictionary; getHangulroList collects the
	 * results.
	 */
	public boolean searchHangulro(int dbType, String word, int direction) {
		if (dbType < 0 || word == null) {
			return false;
		}
		
		if (mDbType != dbType) {
			int err = setCurrentDict(dbType);
			
			if (err != 0) {
				return false;
			}
		}
		
		return EngineNative.searchHangulro(mEngineEntry, word, true, direction);
	}
	
	/**
	 * Does not switch dictionaries: it tags list 2 with the current mDbType and reads the native
	 * Hangulro results, so it relies on a preceding searchHangulro.
	 */
	public int getHangulroList(int amount) {
		int resultCount = 0;
		
		getSearchList(2).setDbType(mDbType);
		
		resultCount = EngineNative.getHangulroList(amount);
		
		if (resultCount > 0) {
			updateList(resultCount, 2, false);
		}
		
		return resultCount;
	}
	
	public int getHangulroError(int dbType) {
		// Passes dbType straight to the native side without switching the open dictionary.
		return EngineNative.getHangulroError(dbType);
	}
	
	private ArrayList<String> getDBPathList() {
		return mDBPathList;
	}
	
	private void setDBPathList(ArrayList<String> dbPathList) {
		mDBPathList = dbPathList;
	}
	
	public int getVersion() {
		return 4;
	}
}
