/*
 * Holds and checks where the lemma dictionaries live. initPath makes a root path and a folder name
 * both end with the platform separator, checks that the two joined form an existing directory, and
 * only then stores them with a language-to-file map. The accessors build paths from that stored
 * state, and clear resets it so that isInit reports false again.
 */
package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class LemmaLanguageInfo {

    private String mLemmaDBPath = null;
    private String mLemmaDBFolderName = null;
    private HashMap<Languages, String> mLemmaLanguages = null;

    public boolean isInit() {
        if (mLemmaDBPath != null && mLemmaDBFolderName != null && mLemmaLanguages != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false and leaves earlier state unchanged when the map is empty or the joined
     * directory does not exist; for example "/data" and "lemma" become "/data/" and "lemma/", and
     * "/data/lemma/" must be a directory.
     */
    public boolean initPath(String lemmaDBPath, String lemmaDBFolderName, HashMap<Languages, String> lemmaLanguages) {
        Set<Languages> lemmaKeySet = lemmaLanguages.keySet();
        if (lemmaKeySet == null || lemmaKeySet.isEmpty()) {
            return false;
        }

        lemmaDBPath = getPathIncludeFileSep(lemmaDBPath);
        lemmaDBFolderName = getPathIncludeFileSep(lemmaDBFolderName);

        String path = lemmaDBPath + lemmaDBFolderName;
        if (isExistLemmaPath(path) == false) {
            return false;
        }

        mLemmaDBPath = lemmaDBPath;
        mLemmaDBFolderName = lemmaDBFolderName;
        mLemmaLanguages = lemmaLanguages;

        return true;
    }

    public void clear() {
        mLemmaDBPath = null;
        mLemmaDBFolderName = null;
        mLemmaLanguages = null;
    }

    /**
     * 입력 언어 관련된 Lemma 사전 경로 얻음
     *
     * @param langSDK
     * @return 언어와 관련된 Lemma 사전 경로
     */
    public String getLemmaLangPath(Languages langSDK) {
        // Gives the folder name plus the language's file entry, without the root path, or an empty
        // string before a successful initPath.
        String path = "";
        if (mLemmaDBPath != null && mLemmaDBFolderName != null && mLemmaLanguages != null) {
            path = mLemmaDBFolderName + mLemmaLanguages.get(langSDK);
        }
        return path;
    }

    public boolean isSupportLanguage(Languages langSDK) {
        boolean result = false;
        if (mLemmaLanguages != null) {
            result = mLemmaLanguages.containsKey(langSDK);
        }
        return result;
    }

    public String getLemmaDBPath() {
        return mLemmaDBPath + mLemmaDBFolderName;
    }

    public HashMap<Languages, String> getLemmaLanguages() {
        return mLemmaLanguages;
    }

    private static boolean isExistLemmaPath(String path) {
        File lemmaDBpath = new File(path);
        if (lemmaDBpath.exists() == false || lemmaDBpath.isDirectory() == false) {
            return false;
        }

        return true;
    }

    /**
     * A path that already ends in the separator is returned as it is.
     */
    private static String getPathIncludeFileSep(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }

        int fileSepIndexLast = path.lastIndexOf(File.separator);
        if (fileSepIndexLast != path.length() - 1) {
            path += File.separator;
        }
        return path;
    }

}
