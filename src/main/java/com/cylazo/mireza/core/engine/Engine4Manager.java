/*
 * Adapts the engine interface to the EngineManager singleton for engine 4 dictionaries, passing
 * most calls straight through with their dbType. The three search entry points check their
 * arguments and share search, which has the engine build its full list for the word and then keeps
 * a page of at most findListSize entries. Each page goes into one of three result lists that
 * getSearchList hands back. mLastWordInfo links one continued search to the next, and
 * closeDatabase clears it and the lists before finalizing the engine, so a continued search after
 * closing gets an empty page and 0.
 */
package com.cylazo.mireza.core.engine;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Pair;
import android.util.SparseArray;

import com.cylazo.mireza.core.lang.CharacterInfo;
import com.cylazo.mireza.wrapper.engine.EngineManagerInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter from EngineManagerInterface to EngineManager for engine 4 dictionaries. It receives what
 * Engine3Manager receives from EngineManagerWrapper. Each list it keeps is one page of the
 * engine's list.
 */
public class Engine4Manager implements EngineManagerInterface {
    /**
     * JSON keys of a preview: without preview data, the member "sub" is removed from the object
     * under "preview".
     */
    private static final String PREVIEW_KEY_PREVIEW = "preview";
    private static final String PREVIEW_KEY_SUB = "sub";
    /**
     * getPronounce matches this exact opening tag, so a pronunciation span written with other
     * attributes or spacing is not found.
     */
    private static final String PRONOUNCE_TAG = "<span class=\"pronoun\">";
    /**
     * Highest number of spelling candidates asked of the engine on each search.
     */
    private static final int SPELLCHECK_LIMIT = 10;

    /**
     * Pages for list types 0, 1 and 3; search replaces them whole through setResultList rather
     * than filling them.
     */
    private ResultWordList mResultList = new ResultWordList();
    private ResultWordList mHyperResultList = new ResultWordList();
    private ResultWordList mTotalResultList = new ResultWordList();

    /** The keyword and head no of the last entry shown, per list type and dictionary. */
    private SparseArray<Pair<String, Integer>> mLastWordInfo = new SparseArray<Pair<String, Integer>>();

    @Override
    public int getEngineType(int dbType) {
        // Answered without looking at dbType or asking the engine.
        return 4;
    }

    @Override
    public int getContentsType(int dbType) {
        return EngineManager.getInstance().getContentsType(dbType);
    }

    @Override
    public int getContentsVendor(int dbType) {
        return EngineManager.getInstance().getContentsVendor(dbType);
    }

    @Override
    public boolean isValidInstance(int dbType) {
        return EngineManager.getInstance().isValidHandler(dbType);
    }

    @Override
    public boolean isValidateDatabase(int dbType, String dbPath, String dictFilename) {
        return EngineManager.getInstance().isValidateDatabase(dbType, dbPath, dictFilename);
    }

    @Override
    public int getDataBaseType(int dbType) {
        return EngineManager.getInstance().getDataBaseType(dbType);
    }

    @Override
    public String getDatabaseVersion(int dbType) {
        return EngineManager.getInstance().getDatabaseVersion(dbType);
    }

    @Override
    public String getEngineVersion(int dbType) {
        return EngineManager.getInstance().getEngineVersion(dbType);
    }

    @Override
    public int getEngineVersionByNumeric(int dbType) {
        return EngineManager.getInstance().getEngineVersionByNumeric(dbType);
    }

    @Override
    public int setCurrentDbType(int dbType) {
        // Asking for the dictionary that is already current returns 0 and does not reopen it; the
        // overload with a path below always calls setCurrentDict.
        if (EngineManager.getInstance().getCurrentDbType() != dbType) {
            return EngineManager.getInstance().setCurrentDict(dbType);
        }
        return 0;
    }

    @Override
    public int setCurrentDbType(int dbType, String dbPath) {
        return EngineManager.getInstance().setCurrentDict(dbType, dbPath);
    }

    @Override
    public int getCurrentDbType() {
        return EngineManager.getInstance().getCurrentDbType();
    }

    @Override
    public int getEntryLanguage(int dbType) {
        return EngineManager.getInstance().getEntryLanguage(dbType);
    }

    @Override
    public int[] getTranslationLanguages(int dbType) {
        return EngineManager.getInstance().getTranslationLanguages(dbType);
    }

    @Override
    public int getError(int dbType) {
        return EngineManager.getInstance().getError(dbType);
    }

    @Override
    public void closeDatabase() {
        // The pages and last-entry records are dropped before the engine goes, so no later
        // continued search can resume from an entry of the closed dictionary.
        mLastWordInfo.clear();
        mResultList.clearWordList();
        mHyperResultList.clearWordList();
        mTotalResultList.clearWordList();
        EngineManager.finalizeInstance();
    }

