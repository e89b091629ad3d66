/*
 * Checks that starting SearchView moves a dictionary file from the package's internal DB path to
 * the DB path, keeps its content line for line, and removes the emptied internal folder.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.view.SearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MigrationAsyncTaskTest {

    @Test
    public void internalDictionaryFilesMoveToTheDBPath() throws Exception {
        Host.prepare();
        // A minimal engine-3 text dictionary; the test only compares its lines after the move.
        File internal = new File(MireZaSDKSettings.PACKAGE_DB_PATH, "CollinsEngToFraDictionaryUCS2LESUIDDBwH.dat");
        internal.getParentFile().mkdirs();
        Files.write(internal.toPath(), Arrays.asList("MZ3\t2\t11\t0", "1\tcheese\t\t%N1.%Dfromage"));

        Robolectric.buildActivity(SearchView.class).setup();
        // The move runs in the background and posts back to the main looper, so the looper is run
        // for about a second.
        Host.settle(1000);

        File moved = new File(MireZaSDKSettings.getDBPath(), internal.getName());
        assertEquals(Arrays.asList("MZ3\t2\t11\t0", "1\tcheese\t\t%N1.%Dfromage"), Files.readAllLines(moved.toPath()));
        assertFalse(internal.getParentFile().exists());
        // The moved file is deleted so later tests do not see it in the DB path.
        moved.delete();
    }
}
