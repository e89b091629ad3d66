/*
 * Opens About from the search screen's menu, checks the request code and the shown name and
 * version, and saves a picture. It then follows the open source licence link and checks the HTML
 * that LicenseView loads into its WebView.
 */
package com.cylazo.sec.lookup.dictionary.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AboutViewTest {

    @Test
    public void aboutShowsTheVersionAndOpensTheLicences() throws Exception {
        Application app = Host.prepare();
        SearchView search = Robolectric.buildActivity(SearchView.class).setup().get();
        shadowOf(search).clickMenuItem(R.id.item_about);
        // SearchView starts About for a result, and 323 is the request code it uses.
        ShadowActivity.IntentForResult started = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(323, started.requestCode);

        // Built from the captured intent, because Robolectric records the start without launching
        // the activity.
        AboutView about = Robolectric.buildActivity(AboutView.class, started.intent).setup().get();
        String shown = Host.texts(about.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Dictionary") && shown.contains("Version 3.003.013"));
        // Lets pending frames run before the picture is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.picture(about, "about");

        about.findViewById(R.id.opensourcelicense_textview).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        LicenseView license = Robolectric.buildActivity(LicenseView.class, next).setup().get();
        // The page is read from the shadow's last loadDataWithBaseURL call; it is not rendered.
        String page = shadowOf((WebView) license.findViewById(R.id.openLicense_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h1>Open source licences</h1>") && page.contains("Apache License 2.0"));
        // No "####" run may be left anywhere in the loaded page.
        assertFalse(page, page.contains("####"));
    }
}
