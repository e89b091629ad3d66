/*
 * Routes dictionary-engine calls for a given dictionary type to one of two engine managers, chosen
 * by the engine generation that EngineDBInfo reports for that type. A lazily created singleton
 * asks ClassManager for both managers by class name in its constructor and keeps them for its
 * lifetime. Nearly every method first runs switchManager, which stores the chosen manager in
 * mCurrentManager and tells it the dictionary type. It then forwards the call, or returns a fixed
 * fallback such as 0, -100, false, "" or null when the switch fails. Because mCurrentManager is
 * shared state rewritten on each such call, getCurrentDbType reports whatever the latest call
 * selected.
 */
package com.cylazo.mireza.wrapper.engine;

import android.text.Spannable;

import com.cylazo.mireza.core.define.ClassManager;
import com.cylazo.mireza.core.define.EngineDBInfo;
import com.cylazo.mireza.core.engine.ExamList;
import com.cylazo.mireza.core.engine.ResultWordList;
import com.cylazo.mireza.core.lang.CharacterInfo;

public class EngineManagerWrapper implements EngineManagerInterface {
    /**
     * Declared volatile so that a thread skipping the lock in getInstance sees a fully constructed
     * instance, as double-checked locking requires.
     */
    private static volatile EngineManagerWrapper mInstance = null;

