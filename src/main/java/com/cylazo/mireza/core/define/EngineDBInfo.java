package com.cylazo.mireza.core.define;

import android.util.SparseArray;

/**
 * Where each engine finds a dictionary: per DB type the engine (3 or 4), the folder of its file
 * (ending in a separator), the file name, the lemma folder and the ICU order file. MireZaSDK
 * fills it from the installed dictionaries; the engine managers read it.
 */
public class EngineDBInfo {

    private static final SparseArray<Entry> ENGINE_DB_INFO = new SparseArray<Entry>();

    private static class Entry {
        final int mEngineType;
        final String mDBPath;
        final String mDictFilename;
        final String mLemmaPath;
        final String mICUFilePath;

        Entry(int engineType, String dbPath, String dictFilename, String lemmaPath, String icuFilePath) {
            mEngineType = engineType;
            mDBPath = dbPath;
            mDictFilename = dictFilename;
            mLemmaPath = lemmaPath;
            mICUFilePath = icuFilePath;
        }
    }

    public static synchronized void clearEngineDBInfo() {
        ENGINE_DB_INFO.clear();
    }

    /**
     * A DB type added again replaces its earlier entry.
     */
    public static synchronized void addEngineDBInfo(int dbType, int engineType, String dbPath, String dictFilename,
                                                    String lemmaPath, String icuFilePath) {
        ENGINE_DB_INFO.put(dbType, new Entry(engineType, dbPath, dictFilename, lemmaPath, icuFilePath));
    }

    /**
     * 3 or 4, or -1 for a DB type that is not registered.
     */
    public static synchronized int getEngineType(int dbType) {
        Entry entry = ENGINE_DB_INFO.get(dbType);
        return (entry == null) ? -1 : entry.mEngineType;
    }

    /** The getters below return null for a DB type that is not registered. */
    public static synchronized String getDBPath(int dbType) {
        Entry entry = ENGINE_DB_INFO.get(dbType);
        return (entry == null) ? null : entry.mDBPath;
    }

    public static synchronized String getDictFilename(int dbType) {
        Entry entry = ENGINE_DB_INFO.get(dbType);
        return (entry == null) ? null : entry.mDictFilename;
    }

    public static synchronized String getLemmaPath(int dbType) {
        Entry entry = ENGINE_DB_INFO.get(dbType);
        return (entry == null) ? null : entry.mLemmaPath;
    }

    public static synchronized String getICUFilePath(int dbType) {
        Entry entry = ENGINE_DB_INFO.get(dbType);
        return (entry == null) ? null : entry.mICUFilePath;
    }

    /**
     * Library names of engine 3, set by MireZaSDK.setEngineName.
     */
    public static class MireZa3Setting {
        private static String mLibName = null;

        public static void setLibName(String libName) {
            mLibName = libName;
        }
    }

    /**
     * Library names of engine 4, set by MireZaSDK.setEngineName. Every dictionary sits under the
     * one DB path, so the engine never searches several paths.
     */
    public static class MireZa4Setting {
        private static String[] mLibNames = null;

        public static void setLibName(String... libNames) {
            mLibNames = libNames;
        }

        public static boolean useMultiPath() {
            return false;
        }
    }
}
