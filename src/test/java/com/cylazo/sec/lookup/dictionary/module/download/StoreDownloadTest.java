package com.cylazo.sec.lookup.dictionary.module.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.view.SearchView;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import store.StoreServer;

/**
 * Dictionaries downloaded and updated through DictManager and module/download, from the store
 * stand-in, with SearchView running as the app's listener. Each test takes its own dbTypes, since
 * the app's dictionary registry outlives a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StoreServer mStore;
    private String mStoreURL;
    /**
     * When set to a db type, every progress report cancels that type's download; null leaves
     * downloads running.
     */
    private Integer mCancelOnProgress = null;
    /**
     * The callbacks append to this list while await reads it, and a CopyOnWriteArrayList allows
     * both without a concurrent-modification failure.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws IOException {
        Host.prepare();
        mStore = new StoreServer(folder.getRoot());
        mStoreURL = mStore.start(0);
        PreferenceManager.setSettingValueToPreference(PreferenceManager.PREF_STORE_SERVER_KEY, mStoreURL);
        Robolectric.buildActivity(SearchView.class).setup();
        DictManager.initDictListManager();
        DictManager.setCallback(new DictManager.DictManagerCallback() {
            public void publishProgress(DictionaryEntry entry) {
                // Cancelling from inside the progress callback makes the cancel land while the
                // download is under way.
                if (mCancelOnProgress != null) {
                    DictManager.cancelDownloadDict(mCancelOnProgress);
                }
            }

            public void completeDownload(DictionaryEntry entry, boolean isUpdate) {
                mEvents.add("installed " + entry.getDBType() + (isUpdate ? " update" : ""));
            }

            public void failToDownload(DictionaryEntry entry, DownloadManager.DownloadManagerErrorType type) {
                mEvents.add("failed " + entry.getDBType() + " " + type);
            }

            public void completeUpdateCheck(ArrayList<DictionaryEntry> list) {
                List<Integer> dbTypes = new ArrayList<>();
                for (DictionaryEntry entry : list) {
                    dbTypes.add(entry.getDBType());
                }
                mEvents.add("updates " + dbTypes);
            }

            public void failToUpdateCheck(int error) {
                mEvents.add("update check failed " + error);
            }
        });
    }

    @After
    public void tearDown() {
        mStore.stop();
    }

    /** Runs the main looper until the app reports what the test waits for. */
    private void await(String event) throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep each, roughly ten seconds, before the assertion
        // reports what arrived instead.
        for (int i = 0; i < 1000 && !mEvents.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(mEvents + " lacks " + event, mEvents.contains(event));
        // Clearing the list means a later await cannot be satisfied by an event already seen here.
        mEvents.clear();
    }

    /** Puts a package of dbType's dictionary file into the stand-in's folder. */
    private File putPackage(int dbType, int versionCode, byte[] dictionary) throws IOException {
        // The zip is named package name, dash, version code, e.g. <package>-3.zip for version 3.
        File zip = new File(folder.getRoot(), DictManager.getEntry(dbType).getPackageName() + "-" + versionCode + ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry path is assets/ plus the SDK's file name for dbType, the same name that
            // installedFile looks for.
            out.putNextEntry(new ZipEntry("assets/" + SDKWrapper.getInstance().getDBFileNameOn3Engine(dbType)));
            out.write(dictionary);
        }
        return zip;
    }

    private static byte[] preloadedDictionary() throws IOException {
        // A dictionary shipped with the app, used as a known-good file body.
        return Files.readAllBytes(Paths.get("src/main/assets/db/CollinsEngToEngDictionaryUCS2LESUIDDBwH.dat"));
    }

    private static File installedFile(int dbType) {
        // The path is built by plain concatenation, so it relies on getDBPath ending in a
        // separator.
        return new File(MireZaSDKSettings.getDBPath() + SDKWrapper.getInstance().getDBFileNameOn3Engine(dbType));
    }

    @Test
    public void downloadedDictionaryIsInstalledAndSearched() throws Exception {
        putPackage(268, 3, preloadedDictionary());

        DictManager.downloadDict(268);
        await("installed 268");

        assertTrue(DictManager.getDBTypesInMyDicts().contains(268));
        assertEquals(3, DictManager.getEntry(268).getVersionCode());
        // One result for "appetite" confirms the downloaded file is searchable as type 268.
        assertEquals(1, SDKWrapper.getInstance().totalSearchWord(268, "appetite", 10, false));
        assertEquals("appetite", SDKWrapper.getInstance().getTotalSearchResultList().get(0).getKeyword());
    }

    @Test
    public void updateIsOfferedAndReplacesTheFile() throws Exception {
        putPackage(269, 1, preloadedDictionary());
        DictManager.downloadDict(269);
        await("installed 269");

        DictManager.startUpdateCheck();
        // Version 1 is installed and the store holds only version 1, so no update is offered.
        await("updates []");

        // A broken package fails to unpack and leaves the installed file as it was.
        File broken = putPackage(269, 2, preloadedDictionary());
        // Halving the zip cuts off its end, so it cannot be unpacked. The download fails with
        // COMMON_ERROR and the installed bytes still equal the preloaded file.
        try (RandomAccessFile file = new RandomAccessFile(broken, "rw")) {
            file.setLength(file.length() / 2);
        }
        DictManager.startUpdateCheck();
        await("updates [269]");
        DictManager.downloadDict(269);
        await("failed 269 COMMON_ERROR");
        assertArrayEquals(preloadedDictionary(), Files.readAllBytes(installedFile(269).toPath()));

        // Version 3 is the preloaded text with one more line for "zebu"; finding that word proves
        // the replaced file is the one being searched.
        byte[] newer = (new String(preloadedDictionary(), StandardCharsets.UTF_8) + "9000\tzebu\t\t%Gnoun%N1.%Dhumped cattle\n")
                .getBytes(StandardCharsets.UTF_8);
        putPackage(269, 3, newer);
        DictManager.downloadDict(269);
        await("installed 269 update");
        assertArrayEquals(newer, Files.readAllBytes(installedFile(269).toPath()));
        assertEquals(3, DictManager.getEntry(269).getVersionCode());
        assertEquals(1, SDKWrapper.getInstance().totalSearchWord(269, "zebu", 10, false));
    }

    @Test
    public void cancelledDownloadInstallsNothing() throws Exception {
        // large enough that the cancel comes while the file is still being written
        byte[] large = new byte[32 << 20];
        // 32 << 20 is 33,554,432 bytes. The fixed seed gives the same bytes on every run, and
        // random data barely compresses, so the zip stays about that size.
        new Random(1).nextBytes(large);
        putPackage(270, 1, large);
        mCancelOnProgress = 270;

        DictManager.downloadDict(270);
        await("failed 270 COMMON_ERROR");
        // Fifty more looper rounds give a second failure report the chance to arrive; the list,
        // cleared by await, must stay empty.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("reported once: " + mEvents, mEvents.isEmpty());

        assertFalse(installedFile(270).exists());
        assertFalse(DictManager.getDBTypesInMyDicts().contains(270));
        // No download may be left in progress, and the entry is back in the ready-to-download
        // state.
        assertFalse(DictManager.isInProgressDownloading());
        assertEquals(DictionaryEntry.ViewDownloadState.DOWNLOAD_READY, DictManager.getEntry(270).getViewState());
    }

    @Test
    public void refusedChecksEndInFailure() throws Exception {
        // The stand-in holds no package of 271.
        DictManager.downloadDict(271);
        // With no package of 271 in the folder, the failure reported is DOWNLOAD_URI_NULL.
        await("failed 271 DOWNLOAD_URI_NULL");

        // A package larger than the free room.
        File huge = putPackage(264, 1, preloadedDictionary());
        try (RandomAccessFile file = new RandomAccessFile(huge, "rw")) {
            // The zip is stretched to 2,000,000 bytes beyond the usable space under the APK path.
            file.setLength(new File(MireZaSDKSettings.getAPKPath()).getUsableSpace() + 2000000);
        }
        DictManager.downloadDict(264);
        await("failed 264 INSUFFICIENT_INTERNAL_MEMORY");

        // The server answers HTTP 404.
        PreferenceManager.setSettingValueToPreference(PreferenceManager.PREF_STORE_SERVER_KEY, mStoreURL.replace("/stub/", "/none/"));
        putPackage(265, 1, preloadedDictionary());
        // A package of 265 exists, so the failure comes from the changed /none/ path and not from
        // a missing file.
        DictManager.downloadDict(265);
        await("failed 265 COMMON_ERROR");

        // Neither refused dictionary may end up in My Dicts, and 265 must not be on disk.
        assertFalse(DictManager.getDBTypesInMyDicts().contains(264));
        assertFalse(installedFile(265).exists());
    }
}