    @Override
    public int searchWord(int dbType, String word, int findListSize, int listType, boolean isContinued) {
        return searchWord(dbType, word, findListSize, listType, isContinued, true);
    }

    @Override
    public int searchWord(int dbType, String word, int findListSize, int listType, boolean isContinued, boolean isMakePreviewData) {
        // Only list types 0 and 1 pass here; type 3 goes through totalSearchWord, and type 2 or a
        // negative type returns -1.
        if (word == null || findListSize < 0 || listType < 0 || listType >= 2) {
            return -1;
        }
        return search(dbType, word, findListSize, listType, isContinued, isMakePreviewData);
    }

    @Override
    public int extendSearchWord(int dbType, String word, int findListSize, boolean isContinued) {
        // Unlike searchWord, an empty word is refused here.
        if (word == null || word.length() == 0 || findListSize < 0) {
            return -1;
        }
        return search(dbType, word, findListSize, 1, isContinued, true);
    }

    /** Unlike engine 3, a continued exact search starts again: the exact list has no pages. */
    @Override
    public int totalSearchWord(int dbType, String word, int findListSize, int listType, boolean isContinued) {
        if (word == null || findListSize < 0 || listType != 3) {
            return -1;
        }
        // isContinued is passed as false whatever the caller sent.
        return search(dbType, word, findListSize, 3, false, true);
    }

    /**
     * Searches the engine list of listType and keeps at most findListSize of its entries as the
     * page. A continued word list is searched from the last entry shown, any other list again
     * from the word; the page starts after that entry. Returns the page size.
     */
    private int search(int dbType, String word, int findListSize, int listType, boolean isContinued, boolean isMakePreviewData) {
        EngineManager engine = EngineManager.getInstance();
        // The list type goes in the high 16 bits, so list 1 of dbType 5 is 0x10005; keys stay
        // distinct only while dbType is below 0x10000.
        int key = (listType << 16) | dbType;
        Pair<String, Integer> last = isContinued ? mLastWordInfo.get(key) : null;
        ResultWordList page = new ResultWordList();
        page.setDbType(dbType);

        // A continued search with no entry shown before stores an empty page over the old one and
        // returns 0.
        if (isContinued && last == null) {
            setResultList(listType, page);
            return 0;
        }

        // Only a continued word list (type 0) without wildcards searches from the last keyword
        // shown, so the engine's list begins near it; other lists search the original word again.
        String keyword = (last != null && listType == 0 && !CharacterInfo.hasWildcardCharacter(word)) ? last.first : word;
        int language = engine.getEntryLanguage(dbType);
        // The engine keeps its own list for listType, read on the next line; count is its number
        // of entries.
        int count = (listType == 1) ? engine.extendSearchWord(dbType, keyword, language, true)
                : engine.searchWord(dbType, keyword, language, listType, true);
        ResultWordList found = engine.getSearchList(listType);

        int start = 0;
        if (last != null) {
            // Finds the last entry shown by unique id; if id 42 sits at index 3, the page starts
            // at 4. If the id is missing, start ends at count + 1 and the page is empty.
            while (start < count && found.getWordItem(start).getUniqueId() != last.second) {
                start++;
            }
            start++;
        }

        // A findListSize of 0 gives an empty page and leaves the last-entry record as it was.
        for (int i = start; i < count && page.getSize() < findListSize; i++) {
            ResultWordListItem item = found.getWordItem(i);
            // Page items carry no engine position, and their preview may lack its sub part.
            page.addWordItem(item.getUniqueId(), null, makePreview(dbType, item.getUniqueId(), isMakePreviewData));
            // Overwritten for each item added, so after the loop it holds the page's last entry;
            // the keyword comes from the engine item's full preview, not the stripped one.
            mLastWordInfo.put(key, new Pair<String, Integer>(item.getPreview().getKeyword(false), item.getUniqueId()));
        }

        setResultList(listType, page);
        return page.getSize();
    }

