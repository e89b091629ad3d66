package com.cylazo.sec.lookup.dictionary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cylazo.mireza3.addition.db.AddOn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): Robolectric plays Android, with the add-on dictionary stand-in
 * installed. The launcher opens AppActivity, the activity it starts is followed and run (and the
 * add-on's activity that it asks for a result), and what it shows is printed and drawn to
 * target/pictures/start.png; -Dstart.type=WORD types WORD into the search field first. Not a test:
 * surefire runs it only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = Host.prepare();
        AddOn.install(app, 1, true);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, AppActivity.class.getName());
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("AppActivity started " + next.getComponent().getClassName());

        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, next).setup().get();
        Host.settle(3000);
        Host.answer(activity);
        Host.settle(2000);
        String typed = System.getProperty("start.type", "");
        if (!typed.isEmpty()) {
            android.widget.SearchView field = activity.findViewById(R.id.search_edit_text);
            field.setQuery(typed, false);
            Host.settle(2000);
        }

        System.out.println("---- " + activity.getTitle() + " ----");
        System.out.print(Host.texts(activity.getWindow().getDecorView()));
        System.out.println("---- picture: " + Host.picture(activity, "start").getAbsolutePath());
    }
}
