package com.cylazo.mireza.engine;

import android.util.Log;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.nio.charset.Charset;

/**
 * @brief 사전 엔진을 사용하기 위해 만들어진 엔진 매니저
 */
public class EngineManager3rd {

    // JNI 로드 성공
    public static final int NO_ERROR        = 0;
    // MireZaEngine.so 로딩 실패
    public static final int ERROR_NOT_FOUND_SO  = 1;
    // db 파일 없음
    public static final int ERROR_NO_EXIST_DB_FILE = 2;
    // dioTerminateStartDictEngine 안되었음.
    public static final int ERROR_NOT_FOUND_STARTDICT = 3;
    // 검색 실패
    public static final int ERROR_SEARCH_FAIL = 4;

     // 매크로
     public static final int    DSP_MEANFIELD_ALL_MASK  = 0x00000f;    // 뜻 필드 전체
     public static final int    DSP_KEYFIELD_ALL_MASK   = 0x000070;    // 표제어 필드 전체
     public static final int    DSP_ALL_MASK              =    0x00007f;

     // Meaning Size
     public static final int    MIREZA3_MEANSIZE = 1 * 1024 * 1024;    // 뜻 데이터 버퍼 사이즈

    // 검색어 최대 길이
    private static final int MAX_KEYWORD_LENGTH = 127;

    /** 싱글톤 인스턴스 초기화 **/
    private static volatile EngineManager3rd mInstance = null;
    /**
     * The three result lists are keyed by resultListType 0, 1 and 3. Null means no list yet, and
     * getResultList replaces null with an empty list.
     */
    private ResultWordList3rd mResultList = null;
    private ResultWordList3rd mHyperResultList = null;
    private ResultWordList3rd mTotalResultList = null;
    // dbType (0xff02: DB형 사전이 없음, 0xfff0: 멀티사전)
    private int mCurDBType = 0xff02;
    private int mLastError = 0;
    /**
     * Set to false only when initNativeEngine fails. Nothing shown sets it back to true.
     */
    private boolean mEngineNoErr = true;
    
    private EngineManager3rd() { }
    
    /**
     * @brief EngineManager 객체를 리턴
     * @details 객체를 생성하고 초기화한다.
     * @return 생성된 객체
     */
    public synchronized static EngineManager3rd getInstance() {
        if (mInstance == null) {
            mInstance = new EngineManager3rd();
            // Native init runs once per instance, under the class lock. On failure the instance is
            // still returned, and getEngineNoError reports it.
            mInstance.initNativeEngine();
        }
        return mInstance;
    }
    
    /**
     * Only reads the volatile field. It never creates or initialises the engine.
     */
    public static boolean checkValidInstance() {
        return (mInstance != null);
    }
    
    /**
     * Drops the Java references only. No native engine call is made.
     */
    public void clearAllResultList() {
        if (mResultList != null) {
            mResultList = null;
        }
        if (mHyperResultList != null) {
            mHyperResultList = null;
        }
        if (mTotalResultList != null) {
            mTotalResultList = null;
        }
    }
    
    /**
     * @brief EngineManager 객체를 해제
     * @details 엔진을 종료하고 인스턴스를 해제한다.<br>
     *          응용 프로그램 종료전에 이 함수를 호출해야 한다.
     */
    public synchronized static void finalizeInstance() {
        if (mInstance != null) {
            // The engine is terminated before the reference is cleared, so the next getInstance
            // starts a fresh native init.
            mInstance.terminateEngine();
        }
        mInstance = null;
    }
    
    /**
     * @brief 사전 엔진 초기화 수행.
     * @return 로딩 성공
     *         @retval true 성공
     *         @retval false 라이브러리 로딩 실패
     */
    public boolean initNativeEngine() {
        if (initNativeEngineWithResult() == NO_ERROR) {
            return true;
        }
        mEngineNoErr = false;
        return false;
    }
    
    /**
     * @brief 사전 엔진 초기화 수행.
     * @return 로딩 결과
     *         @retval NO_ERROR 성공
     */
    public int initNativeEngineWithResult() {
        // Succeeds only when LibInit returns NO_ERROR (0). Any other code counts as failure.
        return EngineNative3rd.LibInit(null, false, true, false);
    }