    /** The entry's preview JSON; without preview data, only its keyword. */
    private String makePreview(int dbType, int no, boolean isMakePreviewData) {
        String preview = EngineManager.getInstance().getPreview(dbType, no);

        // A preview that is not JSON, or has no "preview" object, is returned unchanged after the
        // stack trace is printed.
        if (!isMakePreviewData) {
            try {
                JSONObject root = new JSONObject(preview);
                root.getJSONObject(PREVIEW_KEY_PREVIEW).remove(PREVIEW_KEY_SUB);
                preview = root.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return preview;
    }

    private void setResultList(int listType, ResultWordList resultList) {
        switch (listType) {
        case 1:
            mHyperResultList = resultList;
            break;
        case 3:
            mTotalResultList = resultList;
            break;
        // List type 0 lands here.
        default:
            mResultList = resultList;
            break;
        }
    }

    @Override
    public ResultWordList getSearchList(int dbType, int listType) {
        switch (listType) {
        case 0:
            return mResultList;
        case 1:
            return mHyperResultList;
        case 3:
            return mTotalResultList;
        // List type 2 and unknown types have no list.
        default:
            return null;
        }
    }

    @Override
    public String getMeaningCommon(int dbType, String word, int entryNo) {
        return EngineManager.getInstance().getMeaning(dbType, entryNo);
    }

    @Override
    public Spannable getMeaningTextView(int dbType, String word, int entryNo) {
        String meaning = getMeaningCommon(dbType, word, entryNo);
        // An empty meaning gives null rather than an empty Spannable.
        return meaning.isEmpty() ? null : new SpannableString(Html.fromHtml(meaning, Html.FROM_HTML_MODE_COMPACT));
    }

    /** The text of the meaning's pronunciation element; "" when it has none. */
    @Override
    public String getPronounce(int dbType, String word, int entryNo) {
        String meaning = getMeaningCommon(dbType, word, entryNo);
        // With no tag, indexOf gives -1, so start is one less than the tag length and the check
        // below returns "".
        int start = meaning.indexOf(PRONOUNCE_TAG) + PRONOUNCE_TAG.length();
        int end = meaning.indexOf("</span>", start);
        if (start < PRONOUNCE_TAG.length() || end < 0) {
            return "";
        }
        return Html.fromHtml(meaning.substring(start, end), Html.FROM_HTML_MODE_COMPACT).toString();
    }

    @Override
    public String getPreview(int dbType, String word, int entryNo) {
        // A null word or negative entry number returns "" without asking the engine.
        if (word == null || entryNo < 0) {
            return "";
        }
        return EngineManager.getInstance().getPreview(dbType, entryNo);
    }

    @Override
    public String getConjugation(int dbType, int entryNo, String word, String conjugationIndicator, String conjugation) {
        return EngineManager.getInstance().getConjugation(dbType, entryNo, word, conjugationIndicator, conjugation);
    }

    @Override
    public String getNormalizedText(int dbType, String word) {
        return EngineManager.getInstance().getNormalizedText(dbType, word);
    }

    @Override
    public int initSpellcheck(int dbType, String path, int language) {
        // The language argument is dropped; the engine takes the path first and then the dbType.
        return EngineManager.getInstance().initSpellcheck(path, dbType);
    }

    @Override
    public int searchSpellcheck(int dbType, String word, int language) {
        // dbType and language are dropped: the engine searches its one open spellcheck session.
        return EngineManager.getInstance().searchSpellcheck(word, SPELLCHECK_LIMIT);
    }

    @Override
    public int getSpellcheckResultSize(int dbType) {
        return EngineManager.getInstance().getSpellcheckResultSize();
    }

    @Override
    public String getSpellcheckWord(int dbType, int index) {
        return EngineManager.getInstance().getSpellcheckWord(index);
    }

    @Override
    public boolean closeSpellcheck(int dbType) {
        // True only when the engine's close returns 0.
        return EngineManager.getInstance().closeSpellcheck() == 0;
    }

    /**
     * True when the search failed, as MireZaSDK reads Engine3Manager's answer. The candidates are
     * then read as spelling candidates.
     */
    @Override
    public boolean searchHangulro(int dbType, String word, int language) {
        return !EngineManager.getInstance().searchHangulro(dbType, word, language);
    }

    @Override
    public int getHangulroList(int dbType, int amount) {
        return EngineManager.getInstance().getHangulroList(amount);
    }

    @Override
    public int getHangulroError(int dbType, int searchType) {
        // searchType is dropped; the engine answers by dbType alone.
        return EngineManager.getInstance().getHangulroError(dbType);
    }

    @Override
    public ExamList getExamListbyKeyword(int dbType, String keyword, int count, boolean isMatch) {
        return EngineManager.getInstance().getExamListbyKeyword(dbType, keyword, count, isMatch);
    }

    @Override
    public int[] getEntryId(int dbType, int entryNo) {
        return EngineManager.getInstance().getEntryId(dbType, entryNo);
    }

    @Override
    public int getUniqueId(int dbType, int[] entryId) {
        return EngineManager.getInstance().getUniqueId(dbType, entryId);
    }

    @Override
    public boolean hasUniqueId(int dbType, int entryNo) {
        return EngineManager.getInstance().hasUniqueId(dbType, entryNo);
    }

    @Override
    public int getWordmap(int dbType, int headword) {
        return EngineManager.getInstance().getWordmap(dbType, headword);
    }

    @Override
    public int getHeadType(int dbType, int entryNo) {
        return EngineManager.getInstance().getHeadType(dbType, entryNo);
    }

    @Override
    public int getHeadwordId(int dbType, int entryNo) {
        return EngineManager.getInstance().getHeadwordId(dbType, entryNo);
    }

    /** Text styles are engine 3's; the wrapper sends them there only. */
    @Override
    public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) {
        return -1;
    }
}
