/*
 * Starts the app as the launcher does and drives its main screens: search with highlighted
 * headwords, history and clearing it, the meaning page with favourite and web search, the
 * favourites list with swipe and bulk delete, and the content provider. launch() builds
 * AppActivity, takes the intent it started and builds SearchView from it. Robolectric only records
 * started activities, so each later screen is built the same way from the captured intent.
 * Searches and list loads finish on background work, so every input is followed by settle() before
 * anything is read.
 */
package com.cylazo.sec.lookup.dictionary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.AppActivity;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.BaseEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.view.control.DictWebView;
import com.cylazo.sec.lookup.dictionary.view.webview.parser.MeanParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The main screens as the start launches them, on the preloaded English dictionary (src/main/assets/db). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreensTest {
    /**
     * Set by launch() or by the provider test, and used to capture started activities and read
     * strings.
     */
    private Application mApp;

    private SearchView launch() {
        mApp = Host.prepare();
        // setup() drives it to resumed, and it is expected to start the next screen, which is only
        // recorded.
        Robolectric.buildActivity(AppActivity.class).setup();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        SearchView search = Robolectric.buildActivity(SearchView.class, next).setup().get();
        settle(500);
        return search;
    }

    /** Lets background work post back, then the frames run (menus, layout). */
    private static void settle(long millis) {
        Host.settle(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * submit true sends the query as if the search key were pressed, while false only updates the
     * text and its list.
     */
    private static void type(Activity activity, String text, boolean submit) {
        ((android.widget.SearchView) activity.findViewById(R.id.search_edit_text)).setQuery(text, submit);
        settle(500);
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(R.id.listview);
    }

    @Test
    public void searchListsHeadwordsHighlightedAndOpensTheMeaning() throws Exception {
        SearchView search = launch();
        type(search, "appl", false);
        ListView list = list(search);
        // "appl" matches three headwords, and "applause" comes first.
        assertEquals(3, list.getCount());
        assertEquals("applause", list.getItemAtPosition(0));
        // getChildAt(1) is the second laid-out row, which is the second item while the list is not
        // scrolled.
        TextView row = (TextView) list.getChildAt(1);
        assertEquals("apple", row.getText().toString());
        Spanned text = (Spanned) row.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // There are four colour spans, each ending by index 4, the length of "appl": only the
        // typed prefix is coloured.
        assertEquals(4, spans.length);
        for (ForegroundColorSpan span : spans) {
            assertTrue(text.getSpanEnd(span) <= 4);
        }
        Host.picture(search, "search");

        type(search, "zzz", false);
        assertEquals(mApp.getString(R.string.no_matches), ((TextView) search.findViewById(R.id.tv_no_dictionary)).getText().toString());

        type(search, "apple", false);
        // The same text is typed first without submit, then with it; the submit opens the meaning
        // of the headword, id 1050 in dictionary 256.
        type(search, "apple", true);
        Intent meaning = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MeaningView.class.getName(), meaning.getComponent().getClassName());
        assertEquals("apple", meaning.getStringExtra("keyword"));
        assertEquals(256, meaning.getIntExtra("dbtype", 0));
        assertEquals(1050, meaning.getIntExtra("uniqueId", 0));
    }

    @Test
    public void historyKeepsLookedUpWordsAndClearHistoryEmptiesIt() {
        SearchView search = launch();
        type(search, "apple", false);
        type(search, "apple", true);
        // An empty query shows history instead of headwords, with the looked-up word at the top.
        type(search, "", false);
        assertEquals("apple", list(search).getItemAtPosition(0));
        // A PopupMenu supplies a standalone Menu, so the options menu can be built and its enabled
        // state read directly.
        Menu menu = new PopupMenu(search, list(search)).getMenu();
        search.onCreateOptionsMenu(menu);
        search.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.item_clear_history).isEnabled());

        // Clearing empties the list and shows no_history; preparing the menu again then disables
        // the item.
        shadowOf(search).clickMenuItem(R.id.item_clear_history);
        assertEquals(0, list(search).getAdapter().getCount());
        assertEquals(mApp.getString(R.string.no_history), ((TextView) search.findViewById(R.id.tv_no_dictionary)).getText().toString());
        search.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.item_clear_history).isEnabled());
    }

    private MeaningView openMeaning(Intent intent) {
        MeaningView meaning = Robolectric.buildActivity(MeaningView.class, intent).setup().get();
        settle(300);
        return meaning;
    }

    @Test
    public void meaningShowsTheEntryStarsItAndSearchesTheWeb() throws Exception {
        SearchView search = launch();
        // A resolvable activity for ACTION_WEB_SEARCH, so the meaning screen's web search button
        // has a target.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Search";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_WEB_SEARCH), browser);
        type(search, "apple", false);
        type(search, "apple", true);
        MeaningView meaning = openMeaning(shadowOf(mApp).getNextStartedActivity());

        // The entry's web view sits as the first child of layoutWebView.
        DictWebView web = (DictWebView) ((ViewGroup) meaning.findViewById(R.id.layoutWebView)).getChildAt(0);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The loaded HTML refers by name to the stylesheet and font files.
        assertTrue(html, html.contains("a round fruit") && html.contains("./mireza3_default.css") && html.contains("MireZaFntS3.ttf"));
        MeanParser.getInstance().init(); // as the process start does, for this test's data folder
        // Reads the stylesheet from the files folder; it must carry the colour and have no
        // "#keyword#" left in it.
        String css = new String(Files.readAllBytes(new File(mApp.getFilesDir(), "mireza3_default.css").toPath()), "UTF-8");
        assertTrue(css, css.contains("#0D47A1") && !css.contains("#keyword#"));
        View decor = meaning.getWindow().getDecorView();
        assertTrue(Host.texts(decor).contains(mApp.getString(R.string.english_to_english)));

        ImageButton star = decor.findViewById(R.id.favourite_image_button);
        star.performClick();
        // The star stores the shown entry as keyword, uniqueId and dbtype.
        assertTrue(DictDBManager.getInstance().getFavoriteDBManager().isExist(new BaseEntry("apple", 1050, 256)));
        // Once starred, the content description ends with the ticked text.
        assertTrue(star.getContentDescription().toString().endsWith(mApp.getString(R.string.ticked)));
        Host.picture(meaning, "meaning");

        meaning.findViewById(R.id.btn_search_web).performClick();
        Intent webSearch = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, webSearch.getAction());
        // The web search carries the keyword as the SearchManager query.
        assertEquals("apple", webSearch.getStringExtra(SearchManager.QUERY));
    }

    /** The last view with this id under root: in the delete mode's bar rather than the hidden action bar. */
    private static View last(View root, int id) {
        // Walks depth-first, and every later match in the walk replaces an earlier one, so the
        // last match in pre-order is returned; the result is null when no view has the id.
        View found = root.getId() == id ? root : null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View inner = last(((ViewGroup) root).getChildAt(i), id);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    private static void swipeLeft(ListView list, int position) {
        View row = list.getChildAt(position);
        // The events sit at the row's vertical middle, with x falling from 300 to 20 over five
        // events 15 ms apart: DOWN, three MOVEs and UP, a leftward drag of 280 px.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 240, 160, 80, 20};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, action, xs[i], y, 0));
        }
    }

    @Test
    public void favouritesOpenTheMeaningAndDeleteBySwipeAndInDeleteMode() throws Exception {
        SearchView search = launch();
        DictDBManager.FavoriteDB favorites = DictDBManager.getInstance().getFavoriteDBManager();
        // Inserted as apple, bank, zebra; the list shows them newest first, so zebra is row 0 and
        // bank is row 1.
        favorites.insert(new BaseEntry("apple", 1050, 256));
        favorites.insert(new BaseEntry("bank", 1170, 256));
        favorites.insert(new BaseEntry("zebra", 1480, 256));
        shadowOf(search).clickMenuItem(R.id.item_favourites);
        FavoriteView view = Robolectric.buildActivity(FavoriteView.class, shadowOf(mApp).getNextStartedActivity()).setup().get();
        settle(300);
        ListView list = list(view);
        assertEquals(3, list.getCount());
        String texts = Host.texts(list);
        // Each row gives the headword, then the dictionary name.
        assertTrue(texts, texts.startsWith("zebra\n" + SDKDictManager.getInstance().getDictName(256) + "\nbank\n"));
        Host.picture(view, "favourites");

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent meaning = shadowOf(mApp).getNextStartedActivity();
        assertEquals(MeaningView.class.getName(), meaning.getComponent().getClassName());
        assertEquals("zebra", meaning.getStringExtra("keyword"));
        // A meaning opened from favourites is flagged with is_favorite_meanview.
        assertTrue(meaning.getBooleanExtra("is_favorite_meanview", false));

        // Swiping bank's row reveals its delete button, and clicking it removes bank from both the
        // list and the table.
        swipeLeft(list, 1);
        settle(100);
        View delete = list.getChildAt(1).findViewById(R.id.button_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(favorites.isExist(new BaseEntry("bank", 1170, 256)));

        // In delete mode, check all selects the 2 rows left, and the count shows in
        // selection_menu.
        shadowOf(view).clickMenuItem(R.id.item_delete);
        settle(100);
        View decor = view.getWindow().getDecorView();
        decor.findViewById(R.id.selection_menu_check_all).performClick();
        settle(100);
        assertEquals("2", ((TextView) decor.findViewById(R.id.selection_menu)).getText().toString());
        decor.jumpDrawablesToCurrentState(); // the check boxes' animations don't run here
        Host.picture(view, "favourites_delete");
        // The mode bar's delete action. Deleting both shows the deleted toast with 2, empties the
        // list and the table, and shows no_favourites.
        last(decor, R.id.item_delete).performClick();
        settle(100);
        assertEquals(String.format(mApp.getString(R.string.deleted), 2), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, favorites.getListItem().size());
        assertEquals(mApp.getString(R.string.no_favourites), ((TextView) view.findViewById(R.id.tv_no_dictionary)).getText().toString());
    }

    @Test
    public void providerServesTheTablesToOtherApps() {
        // No activity is launched: the provider answers through the resolver once the host is
        // prepared.
        mApp = Host.prepare();
        ContentResolver resolver = mApp.getContentResolver();
        String base = "content://com.cylazo.sec.lookup.dictionary.provider/";
        ContentValues values = new ContentValues();
        values.put("keyword", "river");
        values.put("time", 1L);
        // An insert on the history path lands in the history table that the app reads.
        assertNotNull(resolver.insert(Uri.parse(base + "history"), values));
        assertEquals(Arrays.asList("river"), DictDBManager.getInstance().getHistoryDBManager().getListItem());
        DictDBManager.getInstance().getFavoriteDBManager().insert(new BaseEntry("river", 1390, 256));
        // A row inserted through the app comes back from the favorite path with its keyword
        // column.
        try (Cursor favorite = resolver.query(Uri.parse(base + "favorite"), null, null, null, null)) {
            assertTrue(favorite.moveToFirst());
            assertEquals("river", favorite.getString(favorite.getColumnIndexOrThrow("keyword")));
        }
        try (Cursor dictionary = resolver.query(Uri.parse(base + "dictionary"), null, null, null, null)) {
            assertNotNull(dictionary);
        }

        // For an unknown path, query gives null and insert throws IllegalArgumentException.
        assertNull(resolver.query(Uri.parse(base + "other"), null, null, null, null));
        try {
            resolver.insert(Uri.parse(base + "other"), values);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
