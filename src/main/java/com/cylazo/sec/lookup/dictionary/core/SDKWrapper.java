/*
 * Gives the app one lazily created access point to the dictionary engine and turns its array
 * results into lists of SearchEntry. Setup goes through initDictEngine, initLemmaEngine and
 * initDBInfoList. Of these, only initDictEngine calls InitDBPath before reading the database path,
 * which the other two also read. Search methods return the SDK's int result. The matching result
 * getters take no arguments, so what they return depends on engine state rather than on anything
 * passed here. getDBFileNameOn3Engine is the one method that reads settings directly instead of
 * calling the SDK.
 */
package com.cylazo.sec.lookup.dictionary.core;

import android.text.Spannable;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.SDKWordListItem;
import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;

import java.util.ArrayList;

/**
 * Thin adapter: every call goes to the static MireZaSDK methods, and SDK word-item arrays are
 * turned into SearchEntry lists.
 */
public class SDKWrapper implements SDKWrapperInterface {
    /**
     * Volatile so that a thread skipping the lock in getInstance sees a fully built instance once
     * another thread has published it.
     */
    private static volatile SDKWrapper mInstance = null;

    /**
     * Double-checked locking: the unlocked null test keeps later calls lock-free, and the second
     * test inside the lock stops two threads that both saw null from creating two instances.
     */
    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            synchronized (SDKWrapper.class) {
                if (mInstance == null) {
                    mInstance = new SDKWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the reference, so the next getInstance builds a new wrapper; no SDK call is made
     * here, so engine setup done by the init methods is not undone.
     */
    public static void finalizedInstance() {
        mInstance = null;
    }

    @Override
    public boolean initDictEngine() {
        // Must run before getDBPath below, whose value becomes the first argument passed to
        // setEngineName.
        MireZaSDKSettings.InitDBPath();
        return MireZaSDK.setEngineName(MireZaSDKSettings.getDBPath(), "", "lzma", "stlport_shared", "", "jma2", "nltk2", "diolemma2", "icu", "comparator", "", "DioDict3EngineNativeFrame", "cmph", "huffman");
    }

    @Override
    public boolean initLemmaEngine() {
        return MireZaSDK.set3LemmaPath(MireZaSDKSettings.getDBPath(), MireZaSDKSettings.getLemmaDBPath(), MireZaSDKSettings.LEMMA_DB_PATH);
    }

    @Override
    public boolean initDBInfoList() {
        // The dictionary manager is fed the same DB_INFO_LIST object before the SDK is;
        // resetDBInfoList re-sends it to the SDK only and leaves the manager untouched.
        SDKDictManager.getInstance().initDictEntry(MireZaSDKSettings.DB_INFO_LIST);
        return MireZaSDK.setSupportDBInfoList(MireZaSDKSettings.DB_INFO_LIST);
    }

    @Override
    public boolean resetDBInfoList() {
        return MireZaSDK.setSupportDBInfoList(MireZaSDKSettings.DB_INFO_LIST);
    }

    @Override
    public int searchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean boolUseTop10Feature) {
        return MireZaSDK.searchWord(aDBType, aStrKeyword, aSearchCount, boolUseTop10Feature);
    }

    @Override
    public int searchWordWithoutPreview(int aDBType, String aStrKeyword, int aSearchCount, boolean aUseContinueSearch) {
        return MireZaSDK.searchWordWithoutPreview(aDBType, aStrKeyword, aSearchCount, aUseContinueSearch);
    }

    @Override
    public ArrayList<SearchEntry> getSearchResultList() {
        return getSearchEntryList(MireZaSDK.getSearchResultList());
    }

    @Override
    public int totalSearchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean aUseContinueSearch) {
        return MireZaSDK.totalSearchWord(aDBType, aStrKeyword, aSearchCount, aUseContinueSearch);
    }

    @Override
    public void setUseOriginSearch(boolean useOriginSearch) {
        MireZaSDK.setUseOriginSearch(useOriginSearch);
    }

    @Override
    public ArrayList<SearchEntry> getTotalSearchResultList() {
        return getSearchEntryList(MireZaSDK.getTotalSearchResultList());
    }

