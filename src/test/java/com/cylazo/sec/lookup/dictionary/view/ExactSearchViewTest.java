/*
 * Tests the exact-search results screen with two dictionaries installed. Setup builds SearchView,
 * then writes the English-French file into the DB path and registers it, so both dictionaries are
 * ready before any test opens ExactSearchView. open() settles for 500 ms so that posted results
 * reach the list before it is read. The tests cover a word found in both dictionaries with the
 * spinner narrowing to one, a misspelt or unknown keyword and its effect on history, and reopening
 * without a keyword.
 */
package com.cylazo.sec.lookup.dictionary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.SearchEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.view.control.DictListSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The results screen on the preloaded English dictionary (256, installed at the start) and a small
 * English-French one (268) the test writes in engine 3's format.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExactSearchViewTest {
    private Application app;
    private SearchView search;

    @Before
    public void install() throws Exception {
        app = Host.prepare();
        search = Robolectric.buildActivity(SearchView.class).setup().get();
        try (FileOutputStream out = new FileOutputStream(
                new File(MireZaSDKSettings.getDBPath(), "CollinsEngToFraDictionaryUCS2LESUIDDBwH.dat"))) {
            // A header line, then each entry as id, headword, an empty field and its marked-up
            // meaning; "bank" also exists in the preloaded dictionary.
            out.write("MZ3\t2\t11\t0\n1\tbank\t\t%Gnom%N1.%Dbanque\n2\tbook\t\t%Gnom%N1.%Dlivre\n".getBytes("UTF-8"));
        }
        // the second dictionary finishes installing, as an add-on's does
        DictManager.refreshManageDictListView(268, 1, false);
    }

    private ExactSearchView open(Intent intent) {
        ExactSearchView view = Robolectric.buildActivity(ExactSearchView.class, intent).setup().get();
        Host.settle(500);
        return view;
    }

    /**
     * Counts every list row, dictionary headers included.
     */
    private static int rows(Activity activity) {
        return ((ListView) activity.findViewById(R.id.listview)).getCount();
    }

    @Test
    public void wordInTwoDictionariesListsBothAndTheSpinnerNarrows() throws Exception {
        ((android.widget.SearchView) search.findViewById(R.id.search_edit_text)).setQuery("bank", false);
        Host.settle(500);
        // The typed text, not submitted, fills the headword list, and its first row is clicked.
        ListView words = search.findViewById(R.id.listview);
        words.performItemClick(null, 0, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The clicked headword travels under the extra key "normailzed_word".
        assertEquals("bank", next.getStringExtra("normailzed_word"));
        ExactSearchView view = open(next);

        // Two headers and three entries; the spinner holds All and both dictionaries.
        assertEquals(5, rows(view));
        String shown = Host.texts(view.getWindow().getDecorView());
        assertTrue(shown, shown.contains("banque") && shown.contains("along the side of a river"));
        DictListSpinner spinner = view.findViewById(R.id.dict_search_spinner_layout);
        assertEquals(3, spinner.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.picture(view, "exact_search");

        // Selecting 256 leaves its header and one entry, 2 rows instead of 5.
        spinner.changeCurrentSelection(spinner.getPositionByDBType(256));
        ListView list = view.findViewById(R.id.listview);
        assertEquals(2, rows(view));
        // Row 0 is the header, and it still reports its dictionary's dbtype.
        assertEquals(256, ((SearchEntry) list.getItemAtPosition(0)).getDBType());
        // Row 1 is the entry under that header. It starts MeaningView for a result with request
        // code 322, passing the entry's dbtype and uniqueId.
        list.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult meaning = shadowOf(view).getNextStartedActivityForResult();
        assertEquals(322, meaning.requestCode);
        assertEquals(MeaningView.class.getName(), meaning.intent.getComponent().getClassName());
        assertEquals(256, meaning.intent.getIntExtra("dbtype", 0));
        assertEquals(1170, meaning.intent.getIntExtra("uniqueId", 0));

        // MeaningView's spinner went back to All.
        shadowOf(view).receiveResult(meaning.intent, Activity.RESULT_OK, new Intent().putExtra("current_page_list", 0));
        // A result carrying current_page_list 0 refills the list with all 5 rows.
        assertEquals(5, rows(view));
    }

    @Test
    public void noHitShowsTheSuggestionOrNoMatchAndKeepsHistory() {
        // "aple" has no entry, so the screen shows the suggested word's meaning; with
        // need_to_save_history set, history gets "apple" and never the typed "aple".
        Intent intent = new Intent(app, ExactSearchView.class).putExtra("keyword", "aple")
                .putExtra("miniwindow_start", true).putExtra("need_to_save_history", true);
        ExactSearchView view = open(intent);
        assertTrue(Host.texts(view.getWindow().getDecorView()).contains("round fruit"));
        assertTrue(DictDBManager.getInstance().getHistoryDBManager().isExist("apple"));
        assertFalse(DictDBManager.getInstance().getHistoryDBManager().isExist("aple"));

        // putExtra changes the same intent, so the mini window and history extras still apply;
        // "zzzz" gives no rows, the no-dictionary text and no history entry.
        view = open(intent.putExtra("keyword", "zzzz"));
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_no_dictionary).getVisibility());
        assertEquals(0, rows(view));
        assertFalse(DictDBManager.getInstance().getHistoryDBManager().isExist("zzzz"));
    }

    /** MeaningView opened from the mini window hands back only the page; the last results stay. */
    @Test
    public void withoutAWordTheLastResultsShowAtTheGivenPage() {
        // The first open fills the results for "bank", and the second, with no keyword, reuses
        // them.
        open(new Intent(app, ExactSearchView.class).putExtra("keyword", "bank"));
        ExactSearchView view = open(new Intent(app, ExactSearchView.class).putExtra("miniwindow_start", true)
                .putExtra("current_page_list", 1));
        // Page 1 holds a single row, the English-French entry whose meaning is "banque".
        assertEquals(1, rows(view));
        assertTrue(Host.texts(view.getWindow().getDecorView()).contains("banque"));
    }
}
