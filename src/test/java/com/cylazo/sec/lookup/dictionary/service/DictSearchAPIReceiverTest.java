/*
 * Sends the SEARCH_WORD broadcast as an outside app would and checks the result code and extras it
 * gets back. Before each test the host is prepared, the preloaded dictionary files are copied, and
 * the engines and dictionary lists are started, in that order. send() fires one ordered broadcast
 * and runs the main looper until it is delivered. It leaves the final receiver's result in fields
 * that the assertions read. Command 7000 is expected to return a dictionary list, 7001 a headword
 * with its span in the keyword and 7002 base forms; the other code values show rejected input.
 */
package com.cylazo.sec.lookup.dictionary.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.cylazo.sec.lookup.dictionary.Host;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * SEARCH_WORD sent as another app sends it: an ordered broadcast whose own last receiver reads the
 * result code and extras. The preloaded dictionary has been copied, as at the app's first start.
 */
@RunWith(RobolectricTestRunner.class)
public class DictSearchAPIReceiverTest {
    /**
     * dbtype of the preloaded dictionary, and also the value expected back in CHECKDICT_DB_LIST.
     */
    private static final int COLLINS_ENG = 256;
    /**
     * dbtype sent with the Chinese sentence; the expected hit comes from the file that test
     * writes.
     */
    private static final int MANTOU_CHN = 3329;

    private Application app;
    /**
     * Filled by send()'s final receiver and overwritten on each call, so an assertion only sees
     * the latest broadcast.
     */
    private int code;
    private Bundle extras;

    @Before
    public void preloaded() {
        app = Host.prepare();
        SDKDictManager.getInstance().initializePreloadDBFiles();
        SDKWrapper.getInstance().initDictEngine();
        SDKWrapper.getInstance().initLemmaEngine();
        // Built from the files present at this point, which is why the Chinese test calls it again
        // after writing its file.
        SDKWrapper.getInstance().initDBInfoList();
        DictManager.initDictListManager();
    }

    private void send(int command, String keyword, int dbType, int focus) {
        Intent intent = new Intent("com.sec.android.app.dictionary.SEARCH_WORD").putExtra("command_id", command)
                .putExtra("keyword", keyword).putExtra("dbtype", dbType).putExtra("focus_index", focus);
        // The anonymous receiver runs last, after the app's receiver has set a result; the initial
        // code is -1 and the initial extras are null.
        app.sendOrderedBroadcast(intent, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent result) {
                code = getResultCode();
                // Passing true makes an empty Bundle when no extras were set, so extras is never
                // null here.
                extras = getResultExtras(true);
            }
        }, null, -1, null, null);
        // Delivery is queued on the main looper; without idling, code and extras would still hold
        // the previous send's values.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsInstalledDictionaries() {
        send(7000, null, -1, -1);
        // Before any dictionary has joined my dicts, the command answers 2001 instead of 0.
        assertEquals(2001, code);

        // the copied dictionary joins my dicts, as the app's first start has it do
        DictManager.refreshManageDictListView(COLLINS_ENG, 0, false);
        send(7000, null, -1, -1);
        assertEquals(0, code);
        assertEquals(Arrays.asList(COLLINS_ENG), extras.getIntegerArrayList("CHECKDICT_DB_LIST"));
    }

    @Test
    public void findsTheWordAtTheCursor() throws IOException {
        // a Chinese dictionary beside the preloaded one: its sentences have no spaces between words
        File chinese = new File(MireZaSDKSettings.getDBPath(), "MantouSimpToKorDictionaryUCS2LESUIDDBwH.dat");
        try (FileOutputStream out = new FileOutputStream(chinese)) {
            // A header line, then one entry per line: id, headword, an empty field and the meaning
            // after %D.
            out.write("MZ3\t3\t0\t0\n1\t苹\t\t%D사과\n2\t苹果\t\t%D사과\n3\t喜欢\t\t%D좋아하다\n".getBytes("UTF-8"));
        }
        try {
            SDKWrapper.getInstance().initDBInfoList();
            // Focus 3 is 苹 in 我0 喜1 欢2 苹3 果4 。5; the receiver returns the longer headword 苹果
            // rather than 苹, spanning 3 to 5.
            send(7001, "我喜欢苹果。", MANTOU_CHN, 3);
            assertEquals(0, code);
            assertEquals("苹果", extras.getString("RESULT_KEYWORD"));
            assertEquals(Arrays.asList(3, 5), Arrays.asList(extras.getInt("RESULT_START_INDEX"), extras.getInt("RESULT_END_INDEX")));
            assertEquals("我喜欢苹果。", extras.getString("SEARCH_WORD"));
        } finally {
            // The file is removed even when an assertion fails, so the English check below runs
            // without it.
            chinese.delete();
        }

        // the whole keyword, found through its base form
        send(7001, "apples", COLLINS_ENG, 2);
        assertEquals(0, code);
        assertEquals("apple", extras.getString("RESULT_KEYWORD"));
        // The end is 6, the length of "apples" and not of "apple": the span covers the word as it
        // was typed.
        assertEquals(6, extras.getInt("RESULT_END_INDEX"));
    }

    @Test
    public void givesBaseForms() {
        send(7002, "went", COLLINS_ENG, -1);
        assertEquals(0, code);
        assertEquals(Arrays.asList("go"), extras.getStringArrayList("ORIGIN_RESULT_LIST"));
    }

    @Test
    public void badInputGetsItsErrorCode() {
        // Each input breaks one rule: no letters, dbtype -1, a Cyrillic word for the English
        // dictionary, a focus past the 9 characters of "apple pie", a word with no entry, an empty
        // keyword, and dbtype 0 for the base-form command.
        send(7001, "?!", COLLINS_ENG, 0);
        assertEquals(1000, code);
        send(7001, "apple", -1, 0);
        assertEquals(1001, code);
        send(7001, "яблоко", COLLINS_ENG, 0);
        assertEquals(1002, code);
        send(7001, "apple pie", COLLINS_ENG, 10);
        assertEquals(1004, code);
        send(7001, "xyz", COLLINS_ENG, 1);
        assertEquals(1003, code);
        send(7002, "", COLLINS_ENG, -1);
        assertEquals(3000, code);
        send(7002, "went", 0, -1);
        assertEquals(3001, code);
    }
}
