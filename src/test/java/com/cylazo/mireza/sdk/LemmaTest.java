/*
 * Tests base-form lookup against the app's preloaded English lemma data. Before each test, the
 * host is prepared, the preloaded DB files are copied, and the dictionary engine, lemma engine and
 * DB info list are brought up in that order, as at app start. The checks cover getOriginWord by
 * language and by dbType, LemmaManager used directly, and totalSearchWord's retry with the base
 * form, which setUseOriginSearch switches on and off.
 */
package com.cylazo.mireza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylazo.mireza.sdk.engine.LemmaManager;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Base forms from the preloaded English lemma data, set up as the app does at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class LemmaTest {
    /**
     * A dbType passed to getOriginWord in place of a language.
     */
    private static final int COLLINS_ENG = 256;

    @Before
    public void install() {
        Host.prepare();
        SDKDictManager.getInstance().initializePreloadDBFiles();
        SDKWrapper.getInstance().initDictEngine();
        assertTrue(SDKWrapper.getInstance().initLemmaEngine());
        SDKWrapper.getInstance().initDBInfoList();
    }

    @Test
    public void inflectedWordGivesItsBaseForms() {
        assertEquals(Arrays.asList("go"), MireZaSDK.getOriginWord(Languages.ENGLISH, "went"));
        // Capitalized input still finds its base forms, and both are returned in this order.
        assertEquals(Arrays.asList("good", "well"), MireZaSDK.getOriginWord(Languages.ENGLISH, "Better"));
        assertEquals(Arrays.asList("apply"), MireZaSDK.getOriginWord(COLLINS_ENG, "applied"));
        // no lemma, and a language whose lemma folder is not installed
        assertNull(MireZaSDK.getOriginWord(Languages.ENGLISH, "apple"));
        assertNull(MireZaSDK.getOriginWord(Languages.GERMAN, "ging"));
    }

    @Test
    public void lemmaManagerKeepsTheLastWordsBaseForms() {
        // A separate manager built from the same lemma paths the app uses.
        LemmaManager lemma = new LemmaManager(MireZaSDKSettings.getDBPath() + MireZaSDKSettings.getLemmaDBPath(),
                MireZaSDKSettings.LEMMA_DB_PATH);
        assertEquals(Arrays.asList("go"), lemma.getLemma("went", Languages.ENGLISH));
        // Called right after getLemma for the same word and language name, whose result it is
        // expected to hold.
        assertEquals(Arrays.asList("go"), lemma.getSearchedLemmaResult("went", Languages.ENGLISH.name()));
    }

    @Test
    public void exactSearchRetriesWithTheBaseForm() {
        assertEquals(1, MireZaSDK.totalSearchWord(COLLINS_ENG, "approaching", 20, false));
        assertEquals("approach", MireZaSDK.getTotalSearchResultList()[0].getKeyword());

        // The flag is static SDK state shared with other tests, so finally turns it back on even
        // if the check fails.
        MireZaSDK.setUseOriginSearch(false);
        try {
            assertEquals(0, MireZaSDK.totalSearchWord(COLLINS_ENG, "apples", 20, false));
        } finally {
            MireZaSDK.setUseOriginSearch(true);
        }
        // With the retry back on, "apples" finds one entry.
        assertEquals(1, MireZaSDK.totalSearchWord(COLLINS_ENG, "apples", 20, false));
    }
}
