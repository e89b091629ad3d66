/*
 * Hand-builds the old app's dict.db with three dictionaries, two history words and two favourites,
 * then launches SearchView and checks that the old file is gone and its contents reappear under
 * the new db types. The dictionary ids map to db types as the test method's own comment states, so
 * the expectations are written in 268, 269 and 1303.
 */
package com.cylazo.sec.lookup.dictionary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.BaseEntry;
import com.cylazo.sec.lookup.dictionary.view.SearchView;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBMigrationManagerTest {

    /** The old app's dict.db: its dictionaries 15, 16 and 11 are db types 268, 269 and the discontinued 1303. */
    @Test
    public void oldDictDBIsTakenOverAndRemoved() {
        Application app = Host.prepare();
        File oldFile = app.getDatabasePath("dict.db");
        oldFile.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(oldFile, null);
        old.execSQL("CREATE TABLE dicts (_id INTEGER, dictOrder INTEGER, version INTEGER, updatable INTEGER)");
        old.execSQL("CREATE TABLE history (word TEXT, time INTEGER, count INTEGER)");
        old.execSQL("CREATE TABLE favourites (word TEXT, dictId INTEGER, searchKey INTEGER, count INTEGER, time INTEGER)");
        // Dictionary 16 has order 5 and version 3, and 15 has order 3. The checks below expect 269
        // directly after 268 in My Dicts and 269 at version 3, while 11, the discontinued one,
        // should be absent.
        old.execSQL("INSERT INTO dicts VALUES (16, 5, 3, 1), (15, 3, 2, 0), (11, 1, 1, 0)");
        old.execSQL("INSERT INTO history VALUES ('maison', 100, 2), ('chat', 200, 1)");
        // Only the favourite in dictionary 16 is expected to survive, with its search key 20 as
        // the unique id; the one in 11 goes with its dictionary.
        old.execSQL("INSERT INTO favourites VALUES ('chat', 16, 20, 1, 50), ('ni', 11, 7, 1, 60)");
        old.close();

        // Launching SearchView is what the test relies on to start the takeover. The settle comes
        // before any check.
        Robolectric.buildActivity(SearchView.class).setup();
        Host.settle(1500);

        assertFalse(oldFile.exists());
        // History comes back as chat then maison, the reverse of the insert order; chat has time
        // 200 and maison 100.
        assertEquals(Arrays.asList("chat", "maison"), DictDBManager.getInstance().getHistoryDBManager().getListItem());
        ArrayList<BaseEntry> favourites = DictDBManager.getInstance().getFavoriteDBManager().getListItem();
        assertEquals(1, favourites.size());
        assertEquals(269, favourites.get(0).getDBType());
        assertEquals(20, favourites.get(0).getUniqueID());
        ArrayList<Integer> myDicts = DictManager.getDBTypesInMyDicts();
        assertFalse(myDicts.contains(1303));
        assertEquals(myDicts.indexOf(268) + 1, myDicts.indexOf(269));
        assertEquals(3, DictManager.getEntry(269).getVersionCode());
    }
}