    /**
     * The outer null test avoids taking the lock once the instance exists. The inner test, made
     * under the class lock, stops two threads that both passed the outer test from each building
     * an instance.
     */
    public static EngineManagerWrapper getInstance() {
        if (null == mInstance) {
            synchronized(EngineManagerWrapper.class) {
                if (null == mInstance) {
                    mInstance = new EngineManagerWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only drops the reference and does not close the held managers. The next getInstance call
     * runs the constructor again, which asks ClassManager for both managers anew.
     */
    public static void finalizedInstance() {
        mInstance = null;
    }

    /**
     * Holds the manager picked by the most recent switchManager or isValidateDatabase call. It is
     * null after a failed switch, and getCurrentDbType reads it.
     */
    private EngineManagerInterface mCurrentManager = null;
    private EngineManagerInterface mEngine3Manager = null;
    private EngineManagerInterface mEngine4Manager = null;

    /**
     * Each manager comes from ClassManager by class name. Every use of these fields is guarded by
     * a null check, so a missing manager turns calls for its engine into fallback results rather
     * than exceptions.
     */
    private EngineManagerWrapper() {
        mEngine3Manager = (EngineManagerInterface) ClassManager.getClassInstance("com.cylazo.mireza.engine.Engine3Manager");
        mEngine4Manager = (EngineManagerInterface) ClassManager.getClassInstance("com.cylazo.mireza.core.engine.Engine4Manager");
    }

    @Override
    public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor, int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) {
        // Theme Text View는 엔진 3.0 매니저에서만 처리한다.
        if(null == mEngine3Manager) {
            // -1 signals that no engine-3 manager is available; engine-4 dictionaries never
            // receive theme colours through this method.
            return -1;
        }
        return mEngine3Manager.setThemeTextView(keywordColor, pronounceColor, partColor, frequencyColor, numberColor, number2Color, number3Color, number4Color, exampleColor, idiomColor);
    }

    /**
     * Returns true only when a manager exists for the type's engine and that manager's
     * setCurrentDbType returns 0. On either failure mCurrentManager is left null, so a later
     * getCurrentDbType falls back to its constant instead of reporting a manager that rejected the
     * type.
     */
    protected boolean switchManager(final int dictType) {
        mCurrentManager = getCurrentManager(dictType);
        if(null == mCurrentManager) {
            return false;
        } else if(mCurrentManager.setCurrentDbType(dictType) != 0) {
            // Clearing the reference keeps the rule that a non-null mCurrentManager has accepted
            // the last dictionary type it was given.
            mCurrentManager = null;
            return false;
        }

        return true;
    }

    /**
     * Looks up the engine generation through EngineDBInfo, calling it once or twice. A value of 4
     * maps to the engine-4 manager, 3 maps to the engine-3 manager, and any other value maps to
     * null, which switchManager treats as failure.
     */
    protected EngineManagerInterface getCurrentManager(final int dictType) {
        if(4 == EngineDBInfo.getEngineType(dictType)) {
            return mEngine4Manager;
        }else if(3 == EngineDBInfo.getEngineType(dictType)) {
            return mEngine3Manager;
        } else {
            return null;
        }
    }

    @Override
    public boolean isValidInstance(final int dictType) {
        // The manager is asked only after switchManager succeeds, so an unknown engine type or a
        // rejected dictionary type yields false without consulting any manager.
        if(!switchManager(dictType)) {
            return false;
        }
        
        return mCurrentManager.isValidInstance(dictType);
    }

    @Override
    public boolean isValidateDatabase(final int engine, final String dbPath, final String dictFilename) {
        // Chooses the manager from the engine number passed in rather than from a dictionary type.
        // It does not call setCurrentDbType, because no dictionary type is given.
        if(4 == engine) {
            mCurrentManager = mEngine4Manager;
        } else if(3 == engine) {
            mCurrentManager = mEngine3Manager;
        } else {
            // Engines other than 3 and 4 are not checked and count as valid; mCurrentManager keeps
            // its earlier value in that case.
            return true;
        }
        if(null == mCurrentManager) {
            return false;
        }
        return mCurrentManager.isValidateDatabase(engine, dbPath, dictFilename);
    }

    @Override
    public String getMeaningCommon(final int dictType, final String keyword, final int entryNo) {
        // Goes through this class's own setCurrentDbType, which returns 0 exactly when
        // switchManager succeeded, so the guard matches the switchManager check used elsewhere.
        if(setCurrentDbType(dictType) != 0) {
            return "";
        }
        return mCurrentManager.getMeaningCommon(dictType, keyword, entryNo);
    }

    @Override
    public int searchWord(final int dictType, String word, final int listsize, final int listType, final boolean isContinued) {
        if(!switchManager(dictType)) {
            return 0;
        }

        // Wildcard characters are normalized before the engine sees the word. Only the local
        // parameter is reassigned.
        if(CharacterInfo.hasWildcardCharacter(word)) {
            word = CharacterInfo.getNormalizingWildcardCharacter(word);
        }

        final int result = mCurrentManager.searchWord(dictType, word, listsize, listType, isContinued);
        // Non-positive engine results are clamped, so a return of -3 becomes 0. Callers therefore
        // cannot tell an engine error from an empty search.
        return (result <= 0) ? 0 : result;
    }

    @Override
    public int searchWord(final int dictType, String word, final int listsize, final int listType, final boolean isContinued, final boolean isMakePreviewData) {
        if(!switchManager(dictType)) {
            return 0;
        }

        if(CharacterInfo.hasWildcardCharacter(word)) {
            word = CharacterInfo.getNormalizingWildcardCharacter(word);
        }

        final int result = mCurrentManager.searchWord(dictType, word, listsize, listType, isContinued, isMakePreviewData);
        return (result <= 0) ? 0 : result;
    }

    @Override
    public boolean searchHangulro(final int dictType, final String word, final int mode) {
        if(!switchManager(dictType)) {
            return false;
        }

        return mCurrentManager.searchHangulro(dictType, word, mode);
    }

    @Override
    public String getPronounce(final int dictType, final String keyword, final int entryNo) {
        if(!switchManager(dictType)) {
            return "";
        }

        return mCurrentManager.getPronounce(dictType, keyword, entryNo);
    }

    @Override
    public Spannable getMeaningTextView(final int dictType, final String keyword, final int entryNo) {
        if(setCurrentDbType(dictType) != 0) {
            return null;
        }

        return mCurrentManager.getMeaningTextView(dictType, keyword, entryNo);
    }

    @Override
    public int getCurrentDbType() {
        if(null == mCurrentManager) {
            // Fallback when no manager is selected, either before any call has been made or after
            // a failed switch.
            return 65282;
        }
        return mCurrentManager.getCurrentDbType();
    }

    @Override
    public int setCurrentDbType(final int dictType) {
        // -100 is the fallback code this class returns from its int methods when switchManager
        // fails. On success 0 is returned without asking the manager again, since switchManager
        // already received 0 from it.
        if(!switchManager(dictType)) {
            return -100;
        }
        return 0;
    }

    @Override
    public int setCurrentDbType(final int dictType, final String dbDir) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        // switchManager has already called the one-argument setCurrentDbType on the manager. This
        // second call passes the database directory, and its code is returned unchanged.
        return mCurrentManager.setCurrentDbType(dictType, dbDir);
    }

    @Override
    public String getEngineVersion(final int dictType) {
        if(false == switchManager(dictType)) {
            return "";
        }
        return mCurrentManager.getEngineVersion(dictType);
    }

    @Override
    public int getEngineType(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getEngineType(dictType);
    }

    @Override
    public int getContentsVendor(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        final int vendor = mCurrentManager.getContentsVendor(dictType);

        // The engine type comes from the selected manager rather than from EngineDBInfo, and it
        // decides whether the vendor value is translated.
        return convertContentsVendorTo4th(mCurrentManager.getEngineType(dictType), vendor);
    }

    @Override
    public String getPreview(final int dictType, final String keyword, final int entryNo) {
        if(false == switchManager(dictType)) {
            return "";
        }
        return mCurrentManager.getPreview(dictType, keyword, entryNo);
    }

    @Override
    public int getEntryLanguage(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getEntryLanguage(dictType);
    }

    @Override
    public int initSpellcheck(final int dictType, final String path, final int language) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.initSpellcheck(dictType, path, language);
    }

    @Override
    public int searchSpellcheck(final int dictType, final String keyword, final int language) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.searchSpellcheck(dictType, keyword, language);
    }

