package com.cylazo.sec.lookup.dictionary.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.cylazo.mireza3.addition.db.AddOn;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.view.SearchView;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;

/** Dictionaries of the add-on stand-in, taken over as the app starts or as the add-on is installed. */
@RunWith(RobolectricTestRunner.class)
public class ExternalDBInstallerModuleTest {
    /**
     * This field is set per test, since JUnit builds a new instance for each test method.
     */
    private final Application app = Host.prepare();

    /** The app's state lives on across the tests of a class: the add-on's dictionary is not there. */
    @Before
    public void withoutAddOnDictionary() {
        new File(MireZaSDKSettings.getDBPath(), AddOn.FILES[0]).delete();
        // The file, the SDK's availability flag and the rebuilt list are all reset. A test that
        // runs after another then starts with no add-on dictionary registered.
        SDKDictManager.getInstance().setAvailableDictEntry(AddOn.DB_TYPE, false);
        DictManager.initDictListManager();
    }

    private SearchView start() {
        SearchView screen = Robolectric.buildActivity(SearchView.class).setup().get();
        Host.settle(500);
        return screen;
    }

    @Test
    public void addOnActivityHandsItsFilesOver() throws Exception {
        AddOn.install(app, 1, true);
        Host.answer(start());
        Host.settle(1500);

        assertTrue(DictManager.getDBTypesInMyDicts().contains(AddOn.DB_TYPE));
        assertEquals(1, DictManager.getEntry(AddOn.DB_TYPE).getVersionCode());
        // One hit for "merci" shows that the search engine reads the handed-over file.
        assertEquals(1, SDKWrapper.getInstance().searchWordWithoutPreview(AddOn.DB_TYPE, "merci", 5, false));
    }

    @Test
    public void addOnRefusingClosesTheApp() throws Exception {
        AddOn.install(app, 1, true);
        SearchView screen = start();
        // The manufacturer is changed after start and before the answer, and the test expects that
        // to make the add-on refuse. The screen then finishes and nothing is taken over.
        ShadowBuild.setManufacturer("other");
        Host.answer(screen);

        assertTrue(screen.isFinishing());
        assertFalse(DictManager.getDBTypesInMyDicts().contains(AddOn.DB_TYPE));
    }

    /** An add-on of before the activity: its service copies into the DB path. Its newer version, once added, is installed over it. */
    @Test
    public void serviceInstallsAndAnAddedNewerVersionGoesOver() {
        AddOn.install(app, 1, false);
        SearchView screen = start();
        Host.settle(1000);
        assertEquals(1, DictManager.getEntry(AddOn.DB_TYPE).getVersionCode());
        assertTrue(new File(MireZaSDKSettings.getDBPath(), AddOn.FILES[0]).exists());

        AddOn.install(app, 2, false);
        // The package-added broadcast, not a restart, is what the test relies on to pick up
        // version 2.
        Host.broadcast(screen, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + AddOn.PACKAGE)));
        Host.settle(1000);
        assertEquals(2, DictManager.getEntry(AddOn.DB_TYPE).getVersionCode());
        assertTrue(DictManager.getDBTypesInMyDicts().contains(AddOn.DB_TYPE));
    }
}