    @Override
    public int extendSearchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean aIsRDict) {
        return MireZaSDK.extendSearchWord(aDBType, aStrKeyword, aSearchCount, aIsRDict);
    }

    @Override
    public ArrayList<SearchEntry> getHyperSearchResultList() {
        return getSearchEntryList(MireZaSDK.getHyperSearchResultList());
    }

    @Override
    public Integer[] getDictListByHangulro(String keyword) {
        return MireZaSDK.getDictListByHangulro(keyword);
    }

    @Override
    public ArrayList<String> getHangulroKeywords(int aDBType, String aStrKeyword, int aLanguageMode) {
        return MireZaSDK.getHangulroKeywords(aDBType, aStrKeyword, aLanguageMode);
    }

    @Override
    public ArrayList<String> getSpellCheckKeywords(int aDBType, String aStrKeyword) {
        return MireZaSDK.getSpellCheckKeywords(aDBType, aStrKeyword);
    }

    @Override
    public ArrayList<String> getOriginWord(MireZaSDKType.Languages aLanguage, String aStrKeyword) {
        return MireZaSDK.getOriginWord(aLanguage, aStrKeyword);
    }

    @Override
    public ArrayList<String> getOriginWord(int aDBType, String aStrKeyword) {
        return MireZaSDK.getOriginWord(aDBType, aStrKeyword);
    }

    @Override
    public Integer[] getDictListByLanguage(String keyword) {
        return MireZaSDK.getDictListByLanguage(keyword);
    }

    @Override
    public char getKatakanaToHirakana(char aInput) {
        return MireZaSDK.getKatakanaToHirakana(aInput);
    }

    @Override
    public char getTraditionalToSimplified(char aInput) {
        return MireZaSDK.getTraditionalToSimplified(aInput);
    }

    @Override
    public String getMeaningHtml(int dbType, String keyword, int uniqueId) {
        return MireZaSDK.getMeaningCommon(dbType, keyword, uniqueId);
    }

    @Override
    public Spannable getMeaningTextView(int dbType, String keyword, int uniqueId) {
        return MireZaSDK.getMeaningTextView(dbType, keyword, uniqueId);
    }

    @Override
    public String getPreview(String aStrKeyword, int aUniqueId, int aDBType) {
        return MireZaSDK.getPreview(aStrKeyword, aUniqueId, aDBType);
    }

    @Override
    public String getPronounce(String aStrKeyword, int aUniqueId, int aDBType) {
        return MireZaSDK.getPronounce(aStrKeyword, aUniqueId, aDBType);
    }

    @Override
    public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) {
        return MireZaSDK.setThemeTextView(keywordColor, pronounceColor, partColor, frequencyColor, numberColor, number2Color, number3Color, number4Color, exampleColor, idiomColor);
    }

    @Override
    public String getDictFullName(int dbType) {
        return MireZaSDK.getDictFullName(dbType);
    }

    @Override
    public String getDictSimpleName(int dbType) {
        return MireZaSDK.getDictSimpleName(dbType);
    }

    @Override
    public String getFontFullPath(int aDBType) {
        return MireZaSDK.getFontFullPath(aDBType);
    }

    /**
     * Wraps each SDK item in a SearchEntry in array order. A null array yields null and an empty
     * array yields an empty list, so callers of the three result getters must check for null. Each
     * entry's normalized keyword starts as an empty string.
     */
    private ArrayList<SearchEntry> getSearchEntryList(SDKWordListItem[] searchResultList) {
        if (null == searchResultList) {
            return null;
        }
        ArrayList<SearchEntry> simpleSearchResultList = new ArrayList<>();
        for (SDKWordListItem word : searchResultList) {
            simpleSearchResultList.add(new SearchEntry(word));
        }
        return simpleSearchResultList;
    }

    /**
     * Not part of SDKWrapperInterface, so it is reachable only through SDKWrapper itself. Scans
     * the shared DB_INFO_LIST in order and returns the file name of the first entry that is both a
     * DICT_3_ENGINE database and of the given type, or null when none matches. For example, with
     * entries (DICT_3_ENGINE, 5, "a") and (DICT_3_ENGINE, 5, "b"), dbType 5 yields "a".
     */
    public String getDBFileNameOn3Engine(int dbType) {
        ArrayList<SupportDBInfo> searchableDBInfoList = MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList();

        for (SupportDBInfo supportDBInfo : searchableDBInfoList) {
            if (supportDBInfo.getEngineVersion() == DBInfoDefine.DICT_ENGINE_TYPE.DICT_3_ENGINE &&
                    supportDBInfo.getDBType() == dbType) {
                return supportDBInfo.getDBFileName();
            }
        }
        return null;
    }

    @Override
    public boolean isSupportCodeBlockLanguage(String keyword) {
        return MireZaSDK.isSupportCodeBlockLanguage(keyword);
    }

    @Override
    public ArrayList<MireZaSDKType.Languages> codePageToLanguageList(String keyword) {
        return MireZaSDK.codePageToLanguageList(keyword);
    }
}
