/*
 * Adapts a third-party dictionary engine to EngineManagerInterface; the engine is reached through
 * the EngineManager3rd singleton and static EngineNative3rd calls. A search runs inside the engine
 * first. setSearchList then copies a window of the engine's result list into one of three
 * ResultWordList fields chosen by list type, and each stored item carries a JSON preview built
 * from that entry's meaning text. Meaning lookups first make the requested dictionary current
 * through setCurrentDbType. mLastWordInfo records, per dictionary type, the last word placed on a
 * page so that a later full-keyword search can continue from it. Many other interface methods
 * return fixed values.
 */
package com.cylazo.mireza.engine;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.LanguageConverter;
import com.cylazo.mireza.wrapper.engine.EngineManagerInterface;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Engine3Manager implements EngineManagerInterface {
    /**
     * make3rdPreview writes these same key strings as literals, so changing a constant here does
     * not change the JSON it produces.
     */
    public static final String PREVIEW_KEY_KEYWORD = "keyword";
    public static final String PREVIEW_KEY_PREVIEW = "preview";
    public static final String PREVIEW_KEY_SUB = "sub";
    public static final String PREVIEW_KEY_SUB_EQUIV = "equiv";

    /**
     * The list types map to fields as follows: type 1 goes to mHyperResultList, type 3 to
     * mTotalResultList, and the rest to mResultList. setResultList may set any of them to null,
     * which is why readers check for null.
     */
    private ResultWordList mResultList = new ResultWordList();
    private ResultWordList mHyperResultList = new ResultWordList();
    private ResultWordList mTotalResultList = new ResultWordList();

    /**
     * getPreviewMeaningData passes preview text through mTagRemover. mTagConverter builds the
     * styled text for getMeaningTextView and also holds the colors set through setThemeTextView.
     */
    private TagRemover mTagRemover = new TagRemover();
    private TagConverter mTagConverter = new TagConverter(null);
    /**
     * This is the minimum preview length in chars. The cut moves forward to the next whitespace,
     * so a preview can be longer than this.
     */
    private final static int MIREZA3_PREVIEW_STR_LENGTH = 500;
    /**
     * The key is the dictionary type. The value is a copy of the word that filled the last slot of
     * a page in makeWordResult.
     */
    private HashMap<Integer, WordList3rd> mLastWordInfo = new HashMap<Integer, WordList3rd>();


    public Engine3Manager() {
        mLastWordInfo.clear();
    }

    @Override
    public boolean isValidInstance(int contentsIndex) {
        return EngineManager3rd.getInstance().isValidHandler(contentsIndex);
    }

    @Override
    public String getMeaningCommon(int contentsIndex, String word, int wordID) {
        String strMeaning = "";
        byte[] meanings;

        if (word == null || wordID < 0) {
            return strMeaning;
        }
        if (setCurrentDbType(contentsIndex) != 0) {
            return strMeaning;
        }

        meanings = null;
        try {
            // The engine takes the word as UTF-16LE bytes, which matches the UCS-2LE decoding of
            // its answer below.
            meanings = EngineManager3rd.getInstance().getMeaningOutByHTML(contentsIndex, EngineManager3rd.DSP_ALL_MASK, word.getBytes("UTF-16LE"), wordID, EngineManager3rd.MIREZA3_MEANSIZE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        strMeaning = StringConvert.convertByteToString(meanings, StringConvert.ENCODE_UCS_2LE, true);

        return strMeaning;
    }


    @Override
    public int setCurrentDbType(int contentsIndex) {
        // The engine is switched only when another dictionary is current. The method returns 2
        // when the switch fails and 0 otherwise, and callers compare the result with 0.
        if (EngineManager3rd.getInstance().getCurDict() != contentsIndex) {
            if (!EngineManager3rd.getInstance().setCurDBType(contentsIndex)) {
                return 2;
            }
        }
        return 0;
    }


    /**
     * Returns null for a null or empty keyword or a negative suid. makeWordResult stops filling
     * its list on that null.
     */
    private String make3rdPreview(String keyword, int suid, int dbType, boolean isPreview) {
        String previewDataTmp = null;

        if (keyword == null || keyword.isEmpty() || suid < 0) {
            return null;
        }

        JSONObject rootData = new JSONObject();
        JSONObject previewData = new JSONObject();
        JSONArray subCollectionAry = new JSONArray();
        JSONObject equivData = new JSONObject();

        // With isPreview false, previewDataTmp stays null. org.json treats put with a null value
        // as a removal, so the sub array then holds an empty object.
        if (isPreview == true) {
            previewDataTmp = getPreviewMeaningData(dbType, keyword, suid);
        }

        // For keyword "apple" the result has the shape
        // {"preview":{"keyword":"apple","sub":[{"equiv":"..."}]}}. Key order inside each object is
        // not fixed.
        try {
            equivData.put("equiv", previewDataTmp);
            subCollectionAry.put(equivData);
            previewData.put("sub", subCollectionAry);
            previewData.put("keyword", keyword);
            rootData.put("preview", previewData);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return rootData.toString();
    }

    private String getPreviewMeaningData(int contentsIndex, String word, int wordID) {
        if (word == null || word.isEmpty() || wordID < 0) {
            return null;
        }

        // The display mask here is 0, where getMeaningTextView passes DSP_ALL_MASK. contentsIndex
        // is the dbType that make3rdPreview received.
        String meanings = EngineManager3rd.getInstance().getMeaning(word, wordID, contentsIndex, 0, EngineManager3rd.MIREZA3_MEANSIZE, true, true, 0);

        if (meanings != null) {
            // When the text contains "%M", everything before its first occurrence is dropped and
            // the marker itself is kept.
            int startIndex = meanings.indexOf("%M");
            if (startIndex >= 0) {
                meanings = meanings.substring(startIndex);
            }

            // Cut the preview at the first whitespace after the length limit
            if (meanings.length() > MIREZA3_PREVIEW_STR_LENGTH) {
                // Example: text of 620 chars with its first whitespace at or after 500 found at
                // index 512 is cut to chars 0..511. If no whitespace follows index 500, endIndex
                // reaches the length and the whole text is kept.
                int endIndex = MIREZA3_PREVIEW_STR_LENGTH;
                while (endIndex < meanings.length()) {
                    if (Character.isWhitespace(meanings.charAt(endIndex))) {
                        break;
                    }
                    endIndex++;
                }

                meanings = meanings.substring(0, endIndex);
            }

            meanings = mTagRemover.convertTags(meanings);
        }

        return meanings;
    }

    @Override
    public String getPreview(int contentsIndex, String word, int wordID) {
        // An empty but non-null word passes this check, and make3rdPreview then returns null.
        if (word == null || wordID < 0) {
            return "";
        }

        return make3rdPreview(word, wordID, contentsIndex, true);
    }


    @Override
    public String getPronounce(int contentsIndex, String word, int wordID) {
        String bstrDirectPronounce = "";

        if (word == null || wordID < 0) {
            return bstrDirectPronounce;
        }

        // Unlike getMeaningCommon, this does not call setCurrentDbType first; contentsIndex goes
        // straight to the engine.
        bstrDirectPronounce = EngineManager3rd.getInstance().getMeaningData(word, wordID, contentsIndex, 200, false);

        return bstrDirectPronounce;
    }

    @Override
    public int getEngineVersionByNumeric(int contentsIndex) {
        return -1;
    }

    @Override
    public String getEngineVersion(int contentsIndex) {
        return "3";
    }

    @Override
    public int getContentsVendor(int contentsIndex) {
        return EngineManager3rd.getInstance().getContentsVendor(contentsIndex);
    }

    @Override
    public int getError(int contentsIndex) {
        return -1;
    }

    @Override
    public boolean isValidateDatabase(int contentsIndex, String dbPath, String dataPath) {
        return true;
    }

    @Override
    public int getContentsType(int contentsIndex) {
        return -1;
    }

    @Override
    public int getDataBaseType(int contentsIndex) {
        return -1;
    }

    @Override
    public String getDatabaseVersion(int contentsIndex) {
        return "";
    }

    @Override
    public int getEngineType(int contentsIndex) {
        return 3;
    }

    @Override
    public int getEntryLanguage(int contentsIndex) {
        return LanguageConverter.getLanguageInfo(3, EngineManager3rd.getInstance().getSourceLanguage(contentsIndex));
    }

    @Override
    public int[] getTranslationLanguages(int contentsIndex) {
        return new int[]{LanguageConverter.getLanguageInfo(3, EngineManager3rd.getInstance().getTargetLanguage(contentsIndex))};
    }

    @Override
    public int initSpellcheck(int contentsIndex, String path, int language) {
        // The spell checker is set up for the engine's current dictionary, not for contentsIndex.
        // The path is passed as UTF-8 bytes.
        int dbType = EngineManager3rd.getInstance().getCurDict();
        return EngineNative3rd.LibSpellCheckInit(path.getBytes(Charset.forName("UTF-8")), dbType);
    }

    @Override
    public int searchSpellcheck(int contentsIndex, String word, int language) {
        int wordCnt = -1;
        try {
            // The word is encoded as ISO-8859-1, so chars outside that set do not reach the native
            // search unchanged. The method returns -1 if encoding throws.
            wordCnt = EngineNative3rd.LibSpellCheckSearch(word.getBytes("ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return wordCnt;
    }

    @Override
    public String getSpellcheckWord(int contentsIndex, int index) {

        byte[] byteWord = EngineNative3rd.LibGetWordList(index, contentsIndex);

        return StringConvert.convertByteToString(byteWord, contentsIndex, true);
    }

    @Override
    public int getSpellcheckResultSize(int contentsIndex) {
        return EngineNative3rd.LibGetResultSize();
    }

    @Override
    public boolean closeSpellcheck(int contentsIndex) {
        return true;
    }

    @Override
    public ExamList getExamListbyKeyword(int dbType, String keyword, int count, boolean isMatch) {
        return null;
    }

    @Override
    public Spannable getMeaningTextView(int contentsIndex, String word, int wordID) {

        // Null is returned for bad input, a failed dictionary switch, a missing meaning, or markup
        // that the converter cannot load.
        if (word == null || wordID < 0) {
            return null;
        }

        if (setCurrentDbType(contentsIndex) != 0) {
            return null;
        }

        String meaning = EngineManager3rd.getInstance().getMeaning(word, wordID, contentsIndex, EngineManager3rd.DSP_ALL_MASK, EngineManager3rd.MIREZA3_MEANSIZE, true, true, 0);

        if (meaning == null) {
            return null;
        }

        SpannableStringBuilder style = new SpannableStringBuilder();
        SpannableStringBuilder keyFieldSpan = new SpannableStringBuilder();
        SpannableStringBuilder meanFieldSpan = new SpannableStringBuilder();

        boolean bResult = false;

        bResult = mTagConverter.loadMeaning(meaning, contentsIndex);

        // If loading succeeds but the meaning part is empty, the method returns an empty builder
        // rather than null.
        if (bResult == true) {
            if (mTagConverter.getMeanFieldSpan().length() > 0) {
                keyFieldSpan.clear();
                keyFieldSpan.append(mTagConverter.getKeyFieldSpan());
                meanFieldSpan.clear();
                meanFieldSpan.append(mTagConverter.getMeanFieldSpan());
                style.clear();
                // The key part and the meaning part are joined by one newline.
                style.append(keyFieldSpan);
                style.append("\n");
                style.append(meanFieldSpan);
            }

            return style;
        } else {
            return null;
        }
    }

    @Override
    public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor,
            int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) {

        // The colors are stored on the same converter that getMeaningTextView uses, so they apply
        // to later calls of that method.
        return mTagConverter.setTheme(keywordColor, pronounceColor, partColor, frequencyColor, numberColor, number2Color, number3Color, number4Color,
                exampleColor, idiomColor);
    }

    @Override
    public int searchWord(int contentsIndex, String word, int findListSize, int listType, boolean isFullKeyword) {
        int resultCnt = 0;


        // Only list types 0 and 1 are accepted here, and the method returns -1 otherwise. The
        // result of setCurrentDbType is not checked, and previews are always built.
        if (word == null || findListSize < 0 || listType < 0 || listType >= 2) {
            resultCnt = -1;
        } else {
            setCurrentDbType(contentsIndex);

            resultCnt = searchWord(word, findListSize, listType, isFullKeyword, true);
        }

        return resultCnt;
    }

    @Override
    public int searchWord(int contentsIndex, String word, int findListSize, int listType, boolean isFullKeyword, boolean isMakePreviewData) {
        // This overload checks neither arguments nor list type before searching.
        setCurrentDbType(contentsIndex);
        return searchWord(word, findListSize, listType, isFullKeyword, isMakePreviewData);
    }

    @Override
    public int extendSearchWord(int contentsIndex, String word, int findListSize, boolean isFullKeyword) {
        int resultCount = -1;

        if (word == null || word.length() == 0) {
            return resultCount;
        }

        // Extended searches always use list type 1, the hyper list.
        resultCount = searchWord(contentsIndex, word, findListSize, 1, isFullKeyword);

        return resultCount;
    }

    @Override
    public void closeDatabase() {
        // The lists are cleared before finalizeInstance. clearAllResultList reaches the engine
        // only while checkValidInstance still reports an instance.
        mLastWordInfo.clear();
        clearAllResultList();
        EngineManager3rd.finalizeInstance();
    }

    private void clearAllResultList() {
        /* Clear the result list that is in the 3rd engine. */
        if (EngineManager3rd.checkValidInstance() == true) {
            EngineManager3rd.getInstance().clearAllResultList();
        }

        if (mResultList != null) {
            mResultList.clearWordList();
        }

        if (mHyperResultList != null) {
            mHyperResultList.clearWordList();
        }

        if (mTotalResultList != null) {
            mTotalResultList.clearWordList();
        }
    }

    /**
     * The shorter overloads default isLongTap to false and isMakePreviewData to true. findListSize
     * defaults to the size of the engine's current list.
     */
    public void setSearchList(int listType, boolean isFullKeyword) {
        setSearchList(listType, isFullKeyword, false);
    }

    public void setSearchList(int listType, boolean isFullKeyword, boolean isLongTap) {
        setSearchList(listType, isFullKeyword, isLongTap, true);
    }

    public void setSearchList(int listType, boolean isFullKeyword, boolean isLongTap, boolean isMakePreviewData) {
        ResultWordList3rd wordList3rd = EngineManager3rd.getInstance().getResultList(listType);

        if (wordList3rd == null) {
            return;
        }

        setSearchList(listType, isFullKeyword, isLongTap, isMakePreviewData, wordList3rd.getSize());
    }

    public void setSearchList(int listType, boolean isFullKeyword, boolean isLongTap, boolean isMakePreviewData, int findListSize) {
        ResultWordList3rd wordList3rd = EngineManager3rd.getInstance().getResultList(listType);
        ResultWordList resultList = new ResultWordList();
        int dbType = -1;

        if (wordList3rd == null) {
            return;
        }

        if (wordList3rd.getSize() > 0) {
            // The dictionary type of the first engine entry labels the whole stored list. It is -1
            // when the engine list is empty.
            dbType = wordList3rd.getDicTypeByPos(0);
        }

        int keyIndex = wordList3rd.getKeywordPos();
        // A full-keyword search skips the entry at the key position, which is the word that the
        // search continued from. A plain search starts at that position.
        resultList = makeWordResult(wordList3rd, dbType, (isFullKeyword == true) ? keyIndex + 1 : keyIndex, findListSize, isMakePreviewData);
        setResultList(listType, resultList);
    }

    private ResultWordList makeWordResult(ResultWordList3rd results, int dbType, int start, int findListSize, boolean isMakePreviewData) {
        ResultWordList resultList = new ResultWordList();
        WordList3rd words = null;

        int entryId[] = new int[3];
        int position[] = new int[0];
        int listSize = results.getSize();
        int i;

        // Example: start 3, findListSize 10 and listSize 20 read engine entries 3 to 12. With
        // listSize 8, the loop reads entries 3 to 7 and stops at the start + i bound.
        for (i = 0; i < findListSize && i < listSize; i++) {
            if (start + i >= listSize) {
                break;
            }

            words = results.getWordList(start + i);

            // A null entry is skipped, but it still uses up one of the findListSize slots.
            if (words != null) {
                entryId[0] = 0;
                entryId[1] = 0;
                entryId[2] = 0;

                entryId[0] = words.getSUID();
                String keyword = words.getKeyword();
                if (keyword == null) {
                    // The first entry with a null keyword or null preview ends the loop, and
                    // entries after it are not stored.
                    break;
                }
                String preview = make3rdPreview(keyword, entryId[0], dbType, isMakePreviewData);
                if (preview == null) {
                    break;
                }

                // Remember the last word per dictionary for later full keyword searches
                if ((i + 1) == findListSize) {
                    mLastWordInfo.put(words.getDicType(), new WordList3rd(words.getKeyword(), words.getSUID(), words.getDicType()));
                }

                // Items are keyed by SUID and get an empty position array.
                resultList.addWordItem(words.getSUID(), position, preview);
            }
        }

        resultList.setDbType(dbType);

        return resultList;
    }

    private void setResultList(int listType, ResultWordList resultList) {
        // Case 2 falls into default and replaces mResultList. The old list is cleared before the
        // field is replaced, and a null resultList leaves the field null.
        switch (listType) {
        case 1:
            if (mHyperResultList != null) {
                mHyperResultList.clearWordList();
            }

            mHyperResultList = resultList;
            break;

        case 3:
            if (mTotalResultList != null) {
                mTotalResultList.clearWordList();
            }

            mTotalResultList = resultList;
            break;

        default:
            if (mResultList != null) {
                mResultList.clearWordList();
            }

            mResultList = resultList;
            break;
        }
    }

    @Override
    public ResultWordList getSearchList(int contentsIndex, int listType) {
        ResultWordList resultTmp = null;
        switch (listType) {
        case 0:
            resultTmp = mResultList;
            break;

        case 1:
            resultTmp = mHyperResultList;
            break;

        case 3:
            resultTmp = mTotalResultList;
            break;

        default:
            break;
        }

        return resultTmp;
    }

    @Override
    public String getNormalizedText(int contentsIndex, String specicString) {
        return "";
    }

    @Override
    public boolean searchHangulro(int contentsIndex, String word, int limit) {
        boolean bSuccess = false;

        // Each UTF-16 code unit of the word becomes one int. The native search result counts as
        // success when it is non-zero.
        char[] words = new char[word.length()];
        word.getChars(0, word.length(), words, 0);

        int[] searchWords = new int[word.length()];

        for (int i = 0; i < word.length(); i++) {
            searchWords[i] = (int) words[i];
        }

        if (EngineNative3rd.LibHangulroSearch(searchWords, true, limit) != 0) {
            bSuccess = true;
        }

        return bSuccess;
    }

    @Override
    public int getHangulroError(int contentsIndex, int searchedResult) {
        return -1;
    }

    @Override
    public int getHangulroList(int contentsIndex, int amount) {
        return -1;
    }

    @Override
    public int getUniqueId(int contentsIndex, int[] idData) {
        int uniqueId = -1;

        // Expects at least three ids, all non-negative, and returns only the first. This mirrors
        // getEntryId, which packs a SUID as {suid, 0, 0}.
        if (idData == null || idData[0] < 0 || idData[1] < 0 || idData[2] < 0) {
            return uniqueId;
        }

        uniqueId = idData[0];

        return uniqueId;
    }

    @Override
    public int getHeadwordId(int contentsIndex, int suid) {
        int headwordId = -1;

        if (suid < 0) {
            return headwordId;
        }

        // In this engine the headword id is the SUID itself.
        headwordId = suid;

        return headwordId;
    }

    @Override
    public int getHeadType(int contentsIndex, int suid) {
        return 0;
    }

    @Override
    public int getWordmap(int contentsIndex, int suid) {
        return -1;
    }

    @Override
    public boolean hasUniqueId(int contentsIndex, int suid) {
        return true;
    }

    @Override
    public int[] getEntryId(int contentsIndex, int suid) {
        int[] idData;

        if (suid < 0) {
            return null;
        }

        idData = new int[3];

        idData[0] = suid;
        idData[1] = 0;
        idData[2] = 0;

        return idData;
    }

    @Override
    public int setCurrentDbType(int dicIndex, String path) {

        return -1;
    }

    @Override
    public int getCurrentDbType() {
        return EngineManager3rd.getInstance().getCurDict();
    }

    @Override
    public String getConjugation(int dic, int entryId, String key, String pos, String kind) {
        return "";
    }

    /**
     * listType must be 0..3. The engine is asked for twice listSize; 10 gives 20. Unlike searchWord,
     * this returns the engine list size, not the size of the stored list.
     */
    @Override
    public int totalSearchWord(int contentsIndex, String word, int listSize, int listType, boolean isFullKeyword) {
        if (word == null || listSize < 0 || listType < 0 || listType > 3) {
            return -1;
        }

        // The size is set before the dictionary switch and the search. setSearchList then copies
        // the whole engine list with previews, and the result of setCurDBType is not checked.
        listSize = listSize * 2;
        EngineManager3rd.getInstance().setResultSize(listSize);
        EngineManager3rd.getInstance().setCurDBType(contentsIndex);
        EngineManager3rd.getInstance().totalSearch(word, listType, listSize);

        setSearchList(listType, isFullKeyword);

        ResultWordList3rd wordList3rd = EngineManager3rd.getInstance().getResultList(listType);
        if (wordList3rd == null) {
            return 0;
        }

        return wordList3rd.getSize();
    }


    /*********************************************************************
     * searchWord
     *
     * Searches the current dictionary and stores the result list.
     *
     * @param keyword
     * @param findListSize
     * @param listType
     * @param isFullKeyword
     * @param isMakePreviewData
     * @return size of the stored result list
     *********************************************************************/
    private int searchWord(String keyword, int findListSize, int listType, boolean isFullKeyword, boolean isMakePreviewData) {
        // Example: findListSize 10 asks the engine for up to 21 entries.
        EngineManager3rd.getInstance().setResultSize(findListSize * 2 + 1);

        boolean isWildSearch = EngineManager3rd.getInstance().isWildcardSearch(keyword);

        if (isFullKeyword == true) {
            String keywordString = null;
            int suid = 0;
            // A full-keyword search continues from the last entry of the engine's current list for
            // this type. It returns 0 when there is no such list or it is empty.
            ResultWordList3rd resultWordList3rd = EngineManager3rd.getInstance().getResultList(listType);

            if (resultWordList3rd == null || resultWordList3rd.getSize() == 0) {
                return 0;
            }

            WordList3rd wordList = resultWordList3rd.getWordList(resultWordList3rd.getSize() - 1);

            if (wordList == null) {
                return 0;
            }

            keywordString = wordList.getKeyword();
            suid = wordList.getSUID();

            int curDicType = EngineManager3rd.getInstance().getCurDict();

            // If that entry belongs to another dictionary, the word recorded by makeWordResult for
            // the current dictionary is used instead. Without such a record, the stored list is
            // set to null.
            if (wordList.getDicType() != curDicType && mLastWordInfo != null) {
                WordList3rd lastWordInfo = mLastWordInfo.get(curDicType);

                if (lastWordInfo == null) {
                    setResultList(listType, null);
                    return 0;
                }

                keywordString = lastWordInfo.getKeyword();
                suid = lastWordInfo.getSUID();
            }

            // A failed continuation or plain search sets the stored list to null. The 0 returned
            // then reflects that null list.
            if (keywordString == null || EngineManager3rd.getInstance().searchWordByWL(keywordString, suid, listType, isWildSearch) == false) {
                setResultList(listType, null);
                return 0;
            }

            // findListSize limits how many engine entries become stored items, while the engine
            // itself may hold up to twice that plus one.
            setSearchList(listType, isFullKeyword, true, isMakePreviewData, findListSize);
        } else {
            if (EngineManager3rd.getInstance().searchWord(keyword, listType, isWildSearch) == false) {
                setResultList(listType, null);
                return 0;
            }

            setSearchList(listType, isFullKeyword, true, isMakePreviewData, findListSize);
        }

        // The size of the stored list is returned, which can be smaller than the engine list. For
        // list types that getSearchList does not map, the lookup gives null and the method returns
        // 0.
        ResultWordList resultList = getSearchList(0, listType);
        if (resultList == null) {
            return 0;
        }

        return resultList.getSize();
    }

}
