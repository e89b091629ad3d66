package com.cylazo.sec.lookup.dictionary.core.dataInfo;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

public class DictEntry {
    private int mLanguageResID;

    private MireZaSDKType.Languages mSourceLanguage;

    private MireZaSDKType.Languages mTargetLanguage;

    private String mVendorName;

    private String mPackageName;

    private int mCopyrightResID;
    /**
     * has installed or not
     */
    private boolean mIsAvailableDict;

    public DictEntry(final int languageResID, final MireZaSDKType.Languages sourceLanguage, final MireZaSDKType.Languages targetLanguage,
                     final String vendorName, final String packageName, final int copyrightResID, final boolean isAvailableDict) {
        this.mLanguageResID = languageResID;
        this.mSourceLanguage = sourceLanguage;
        this.mTargetLanguage = targetLanguage;
        this.mVendorName = vendorName;
        this.mPackageName = packageName;
        this.mCopyrightResID = copyrightResID;
        this.mIsAvailableDict = isAvailableDict;
    }

    /**
     * Changing this after a DictionaryEntry was built does not update that entry's view state,
     * which its constructor fixed.
     */
    public void setAvailableDict(boolean isAvailableDict) {
        this.mIsAvailableDict = isAvailableDict;
    }

    /**
     * Joins the vendor name and the resolved language label with one space; for example, vendor
     * "V" and a label resolving to "English" give "V English".
     */
    public String getSimpleDictName() {
        String simpleDictName = this.mVendorName + " ";
        simpleDictName += MireZaSDKApp.getContext().getString(this.mLanguageResID);
        return simpleDictName;
    }

    public String getLanguageName() {
        return MireZaSDKApp.getContext().getString(this.mLanguageResID);
    }

    public MireZaSDKType.Languages getSourceLanguage() {
        return this.mSourceLanguage;
    }

    public MireZaSDKType.Languages getTargetLanguage() {
        return this.mTargetLanguage;
    }

    public String getVendorName() {
        return this.mVendorName;
    }

    public String getPackageName() {
        return this.mPackageName;
    }

    public String getCopyright() {
        return MireZaSDKApp.getContext().getString(this.mCopyrightResID);
    }

    public boolean getAvailableDict() {
        return this.mIsAvailableDict;
    }
}
