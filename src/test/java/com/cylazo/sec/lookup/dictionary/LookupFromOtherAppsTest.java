/*
 * Tests how the app answers lookups from other apps: text-selection intents, deep links, and
 * search, close and keyboard broadcasts. Intents are delivered to ExternalSearchView; jobs they
 * schedule are run by runJobs, which cancels each pending job, starts it on one MiniWindowService
 * kept in mService, runs the main looper and returns the overlay window. Each test first opens and
 * closes SearchView once so the preloaded dictionary is installed, and all mini windows are closed
 * after each test. Native graphics mode lets Host.picture draw the windows to files.
 */
package com.cylazo.sec.lookup.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager.HistoryDB;
import com.cylazo.sec.lookup.dictionary.module.miniwindow.MiniWindowManager;
import com.cylazo.sec.lookup.dictionary.module.miniwindow.MiniWindowService;
import com.cylazo.sec.lookup.dictionary.view.ExactSearchView;
import com.cylazo.sec.lookup.dictionary.view.ExternalSearchView;
import com.cylazo.sec.lookup.dictionary.view.FavoriteView;
import com.cylazo.sec.lookup.dictionary.view.MeaningView;
import com.cylazo.sec.lookup.dictionary.view.ManageDictView;
import com.cylazo.sec.lookup.dictionary.view.SearchView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

