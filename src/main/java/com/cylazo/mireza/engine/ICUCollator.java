package com.cylazo.mireza.engine;

import com.cylazo.mireza.core.define.EngineDBInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.RuleBasedCollator;

/**
 * The sort order of a dictionary that registers an ICU order file (Chinese ones: pinyin or stroke
 * order). The file lies beside the dictionary and holds collation rules, UTF-8 text in the syntax
 * of java.text.RuleBasedCollator. The engine orders and searches such a dictionary by its keys.
 */
public class ICUCollator {
    private static ICUCollator mInstance = null;

    private int mDbType = -1;
    private RuleBasedCollator mCollator = null;

    public static synchronized ICUCollator getInstance() {
        if (mInstance == null) {
            mInstance = new ICUCollator();
        }
        return mInstance;
    }

    /**
     * True when dbType registers an order file and the file is there.
     */
    public static boolean isUsableICU(int dbType) {
        String path = getRuleFilePath(dbType);
        return path != null && new File(path).isFile();
    }

    private static String getRuleFilePath(int dbType) {
        String fileName = EngineDBInfo.getICUFilePath(dbType);
        String dbPath = EngineDBInfo.getDBPath(dbType);
        if (fileName == null || fileName.isEmpty() || dbPath == null) {
            return null;
        }
        return dbPath + fileName;
    }

    /**
     * Loads dbType's rules unless they are loaded already. Unreadable or invalid rules leave no
     * collator, and the dictionary keeps the engine's plain order.
     */
    public synchronized void initialize(int dbType) {
        if (mDbType == dbType && mCollator != null) {
            return;
        }
        mDbType = dbType;
        mCollator = null;
        File file = new File(getRuleFilePath(dbType));
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
            mCollator = new RuleBasedCollator(new String(data, Charset.forName("UTF-8")));
        } catch (IOException | java.text.ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sort key of text under dbType's rules, or null when dbType has none loaded.
     */
    public synchronized StringKey getStringKey(int dbType, String text) {
        if (mDbType != dbType || mCollator == null) {
            return null;
        }
        return new StringKey(text, mCollator.getCollationKey(text));
    }
}