    /**
     * @brief 현재 핸들러 나타냄
     * @param (int) dbtype
     * @return boolean type
     *         @retval true or false
     */
    public boolean isValidHandler(int dbtype) {
        if (mInstance == null) {
            return false;
        }
        // 사전이 열려 있는 경우
        else if (mCurDBType >= 0) {
            // 멀티사전의 경우는 if문을 패스
            if (dbtype == 0xfff0) {
                // The multi-dictionary type 0xfff0 is accepted without switching. Any other type
                // goes through setCurDBType, which may reopen a DB.
                return true;
            } else {
                if (setCurDBType(dbtype)) {
                    return true;
                }
            }
        }
        return false;
    }

	/**
	 * @brief DB 변경
	 */
	public boolean setNativeDicType(int dbtype) {
		// The native dictionary type is set before the file is opened. Only openDB's result is
		// returned.
		EngineNative3rd.LibSetDicType(dbtype);
		return openDB(dbtype);
	}

    /**
     * @brief 단일검색
     * @details 입력받은 검색어로 현재 사전파일에서 검색 결과 리스트를 뽑아낸다.<br>
     *          검색어는 앞뒤 공백을 제거하고 최대 127자까지만 사용한다.<br>
     *          최대 검색 가능 갯 수를 설정하고자 한다면, setResultSize를 통해서 설정하면 된다.
     * @param wordKey 검색어
     * @param resultListType 검색 결과 리스트 종류 (0, 1, 3 중 하나)
     * @param isWildcard 와일드카드 검색 여부
     * @return 결과값
     *         @retval true 성공
     *         @retval false 검색 결과 없음.
     */
	public boolean searchWord(String wordKey, int resultListType, boolean isWildcard) {

		// Type 2 passes this range check. setResultList stores nothing for it and getResultList
		// returns null, so the search then reports false.
		if ((wordKey == null) || (0 > resultListType)
				|| (3 < resultListType)) {
			return false;
		}

		int dbtype = getCurDict();
		// A negative type or 0xff02 means no dictionary is open.
		if ((dbtype < 0) || (0xff02 == dbtype)) {
			return false;
		}

		wordKey = wordKey.trim();

		// Applied after trimming. For example, a 200-char key keeps its first 127 chars.
		wordKey = (MAX_KEYWORD_LENGTH < wordKey.length()) ? wordKey.substring(0, MAX_KEYWORD_LENGTH) : wordKey;

		byte[] wordKeyByte = convertToEngineSearchCharSet(wordKey, dbtype);

		// 멀티사전은 와일드카드 검색을 지원하지 않음
		if (isWildcard && (0xfff0 == dbtype)) {
			// The old list of this type is cleared so that stale results are not shown for a
			// rejected search.
			clearResultList(resultListType);
			return false;
		}

		setCurDBType(dbtype);
		// Any list type other than 0 selects the engine's alternate result buffer.
		EngineNative3rd.LibChangeBuf(resultListType != 0);
		int bufStatus;
		// 와일드카드 검색
		if (isWildcard) {
			bufStatus = EngineNative3rd.LibWildCardSearch(wordKeyByte);
		}
		else {
			bufStatus = EngineNative3rd.LibSearchWord(wordKeyByte, false);
		}
		// 검색은 성공했으나 찾는 단어가 없음.
		if (bufStatus != 0) {
			clearResultList(resultListType);
			return false;
		}

		return setResultList(resultListType);
	}

    /**
     * Offset -1 is allowed, and only list types 0 and 1 are accepted. Unlike searchWord, the
     * keyword is neither trimmed nor cut to 127 chars.
     */
    public boolean searchWordByWL(String keyword, int offset, int resultListType, boolean isWildcard) {
        if (keyword == null || offset < -1 || resultListType > 1 || resultListType < 0) {
            return false;
        }
        int dbType = getCurDict();
        if (dbType < 0 || dbType == 0xff02) {
            return false;
        }
        byte[] wordKey = convertToEngineSearchCharSet(keyword, dbType);
        if (isWildcard && 0xfff0 == dbType) {
            clearResultList(resultListType);
            return false;
        }
        // 와일드카드 검색
        int bufStatus;
        if (isWildcard) {
            bufStatus = EngineNative3rd.LibWildCardSearchByWL(wordKey, offset);
        } else {
            bufStatus = EngineNative3rd.LibSearchByWL(wordKey, offset, false);
        }
        // 검색은 성공했으나 찾는 단어가 없음.
        if (bufStatus != 0) {
            clearResultList(resultListType);
            return false;
        }
        return setResultList(resultListType);
    }

