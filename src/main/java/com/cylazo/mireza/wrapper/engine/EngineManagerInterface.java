/*
 * Declares the operations a dictionary engine manager offers, nearly all keyed by a dbType
 * argument: database validation and version queries, word search and result lists, meaning,
 * pronunciation and preview text, spell checking, hangulro lookups and text colouring. The
 * constants give named values for no action, malfunction, a failed switch, an empty search list
 * and an invalid parameter. setCurrentDbType and getCurrentDbType pair a setter with a getter for
 * one current type, while closeDatabase and setThemeTextView take no dbType at all.
 */
package com.cylazo.mireza.wrapper.engine;

import android.text.Spannable;

import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;

public interface EngineManagerInterface {
    /**
     * This code and INVALID_PARAM_NUM share -1, and every string constant is empty, so a value
     * alone cannot tell which of these constants it matches.
     */
    public static final int ENGINE_NONE_ACTION_CODE         = -1;
    public static final String ENGINE_NONE_ACTION_TEXT      = "";

    /**
     * The numeric codes stay apart by value: -1000 for malfunction, -100 for a failed switch, and
     * 0, not a negative number, for an empty search list.
     */
    public static final int ENGINE_MALFUNCTION_NULL         = -1000;
    public static final String ENGINE_MALFUNCTION_STR_NULL  = "";

    public static final int ENGINE_SWITCH_FAIL              = -100;
    public static final String ENGINE_SWITCH_FAIL_STR       = "";

    public static final int SEARCH_LIST_EMPTY               = 0;
    public static final String INVALID_PARAM                = "";
    public static final int INVALID_PARAM_NUM               = -1;
    
    public int getEngineType(int dbType);

    public int getContentsType(int dbType);

    public int getContentsVendor(int dbType);

    public boolean isValidInstance(int dbType);

    public boolean isValidateDatabase(int dbType, String dbPath, String dictFilename);

    public int getDataBaseType(int dbType);

    public String getDatabaseVersion(int dbType);

    public String getEngineVersion(int dbType);

    public int getEngineVersionByNumeric(int dbType);

    public int setCurrentDbType(int dbType);

    /**
     * Overload that also takes the database path.
     */
    public int setCurrentDbType(int dbType, String dbPath);

    public int getCurrentDbType();

    public int getEntryLanguage(int dbType);

    public boolean closeSpellcheck(int dbType);

    public int[] getEntryId(int dbType, int entryNo);

    /**
     * Takes an entry id in the same int[] form that getEntryId returns.
     */
    public int getUniqueId(int dbType, int[] entryId);

    public boolean hasUniqueId(int dbType, int entryNo);

    public int[] getTranslationLanguages(int dbType);

    public int getError(int dbType);

    public void closeDatabase();

    public int searchWord(int dbType, String word, int findListSize, int listType, boolean isContinued);

    /**
     * Same as the five-argument searchWord, with an added isMakePreviewData flag.
     */
    public int searchWord(int dbType, String word, int findListSize, int listType, boolean isContinued, boolean isMakePreviewData);

    public int getWordmap(int dbType, int entryNo);

    public String getNormalizedText(int dbType, String word);

    public String getMeaningCommon(int dbType, String word, int entryNo);

    public Spannable getMeaningTextView(int dbType, String word, int entryNo);

    public String getPronounce(int dbType, String word, int entryNo);

    public String getPreview(int dbType, String word, int entryNo);

    public String getConjugation(int dbType, int entryNo, String word, String conjugationIndicator, String conjugation);

    public ResultWordList getSearchList(int dbType, int listType);

    public int searchSpellcheck(int dbType, String word, int language);

    public int initSpellcheck(int dbType, String path, int language);

    public int getSpellcheckResultSize(int dbType);

    public String getSpellcheckWord(int dbType, int index);

    public int extendSearchWord(int dbType, String word, int findListSize, boolean isContinued);

    public int totalSearchWord(int dbType, String word, int findListSize, int listType, boolean isContinued);

    public int getHeadType(int dbType, int entryNo);

    public int getHeadwordId(int dbType, int entryNo);

    public ExamList getExamListbyKeyword(int dbType, String keyword, int count, boolean isMatch);

    public int getHangulroList(int dbType, int amount);

    public boolean searchHangulro(int dbType, String word, int language);

    public int getHangulroError(int dbType, int searchType);

    /**
     * Ten colour ints in a fixed positional order; with no dbType, the call is not tied to one
     * database.
     */
    public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor);
}
