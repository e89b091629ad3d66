/*
 * Defines the dictionary-engine operations the app uses: engine and database setup, and word
 * searches whose results are read back as SearchEntry lists. It also covers keyword helpers such
 * as spell-check and origin-word lookups, single-character conversion, meaning and preview
 * rendering, theme colours, and dictionary names and fonts. SDKWrapper implements it by forwarding
 * each method to the SDK.
 */
package com.cylazo.sec.lookup.dictionary.core;

import android.text.Spannable;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;

import java.util.ArrayList;

public interface SDKWrapperInterface {
    /**
     * In SDKWrapper this is where the database path is initialised before the engine is named, so
     * the other init methods depend on it having run.
     */
    boolean initDictEngine();

    boolean initLemmaEngine();

    /**
     * In SDKWrapper this also registers the database list with SDKDictManager, unlike
     * resetDBInfoList, which only re-sends it to the SDK.
     */
    boolean initDBInfoList();

    boolean resetDBInfoList();

    int searchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean boolUseTop10Feature);

    int searchWordWithoutPreview(int aDBType, String aStrKeyword, int aSearchCount, boolean aUseContinueSearch);

    /**
     * Like getTotalSearchResultList and getHyperSearchResultList, this takes no arguments.
     * SDKWrapper returns the SDK's current result array converted to SearchEntry objects, and
     * returns null if that array is null.
     */
    ArrayList<SearchEntry> getSearchResultList();

    /**
     * SDKWrapper passes the fourth parameter, aUseContinueSearch, on to the SDK unchanged.
     */
    int totalSearchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean aUseContinueSearch);

    void setUseOriginSearch(boolean useOriginSearch);

    ArrayList<SearchEntry> getTotalSearchResultList();

    int extendSearchWord(int aDBType, String aStrKeyword, int aSearchCount, boolean aIsRDict);

    ArrayList<SearchEntry> getHyperSearchResultList();

    Integer[] getDictListByHangulro(String keyword);

    ArrayList<String> getHangulroKeywords(int aDBType, String aStrKeyword, int aLanguageMode);

    ArrayList<String> getSpellCheckKeywords(int aDBType, String aStrKeyword);

    ArrayList<String> getOriginWord(MireZaSDKType.Languages aLanguage, String aStrKeyword);

    ArrayList<String> getOriginWord(int aDBType, String aStrKeyword);

    Integer[] getDictListByLanguage(String keyword);

    /**
     * Converts one char per call, so callers converting a whole string must loop over it
     * themselves.
     */
    char getKatakanaToHirakana(char aInput);

    char getTraditionalToSimplified(char aInput);

    String getMeaningHtml(int dbType, String keyword, int uniqueId);

    Spannable getMeaningTextView(int dbType, String keyword, int uniqueId);

    String getPreview(String aStrKeyword, int aUniqueId, int aDBType);

    String getPronounce(String aStrKeyword, int aUniqueId, int aDBType);

    int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor);

    String getDictFullName(int dbType);

    String getDictSimpleName(int dbType);

    String getFontFullPath(int aDBType);

    boolean isSupportCodeBlockLanguage(String keyword);

    ArrayList<MireZaSDKType.Languages> codePageToLanguageList(String keyword);
}
