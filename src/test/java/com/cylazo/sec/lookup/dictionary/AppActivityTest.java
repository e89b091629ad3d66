/*
 * Checks that launching AppActivity starts SearchView and finishes itself, and that SearchView
 * started with that same intent stays open.
 */
package com.cylazo.sec.lookup.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cylazo.sec.lookup.dictionary.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void launcherLeadsToSearchView() {
        // The host is prepared before any activity is built, so the device setup and permissions
        // are already in place.
        Application app = Host.prepare();
        ActivityController<AppActivity> launcher = Robolectric.buildActivity(AppActivity.class).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchView.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.get().isFinishing());
        // SearchView is built from the exact intent the launcher started.
        assertFalse(Robolectric.buildActivity(SearchView.class, next).setup().get().isFinishing());
    }
}
