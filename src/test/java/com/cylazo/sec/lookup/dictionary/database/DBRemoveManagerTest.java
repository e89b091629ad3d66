/*
 * Seeds databases.db as a version 1 file that still lists the discontinued types 1303 and 1309,
 * with a dictionary file of a discontinued type on disk. It then opens the provider and checks
 * that only type 256 and its favourite remain and that the file is deleted.
 */
package com.cylazo.sec.lookup.dictionary.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DBRemoveManagerTest {

    /** databases.db of version 1 still holds the discontinued 1303 and 1309: the upgrade drops their rows and files. */
    @Test
    public void discontinuedDictionariesGoOnUpgrade() throws Exception {
        Application app = Host.prepare();
        // An empty file is enough here, because the test only checks that it no longer exists
        // afterwards.
        File removed = new File(MireZaSDKSettings.getDBPath(), "OxfordChnToEngDictionaryUCS2LEFLTRPSUIDDBwH.dat");
        removed.getParentFile().mkdirs();
        removed.createNewFile();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DataBaseInfo.DB_FILE_NAME), null);
        db.execSQL("INSERT INTO dictionary (db_type, priority) VALUES (1303, 0), (256, 1), (1309, 2)");
        db.execSQL("INSERT INTO favorite (keyword, dbtype, uniqueid) VALUES ('ni', 1303, 7), ('apple', 256, 1010)");
        // Version 1 makes the file older than the provider expects, so opening it goes through the
        // upgrade.
        db.setVersion(1);
        db.close();

        // The provider as the updated app's process opens it.
        Robolectric.setupContentProvider(DictProvider.class, DataBaseInfo.AUTHORITIES);

        assertFalse(removed.exists());
        assertEquals(Arrays.asList(256), DictDBManager.getInstance().getDictionaryDBManager().getListItem().stream()
                .map(DictionaryEntry::getDBType).collect(Collectors.toList()));
        // The 'ni' favourite pointed at 1303, so only the 'apple' favourite of 256 is left.
        assertEquals(1, DictDBManager.getInstance().getFavoriteDBManager().getListItem().size());
    }
}
