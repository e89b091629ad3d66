/*
 * Works as a static entry point over the dictionary engines. The setup calls come first.
 * setEngineName stores the database root and the native library names, set3LemmaPath and
 * set4LemmaPath set up base-form (lemma) data, and setSupportDBInfoList registers every supported
 * database with EngineDBInfo using either the engine 3 or the engine 4 path layout. Search,
 * meaning, pronunciation and preview calls forward to the EngineManagerWrapper singleton, and some
 * results are adjusted on the way back. All state lives in static fields, so setEngineName must
 * succeed before set4LemmaPath, and both lemma setters must run before setSupportDBInfoList reads
 * their paths.
 */
package com.cylazo.mireza.sdk;

import android.text.Spannable;

import com.cylazo.mireza.core.define.EngineDBInfo;
import com.cylazo.mireza.core.engine.Preview;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.CharacterInfo;
import com.cylazo.mireza.engine.EngineNative3rd;
import com.cylazo.mireza.engine.TagRemover;
import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.core.data.LemmaLanguageInfo;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.mireza.sdk.engine.LemmaManager;
import com.cylazo.mireza.sdk.wrapper.dictdb.DictDBManagerSDK;
import com.cylazo.mireza.wrapper.engine.EngineManagerWrapper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MireZaSDK {

    /**
     * Upper limit on the length of the string getPreview returns.
     */
    private static final int MIREZA3_PREVIEW_STR_LENGTH = 500;
    /**
     * Database root set by setEngineName. Folder and file names are appended to it by plain string
     * concatenation, with no separator inserted.
     */
    private static String mDBPath;

    /**
     * Lemma configuration for engine 3 databases, filled by set3LemmaPath from its own lemma path
     * argument.
     */
    private static LemmaLanguageInfo m3LemmaWrapper = new LemmaLanguageInfo();
    /**
     * Lemma configuration for engine 4 databases, initialised by set4LemmaPath with mDBPath as its
     * lemma path.
     */
    private static LemmaLanguageInfo m4LemmaWrapper = new LemmaLanguageInfo();
    /**
     * Built on the first base-form lookup from the engine 3 lemma settings and then reused;
     * nothing here rebuilds it if those settings change later.
     */
    private static LemmaManager mLemma = null;
    /**
     * Cache holding the base forms of the most recently looked-up word, per language.
     */
    private static LemmaModule mLemmaModule = new LemmaModule();
    /**
     * When true, totalSearchWord retries a failed engine 3 search with the word's base form;
     * setUseOriginSearch toggles it.
     */
    private static boolean mUseOriginSearch = true;
    private static boolean mSDKExpired = false;

    /**
     * Returns true when at least one engine group was configured. Example: all ten engine 4 names
     * are filled and name3rd is null, so only MireZa4Setting is set and the result is true. If one
     * engine 4 name is empty and name3rd is null, the result is false, yet mDBPath has already
     * been replaced.
     */
    public static boolean setEngineName(String dbPath,
                                        String name1stEng, String name1stEngOhs, String name1stEngAbbr,
                                        String name1stEngUsa, String name1stEngUsaOhs,	String name1stEngUsaMw,
                                        String name2ndGer, String name3rdFre, String name4thSpa,
                                        String name5thItaEngOhs,
                                        String name3rd, String name3rdEngOhs, String name3rdEngMw) {

        boolean isWellConfigured = false;
        boolean isSetMireza4 = false;
        boolean isSetMireza3 = false;

        // An empty path returns before mDBPath is assigned, so any earlier root stays in effect.
        if(dbPath == null || dbPath.isEmpty()) {
            return false;
        }

        mDBPath = dbPath;

        // The MireZa4 group is all-or-nothing: one null or empty name here skips every engine 4
        // library name. name3rdEngOhs and name3rdEngMw are not part of this check.
        if(name1stEng != null && !name1stEng.isEmpty() &&
                name1stEngOhs != null && !name1stEngOhs.isEmpty() &&
                name1stEngAbbr != null && !name1stEngAbbr.isEmpty() &&
                name1stEngUsa != null && !name1stEngUsa.isEmpty() &&
                name1stEngUsaOhs != null && !name1stEngUsaOhs.isEmpty() &&
                name1stEngUsaMw != null && !name1stEngUsaMw.isEmpty() &&
                name2ndGer != null && !name2ndGer.isEmpty() &&
                name3rdFre != null && !name3rdFre.isEmpty() &&
                name4thSpa != null && !name4thSpa.isEmpty() &&
                name5thItaEngOhs != null && !name5thItaEngOhs.isEmpty()) {
            isWellConfigured = true;
            isSetMireza4 = true;
        }

        // Engine 3 is enabled by name3rd alone, whatever the outcome of the engine 4 check.
        if(name3rd != null && !name3rd.isEmpty()) {
            isWellConfigured = true;
            isSetMireza3 = true;
        }

        if(isSetMireza4) {
            EngineDBInfo.MireZa4Setting.setLibName(name1stEng, name1stEngOhs, name1stEngAbbr,
                    name1stEngUsa, name1stEngUsaOhs, name1stEngUsaMw, name2ndGer, name3rdFre,
                    name4thSpa, name5thItaEngOhs, name3rdEngOhs, name3rdEngMw);
        }

        if(isSetMireza3) {
            EngineDBInfo.MireZa3Setting.setLibName(name3rd);
        }

        return isWellConfigured;
    }

    /**
     * Any missing argument clears the wrapper and returns false. Initialisation happens only once:
     * a later call with different paths, while the wrapper is initialised, returns true and keeps
     * the old paths.
     */
    public static boolean set3LemmaPath(String lemmaPath, String icuLibPath, HashMap<MireZaSDKType.Languages, String> languageMap) {
        if (lemmaPath == null || lemmaPath.isEmpty() ||
                languageMap == null || icuLibPath == null || icuLibPath.isEmpty()) {
            m3LemmaWrapper.clear();
            return false;
        }

        if (!m3LemmaWrapper.isInit()) {
            if (m3LemmaWrapper.initPath(lemmaPath, icuLibPath, languageMap) == false) {
                m3LemmaWrapper.clear();
                return false;
            }
        }

        return true;
    }

    /**
     * Same pattern as set3LemmaPath, except the lemma path is mDBPath, so this fails until
     * setEngineName has stored a root.
     */
    public static boolean set4LemmaPath(String icuLibPath, HashMap<MireZaSDKType.Languages, String> languageMap) {
        if(mDBPath == null || mDBPath.isEmpty() || languageMap == null || icuLibPath == null || icuLibPath.isEmpty()) {
            m4LemmaWrapper.clear();
            return false;
        }

        if (!m4LemmaWrapper.isInit()){
            if (m4LemmaWrapper.initPath(mDBPath, icuLibPath, languageMap) == false) {
                m4LemmaWrapper.clear();
                return false;
            }
        }

        return true;
    }

    /**
     * Runs the manager's candidate list through makeSupportedDBInfoList against mDBPath, stores
     * the result in DictDBManagerSDK and rebuilds the engine registry from it. Returns true only
     * if at least one database remains.
     */
    public static boolean setSupportDBInfoList(DBInfoManager dbInfoManager) {

        if(dbInfoManager == null) {
            return false;
        }

        ArrayList<SupportDBInfo> arrSupportDBInfo = dbInfoManager.getSupportDBInfoList();
        arrSupportDBInfo = DictDBManagerSDK.getInstance().makeSupportedDBInfoList(mDBPath, arrSupportDBInfo);
        DictDBManagerSDK.getInstance().setSupportDBInfoList(arrSupportDBInfo);
        setEngineDBInfo(arrSupportDBInfo);

        return (arrSupportDBInfo.size() != 0);
    }

    /**
     * Clears the registry first, so each call replaces the previous registration entirely. Any
     * engine version other than DICT_3_ENGINE takes the engine 4 branch.
     */
    private static void setEngineDBInfo(ArrayList<SupportDBInfo> arrSupportDBInfo) {
        EngineDBInfo.clearEngineDBInfo();
        for(SupportDBInfo dbInfo : arrSupportDBInfo) {
            if(dbInfo.getEngineVersion() == DBInfoDefine.DICT_ENGINE_TYPE.DICT_3_ENGINE) {
                // engine version 3
                EngineDBInfo.addEngineDBInfo(dbInfo.getDBType(), 3,
                        mDBPath, dbInfo.getDBFileName(), m3LemmaWrapper.getLemmaLangPath(dbInfo.getSourceLanguage()),
                        DictDBManagerSDK.getInstance().getIcuDBFileName(dbInfo.getDBType())
                        );
            } else {
                // engine version 4
                EngineDBInfo.addEngineDBInfo(dbInfo.getDBType(), 4,
                        mDBPath + dbInfo.getDBFolderName() + File.separator, dbInfo.getDBFileName(),
                        m4LemmaWrapper.getLemmaLangPath(dbInfo.getSourceLanguage()),
                        m4LemmaWrapper.getLemmaDBPath() + DictDBManagerSDK.getInstance().getIcuDBFileName(dbInfo.getDBType())
                        );
            }
        }
    }

    public static void closeEngine() {
        EngineManagerWrapper.getInstance().closeDatabase();
    }

    /**
     * Searches with list kind 3, the same kind getTotalSearchResultList reads back. If an engine 3
     * database finds nothing and origin search is on, the search repeats once with the first base
     * form of the keyword. Example: "ran" gives 0 results and the lemma list starts with "run", so
     * the count comes from searching "run".
     */
    public static int totalSearchWord(int dbType, String keyword, int totalWordsCount, boolean isContinued) {
        int iDesiredWordCount = totalWordsCount;
        int iEngineType = DictDBManagerSDK.getInstance().getEngineType(dbType);

        // engine 4 returns at most 50 words
        if (4 == iEngineType) {
            // A request of 80 becomes 50, while 30 or a negative value passes through unchanged.
            if (iDesiredWordCount > 50) {
                iDesiredWordCount = 50;
            }
        }
        int iTotal = EngineManagerWrapper.getInstance().totalSearchWord(dbType, keyword, iDesiredWordCount, 3, isContinued);

        if (iTotal == 0 && 3 == iEngineType && mUseOriginSearch) {
            ArrayList<String> lstOriginKeyword = getOriginWord(dbType, keyword);

            if(lstOriginKeyword != null && lstOriginKeyword.isEmpty() == false) {
                String originKeyword = lstOriginKeyword.get(0);

                // Skips the retry when the base form equals the input, since it would only repeat
                // the same empty search.
                if(originKeyword != null && originKeyword.equals(keyword) == false) {
                    iTotal = EngineManagerWrapper.getInstance().totalSearchWord(dbType, originKeyword, iDesiredWordCount, 3, isContinued);
                }
            }
        }
        return iTotal;
    }

    public static void setUseOriginSearch(boolean useOriginSearch) {
        mUseOriginSearch = useOriginSearch;
    }

    /**
     * Same engine 4 cap as totalSearchWord but with list kind 0 and no base-form retry;
     * getSearchResultList reads this list.
     */
    public static int searchWord(int dbType, String keyword, int iMornalSearchListCount, boolean isContinued)
    {
        int iDesiredWordCount = iMornalSearchListCount;
        int iEngineType = DictDBManagerSDK.getInstance().getEngineType(dbType);

        if (4 == iEngineType) {
            if (iDesiredWordCount > 50) {
                iDesiredWordCount = 50;
            }
        }
        return EngineManagerWrapper.getInstance().searchWord(dbType, keyword, iDesiredWordCount, 0, isContinued);
    }

    /**
     * Rejects a negative count with -1 before touching the engine, applies no engine 4 cap, and
     * passes false as the final engine argument.
     */
    public static int searchWordWithoutPreview(int iDictID, String keyword, int iMornalSearchListCount, boolean isContinued)
    {
        int iDesiredWordCount = iMornalSearchListCount;
        if (iDesiredWordCount<0) return -1;
        return EngineManagerWrapper.getInstance().searchWord(iDictID, keyword, iDesiredWordCount, 0, isContinued, false);
    }

    /**
     * Applies the same 50-word cap for engine 4 before forwarding.
     */
    public static int extendSearchWord(int dbType, String keyword, int totalWordsCount, boolean isContinued) {
        int iDesiredWordCount = totalWordsCount;
        int iEngineType = DictDBManagerSDK.getInstance().getEngineType(dbType);

        if (4 == iEngineType) {
            if (iDesiredWordCount > 50) {
                iDesiredWordCount = 50;
            }
        }
        return EngineManagerWrapper.getInstance().extendSearchWord(dbType, keyword, iDesiredWordCount, isContinued);
    }

    /**
     * An empty meaning is turned into null, so callers only need to test for null.
     */
    public static String getMeaningCommon(int dbType, String keyword, int SelWordIndex)
    {
        String result = EngineManagerWrapper.getInstance().getMeaningCommon(dbType, keyword, SelWordIndex);
        if (result!=null && result.length()==0) {
            result = null;
        }
        return result;
    }

    public static Spannable getMeaningTextView(int dbType, String keyword, int SelWordIndex){
        return EngineManagerWrapper.getInstance().getMeaningTextView(dbType, keyword, SelWordIndex);
    }

    /**
     * Strips tags from the pronunciation and blanks it when it already appears inside the word. An
     * empty pronunciation after tag removal is always contained, so it also becomes "". A null
     * pronunciation is returned as null.
     */
    public static String getPronounce(String strWord, int SelWordIndex, int iDbType)
    {
        String strPronounce = EngineManagerWrapper.getInstance().getPronounce(iDbType, strWord, SelWordIndex);

        if (strPronounce != null) {
            TagRemover tagRemover = new TagRemover();
            strPronounce = tagRemover.convertTags(strPronounce);
            if(strWord.contains(strPronounce)) {
                strPronounce = "";
            }
        }

        return strPronounce;
    }

    public static int setThemeTextView( int keywordColor,	int pronounceColor,	int partColor, int frequencyColor, int numberColor,	int number2Color,	int number3Color,	int number4Color,	int exampleColor,	int idiomColor )
    {
        return EngineManagerWrapper.getInstance().setThemeTextView( keywordColor, pronounceColor, partColor,  frequencyColor, numberColor, number2Color, number3Color, number4Color, exampleColor, idiomColor);
    }

    /**
     * A null engine preview gives "". Otherwise the raw preview is parsed by Preview, its
     * equivalent string is taken and then cut to the length limit; a 620-character result keeps
     * its first 500 characters.
     */
    public static String getPreview(String keyword, int SelWordIndex, int iDbType){
        String preview = EngineManagerWrapper.getInstance().getPreview(iDbType, keyword, SelWordIndex);
        if(preview == null) return "";

        Preview retPreview = new Preview(preview);
        String retString = retPreview.getEquivString(false);

        // Substring to get only 500 characters.
        if (retString != null && retString.length() > MIREZA3_PREVIEW_STR_LENGTH) {
            // Copying the first 500 characters through a char array gives the same text as
            // substring(0, 500).
            char dst[] = new char[MIREZA3_PREVIEW_STR_LENGTH];
            retString.getChars(0, MIREZA3_PREVIEW_STR_LENGTH, dst, 0);
            retString = new String(dst);
        }

        return retString;
    }

    /**
     * Each of the three list getters reads the current database type from the wrapper rather than
     * taking one from the caller. The kind numbers 0, 3 and 1 pair with searchWord,
     * totalSearchWord and the hyper search respectively.
     */
    public static SDKWordListItem[] getSearchResultList() {
        return convertToSDKWordList(EngineManagerWrapper.getInstance().getSearchList(
                EngineManagerWrapper.getInstance().getCurrentDbType(), 0));
    }

    public static SDKWordListItem[] getTotalSearchResultList() {
        return convertToSDKWordList(EngineManagerWrapper.getInstance().getSearchList(
                EngineManagerWrapper.getInstance().getCurrentDbType(), 3));
    }

    public static SDKWordListItem[] getHyperSearchResultList() {
        return convertToSDKWordList(EngineManagerWrapper.getInstance().getSearchList(
                EngineManagerWrapper.getInstance().getCurrentDbType(), 1));
    }

    /**
     * Returns null rather than an empty array when there is nothing to convert. Every item takes
     * the list's single db type plus the keyword, unique id and equivalent string from its
     * preview.
     */
    private static SDKWordListItem[] convertToSDKWordList(ResultWordList wordList) {

        if(wordList == null || wordList.getSize() == 0) {
            return null;
        }

        int listSize = wordList.getSize();
        int dbType = wordList.getDbType();

        SDKWordListItem[] resultItem = new SDKWordListItem[listSize];
        for(int i = 0; i < listSize; i++) {
            resultItem[i] = new SDKWordListItem(dbType,
                    wordList.getWordItem(i).getPreview().getKeyword(false),
                    wordList.getWordItem(i).getUniqueId(),
                    wordList.getWordItem(i).getPreview().getEquivString(false));
        }

        return resultItem;
    }

    /**
     * Sends the character to native code as UTF-16LE bytes and decodes the reply the same way. A
     * null reply returns the input unchanged, and only the first converted character is kept.
     */
    public static char getKatakanaToHirakana( char cOriginWord ){
        byte[] rawWordArr = EngineNative3rd.LibKatakanaToHirakana(String.valueOf(cOriginWord).getBytes(Charset.forName("UTF-16LE")));
        if(rawWordArr == null) return cOriginWord;

        String convertedWord = new String(rawWordArr, Charset.forName("UTF-16LE"));
        return convertedWord.charAt(0);
    }

    /**
     * Same UTF-16LE round trip as the katakana conversion; a null reply returns the input
     * character.
     */
    public static char getTraditionalToSimplified( char cTraditionalWord){
        byte[] rawWordArr = EngineNative3rd.LibTraditionalToSimplified(String.valueOf(cTraditionalWord).getBytes(Charset.forName("UTF-16LE")));
        if(rawWordArr == null) return cTraditionalWord;

        String convertedWord = new String(rawWordArr, Charset.forName("UTF-16LE"));
        return convertedWord.charAt(0);
    }

    /**
     * Detects the language of str with CharacterInfo and filters the full dictionary list by it;
     * null input yields an empty array.
     */
    public static Integer[] getDictListByHangulro(String str) {
        if(str == null){
            return new Integer[0];
        }
        Integer[] lstAvailableDict = DictDBManagerSDK.getInstance().getDictList();
        return DictDBManagerSDK.getInstance().getDictListByHangulro(lstAvailableDict, CharacterInfo.getLanguage(str));
    }

    /**
     * A true return from searchHangulro is treated as failure. Results are read through the
     * spell-check accessors, and an empty result returns null, so callers never receive an empty
     * list.
     */
    public static ArrayList<String> getHangulroKeywords(int dbType, String keyword, int initialExecution){
        ArrayList<String> lstRecommandWords = new ArrayList<String>();

        boolean bError = EngineManagerWrapper.getInstance().searchHangulro(dbType, keyword, initialExecution);
        if(bError){
            return null;
        }

        int iResultSize = EngineManagerWrapper.getInstance().getSpellcheckResultSize(dbType);
        if(iResultSize <= 0){
            return null;
        }

        for(int index = 0; index < iResultSize; index++){
            String recommandWord = EngineManagerWrapper.getInstance().getSpellcheckWord(dbType, index);
            lstRecommandWords.add(recommandWord);
        }

        return lstRecommandWords;
    }
    /**
     * Initialises the spell checker on every call with mDBPath plus the database's spell-check
     * file name. Both init and search must return 0. A missing file name, a nonzero code or zero
     * results all give null.
     */
    public static ArrayList<String> getSpellCheckKeywords(int dbType, String keyword){
        ArrayList<String> lstRecommandWords = new ArrayList<String>();
        int languageType = DictDBManagerSDK.getInstance().getMireZaTypeLanguage(dbType);

        String strspellCheckDBName = DictDBManagerSDK.getInstance().getSpellCheckDBFileName(dbType);
        if(strspellCheckDBName == null){
            return null;
        }

        String filePath = mDBPath + strspellCheckDBName;
        int rc = EngineManagerWrapper.getInstance().initSpellcheck(dbType, filePath, languageType);
        if(rc != 0){
            return null;
        }

        int searchResult = EngineManagerWrapper.getInstance().searchSpellcheck(dbType, keyword, languageType);
        if(searchResult != 0){
            return null;
        }

        int iResultSize = EngineManagerWrapper.getInstance().getSpellcheckResultSize(dbType);
        if(iResultSize <= 0){
            return null;
        }

        for(int index = 0; index < iResultSize; index++){
            String recommandWord = EngineManagerWrapper.getInstance().getSpellcheckWord(dbType, index);
            lstRecommandWords.add(recommandWord);
        }

        return lstRecommandWords;
    }

    /**
     * Maps the database to its source language and uses the language overload.
     */
    public static ArrayList<String> getOriginWord(int dbType, String strInputWord) {
        if(strInputWord == null || strInputWord.length() == 0) {
            return null;
        }

        MireZaSDKType.Languages sourceLanguage = DictDBManagerSDK.getInstance().getSDKsourceLanguage(dbType);
        return getOriginWord(sourceLanguage, strInputWord);
    }

    /**
     * Gives base forms from the engine 3 lemma data only, so unsupported languages return null.
     * Results are cached per word: asking again for "ran" in the same language returns the cached
     * list without a lookup, and asking for another language adds that language to the same cache
     * entry.
     */
    public static ArrayList<String> getOriginWord(MireZaSDKType.Languages sourceLanguage, String strInputWord) {
        if (strInputWord==null || strInputWord.isEmpty() || sourceLanguage == null) {
            return null;
        }

        if (m3LemmaWrapper == null || m3LemmaWrapper.isSupportLanguage(sourceLanguage) == false) {
            return null;
        }

        ArrayList<String> listLemmaWords = null;

        // The cache may hold null for a language that was looked up and found nothing; containsKey
        // still matches, so null is returned without a new lookup.
        if(mLemmaModule.isSearchedWord(strInputWord)) {
            if(mLemmaModule.isSearchedLanguage(sourceLanguage)) {
                return mLemmaModule.getLemmaWordList(sourceLanguage);
            }
        } else {
            // A different word discards every cached language before the lookup.
            mLemmaModule.resetSearchWord(strInputWord);
        }

        // Input with no letters, such as "123", returns null before the LemmaManager is created or
        // queried.
        if(mLemmaModule.isSeachableWord() == false) {
            return null;
        }

        if(mLemma == null) {
            mLemma = new LemmaManager(m3LemmaWrapper.getLemmaDBPath(), m3LemmaWrapper.getLemmaLanguages());
        }

        listLemmaWords = mLemma.getOriginWord(sourceLanguage, strInputWord);

        // an empty result is cached and returned as null
        if(listLemmaWords != null && listLemmaWords.isEmpty()) {
            listLemmaWords = null;
        }
        mLemmaModule.putWordList(sourceLanguage, listLemmaWords);

        return listLemmaWords;
    }

    public static String getDictFullName(int dbType) {
        return DictDBManagerSDK.getInstance().getDictFullName(dbType);
    }

    public static String getDictSimpleName(int dbType) {
        return DictDBManagerSDK.getInstance().getDictSimpleName(dbType);
    }

    public static Integer[] getDictListByLanguage(String str) {
        if(str == null) {
            return new Integer[0];
        }

        Integer[] arrDict = DictDBManagerSDK.getInstance().getDictList();
        return DictDBManagerSDK.getInstance().getDictListByLanguage(arrDict, CharacterInfo.getLanguage(str));
    }

    /**
     * A null string returns false; otherwise the result is CharacterInfo's code-block check.
     */
    public static boolean isSupportCodeBlockLanguage(String str) {
        if (str == null) {
            return  false;
        }

        if (CharacterInfo.isSupportCodeBlock(str)) {
            return  true;
        }

        return  false;
    }

    /**
     * A null string gives an empty list, not null.
     */
    public static ArrayList<MireZaSDKType.Languages> codePageToLanguageList(String str) {
        if(str == null){
            return new ArrayList<MireZaSDKType.Languages>();
        }
        return DictDBManagerSDK.getInstance().codePageToLanguageList(CharacterInfo.getLanguage(str));
    }

    public static String getFontFullPath(int dbType) {
        return DictDBManagerSDK.getInstance().getFontFullPath(dbType);
    }

    public static final int LIMITEDYEAR = 2016;
    public static final int LIMITEDMONTH = 7;
    public static final int LIMITEDDAY = 31;
    public static final boolean USE_TIMELIMIT = false;

    private static boolean isValidTime() {
        long now = System.currentTimeMillis();
        Date compareDate = new Date();
        compareDate.setYear(LIMITEDYEAR-1900);
        compareDate.setMonth(LIMITEDMONTH-1);
        compareDate.setDate(LIMITEDDAY);
        return now <= compareDate.getTime();
    }

    public static boolean isExpired() {
        return mSDKExpired;
    }

    /**
     * One-word cache for getOriginWord. The map is keyed by language, and a null value means a
     * completed lookup that found nothing. resetSearchWord clears the map and the memoised letter
     * check together.
     */
    public static class LemmaModule {
        private HashMap<MireZaSDKType.Languages, ArrayList<String>> mLemmaWordListMap = new HashMap<MireZaSDKType.Languages, ArrayList<String>>();
        private String mSearchWord;
        private Boolean mIsSeachableCharacers = null;

        /**
         * With no word stored this returns false, so the first lookup always goes through
         * resetSearchWord.
         */
        public boolean isSearchedWord(String searchWord) {
            if(mSearchWord == null) {
                return false;
            }
            return mSearchWord.equals(searchWord);
        }

        public void resetSearchWord(String searchWord) {
            mSearchWord = searchWord;
            mIsSeachableCharacers = null;
            mLemmaWordListMap.clear();
        }

        public boolean isSearchedLanguage(MireZaSDKType.Languages languageType) {
            return (mLemmaWordListMap != null) && mLemmaWordListMap.containsKey(languageType);
        }

        public ArrayList<String> getLemmaWordList(MireZaSDKType.Languages languageType) {
            if(mLemmaWordListMap == null) {
                return null;
            }
            return mLemmaWordListMap.get(languageType);
        }

        public void putWordList(MireZaSDKType.Languages languageType, ArrayList<String> lemmaList) {
            if (mLemmaWordListMap == null) {
                mLemmaWordListMap = new HashMap<MireZaSDKType.Languages, ArrayList<String>> ();
            }
            mLemmaWordListMap.put(languageType, lemmaList);
        }

        /**
         * mSearchWord must be set by resetSearchWord before this runs, and getOriginWord
         * guarantees that order. The answer is memoised until the next reset.
         */
        public Boolean isSeachableWord() {
            // Searchable only if the word contains at least one letter.
            if(mIsSeachableCharacers == null) {
                mIsSeachableCharacers = false;
                char[] arrChar = mSearchWord.toCharArray();
                for(char ch : arrChar) {
                    if (Character.isLetter(ch)) {
                        mIsSeachableCharacers = true;
                        break;
                    }
                }
            }

            return mIsSeachableCharacers;
        }
    }
}