    /**
     * @brief 통합검색
     * @details 사전파일에서 검색 결과 리스트를 뽑아낸다.
     * @param wordKey 검색어
     * @param resultListType 검색 결과 리스트 종류
     * @param searchOption 검색 옵션
     * @return 결과값
     *         @retval true 성공
     *         @retval false 검색 실패 또는 결과 단어 없음.
     */
    public boolean totalSearch(String wordKey, int resultListType, int searchOption) {
        
        final int dbType = getCurDict();
        // The ICU collator is prepared for the current dictionary before the native search runs.
        if (ICUCollator.isUsableICU(dbType)) {
            ICUCollator collator = ICUCollator.getInstance();
            collator.initialize(dbType);
        }

        wordKey = wordKey.trim();

        byte[] wordKeyByte = convertToEngineSearchCharSet(wordKey, dbType);
        int bufStatus = searchTotalWrapper(wordKeyByte, dbType, searchOption);
        
        if (bufStatus != NO_ERROR) {
            clearResultList(resultListType);
            return false;
        }

        return setResultList(resultListType);
    }
    
    /**
     * @brief 사전에서 Search후, SearchResultList 를 생성한다.
     * @details 만들어진 SearchResultList는<br>
     *          나중에 clearResultList를 통해서 해제 시켜줘야 한다.
     * @param resultListType 검색 결과 리스트 종류 (0, 1, 3 중 하나)
     * @return 결과값
     *     @retval true 성공 (결과 단어 있음.)
     *     @retval false 결과 단어 없음.
     */
	public boolean setResultList(int resultListType) {
		if ((resultListType < 0) || (3 < resultListType)) {
			return false;
		}

		int dictType = getCurDict();
		if (resultListType == 0) {
			// Each successful call replaces the stored list of that type with the engine's latest
			// result.
			mResultList = EngineNative3rd.LibGetResult();
		}
		else if (resultListType == 1) {
			mHyperResultList = EngineNative3rd.LibGetResult();
		}
		else if (resultListType == 3) {
			mTotalResultList = EngineNative3rd.LibGetResult();
		}

		ResultWordList3rd resultList = getResultList(resultListType);
		// An empty result gives false. An empty list stays stored for that type.
		if ((resultList == null) || (0 >= resultList.getSize())) {
			return false;
		}

		// 멀티사전인 경우 단어별 사전 종류 배열을 얻음
		int[] dictallTypeArr = null;
		if (dictType == 0xfff0) {
			// In a multi-dictionary result, each word carries its own dictionary type. The array
			// is read by result position i.
			dictallTypeArr = EngineNative3rd.LibIntegrationDBArray();
			if (dictallTypeArr == null) {
				return false;
			}
		}

		int wordDictType = dictType;
		for (int i = 0; i < resultList.getSize(); i++) {
			if (dictType == 0xfff0) {
				if (dictallTypeArr == null) {
					return false;
				}
				wordDictType = dictallTypeArr[i];
			}
			// Each entry gets its word, suid, position and the dictionary type used to read it.
			resultList.setAstWordList(EngineNative3rd.LibGetWordList(i, wordDictType),
					EngineNative3rd.LibGetWordSuid(i), i, wordDictType);
		}

		return true;
	}
    
    /**
     * @brief 빈 검색 결과 리스트를 생성한다.
     * @return 검색 결과 리스트
     */
    public ResultWordList3rd createResultList()
    {
        return new ResultWordList3rd(0, 0, false);
    }
    
    /**
     * @brief 사전 단일검색 결과 리스트를 초기화 시킨다.
     * @details resultListType에 맞춰서 메모리를 해제한다.
     * @param resultListType 검색 결과 리스트 종류 (0, 1, 3 중 하나)
     * @see setResultList(int)
     * @see createResultList()
     */
    public void clearResultList(int resultListType) {
        switch (resultListType) {
        case 0:
            mResultList = null;
            break;
        case 1:
            mHyperResultList = null;
            break;
        case 3:
            mTotalResultList = null;
            break;
        default:
            break;
        }
    }
    
