package com.cylazo.sec.lookup.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cylazo.mireza3.addition.db.AddOn;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import store.StoreServer;

/**
 * The start command (see README): Robolectric plays Android. The store stand-in comes up on this
 * machine (packages from -Dstore.dir, target/store by default) and the app is pointed at it; the
 * add-on dictionary stand-in is installed. The launcher opens AppActivity, the activity it starts
 * is followed and run (and one that it asks for a result, such as the add-on's), and what it shows is
 * printed and drawn to target/pictures/start.png. -Dstart.type=WORD types WORD into the search
 * field; -Dstart.menu=ID then picks the menu item of that id name (item_favourites,
 * item_manage_dictionary, item_about, item_clear_history) and follows the screen it opens. Not a
 * test: surefire runs it only when asked by name.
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

            String typed = System.getProperty("start.type", "");
            if (!typed.isEmpty()) {
                android.widget.SearchView field = activity.findViewById(R.id.search_edit_text);
                field.setQuery(typed, false);
                Host.settle(2000);
            }
            String menu = System.getProperty("start.menu", "");
            if (!menu.isEmpty()) {
                shadowOf(activity).clickMenuItem(app.getResources().getIdentifier(menu, "id", app.getPackageName()));
                Host.settle(1000);
                if (shadowOf(app).peekNextStartedActivity() != null) {
                    activity = follow(app);
                }
            }

            System.out.println("---- " + activity.getClass().getSimpleName() + ": " + activity.getTitle() + " ----");
            System.out.print(Host.texts(activity.getWindow().getDecorView()));
            System.out.println("---- picture: " + Host.picture(activity, "start").getAbsolutePath());
        } finally {
            store.stop();
        }
    }

    /** Runs the activity that was last asked for, as Android would. */
    private static Activity follow(Application app) throws ClassNotFoundException {
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("started " + next.getComponent().getClassName());
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        Host.settle(3000);
        Host.answer(activity);
        Host.settle(2000);
        return activity;
    }
}
