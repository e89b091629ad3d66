/*
 * Robolectric tests that drive ManageDictView through its rows, buttons, swipes, drags and menus,
 * while a StoreServer on a temporary folder serves the dictionary zips that publish writes there.
 * setUp points the app's store preference at the server and publishes four packages at version 1.
 * Each test then calls open, finds rows by db type, clicks and waits for toasts, and checks
 * DictManager's state and the list's texts. tearDown destroys the activity, deletes the installed
 * dictionaries and stops the server, so the next test starts from the same store.
 */
package com.cylazo.sec.lookup.dictionary.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry.ViewDownloadState;
import com.cylazo.sec.lookup.dictionary.module.ReorderDictListModule;
import com.cylazo.sec.lookup.dictionary.view.control.CustomItemSpinner;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.cylazo.sec.lookup.dictionary.view.control.MoveListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import store.StoreServer;

/**
 * The dictionary manager's jobs through the screen, downloading from the store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManageDictViewTest {
    /**
     * Db types, matched against DictionaryEntry.getDBType in row and passed to DictManager as
     * keys.
     */
    private static final int ENG = 256;
    private static final int ENG_KOR = 2820;
    private static final int KOR_ENG = 2819;
    private static final int KOR_KOR = 2821;
    private static final int ENG_JPN = 1794;
    private static final int JPN_ENG = 1795;
    /**
     * Prefix of every published zip name, e.g. publish("engkor", 1, ...) writes
     * "com.cylazo.mireza3.lookup.adddict.engkor-1.zip"; the store page test expects the same
     * prefix in its link.
     */
    private static final String PACKAGE = "com.cylazo.mireza3.lookup.adddict.";

    /**
     * A fresh folder for each test, so a version 2 published by one test never reaches another.
     */
    @Rule
    public TemporaryFolder mStoreFolder = new TemporaryFolder();

    private StoreServer mStore;
    private ActivityController<ManageDictView> mController;
    private ManageDictView mView;

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        mStore = new StoreServer(mStoreFolder.getRoot());
        // Must run before open, so the activity already reads this server's address from the
        // preference.
        PreferenceManager.setSettingValueToPreference(PreferenceManager.PREF_STORE_SERVER_KEY, mStore.start(0));
        // No package is published for ENG_JPN, which is what makes the store refuse it in
        // refusedDownloadSaysSoAndOffersItAgain.
        publish("engkor", 1, "NewACEEngToKorDictionaryUCS2LESUIDDBwH.dat", "MZ3\t2\t0\t0", "1\tapple\t\t%Gnoun%N1.%D사과");
        publish("koreng", 1, "NewACEKorToEngDictionaryUCS2LESUIDDBwH.dat", "MZ3\t0\t2\t0", "1\t사과\t\t%G명사%N1.%Dapple");
        publish("jpneng", 1, "ObunshaJpnToEngDictionaryUCS2LESUIDDBwH.dat", "MZ3\t9\t2\t0", "1\tりんご\t\t%N1.%Dapple");
        publish("korkor", 1, "NewACEKorToKorDictionaryUCS2LESUIDDBwH.dat", "MZ3\t0\t0\t0", "1\t사과\t\t%G명사%N1.%D열매");
    }

    @After
    public void tearDown() {
        // Every test must have called open, since tearDown dereferences mController.
        mController.pause().stop().destroy();
        // Removes what the test downloaded, so those dictionaries don't show under My dictionaries
        // in the next test.
        DictManager.deleteDicts(DictManager.getDBTypesInMyDicts());
        mStore.stop();
    }

    /** A package in the store's folder: the dictionary file under assets/. */
    private void publish(String name, int version, String file, String... lines) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(
                new File(mStoreFolder.getRoot(), PACKAGE + name + "-" + version + ".zip")))) {
            zip.putNextEntry(new ZipEntry("assets/" + file));
            // Lines joined by "\n" with a closing newline, in UTF-8 because the entries hold
            // Korean and Japanese text.
            zip.write((String.join("\n", lines) + "\n").getBytes("UTF-8"));
        }
    }

    private ManageDictView open(Intent intent) {
        // A second open in one test, as in the overlay test, first takes the earlier activity
        // through pause, stop and destroy.
        if (mController != null) {
            mController.pause().stop().destroy();
        }
        mController = Robolectric.buildActivity(ManageDictView.class, intent).setup();
        mView = mController.get();
        // Lets the list's posted loading work run before the test looks at the rows.
        Host.settle(200);
        return mView;
    }

    /** The shown row of a dictionary, scrolled to. */
    private View row(int dbType) {
        ListView list = mView.findViewById(R.id.listview);
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof DictionaryEntry && ((DictionaryEntry) item).getDBType() == dbType) {
                // A ListView holds children only for visible rows, so the row is scrolled to and
                // laid out at once, then indexed relative to the first visible position; with no
                // such dictionary row returns null and the caller fails on it.
                list.setSelection(position);
                layout(list);
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Lays the list out now, as the next frame would. */
    private static void layout(ListView list) {
        // EXACTLY with the current size keeps the list's bounds while making it build its children
        // now.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The texts of the list's rows from its top. */
    private String shown() {
        ListView list = mView.findViewById(R.id.listview);
        // Scrolls to the top so the texts start from the first row.
        list.setSelection(0);
        layout(list);
        return Host.texts(list);
    }

    private void click(int dbType, int button) {
        // performClick returns true only when a click listener is set, so this also checks the
        // button is wired.
        assertTrue(row(dbType).findViewById(button).performClick());
    }

    /** A fling along a row toward its start. */
    private void swipe(int dbType) {
        View row = row(dbType);
        int width = mView.findViewById(R.id.listview).getWidth();
        // The row's top is in list coordinates, which the touches sent to the list use too.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // For a 480 px list the touch goes 384, 240, 96 over 40 ms: a quick right to left fling.
        touch(R.id.listview, t, 0, MotionEvent.ACTION_DOWN, width * 0.8f, y);
        touch(R.id.listview, t, 20, MotionEvent.ACTION_MOVE, width * 0.5f, y);
        touch(R.id.listview, t, 40, MotionEvent.ACTION_UP, width * 0.2f, y);
        Host.settle(50);
    }

    private void touch(int view, long down, long after, int action, float x, float y) {
        mView.findViewById(view).dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
    }

    /** Runs the app after the action until it shows a toast (10 s at most), and returns its text. */
    private static String toastAfter(Runnable action) {
        // Counting toasts first keeps an earlier toast from passing; 100 waits of 100 ms give the
        // 10 s bound, and if none shows, the older latest text is returned and the caller's
        // equality fails.
        int shown = ShadowToast.shownToastCount();
        action.run();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == shown; i++) {
            Host.settle(100);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private void download(int dbType) {
        // The same button starts a download, cancels it, and installs an update, as the tests
        // below use it.
        assertEquals("Dictionary downloaded.", toastAfter(() -> click(dbType, R.id.download_update_progress_button)));
    }

    @Test
    public void opensFromSearchMenuWithBothListsNarrowedByLanguage() {
        ActivityController<SearchView> search = Robolectric.buildActivity(SearchView.class).setup();
        shadowOf(search.get()).clickMenuItem(R.id.item_manage_dictionary);
        // The search screen starts the manager for a result; that same intent opens it here.
        open(shadowOf(search.get()).getNextStartedActivityForResult().intent);
        download(ENG_KOR);
        String shown = shown();
        assertTrue(shown, shown.startsWith("My dictionaries\nEnglish-Korean\nNEW-ACE\nEnglish-English\nCollins\nAvailable dictionaries\n"));

        CustomItemSpinner source = mView.findViewById(R.id.source_lang_spinner_layout);
        // Choosing Korean as source narrows the available list to Korean entries and hides the My
        // dictionaries heading.
        source.changeCurrentSelection(source.getPosition("Korean"));
        shown = shown();
        assertTrue(shown, shown.startsWith("Available dictionaries\n") && shown.contains("Korean-English"));
        assertFalse(shown.contains("English-Korean"));

        mView.findViewById(R.id.languge_switch_button).performClick();
        shown = shown();
        assertTrue(shown, shown.startsWith("My dictionaries\nEnglish-Korean\n") && shown.contains("Korean-Korean"));
        assertFalse(shown.contains("Korean-English"));
    }

    @Test
    @Config(qualifiers = "ms")
    public void theDevicesLanguageComesFirstAmongTheAvailableDictionaries() {
        open(new Intent());
        String shown = shown();
        assertTrue(shown, shown.contains("Available dictionaries\nEnglish-Malay\n"));
    }

    @Test
    public void downloadShowsProgressAndCancelStopsIt() throws InterruptedException {
        open(new Intent());
        click(KOR_ENG, R.id.download_update_progress_button);
        assertEquals(ViewDownloadState.PROGRESS_CHECK, DictManager.getEntry(KOR_ENG).getViewState());
        // A second click while the state is still PROGRESS_CHECK cancels the download before
        // anything is installed.
        click(KOR_ENG, R.id.download_update_progress_button);
        Host.settle(1000);
        assertEquals(ViewDownloadState.DOWNLOAD_READY, DictManager.getEntry(KOR_ENG).getViewState());
        assertFalse(DictManager.getMyDicts().contains(DictManager.getEntry(KOR_ENG)));

        click(JPN_ENG, R.id.download_update_progress_button);
        int shown = -1;
        // The main looper is run one task at a time, sleeping 5 ms while it is idle as the
        // download runs elsewhere, so each PROGRESS_DOWNLOAD state can be sampled; a settle would
        // skip past them. Wall time caps the loop at 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && DictManager.getEntry(JPN_ENG).getViewState() != ViewDownloadState.INSTALLED; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (DictManager.getEntry(JPN_ENG).getViewState() == ViewDownloadState.PROGRESS_DOWNLOAD) {
                shown = DictManager.getEntry(JPN_ENG).getDownloadProgress();
            }
        }
        // The last progress shown before the install fills the ring.
        assertEquals(1000, shown);
        Host.settle(200);
        assertEquals("Dictionary downloaded.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown().startsWith("My dictionaries\nJapanese-English\n"));
    }

    @Test
    public void refusedDownloadSaysSoAndOffersItAgain() {
        open(new Intent());
        // ENG_JPN has no zip in the store, so the download ends in this toast and the row returns
        // to DOWNLOAD_READY.
        assertEquals("The store has no download for this dictionary.",
                toastAfter(() -> click(ENG_JPN, R.id.download_update_progress_button)));
        assertEquals(ViewDownloadState.DOWNLOAD_READY, DictManager.getEntry(ENG_JPN).getViewState());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndInstallsIt() throws IOException {
        open(new Intent());
        download(ENG_KOR);
        // Version 2 adds a banana line, which the installed file must hold afterwards.
        publish("engkor", 2, "NewACEEngToKorDictionaryUCS2LESUIDDBwH.dat", "MZ3\t2\t0\t0", "1\tapple\t\t%Gnoun%N1.%D사과",
                "2\tbanana\t\t%Gnoun%N1.%D바나나");
        // The menu's update check finds version 2 and marks the installed entry
        // INSTALLED_UPDATE_READY.
        assertEquals("Updates are available.", toastAfter(() -> shadowOf(mView).clickMenuItem(R.id.update_dictionary)));
        assertEquals(ViewDownloadState.INSTALLED_UPDATE_READY, DictManager.getEntry(ENG_KOR).getViewState());

        assertEquals("Dictionary updated.", toastAfter(() -> click(ENG_KOR, R.id.download_update_progress_button)));
        assertEquals(2, DictManager.getEntry(ENG_KOR).getVersionCode());
        assertTrue(new String(Files.readAllBytes(new File(MireZaSDKSettings.getDBPath(),
                "NewACEEngToKorDictionaryUCS2LESUIDDBwH.dat").toPath()), "UTF-8").contains("banana"));
    }

    @Test
    public void deletesOneBySwipeAndSeveralInDeleteMode() {
        open(new Intent());
        download(ENG_KOR);
        download(KOR_ENG);
        download(KOR_KOR);
        // The swipe reveals the row's delete button.
        swipe(KOR_ENG);
        click(KOR_ENG, R.id.button_delete);
        // The order left shows KOR_KOR, downloaded last, ahead of ENG_KOR.
        assertEquals(Arrays.asList(KOR_KOR, ENG_KOR, ENG), DictManager.getDBTypesInMyDicts());

        shadowOf(mView).clickMenuItem(R.id.delete_dictionary);
        // The selection menu's views live in the window's decor, not in the list.
        View decor = mView.getWindow().getDecorView();
        decor.findViewById(R.id.selection_menu_check_all).performClick();
        Host.settle(50);
        // Select all picked the three remaining dictionaries.
        assertEquals("3", ((TextView) decor.findViewById(R.id.selection_menu)).getText().toString());
        assertTrue(decor.findViewById(R.id.item_delete).performClick());
        Host.settle(50);
        assertEquals("3 deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(DictManager.getMyDicts().isEmpty());
        assertFalse(shown().contains("My dictionaries"));
    }

    @Test
    public void dragReordersTheDictionariesAsSearchUsesThem() throws IOException {
        open(new Intent());
        download(ENG_KOR);
        download(KOR_ENG);
        shown();
        Host.picture(mView, "manage");
        MoveListView list = mView.findViewById(R.id.listview);
        // Child 0 is the My dictionaries heading, so child 1 is the first dictionary row, KOR_ENG
        // after the two downloads.
        View first = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        float y = first.getTop() + first.getHeight() / 2f;
        // A down on the row's reorder handle arms the drag before the list receives the gesture.
        first.findViewById(R.id.reorder_img).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
        // Moving one row height down drops KOR_ENG below ENG_KOR, giving the order asserted below.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() - 20, y + first.getHeight(), 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, list.getWidth() - 20, y + first.getHeight(), 0));
        // Lets the list's delayed drag work run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The drop animation runs as the list draws.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        Host.settle(50);

        assertEquals(Arrays.asList(ENG_KOR, KOR_ENG, ENG), DictManager.getDBTypesInMyDicts());
        // Searches read the same order: ReorderDictListModule sorts a given list of db types into
        // it.
        assertArrayEquals(new Integer[] { ENG_KOR, KOR_ENG },
                ReorderDictListModule.getInstance().getReorderedDictList(new Integer[] { KOR_ENG, ENG_KOR }));
    }

    @Test
    public void storeButtonOpensTheDictionarysStorePage() {
        open(new Intent());
        download(ENG_KOR);
        // The swipe also reveals the store button beside delete.
        swipe(ENG_KOR);
        click(ENG_KOR, R.id.button_apps_move);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(store.getDataString().startsWith("samsungapps://ProductDetail/" + PACKAGE + "engkor/"));
    }

    @Test
    public void asksForOverlayPermissionAndRunsThePendingSearchOnceItsDictionaryIsThere() {
        Application app = RuntimeEnvironment.getApplication();
        // With need_overlay_permission the activity sends the user to the overlay permission
        // settings.
        open(new Intent().putExtra("need_overlay_permission", true));
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        open(new Intent().putExtra("keyword", "사과").putExtra("miniwindow_start", true));
        // A pending search for a Korean word starts nothing while no Korean-English dictionary is
        // installed.
        assertNull(shadowOf(app).getNextStartedActivity());
        download(KOR_ENG);
        // Once KOR_ENG is installed, the pending search starts ExactSearchView with the keyword.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ExactSearchView.class.getName(), search.getComponent().getClassName());
        assertEquals("사과", search.getStringExtra("keyword"));
    }
}
