/*
 * Tests dictionary engine 3 through MireZaSDK's static calls. Before each test, text-format
 * dictionaries are written into the app's DB folder, and SDKWrapper then brings up the dictionary
 * engine, the lemma engine and the DB info list, in that order. After each test the engine is
 * closed and every file in the folder is deleted. The English file has ten entries, including two
 * "bank" entries, plus a spell-check word list; the French file has four entries. Results are read
 * from the SDK's shared result lists right after each search, so every check depends on the call
 * just before it.
 */
package com.cylazo.mireza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.cylazo.mireza.sdk.core.DBInfoDefine;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Engine 3's jobs through MireZaSDK as SDKWrapper sets it up, on small dictionaries the test writes
 * under registered names.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine3SearchTest {
    /**
     * dbType codes used both to find the engine-3 registration in the settings and as the
     * dictionary argument to MireZaSDK.
     */
    private static final int ENG = 256;
    private static final int FRE = 269;

    private File mDBFolder;

    @Before
    public void install() throws IOException {
        mDBFolder = new File(MireZaSDKSettings.getDBPath());
        mDBFolder.mkdirs();
        // File names come from the registration, so the engine finds these files as the real
        // dictionaries. Entries are written in id order, not headword order; the tests expect
        // headword order, so apartment (id 9) comes first and April sorts between apricot and
        // apron regardless of case.
        write(info(ENG).getDBFileName(), "MZ3\t2\t2\t0",
                "1\tapple\tˈæp.əl\t%Gnoun%N1.%Da round fruit%EAn apple a day.\t애플",
                "2\tapply\təˈplaɪ\t%Gverb%N1.%Dto ask formally",
                "3\tapricot\t\t%Gnoun%N1.%Da small orange fruit",
                "4\tApril\t\t%Gnoun%N1.%Dthe fourth month",
                "5\tapron\t\t%Gnoun%N1.%Da cloth worn over clothes",
                "6\tapt\t\t%Gadjective%N1.%Dsuitable",
                "7\tbank\t\t%Gnoun%N1.%Da place that keeps money",
                "8\tbank\t\t%Gnoun%N1.%Dthe side of a river",
                "9\tapartment\t\t%Gnoun%N1.%Da set of rooms",
                "10\tcaf%U233?\t\t%Gnoun%N1.%Da place for coffee");
        // Only English gets a spell-check file, which is why the French suggestion lookup in
        // unknownWordFindsNothingButSuggestions expects null.
        write(info(ENG).getSpellCheckDBFileName(), "apple", "apply", "apt", "bank");
        write(info(FRE).getDBFileName(), "MZ3\t11\t2\t0", "1\tabri\t\t%Gnom%N1.%Dshelter",
                "2\tacheter\t\t%Gverbe%N1.%Dto buy", "3\tacier\t\t%Gnom%N1.%Dsteel", "4\tadieu\t\t%N1.%Dgoodbye");

        // The dictionary engine must be up before the DB info list is loaded. The lemma engine's
        // result is not checked here.
        assertTrue(SDKWrapper.getInstance().initDictEngine());
        SDKWrapper.getInstance().initLemmaEngine();
        assertTrue(SDKWrapper.getInstance().initDBInfoList());
    }

    @After
    public void close() {
        MireZaSDK.closeEngine();
        // Only files are removed, and the folder stays, so the next test's install starts from the
        // same empty folder.
        for (File file : mDBFolder.listFiles()) {
            file.delete();
        }
    }

    /** The engine 3 registration of dbType in the app's settings. */
    private static SupportDBInfo info(int dbType) {
        // Returns null when no engine-3 registration exists for dbType; the file-name calls in
        // install would then fail.
        for (SupportDBInfo info : MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList()) {
            if (info.getDBType() == dbType && info.getEngineVersion() == DBInfoDefine.DICT_ENGINE_TYPE.DICT_3_ENGINE) {
                return info;
            }
        }
        return null;
    }

    private void write(String name, String... lines) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(mDBFolder, name))) {
            // Lines are joined by newlines with a trailing one and written as UTF-8, so the
            // pronunciation symbols and Hangul survive.
            out.write((String.join("\n", lines) + "\n").getBytes("UTF-8"));
        }
    }

    private static String[] keywords(SDKWordListItem[] items) {
        String[] words = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            words[i] = items[i].getKeyword();
        }
        return words;
    }

    /** Page after page, as PreSearchEngine asks them, with another dictionary searched between. */
    @Test
    public void wordListPagesOnFromTheLastEntry() {
        // Seven headwords start with "ap"; a limit of 3 returns only the first three.
        assertEquals(3, MireZaSDK.searchWordWithoutPreview(ENG, "ap", 3, false));
        assertArrayEquals(new String[] { "apartment", "apple", "apply" }, keywords(MireZaSDK.getSearchResultList()));
        assertEquals(3, MireZaSDK.searchWordWithoutPreview(FRE, "a", 3, false));
        assertArrayEquals(new String[] { "abri", "acheter", "acier" }, keywords(MireZaSDK.getSearchResultList()));

        // The continued ENG page resumes after "apply" even though a FRE search came in between,
        // so each dictionary keeps its own place.
        MireZaSDK.searchWordWithoutPreview(ENG, "ap", 3, true);
        assertArrayEquals(new String[] { "apricot", "April", "apron" }, keywords(MireZaSDK.getSearchResultList()));
        MireZaSDK.searchWordWithoutPreview(ENG, "ap", 3, true);
        // Paging carries on past the prefix matches into the next headwords, here both "bank"
        // entries.
        assertArrayEquals(new String[] { "apt", "bank", "bank" }, keywords(MireZaSDK.getSearchResultList()));
        MireZaSDK.searchWordWithoutPreview(FRE, "a", 3, true);
        // French has four entries and three were shown, so one is left.
        assertArrayEquals(new String[] { "adieu" }, keywords(MireZaSDK.getSearchResultList()));

        // No match returns 0, and the result list is null rather than empty.
        assertEquals(0, MireZaSDK.searchWord(ENG, "zoo", 3, false));
        assertNull(MireZaSDK.getSearchResultList());
    }

    @Test
    public void symbolInAHeadwordBecomesItsCharacter() {
        // The escape in entry 10's headword is expected to come back as the character é.
        assertEquals(1, MireZaSDK.searchWordWithoutPreview(ENG, "caf", 1, false));
        assertArrayEquals(new String[] { "caf\u00e9" }, keywords(MireZaSDK.getSearchResultList()));
    }

    @Test
    public void wildcardListsTheMatchingHeadwords() {
        // "apt" matches, so the wildcard also matches an empty run; only 3 of the limit of 5 are
        // returned.
        MireZaSDK.searchWord(ENG, "ap*t", 5, false);
        assertArrayEquals(new String[] { "apartment", "apricot", "apt" }, keywords(MireZaSDK.getSearchResultList()));
    }

    @Test
    public void exactSearchGivesEachEntryAndItsMeaning() {
        // "Bank" matches the lowercase headword, and both entries are found; the second hit
        // carries the id written in its line's first column.
        assertEquals(2, MireZaSDK.totalSearchWord(ENG, "Bank", 20, false));
        SDKWordListItem[] hits = MireZaSDK.getTotalSearchResultList();
        assertEquals(8, hits[1].getUniqueId());
        String html = MireZaSDK.getMeaningCommon(ENG, "bank", hits[1].getUniqueId());
        // The HTML itself is passed as the assertion message so that a failure shows it.
        assertTrue(html, html.startsWith("<!DOCTYPE html") && html.contains("the side of a river"));
    }

    @Test
    public void unknownWordFindsNothingButSuggestions() {
        // There is no exact "aple" entry; suggestions come only from the spell-check word list.
        assertEquals(0, MireZaSDK.totalSearchWord(ENG, "aple", 20, false));
        assertNull(MireZaSDK.getTotalSearchResultList());
        assertEquals(Arrays.asList("apple", "apply"), MireZaSDK.getSpellCheckKeywords(ENG, "appl"));
        assertEquals(Arrays.asList("apple"), MireZaSDK.getSpellCheckKeywords(ENG, "aple"));
        assertNull(MireZaSDK.getSpellCheckKeywords(ENG, "zzzz"));
        assertNull(MireZaSDK.getSpellCheckKeywords(FRE, "abr"));
    }

    @Test
    public void hangulroFindsTheEnglishWord() {
        // Only entry 1 of ENG has a Hangul reading (its last column), so it is the only dictionary
        // and word found.
        assertArrayEquals(new Integer[] { ENG }, MireZaSDK.getDictListByHangulro("애플"));
        ArrayList<String> words = MireZaSDK.getHangulroKeywords(ENG, "애플", 0);
        assertEquals(Arrays.asList("apple"), words);
    }

    @Test
    public void entryGivesPreviewPronunciationAndStyledText() {
        // The preview flattens the entry's markup into one line; the pronunciation comes from the
        // third column.
        assertEquals("noun 1. a round fruit An apple a day.", MireZaSDK.getPreview("apple", 1, ENG));
        assertEquals("ˈæp.əl", MireZaSDK.getPronounce("apple", 1, ENG));
        // An empty pronunciation column gives an empty string, not null.
        assertEquals("", MireZaSDK.getPronounce("apt", 6, ENG));

        // The first color is the one the check below expects on the headword span covering
        // "apple".
        MireZaSDK.setThemeTextView(0xff0000ff, 0xff00ff00, 0xffff0000, 0, 0xff888888, 0, 0, 0, 0xff00ffff, 0);
        Spanned text = MireZaSDK.getMeaningTextView(ENG, "apple", 1);
        assertEquals("apple [ˈæp.əl]\nnoun\n1. a round fruit\nAn apple a day.", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, 5, ForegroundColorSpan.class);
        assertEquals(0xff0000ff, spans[0].getForegroundColor());
    }

    @Test
    public void charactersConvert() {
        assertEquals('か', MireZaSDK.getKatakanaToHirakana('カ'));
        assertEquals('国', MireZaSDK.getTraditionalToSimplified('國'));
    }

    @Test
    public void installedDictionariesByScript() {
        // Both installed dictionaries are returned for a Latin-script word, and none for a
        // Cyrillic one.
        assertArrayEquals(new Integer[] { ENG, FRE }, MireZaSDK.getDictListByLanguage("apple"));
        assertEquals(0, MireZaSDK.getDictListByLanguage("яблоко").length);
        assertTrue(MireZaSDK.getDictSimpleName(ENG).equals(info(ENG).getDictSimpleName()));
        assertTrue(MireZaSDK.getDictFullName(FRE).equals(info(FRE).getDictFullName()));
        // 512 is neither installed nor registered here, so its name is null.
        assertNull(MireZaSDK.getDictFullName(512));
        assertEquals("/android_asset/" + MireZaSDKSettings.MIREZA3_FONT_NAME, MireZaSDK.getFontFullPath(ENG));
    }
}
