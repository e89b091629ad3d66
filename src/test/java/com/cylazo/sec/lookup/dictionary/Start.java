package com.cylazo.sec.lookup.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cylazo.mireza3.addition.db.AddOn;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Predicate;

import store.StoreServer;

/**
 * The start command (see README): Robolectric plays Android. The store stand-in comes up on this
 * machine (packages from -Dstore.dir, target/store by default) and the app is pointed at it. The
 * launcher opens AppActivity, the activity it starts is followed and run, and what it shows is
 * printed and drawn to target/pictures/start.png (a web page it shows goes to start.html).
 * -Dstart.type=WORD types WORD into the search field; -Dstart.menu=ID then picks the menu item of
 * that id name (item_favourites, item_manage_dictionary, item_about, item_clear_history) and
 * -Dstart.click=ID clicks the shown view of that id name (in the list row showing -Dstart.row=TEXT,
 * if given), each following the screen it opens. Not a test: surefire runs it only when asked by
 * name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Host.prepare();
        AddOn.install(app, 1, true);
        File storeDir = new File(System.getProperty("store.dir", "target/store"));
        storeDir.mkdirs();
        StoreServer store = new StoreServer(storeDir);
        String storeUrl = store.start(0);
        PreferenceManager.setSettingValueToPreference(PreferenceManager.PREF_STORE_SERVER_KEY, storeUrl);
        System.out.println("store stand-in at " + storeUrl + " serving " + storeDir.getAbsolutePath());

        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, AppActivity.class.getName());
            Robolectric.buildActivity(AppActivity.class, launch).setup();
            Activity activity = follow(app);
            Host.answer(activity);
            Host.settle(2000);

            String typed = System.getProperty("start.type", "");
            if (!typed.isEmpty()) {
                android.widget.SearchView field = activity.findViewById(R.id.search_edit_text);
                field.setQuery(typed, false);
                Host.settle(2000);
            }
            String menu = System.getProperty("start.menu", "");
            shadowOf(app).clearNextStartedActivities();
            if (!menu.isEmpty()) {
                shadowOf(activity).clickMenuItem(app.getResources().getIdentifier(menu, "id", app.getPackageName()));
                activity = followIfStarted(app, activity);
            }
            String click = System.getProperty("start.click", "");
            if (!click.isEmpty()) {
                shadowOf(app).clearNextStartedActivities();
                int id = app.getResources().getIdentifier(click, "id", app.getPackageName());
                findScrolling(activity.getWindow().getDecorView(), id, System.getProperty("start.row", "")).performClick();
                Host.settle(3000);
                activity = followIfStarted(app, activity);
            }

            relayout(activity.getWindow().getDecorView());
            System.out.println("---- " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + " ----");
            System.out.print(Host.texts(activity.getWindow().getDecorView()));
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("---- last toast: " + ShadowToast.getTextOfLatestToast());
            }
            System.out.println("---- picture: " + Host.picture(activity, "start").getAbsolutePath());
            writePage(activity.getWindow().getDecorView());
        } finally {
            store.stop();
        }
    }

    /** Robolectric draws no web page: the page a web view was given goes to target/pictures/start.html. */
    private static void writePage(View view) throws IOException {
        if (view instanceof WebView) {
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            if (page != null) {
                File file = new File("target/pictures/start.html");
                Files.write(file.toPath(), page.data.getBytes(StandardCharsets.UTF_8));
                System.out.println("---- web page: " + file.getAbsolutePath() + " (base " + page.baseUrl + ")");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                writePage(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** A layout pass now, as the next frame would make it. */
    private static void relayout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
    }

    /** The shown view of that id (in the list row that shows ROW), scrolling the screen's list to it. */
    private static View findScrolling(View root, int id, String row) {
        Predicate<View> wanted = view -> view.getId() == id && view.isShown() && Host.texts(rowOf(view)).contains(row);
        View found = first(root, wanted);
        ListView list = (ListView) first(root, view -> view instanceof ListView && view.isShown());
        for (int i = 0; found == null && list != null && i < list.getCount(); i++) {
            list.setSelection(i);
            relayout(root);
            found = first(root, wanted);
        }
        return found;
    }

    /** The list row a view stands in, or the whole screen outside a list. */
    private static View rowOf(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The first view under view, in drawing order, that the test accepts. */
    private static View first(View view, Predicate<View> test) {
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Activity followIfStarted(Application app, Activity current) throws ClassNotFoundException {
        Host.settle(1000);
        return shadowOf(app).peekNextStartedActivity() != null ? follow(app) : current;
    }

    /** Runs the activity that was last asked for, as Android would. */
    private static Activity follow(Application app) throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + next.getComponent().getClassName());
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        Host.settle(3000);
        return activity;
    }
}
