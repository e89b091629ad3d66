/*
 * Answers dictionary query broadcasts by setting an ordered broadcast's result code and extras,
 * chosen by the command_id extra. It can list installed dictionary DB types, check whether a
 * keyword or a piece of it around a focus index has a search result, or return the deduplicated
 * origin words of a keyword. The static block initialises the engines and dictionary lists once,
 * when the class loads. Search checks read getTotalSearchResultList after isExistSearchResult, so
 * the most recent search decides which entry becomes RESULT_KEYWORD.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cylazo.sec.lookup.dictionary.CommonUtils.BroadcastAPIDefine;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StringUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.module.AuthModule;
import com.cylazo.sec.lookup.dictionary.module.DictString;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.google.common.base.CharMatcher;

import java.util.ArrayList;

public class DictSearchAPIReceiver extends BroadcastReceiver
{
	protected static final String TAG = "DictSearchAPIReceiver";

	static
	{
		SDKWrapper.getInstance().initDictEngine();
		SDKWrapper.getInstance().initLemmaEngine();
		SDKWrapper.getInstance().initDBInfoList();
		DictManager.initDictListManager();
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (context == null)
		{
			Log.e(TAG, "context is null");
			return;
		}
		if (intent == null)
		{
			Log.e(TAG, "intent is null");
			return;
		}
		String action = intent.getAction();
		Log.i(TAG, "action:" + action);

		if (!AuthModule.checkDeviceVendor("SAMSUNG"))
		{
			Toast.makeText(MireZaSDKApp.getContext(), "Excute on Samsung devices.", Toast.LENGTH_SHORT).show();
			return;
		}

		if (!"com.sec.android.app.dictionary.SEARCH_WORD".equals(action))
		{
			return;
		}
		
		if (!SystemInfo.isUserSetupCompleted()) {
			Log.i(TAG, "user setup is not completed. can't launch");
			return;
		}

		// An unknown or missing command_id matches no case, so nothing is set and the broadcast's
		// result stays as it was.
		int commandID = intent.getIntExtra("command_id", -1);
		switch (commandID)
		{
			// 지원되는 건가
			case BroadcastAPIDefine.COMMAND_ID.CHECK_SUPPORT_DICTIONARY:
			{
				startCommandGetSupportDict();
			}
				break;

			// 검색되는 건가
			case BroadcastAPIDefine.COMMAND_ID.CHECK_SEARCH_DICTIONARY:
			{
				String keyword = intent.getStringExtra("keyword");
				int dbType = intent.getIntExtra("dbtype", -1);
				int focusIndex = intent.getIntExtra("focus_index", -1);
				boolean useOriginSearch = intent.getBooleanExtra("use_origin_search", true);
				// The origin-search setting is changed only for this check and is then set back to
				// true.
				SDKWrapper.getInstance().setUseOriginSearch(useOriginSearch);
				startCommandCheckSearchResult(keyword, dbType, focusIndex);
				SDKWrapper.getInstance().setUseOriginSearch(true);
			}
				break;

			// 검색 단어로 변경하기
			case BroadcastAPIDefine.COMMAND_ID.START_ORIGIN_SEARCH:
			{
				String keyword = intent.getStringExtra("keyword");
				int dbType = intent.getIntExtra("dbtype", -1);
				startCommandSearchOrigin(keyword, dbType);
			}
				break;
		}
	}


	/**
	 * Returns the DB types of the installed dictionaries in the CHECKDICT_DB_LIST extra.
	 **/
	public void startCommandGetSupportDict()
	{
		ArrayList<Integer> dbTypeList = DictManager.getDBTypesInMyDicts();
		// A null or empty DB type list is reported as RESULT_SEARCH_FAIL with no extras.
		if (dbTypeList == null || dbTypeList.size() <= 0)
		{
			// No install built-in/downloaded/installed Dictionaries
			setResultCode(BroadcastAPIDefine.CHECK_DICT_RESULT_CODE.RESULT_SEARCH_FAIL);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putIntegerArrayList("CHECKDICT_DB_LIST", dbTypeList);
			setResultExtras(bundle);

			// Success set dic
			setResultCode(BroadcastAPIDefine.CHECK_DICT_RESULT_CODE.RESULT_SEARCH_SUCCESS);
		}
	}

	/**
	 * Checks whether the keyword, or a part of it around the focus index, has a search result
	 * in the given dictionary and returns the matched range.
	 */
	public void startCommandCheckSearchResult(String keyword, int dbType, int focusIndex)
	{
		if (!checkValidKeyword(keyword))
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_NOT_VALID_KEYWORD);
			return;
		}
		Log.i(TAG, "keyword:" + keyword);

		if (dbType == -1)
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_NOT_VALID_DBTYPE);
			return;
		}

		// Maps the requested type to an installed dictionary for the keyword's language, or to -1
		// when none matches.
		dbType = getExistSupportDBType(keyword, dbType);
		
		if (dbType == -1)
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_NOT_INSTALL_DB_FOR_SEARCH);
			return;
		}
		
		
		// A focusIndex equal to the keyword length passes this check. A negative one is turned
		// away only after the whole keyword has been searched.
		if (focusIndex > keyword.length())
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_OUT_OF_FOCUS_INDEX);
			return;
		}
				 
		Bundle bundle = new Bundle();		
		
		// Check total search
		if (isExistSearchResult(keyword, dbType))
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_SEARCH_SUCCESS);
		
			bundle.putString("SEARCH_WORD", keyword);
			bundle.putInt("RESULT_START_INDEX", 0);
			bundle.putInt("RESULT_END_INDEX", keyword.length());
			
			SearchEntry se = SDKWrapper.getInstance().getTotalSearchResultList().get(0);
			String searchKeyword = se.getKeyword();
			searchKeyword = DictString.removeBrackets(searchKeyword);
			bundle.putString("RESULT_KEYWORD", searchKeyword);
			setResultExtras(bundle);
			return;
		}
		
		// Search the parts of the keyword around the focus index
		if (keyword.length() <= 1 || focusIndex < 0)
		{
			// A one-character keyword has no shorter piece to try, and a negative focus index
			// gives no position to grow spans from.
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_NOT_SEARCHED_WORD);
			return;
		}
		
		ArrayList<Index> results = getSearchResultBoundary(keyword, dbType, focusIndex);
		if (results == null || results.isEmpty())
		{
			setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_NOT_SEARCHED_WORD);
			return;
		}

		setResultCode(BroadcastAPIDefine.SEARCH_RESULT_CODE.RESULT_SEARCH_SUCCESS);
		
		//	Get description index
		if (results != null)
		{
			//	.get(results.size() -1 ) : get large index
			Index index = results.get(results.size() - 1);
			// Spans are appended in order of increasing length and, within one length, from left
			// to right. So the last one is the rightmost match of the longest length that matched.
			String searchWord = keyword.substring(index.getStartIndex(), index.getEndIndex());
			// Search again so the result list holds the entries of the chosen part
			isExistSearchResult(searchWord, dbType);
			
			bundle.putInt("RESULT_START_INDEX", index.getStartIndex());
			bundle.putInt("RESULT_END_INDEX", index.getEndIndex());
		}
		
		bundle.putString("SEARCH_WORD", keyword);
		
		SearchEntry se = SDKWrapper.getInstance().getTotalSearchResultList().get(0);
		String searchKeyword = se.getKeyword();
		
		searchKeyword = DictString.removeBrackets(searchKeyword);
		
		bundle.putString("RESULT_KEYWORD", searchKeyword);
	
		setResultExtras(bundle);
	}
	
	/**
根据 DIN_UID, 找出原型
	 */
	private void startCommandSearchOrigin(String keyword, int dbType)
	{
		//error - empty keyword
		if (keyword == null || keyword.isEmpty())
		{
			setResultCode(BroadcastAPIDefine.ORIGIN_SEARCH_RESULT_CODE.RESULT_NOT_VALID_KEYWORD);
			return;
		}
		if (dbType <= 0)
		{
			setResultCode(BroadcastAPIDefine.ORIGIN_SEARCH_RESULT_CODE.RESULT_NOT_VALID_DBTYPE);
			return;
		}		
		
		ArrayList<String> result = SDKWrapper.getInstance().getOriginWord(dbType, keyword);
		
		//remove duplicated
		ArrayList<String> uniqueResult = new ArrayList<String>();
		
		if (result != null)
		{
			// Keeps the first occurrence of each word in its original order. A null result list
			// still reports success, with an empty ORIGIN_RESULT_LIST.
			for (String s : result)
			{
				if (uniqueResult.contains(s))
					continue;
				else
					uniqueResult.add(s);
			}
		}
		
		//success
		setResultCode(BroadcastAPIDefine.ORIGIN_SEARCH_RESULT_CODE.RESULT_SEARCH_SUCCESS);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("ORIGIN_RESULT_LIST", uniqueResult);
		setResultExtras(bundle);
	}
	
	private boolean checkValidKeyword(String keyword)
	{
		boolean result = true;
		if (keyword == null || keyword.isEmpty())
		{
			result = false;
		}
		else
		{
			// A keyword is valid only when something remains after removing symbols, applying
			// getMaxKeyword, trimming whitespace and lower-casing. The cleaned form is used only
			// for this test and is not passed on.
			keyword = StringUtil.getKeywordRemoveSymbol(keyword);
			keyword = StringUtil.getMaxKeyword(keyword);
			keyword = CharMatcher.WHITESPACE.trimFrom(keyword).toLowerCase();

			if (keyword == null || keyword.isEmpty())
			{
				result = false;
			}
		}
		return result;
	}

	private int getExistSupportDBType(String keyword, int dbType)
	{
		Integer[] supportedDBs = SDKWrapper.getInstance().getDictListByLanguage(keyword);
		
		if (supportedDBs == null || supportedDBs.length <= 0)
		{
			return -1;
		}
		
		// An exact match among the supported types wins. Failing that, the method returns a
		// supported type whose origin DB type equals the request, so the answer may differ from
		// dbType.
		for (int supportedDBType : supportedDBs)
		{
			if (dbType == supportedDBType)
			{
				return supportedDBType;
			}
		}
		for (int supportedDBType : supportedDBs)
		{
			if (dbType == SDKDictManager.getInstance().getOriginDBType(supportedDBType))
			{
				return supportedDBType;
			}
		}
		
		return -1;
	}

	private ArrayList<Index> getSearchResultBoundary(String keyword, int dbType, int focusIndex)
	{
		ArrayList<Index> result = new ArrayList<Index>();

		int length = keyword.length();

		ArrayList<Index> spans = null;
		// Example: keyword "abcde" with focusIndex 2 tries span lengths 1 to 4. Length 1 gives
		// [2,3); length 2 gives [1,3) and [2,4); length 3 gives [0,3), [1,4) and [2,5); length 4
		// is clamped to [0,4) and [1,5). Every span covers the focus position. The full length is
		// never tried here because the caller has already searched it. The first length with no
		// matching span stops the loop and returns the matches found at shorter lengths.
		for (int spanLength = 1; spanLength < length; spanLength++)
		{
			int startIndex = focusIndex - spanLength + 1;
			if (startIndex < 0)
				startIndex = 0;

			int endIndex = focusIndex + spanLength;
			if (endIndex >= length)
				endIndex = length;

			spans = getSpans(startIndex, endIndex, spanLength);
			
			// find correct word
			boolean isFoundtList = false;
			for (Index tempIndex : spans)
			{
				try
				{
					String tempKeyword = keyword.substring(tempIndex.getStartIndex(),tempIndex.getEndIndex());
					
					if (isExistSearchResult(tempKeyword, dbType))
					{
						result.add(tempIndex);
						isFoundtList = true;
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					break;
				}
			}
			
			//If not found, break;
			if (!isFoundtList)
				return result;
		}
		return result;
	}
	
	private ArrayList<Index> getSpans(int startIndex, int endIndex, int length)
	{
		ArrayList<Index> result = new ArrayList<Index>();
		
		int start = startIndex;
		
		// Slides a window of the given length through [startIndex, endIndex). For example,
		// getSpans(1, 4, 2) gives [1,3) and [2,4). A range shorter than length gives an empty
		// list.
		while (start + length <= endIndex)
		{
			Index index = new Index(start, start + length);
			result.add(index);	
			start++;
		}
		return result;
	}
	
	
	/**
	 * Returns true if the total search finds at least one entry.
	 */
	private boolean isExistSearchResult(String keyword, int dbType)
	{
		// Only a positive count counts as found; zero or a negative count means no result.
		return SDKWrapper.getInstance().totalSearchWord(dbType, keyword, 1, false) > 0;
	}
	
	
	/**
	 * Half-open character range [start, end) inside the keyword, used directly as substring
	 * bounds.
	 */
	private class Index
	{
		private int mStartIndex;
		private int mEndIndex;
		
		public Index(int start, int end)
		{
			mStartIndex = start;
			mEndIndex = end;
		}
		
		public int getStartIndex()
		{
			return mStartIndex;
		}
		
		public int getEndIndex()
		{
			return mEndIndex;
		}
	}
}
