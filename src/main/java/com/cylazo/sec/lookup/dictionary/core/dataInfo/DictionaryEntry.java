/*
 * Wraps a DictEntry with the per-item data a dictionary list needs: DB type, priority, version
 * code, download progress, ISO-3 language codes and a ViewDownloadState. The constructor derives
 * the language codes from the DictEntry's languages via LocaleUtil. It derives the starting state
 * from the entry's installed flag and the isUpdatable argument; after that, state and progress
 * change only through setters. The name, language and package getters read through the current
 * DictEntry and return null if it was set to null. Equality and hashing use only the DB type, so
 * sets and maps hold one entry per DB type.
 */
package com.cylazo.sec.lookup.dictionary.core.dataInfo;

import com.cylazo.sec.lookup.dictionary.CommonUtils.LocaleUtil;

public class DictionaryEntry {
    private DictEntry mDictEntry = null;

    private int mDBType = -1;
    private int mPriority = -1;
    private int mVersionCode = -1;
    private int mDownloadProgress = -1;

    private ViewDownloadState mViewState = ViewDownloadState.DOWNLOAD_READY;

    private String mSourceISO3Language = null;
    private String mTargetISO3Language = null;

    /**
     * Only INSTALLED_UPDATE_READY makes isUpdatable true. The constructor picks among
     * DOWNLOAD_READY, INSTALLED and INSTALLED_UPDATE_READY; the two PROGRESS states are reached
     * only through setViewState.
     */
    public enum ViewDownloadState {
        DOWNLOAD_READY,
        INSTALLED_UPDATE_READY,
        PROGRESS_CHECK,
        PROGRESS_DOWNLOAD,
        INSTALLED
    }

    /**
     * dictEntry must be non-null, because its languages and installed flag are read here; the null
     * checks in the getters only cover a later setDictEntry(null).
     */
    public DictionaryEntry(final DictEntry dictEntry, final int dbType, final int priority, final int versionCode, final boolean isUpdatable) {
        this.mDBType = dbType;
        this.mDictEntry = dictEntry;
        this.mPriority = priority;
        this.mVersionCode = versionCode;

        // Computed once: setDictEntry does not recompute these, so they keep the first entry's
        // languages unless their own setters are used.
        this.mSourceISO3Language = LocaleUtil.getISO3LanguageFromSDKLanguage(this.mDictEntry.getSourceLanguage());
        this.mTargetISO3Language = LocaleUtil.getISO3LanguageFromSDKLanguage(this.mDictEntry.getTargetLanguage());

        // isUpdatable matters only for installed dictionaries. Installed and updatable gives
        // INSTALLED_UPDATE_READY, installed and not updatable gives INSTALLED, and not installed
        // gives DOWNLOAD_READY either way.
        if (dictEntry.getAvailableDict()) {
            if (isUpdatable) {
                this.mViewState = ViewDownloadState.INSTALLED_UPDATE_READY;
            } else {
                this.mViewState = ViewDownloadState.INSTALLED;
            }
        } else {
            this.mViewState = ViewDownloadState.DOWNLOAD_READY;
        }
    }

    public void setViewState(ViewDownloadState viewState) {
        this.mViewState = viewState;
    }

    public ViewDownloadState getViewState() {
        return this.mViewState;
    }

    public DictEntry getDictEntry() {
        return this.mDictEntry;
    }

    public void setDictEntry(final DictEntry dictEntry) {
        this.mDictEntry = dictEntry;
    }

    public String getLanguage() {
        if (null != this.mDictEntry) {
            return this.mDictEntry.getLanguageName();
        }
        return null;
    }

    public String getDictName() {
        if (null != this.mDictEntry) {
            return this.mDictEntry.getSimpleDictName();
        }
        return null;
    }

    public String getPackageName() {
        if (null != this.mDictEntry) {
            return this.mDictEntry.getPackageName();
        }
        return null;
    }

    public int getPriority() {
        return this.mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    public int getVersionCode() {
        return this.mVersionCode;
    }

    public void setVersionCode(int versionCode) {
        this.mVersionCode = versionCode;
    }

    /**
     * Derived from the view state, so after setViewState moves to any other state this returns
     * false, even if the constructor got isUpdatable true.
     */
    public boolean isUpdatable() {
        return this.mViewState == ViewDownloadState.INSTALLED_UPDATE_READY;
    }

    public int getDBType() {
        return this.mDBType;
    }

    public void setDBType(int dbType) {
        this.mDBType = dbType;
    }

    public int getDownloadProgress() {
        return this.mDownloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.mDownloadProgress = downloadProgress;
    }

    public String getSourceISO3Language() {
        return this.mSourceISO3Language;
    }

    public void setSourceISO3Language(String sourceISO3Language) {
        this.mSourceISO3Language = sourceISO3Language;
    }

    public String getTargetISO3Language() {
        return this.mTargetISO3Language;
    }

    public void setTargetISO3Language(String targetISO3Language) {
        this.mTargetISO3Language = targetISO3Language;
    }

    /**
     * Two entries with the same DB type are equal even if their DictEntry, priority or version
     * differ; hashCode returns the DB type to match.
     */
    @Override
    public boolean equals(final Object o) {
        if(this == o) {
            return true;
        }

        if(false == (o instanceof DictionaryEntry)) {
            return false;
        }

        DictionaryEntry dictInfo = (DictionaryEntry) o;

        if(this.mDBType != dictInfo.getDBType()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return mDBType;
    }
}