/**
 * Lookups sent the way other apps send them; the host runs the scheduled job as Android does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookupFromOtherAppsTest {

    /**
     * Created on the first job and reused for later ones, like a service that stays bound; JUnit
     * builds a new test object, and so a new service, for each test.
     */
    private MiniWindowService mService;

    /** The user has started the app once (which copies its preloaded dictionary) and left it. */
    private static Application appOpenedOnce() {
        Application app = Host.prepare();
        // Overlay permission lets the mini window show; the last test turns it off to reach the
        // other path.
        ShadowSettings.setCanDrawOverlays(true);
        // The activity is taken through to destroy, so the app is no longer on screen when the
        // lookups arrive.
        Robolectric.buildActivity(SearchView.class).setup().pause().stop().destroy();
        return app;
    }

    /** What the other app starts: the activity that the system resolves for its intent. */
    private static void startFromOtherApp(Application app, Intent intent) {
        // The class name is the one the package manager resolves for the intent, as the system
        // would deliver it.
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, target.activityInfo.name);
        Robolectric.buildActivity(ExternalSearchView.class, intent).setup();
    }

    /** The system runs each pending job: binds the JobService once and starts the job in it. */
    private View runJobs(Application app) {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            // Cancelled first, so the next runJobs call does not start the same job again.
            scheduler.cancel(job.getId());
            if (mService == null) {
                mService = Robolectric.buildService(MiniWindowService.class).create().get();
            }
            // Only the job id and extras are passed through; the other arguments are nulls and
            // defaults.
            mService.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0, true,
                    false, false, null, null, null));
        }
        // Gives the search work time to post its results before the window is looked up.
        Host.settle(500);
        return miniWindow();
    }

    /** The overlay window on screen, or null. */
    private static View miniWindow() {
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            // The first window of the application-overlay type; other windows are skipped.
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type
                    == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return root;
            }
        }
        return null;
    }

    private static void touch(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at window coordinates with no meta state.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @After
    public void closeWindows() {
        MiniWindowManager.finishAllMiniWindows();
    }

    @Test
    public void selectedTextIsLookedUpInTheMiniWindow() throws Exception {
        Application app = appOpenedOnce();
        startFromOtherApp(app, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "Bank"));
        View window = runJobs(app);
        Host.picture(window, "mini_list");
        assertTrue(Host.texts(window).contains("a business that keeps money"));

        ListView list = window.findViewById(R.id.mini_listview);
        // Clicking position 1 opens the meaning pager on that entry, which the checks below find
        // as item 1 of 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // the arrow to the other page shows for a while, then fades
        for (int i = 0; i < 3; i++) {
            // Exactly three main-looper tasks show the arrow without yet running the fade that
            // hides it.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Host.picture(window, "mini_meaning");
        assertEquals(View.VISIBLE, window.findViewById(R.id.mini_arrow_left).getVisibility());
        Host.settle(100);
        assertEquals(View.GONE, window.findViewById(R.id.mini_arrow_left).getVisibility());
        ViewPager pages = window.findViewById(R.id.mini_meaning_container);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(Host.texts(pages).contains("the raised ground along the side of a river"));

        // dragged by its title bar
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        int top = params.y;
        touch(window, MotionEvent.ACTION_DOWN, 40, 20);
        // The pointer moves from y 20 to y -80, a drag of -100, which the check after the up event
        // expects in the window's y.
        touch(window, MotionEvent.ACTION_MOVE, 40, -80);
        Host.picture(window, "mini_dragged");
        touch(window, MotionEvent.ACTION_UP, 40, -80);
        assertEquals(top - 100, ((WindowManager.LayoutParams) window.getLayoutParams()).y);

        // The full button hands the lowercased headword to ExactSearchView and closes the mini
        // window.
        window.findViewById(R.id.mini_full_button).performClick();
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ExactSearchView.class.getName(), full.getComponent().getClassName());
        assertEquals("bank", full.getStringExtra("keyword"));
        Host.settle(50);
        assertNull(miniWindow());
        View results = Robolectric.buildActivity(ExactSearchView.class, full).setup().get().getWindow().getDecorView();
        Host.settle(500);
        assertTrue(Host.texts(results).contains("the raised ground"));
    }

    @Test
    public void aWordWithNoDictionaryShowsTheNoResultView() throws Exception {
        Application app = appOpenedOnce();
        startFromOtherApp(app, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "사과"));
        View window = runJobs(app);
        Host.picture(window, "mini_no_dictionary");
        // A Hangul word, for which no installed dictionary is found.
        assertTrue(Host.texts(window).contains(app.getString(R.string.no_install_db_for_search)));
        window.findViewById(R.id.btn_manage_dictionary).performClick();
        assertEquals(ManageDictView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Host.settle(50);
        assertNull(miniWindow());

        // a word that no installed dictionary holds; the close button
        startFromOtherApp(app, new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "qwzx"));
        window = runJobs(app);
        Host.picture(window, "mini_no_matches");
        assertTrue(Host.texts(window).contains(app.getString(R.string.no_matches)));
        window.findViewById(R.id.mini_close_button).performClick();
        Host.settle(50);
        assertNull(miniWindow());
    }

    @Test
    public void searchAndCloseBroadcasts() {
        Application app = appOpenedOnce();
        Intent search = new Intent("com.sec.android.app.dictionary.SEARCH").setPackage(app.getPackageName())
                .putExtra("keyword", "apple");
        app.sendBroadcast(search);
        Host.settle(50);
        // Without the force extra, the search broadcast schedules no job, so runJobs finds no
        // window.
        assertNull(runJobs(app)); // without force, only while a mini window is open

        // putExtra changes the same intent, so every later send of search also carries force.
        app.sendBroadcast(search.putExtra("force", "true"));
        Host.settle(50);
        View window = runJobs(app);
        assertTrue(Host.texts(window).contains("a round fruit"));

        // another word into the open window: history keeps the headword it found
        HistoryDB history = DictDBManager.getInstance().getHistoryDBManager();
        // History is cleared so that the checks below see only this search.
        history.deleteAll();
        app.sendBroadcast(search.putExtra("keyword", "banks"));
        Host.settle(50);
        assertTrue(Host.texts(runJobs(app)).contains("a business that keeps money"));
        // The history stores the headword found, "bank", not the "banks" that was sent.
        assertTrue(history.isExist("bank"));
        assertFalse(history.isExist("apple"));

        app.sendBroadcast(new Intent("com.sec.android.app.dictionary.CLOSE").setPackage(app.getPackageName()));
        Host.settle(50);
        assertNull(miniWindow());

        // the keyboard coming up closes the window too
        app.sendBroadcast(search);
        Host.settle(50);
        // This is the same intent again, still with force and now the keyword "banks".
        assertNotNull(runJobs(app));
        app.sendBroadcast(new Intent("com.sec.android.inputmethod.SIPShown"));
        Host.settle(50);
        assertNull(miniWindow());
    }

    @Test
    public void assistantLinks() {
        Application app = appOpenedOnce();
        // Deep-link base. The action links pair a menu and a function: 1/1 clears the history, 4/5
        // adds the shown meaning to favorites, 2/2 opens FavoriteView, 3/3 opens ManageDictView,
        // and 3/4 with a dbType opens a store product link for the English-Korean add-on.
        String link = "com.cylazo.sec.lookup.dictionary://assistant/";
        HistoryDB history = DictDBManager.getInstance().getHistoryDBManager();
        history.insert("apple");
        ActivityController<SearchView> search = Robolectric.buildActivity(SearchView.class).setup();
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "action?menu=1&function=1")));
        // The history check runs only after SearchView goes through pause and resume.
        search.pause().resume();
        assertFalse(history.isExist("apple"));

        // MeaningView is opened on ENG entry 1050 of the preloaded dictionary so there is a
        // meaning to add to favorites.
        Intent apple = new Intent().putExtra("keyword", "apple").putExtra("dbtype", 256).putExtra("uniqueId", 1050);
        ActivityController<MeaningView> meaning = Robolectric.buildActivity(MeaningView.class, apple).setup();
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "action?menu=4&function=5")));
        meaning.pause().resume();
        assertEquals(1, DictDBManager.getInstance().getFavoriteDBManager().getListItem().size());
        // Clears the started activities so the next check reads only the intent the following link
        // starts.
        shadowOf(app).clearNextStartedActivities();

        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "action?menu=2&function=2")));
        assertEquals(FavoriteView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "action?menu=3&function=3")));
        assertEquals(ManageDictView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "action?menu=3&function=4&dbType=2820")));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString()
                .startsWith("samsungapps://ProductDetail/com.cylazo.mireza3.lookup.adddict.engkor/"));

        // With app screens still alive, screen=true opens ExactSearchView instead of the mini
        // window.
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "search?keyword=apple&screen=true")));
        Intent full = shadowOf(app).getNextStartedActivity();
        assertEquals(ExactSearchView.class.getName(), full.getComponent().getClassName());
        assertEquals("apple", full.getStringExtra("keyword"));
        search.pause().stop().destroy(); // the app is left: the search link opens the mini window
        meaning.pause().stop().destroy();
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "search?keyword=apple")));
        assertTrue(Host.texts(runJobs(app)).contains("a round fruit"));
        MiniWindowManager.finishAllMiniWindows();
        // A search link with no keyword shows the no_support_language message in the mini window.
        startFromOtherApp(app, new Intent(Intent.ACTION_VIEW, Uri.parse(link + "search")));
        assertTrue(Host.texts(runJobs(app)).contains(app.getString(R.string.no_support_language)));
    }

    @Test
    public void theManagerOpensWhenTheMiniWindowCannotShow() {
        Application app = appOpenedOnce();
        Intent select = new Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                .putExtra(Intent.EXTRA_PROCESS_TEXT, "apple");
        // Without overlay permission, the lookup opens ManageDictView with need_overlay_permission
        // set instead of a mini window.
        ShadowSettings.setCanDrawOverlays(false);
        startFromOtherApp(app, select);
        Intent manager = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageDictView.class.getName(), manager.getComponent().getClassName());
        assertTrue(manager.getBooleanExtra("need_overlay_permission", false));

        // an add-on dictionary app is installed and its dictionary is not yet taken in
        ShadowSettings.setCanDrawOverlays(true);
        PackageInfo addOn = new PackageInfo();
        addOn.packageName = "com.cylazo.mireza3.lookup.adddict.engkor";
        addOn.versionName = "2.00";
        // With the add-on package installed but its dictionary not yet taken in, the lookup opens
        // ManageDictView with the keyword and schedules no mini window.
        shadowOf(app.getPackageManager()).installPackage(addOn);
        startFromOtherApp(app, select);
        manager = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageDictView.class.getName(), manager.getComponent().getClassName());
        assertEquals("apple", manager.getStringExtra("keyword"));
        assertNull(runJobs(app));
    }
}