    @Override
    public int getSpellcheckResultSize(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getSpellcheckResultSize(dictType);
    }

    @Override
    public String getSpellcheckWord(final int dictType, final int index) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getSpellcheckWord(dictType, index);
    }

    @Override
    public void closeDatabase() {
        // Closes both managers regardless of which one is currently selected, and leaves
        // mCurrentManager as it is.
        if(null != mEngine3Manager) {
            mEngine3Manager.closeDatabase();
        }
        if(null != mEngine4Manager) {
            mEngine4Manager.closeDatabase();
        }
    }

    @Override
    public boolean closeSpellcheck(final int dictType) {
        // Both flags start as true so that an absent manager counts as closed. The result is false
        // only if a present manager reports that it did not close.
        boolean isClosed3 = true;
        boolean isClosed4 = true;
        
        if(null != mEngine3Manager) {
            isClosed3 = mEngine3Manager.closeSpellcheck(dictType);
        }
        
        if(null != mEngine4Manager) {
            isClosed4 = mEngine4Manager.closeSpellcheck(dictType);
        }
        
        return (isClosed3 && isClosed4);
    }

    @Override
    public ResultWordList getSearchList(final int dictType, final int listType) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getSearchList(dictType, listType);
    }

    @Override
    public int extendSearchWord(final int dictType, final String keyword, final int findListSize, final boolean isContinued) {
        if(false == switchManager(dictType)) {
            return 0;
        }
        final int result = mCurrentManager.extendSearchWord(dictType, keyword, findListSize, isContinued);
        // Applies the same clamping as searchWord, so a non-positive count from the engine becomes
        // 0.
        return (result <= 0) ? 0 : result;
    }

    @Override
    public int getUniqueId(final int dictType, final int[] entryId) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getUniqueId(dictType, entryId);
    }

    @Override
    public boolean hasUniqueId(final int dictType, final int uniqueID) {
        if(false == switchManager(dictType)) {
            return false;
        }
        return mCurrentManager.hasUniqueId(dictType, uniqueID);
    }

    @Override
    public int getHeadType(final int dictType, final int uniqueID) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getHeadType(dictType, uniqueID);
    }

    @Override
    public int getHeadwordId(final int dictType, final int uniqueID) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getHeadwordId(dictType, uniqueID);
    }

    @Override
    public int[] getEntryId(final int dictType, final int uniqueID) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getEntryId(dictType, uniqueID);
    }

    @Override
    public int totalSearchWord(final int dictType, String word, final int listsize, final int listType, final boolean isContinued) {
        if(!switchManager(dictType)) {
            return 0;
        }

        // Unlike searchWord, the word is passed on without wildcard normalization. Non-positive
        // results are still clamped to 0.
        final int result = mCurrentManager.totalSearchWord(dictType, word, listsize, listType, isContinued);
        return (result <= 0) ? 0 : result;
    }

    @Override
    public String getConjugation(final int dictType, final int uniqueID, final String keyword, final String markup, final String ending) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getConjugation(dictType, uniqueID, keyword, markup, ending);
    }

    @Override
    public int getWordmap(final int dictType, final int uniqueID) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getWordmap(dictType, uniqueID);
    }

    @Override
    public int getContentsType(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getContentsType(dictType);
    }

    @Override
    public int getDataBaseType(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getDataBaseType(dictType);
    }

    @Override
    public String getDatabaseVersion(final int dictType) {
        if(false == switchManager(dictType)) {
            return "";
        }
        return mCurrentManager.getDatabaseVersion(dictType);
    }

    @Override
    public int getEngineVersionByNumeric(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getEngineVersionByNumeric(dictType);
    }

    @Override
    public int getError(final int dictType) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getError(dictType);
    }

    @Override
    public ExamList getExamListbyKeyword(final int dictType, final String keyword, final int count, final boolean isMatch) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getExamListbyKeyword(dictType, keyword, count, isMatch);
    }

    @Override
    public int getHangulroError(final int dictType, final int mode) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getHangulroError(dictType, mode);
    }

    @Override
    public int getHangulroList(final int dictType, final int listsize) {
        if(false == switchManager(dictType)) {
            return -100;
        }
        return mCurrentManager.getHangulroList(dictType, listsize);
    }

    @Override
    public String getNormalizedText(final int dictType, final String keyword) {
        if(false == switchManager(dictType)) {
            return "";
        }
        return mCurrentManager.getNormalizedText(dictType, keyword);
    }

    @Override
    public int[] getTranslationLanguages(final int dictType) {
        if(false == switchManager(dictType)) {
            return null;
        }
        return mCurrentManager.getTranslationLanguages(dictType);
    }

    // 엔진 3.0의 컨텐츠 제공자 값을 엔진 4.0 값으로 변환한다.
    private int convertContentsVendorTo4th(final int engineType, int vendor) {
        // Engine-4 values already use the engine-4 numbering and pass through unchanged, as do
        // values for any engine other than 3.
        if(4 == engineType) {
            return vendor;
        }

        // Six engine-3 codes have fixed engine-4 equivalents; for example, an engine-3 vendor of
        // 21 is returned as 10, and 2 is returned as 1.
        if(3 == engineType) {
            switch(vendor) {
                case 2:
                    return 1;
                case 3:
                    return 13;
                case 10:
                    return 12;
                case 21:
                    return 10;
                case 23:
                    return 9;
                case 30:
                    return 17;
                default:
                    // Any other engine-3 code is shifted by 300, so vendor 5 becomes 305.
                    return (vendor+300);
            }
        } else {
            return vendor;
        }
    }
}
