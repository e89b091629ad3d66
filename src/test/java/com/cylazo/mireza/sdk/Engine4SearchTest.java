/*
 * Tests engine 4 through MireZaSDK with a dictionary built in a JUnit temporary folder. Before
 * each test, db/newace_eng2kor/dictionary.txt and a spell-check word file are written,
 * setEngineName points the SDK at the folder root, and the app's DB info list is loaded. After
 * each test the engine is closed. Each entry line has an id, another field, the headword, a
 * part-of-speech preview, HTML meaning text and, for apple, a Hangul reading.
 */
package com.cylazo.mireza.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * An engine 4 folder for 2820 (the app's registration), searched and read through MireZaSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class Engine4SearchTest {
    /**
     * KOR_ENG is used only to show that a folder that fails to open does not disturb ENG_KOR.
     */
    private static final int ENG_KOR = 2820;
    private static final int KOR_ENG = 2819;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void install() throws IOException {
        File dict = new File(folder.getRoot(), "db/newace_eng2kor");
        dict.mkdirs();
        // The apricot line comes after bank here, with ids 3 and 4 out of order; searches still
        // return headword order.
        Files.write(new File(dict, "dictionary.txt").toPath(), Arrays.asList("MZ4\t1\t1\t2\t0",
                "1\t1|0|0\tapple\tn:사과\t<span class=\"keyword\">apple</span><span class=\"pronoun\">ǽpl</span>"
                        + "<div class=\"meaning\">사과</div>\t애플",
                "2\t2|0|0\tapply\tv:신청하다\t<div class=\"meaning\">신청하다</div>",
                "4\t3|0|0\tbank\tn:은행\t<div class=\"meaning\">은행</div>",
                "3\t4|0|0\tapricot\tn:살구\t<div class=\"meaning\">살구</div>"));
        // The spell-check file sits at the root, not inside the dictionary folder.
        Files.write(new File(folder.getRoot(), "NewAceSpellCheckDB.dat").toPath(), Arrays.asList("apple", "bank"));

        // The first argument is the root with a trailing separator, so paths built from it resolve
        // under the temporary folder; the remaining names are passed exactly as given.
        MireZaSDK.setEngineName(folder.getRoot().getPath() + File.separator, "", "lzma", "stlport_shared", "", "jma2",
                "nltk2", "diolemma2", "icu", "comparator", "", "DioDict3EngineNativeFrame", "cmph", "huffman");
        assertTrue(MireZaSDK.setSupportDBInfoList(MireZaSDKSettings.DB_INFO_LIST));
    }

    @After
    public void close() {
        MireZaSDK.closeEngine();
    }

    /**
     * Each item becomes "keyword=preview", so a check shows whether previews were loaded.
     */
    private static String[] keywords(SDKWordListItem[] items) {
        String[] words = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            words[i] = items[i].getKeyword() + "=" + items[i].getPreview();
        }
        return words;
    }

    @Test
    public void wordListPagesOnAndExtendedSearchFinds() {
        // WithoutPreview leaves every preview empty, hence "apple=".
        assertEquals(2, MireZaSDK.searchWordWithoutPreview(ENG_KOR, "ap", 2, false));
        assertArrayEquals(new String[] { "apple=", "apply=" }, keywords(MireZaSDK.getSearchResultList()));
        // searchWord with continuation loads previews, turning "n:살구" into "[n] 살구".
        MireZaSDK.searchWord(ENG_KOR, "ap", 2, true);
        assertArrayEquals(new String[] { "apricot=[n] 살구", "bank=[n] 은행" }, keywords(MireZaSDK.getSearchResultList()));

        // "PL" is found inside headwords regardless of case, and the results go to the hyper list
        // rather than the search list.
        assertEquals(2, MireZaSDK.extendSearchWord(ENG_KOR, "PL", 10, false));
        assertArrayEquals(new String[] { "apple=[n] 사과", "apply=[v] 신청하다" },
                keywords(MireZaSDK.getHyperSearchResultList()));
    }

    @Test
    public void exactWordIsReadAndUnknownOneFindsSuggestions() {
        assertEquals(1, MireZaSDK.totalSearchWord(ENG_KOR, "Apple", 20, false));
        assertEquals(1, MireZaSDK.getTotalSearchResultList()[0].getUniqueId());
        assertTrue(MireZaSDK.getMeaningCommon(ENG_KOR, "apple", 1).contains("<div class=\"meaning\">사과</div>"));
        assertEquals("[n] 사과", MireZaSDK.getPreview("apple", 1, ENG_KOR));
        // The pronunciation is read from the pronoun span inside the meaning HTML.
        assertEquals("ǽpl", MireZaSDK.getPronounce("apple", 1, ENG_KOR));
        assertEquals(Arrays.asList("apple"), MireZaSDK.getHangulroKeywords(ENG_KOR, "애플", 0));

        assertEquals(0, MireZaSDK.totalSearchWord(ENG_KOR, "aple", 20, false));
        assertNull(MireZaSDK.getTotalSearchResultList());
        assertEquals(Arrays.asList("apple"), MireZaSDK.getSpellCheckKeywords(ENG_KOR, "aple"));
    }

    @Test
    public void aDictionaryThatFailsToOpenLeavesTheCurrentOneInUse() throws IOException {
        // The kor2eng folder holds one line that is not a dictionary, yet loading the DB list
        // still succeeds.
        File broken = new File(folder.getRoot(), "db/newace_kor2eng");
        broken.mkdirs();
        Files.write(new File(broken, "dictionary.txt").toPath(), Arrays.asList("not a dictionary"));
        assertTrue(MireZaSDK.setSupportDBInfoList(MireZaSDKSettings.DB_INFO_LIST));

        // ENG_KOR works, the broken dictionary finds nothing, and ENG_KOR still answers
        // afterwards.
        assertEquals(2, MireZaSDK.searchWordWithoutPreview(ENG_KOR, "ap", 2, false));
        assertEquals(0, MireZaSDK.searchWordWithoutPreview(KOR_ENG, "a", 2, false));
        assertEquals(2, MireZaSDK.searchWordWithoutPreview(ENG_KOR, "ap", 2, false));
    }
}
