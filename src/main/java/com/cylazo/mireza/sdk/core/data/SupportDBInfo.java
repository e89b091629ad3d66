package com.cylazo.mireza.sdk.core.data;

import com.cylazo.mireza.sdk.core.DBInfoDefine.DICT_ENGINE_TYPE;
import com.cylazo.mireza.sdk.core.DBInfoManager.VENDER;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

/**
 * One registered dictionary: its DB type (the support ID), the engine that reads it, its files
 * and the names, vendor and language pair that DBInfoManager fills in.
 */
public class SupportDBInfo {
    private int mDBType;
    private DICT_ENGINE_TYPE mEngineVersion;

    /**
     * Engine 4 files sit in this folder under the DB path; engine 3 entries leave it "".
     */
    private String mDBFolderName = null;
    private String mDBFileName = null;
    private String mSpellCheckDBFileName = null;
    private String mFontFullPath = null;

    private String mDictFullName = null;
    private String mDictSimpleName = null;
    private VENDER mVender = null;
    private Languages mSourceLanguage = null;
    private Languages mTargetLanguage = null;

    public SupportDBInfo(int dbType, DICT_ENGINE_TYPE engineVersion) {
        mDBType = dbType;
        mEngineVersion = engineVersion;
    }

    public void setDBFileNames(String dbFolderName, String dbFileName, String spellCheckDBFileName) {
        mDBFolderName = dbFolderName;
        mDBFileName = dbFileName;
        mSpellCheckDBFileName = spellCheckDBFileName;
    }

    public void setFontFullPath(String fontFullPath) {
        mFontFullPath = fontFullPath;
    }

    public void setDictNames(String dictFullName, String dictSimpleName, VENDER vender) {
        mDictFullName = dictFullName;
        mDictSimpleName = dictSimpleName;
        mVender = vender;
    }

    public void setLanguageTypes(Languages sourceLanguage, Languages targetLanguage) {
        mSourceLanguage = sourceLanguage;
        mTargetLanguage = targetLanguage;
    }

    public int getDBType() {
        return mDBType;
    }

    public DICT_ENGINE_TYPE getEngineVersion() {
        return mEngineVersion;
    }

    public String getDBFolderName() {
        return mDBFolderName;
    }

    public String getDBFileName() {
        return mDBFileName;
    }

    /**
     * Null when the dictionary has no spell file.
     */
    public String getSpellCheckDBFileName() {
        return mSpellCheckDBFileName;
    }

    public String getFontFullPath() {
        return mFontFullPath;
    }

    public String getDictFullName() {
        return mDictFullName;
    }

    public String getDictSimpleName() {
        return mDictSimpleName;
    }

    /**
     * The vendor's display string, or null for an ID that DBInfoManager does not know.
     */
    public String getVenderName() {
        return (mVender == null) ? null : mVender.getValue();
    }

    public Languages getSourceLanguage() {
        return mSourceLanguage;
    }

    public Languages getTargetLanguage() {
        return mTargetLanguage;
    }
}