    /**
     * @brief 단일검색 결과 리스트를 얻어낸다.
     * @details 리스트가 없으면 빈 리스트를 생성한다.
     * @param resultListType 검색 결과 리스트 종류 (0, 1, 3 중 하나)
     * @return 검색 결과 리스트, 그 외 종류는 null
     */
    public ResultWordList3rd getResultList(int resultListType) {
        // Types 0, 1 and 3 never return null because they are created lazily. Any other type
        // returns null.
        switch (resultListType) {
        case 0:
            if (mResultList == null)
                mResultList = createResultList();
            return mResultList;
        case 1:
            if (mHyperResultList == null)
                mHyperResultList = createResultList();
            return mHyperResultList;
        case 3:
            if (mTotalResultList == null)
                mTotalResultList = createResultList();
            return mTotalResultList;
        default:
            return null;
        }
    }
    
    /** 
     * @brief 결과 리스트 (Record)로부터 뜻을 획득
     * @param strWord 단어
     * @param itemIndex 선택한 아이템
     * @param dbType 사전 종류 (결과 문자열의 인코딩으로도 사용)
     * @param mask 표시 필드 마스크
     * @param bWithLink 링크 포함 여부
     * @return 뜻 문자열, 실패 시 빈 문자열
     */
    public String getMeaningData(String strWord, int itemIndex, int dbType, int mask, boolean bWithLink) {
        // Item index -1 is accepted. Failures return "" rather than null.
        if ((strWord == null) || (itemIndex < -1) || (dbType < 0) || (0xff02 == dbType)) {
            return "";
        }
        
        byte[] byteMeaningStr = EngineNative3rd.LibGetMeaningData(dbType, convertToEngineSearchCharSet(strWord, dbType),
                itemIndex, mask, bWithLink);
        // dbType also picks the decoding. Only 1 (UTF-8) and 4 (KSC5601) differ; every other value
        // decodes as UTF-16LE.
        String meaningString = StringConvert.convertByteToString(byteMeaningStr, dbType, false);

        return (meaningString != null) ? meaningString : "";
    }
    
    /** 
     * @brief index와 선택한 아이템으로부터 뜻을 획득
     * @details 결과 리스트 (Record)로부터 뜻을 얻는다.<br>
     *          meanBufSize가 MIREZA3_MEANSIZE보다 작으면 null을 리턴한다.
     * @param strWord 단어
     * @param itemIndex 선택한 아이템
     * @param dbType 사전 종류
     * @param mask 표시 필드 마스크
     * @param meanBufSize 뜻 데이터 버퍼 사이즈
     */
    public String getMeaning(String strWord, int itemIndex, int dbType, int mask, int meanBufSize, boolean bUseHTML, boolean bFull,
            int searchResultLine) {
        // Buffers under MIREZA3_MEANSIZE (1,048,576 bytes) are rejected with null.
        if ((strWord == null) || (itemIndex < -1) || (dbType < 0) || (0xff02 == dbType)
                || (MIREZA3_MEANSIZE > meanBufSize)) {
            return null;
        }
        
        byte[] byteMeaningStr = EngineNative3rd.LibGetMeaning(dbType, mask, convertToEngineSearchCharSet(strWord, dbType),
                itemIndex, meanBufSize, bUseHTML, bFull);
        // The meaning bytes are always decoded as UTF-16LE, whatever the dictionary type.
        return StringConvert.convertByteToString(byteMeaningStr, StringConvert.ENCODE_UCS_2LE, false);
    }
    
    /** 
     * @brief db 열기.
     * @warning DB 열기는 EngineManager내에서 수행하므로, 다른 클래스에서 호출해서는 않됨.
     * @details 사전 파일을 열고 내부 정보를 업데이트한다.
     * @param (int)db type
     * @return 결과값
     *         @retval true 성공
     *         @retval false 실패
     */
    public boolean openDB(int dbType){
    	
    	String dbPath = EngineDBInfo.getDBPath(dbType);
    	String dbName = EngineDBInfo.getDictFilename(dbType);
    	// Path and filename are joined directly, so the path must already end with a separator.
    	String dbFile = dbPath + dbName;
    	
    	if(dbFile == null || dbFile.length() == 0){
    		return false;
    	}
    	
    	if (ICUCollator.isUsableICU(dbType)) {
			ICUCollator collator = ICUCollator.getInstance();
			collator.initialize(dbType);
		}
    	
    	// The path is passed as UTF-8 bytes. Any non-zero native result counts as failure.
    	byte[] dbNameBytes = dbFile.getBytes(Charset.forName("UTF-8"));
		int result = EngineNative3rd.LibOpenDB(dbNameBytes, false);
		if(result != 0){
			return false;
		}
 
    	return true;
    }

    public int getCurDict() {
        return mCurDBType;
    }

    // 사전 변경
    public boolean setCurDBType(int dbType) {
        if (mCurDBType != dbType) {
            // The type is recorded before the open, so it changes even if opening the DB fails.
            mCurDBType = dbType;
            // The multi-dictionary type opens no file here.
            if (dbType != 0xfff0) {
                return setNativeDicType(dbType);
            } 
        }
        return true;
    }

    public boolean getEngineNoError() {
        return mEngineNoErr;
    }

    private static byte[] convertToEngineSearchCharSet(String wordKey, int dbType) {
        // Search keys are always encoded UTF-16LE. dbType does not affect the encoding.
        return StringConvert.makeSearchWord(wordKey, StringConvert.ENCODE_UCS_2LE);
    }

    /** totalsearch UI 호출하기 위한 Wrapper */
    private int searchTotalWrapper(byte[] wordKeyByte, int dbType, int searchOption) {
        int hitCount = EngineNative3rd.LibUnifiySearch(wordKeyByte, dbType, searchOption, 0);

        // A hit count above 0 maps to status 0. Zero or negative maps to ERROR_SEARCH_FAIL.
        return (hitCount > 0) ? NO_ERROR : ERROR_SEARCH_FAIL;
    }

	public  int getSourceLanguage(int dbType)
	{
		// With no dictionary, a fixed fallback is returned without calling the engine.
		if ((dbType < 0) || (0xff02 == dbType))
		{
			return 0x2e;
		}
		// The native type is set and the DB reopened on every call. The open result is ignored.
		setNativeDicType(dbType);
		return (EngineNative3rd.LibGetSourceLanguage(dbType));
	}

	public  int getTargetLanguage(int dbType)
	{
		if ((dbType < 0) || (0xff02 == dbType))
		{
			return 0x2e;
		}
		setNativeDicType(dbType);
		return (EngineNative3rd.LibGetTargetLanguage(dbType));
	}
    

    /** 
     * @brief 엔진을 종료
     * @details 현재 사전 종류를 초기화하고,<br>
     *           엔진을 종료한다.<br>
     *           응용 프로그램 종료전 이 함수를 호출해야 한다.
     */
    public void terminateEngine() {
        // Reset to "no dictionary" before shutdown, so searches fail until a type is set again.
        mCurDBType = 0xff02;
        // The native terminate call is skipped when the library failed to load.
        if (mLastError == ERROR_NOT_FOUND_SO) {
            Log.e("MireZa4", "not found so file");
        } else {
            EngineNative3rd.LibTerminate();
        }
    }
    
    public byte[] getMeaningOutByHTML(int dbType, int mask, byte[] word, int suid, int limit) {
        // suid may go down to -2. limit must be at least MIREZA3_MEANSIZE.
        if ((dbType < 0) || (0xff02 == dbType) || word == null
                || suid < -2 || MIREZA3_MEANSIZE > limit) {
            return null;
        }
        return EngineNative3rd.LibGetMeaningOutByHTMLWithToken(dbType, mask, word, suid,
                limit);
    }

	public int getContentsVendor(int dbType)
	{
		if ((dbType < 0) || (0xff02 == dbType))
		{
			return 0x1e;
		}
		
		setNativeDicType(dbType);
		return (EngineNative3rd.LibGetContentsVendor(dbType));
	}

    /** wildcard 판별 */
    public boolean isWildcardSearch(String searchWord) {
        if (searchWord == null)
            return false;
        int inLength = searchWord.length();
        if (inLength == 0)
            return false;

        for (int i = 0; i < inLength; i++) {
            // Matches '*', '?' and the full-width question mark U+FF1F.
            if (searchWord.charAt(i) == '*' || searchWord.charAt(i) == '?') {
                return true;
            }
            else if (searchWord.charAt(i) == 0xff1f) { // full
                                                            // width
                                                            // character
                return true;
            }
        }

        return false;
    }
    
    public void setResultSize(int maxResultSize) {
        // Caps the number of results for later searches.
        EngineNative3rd.LibSetResultSize(maxResultSize);
    }
}
