/*
 * Holds, in static collections shared by every caller, the dictionary databases the SDK can use,
 * and answers per-type lookups from them. makeSupportedDBInfoList narrows a candidate list to
 * entries whose database file exists and keeps one entry per DB type. setSupportDBInfoList loads a
 * list into the tables, and each per-type getter finds only types loaded that way, answering null,
 * -1 or "" otherwise. The language filters map a code page to a set of source languages through
 * codePageToLanguageList and keep the ids whose source language falls in that set. Engine-specific
 * questions go to Dict3DBManagerSDK or Dict4DBManagerSDK, chosen by getEngineType.
 */
package com.cylazo.mireza.sdk.wrapper.dictdb;

import android.util.SparseArray;

import com.cylazo.mireza.core.lang.CodeBlockLanguage;
import com.cylazo.mireza.sdk.core.DBInfoDefine.DICT_ENGINE_TYPE;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.core.dictdb.Dict4DBManagerSDK;
import com.cylazo.mireza.sdk.dictdb.Dict3DBManagerSDK;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * This Class for services the Dictionary DB information.
 */
public class DictDBManagerSDK {
    /**
     * Created lazily by getInstance; volatile so a thread that sees it non-null also sees it fully
     * built under double-checked locking. The instance has no fields of its own: all data lives in
     * the static collections below, so every caller shares one set of tables.
     */
    private static volatile DictDBManagerSDK    mInstance;

    /**
     * Maps DB type to its info and backs containsDBInfo and every per-type getter; when the loaded
     * list has a type twice, only the last info put is kept.
     */
    private static final SparseArray<SupportDBInfo> DICTINFO_TABLE      = new SparseArray<SupportDBInfo>();
    private static ArrayList<SupportDBInfo>         mDBInfoList         = new ArrayList<SupportDBInfo>();
    /**
     * DB types in load order, returned by getDictList; unlike the table it keeps duplicates, so a
     * type loaded twice appears twice.
     */
    private static ArrayList<Integer>               mUseDBList          = new ArrayList<Integer>();

    public static DictDBManagerSDK getInstance() {
        if (mInstance == null) {
            synchronized (DictDBManagerSDK.class) {
                if (mInstance == null) {
                    mInstance 						= new DictDBManagerSDK();
                }
            }
        }

        return mInstance;
    }

    public void setSupportDBInfoList(ArrayList<SupportDBInfo> supportDBInfoList) {
        // All three collections are cleared first, so each call replaces the earlier set rather
        // than merging; a null list throws in the loop after the clear, leaving the tables empty.
        DICTINFO_TABLE.clear();
        mDBInfoList.clear();
        mUseDBList.clear();
        
        for (SupportDBInfo info : supportDBInfoList) {
            DICTINFO_TABLE.put(info.getDBType(), info);
            mDBInfoList.add(info);
            mUseDBList.add(info.getDBType());
        }
    }

    protected static boolean containsDBInfo(int dicInfoType) {
        // SparseArray.get with a null default returns null for an absent key, so this is true only
        // for a type loaded by setSupportDBInfoList.
        if (DICTINFO_TABLE.get(dicInfoType, null) != null) {
            return true;
        } else {
            return false;
        }
    }

    public Integer[] getDictList() {
        // Builds a new array on each call, in load order; an empty load gives an empty array.
        return mUseDBList.toArray(new Integer[mUseDBList.size()]);
    }

    /**
     * Returns -1 when the type has no source language, which covers any type not loaded; otherwise
     * converts the language with the Dict3 converter for engine type 3 and the Dict4 converter for
     * every other type, since a loaded type always reports 3 or 4.
     */
    public int getMireZaTypeLanguage(int DBType) {
        Languages language = getSDKsourceLanguage(DBType);
        if (language == null) {
            return -1;
        }

        if (getEngineType(DBType) == 3) {
            return Dict3DBManagerSDK.getMireZaTypeLanguage(language);
        }

        return Dict4DBManagerSDK.getMireZaTypeLanguage(language);
    }

    public Languages getSDKsourceLanguage(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getSourceLanguage();
        }
        return null;
    }
    

    /**
     * Collapses the engine version to two values: DICT_3_ENGINE gives 3 and any other version
     * gives 4; -1 means the type is not loaded.
     */
    public int getEngineType(int DBType) {
        if (containsDBInfo(DBType)) {
            if (DICTINFO_TABLE.get(DBType).getEngineVersion() == DICT_ENGINE_TYPE.DICT_3_ENGINE) {
                return 3;
            } else {
                return 4;
            }
        }
        return -1;
    }

    /**
     * Like the other plain field getters here, returns the loaded info's field as it is, or null
     * when the type is not loaded.
     */
    public String getDBFolderName(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getDBFolderName();
        }
        return null;
    }

    public String getDBFileName(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getDBFileName();
        }
        return null;
    }

    public String getDictFullName(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getDictFullName();
        }
        return null;
    }

    public String getDictSimpleName(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getDictSimpleName();
        }
        return null;
    }
    
    /**
     * A loaded type always yields 3 or 4, so the empty string comes back only for a type not
     * loaded; this getter signals absence with "" where its neighbours return null.
     */
    public String getIcuDBFileName (int DBType) {
        if (containsDBInfo(DBType)) {
            if (getEngineType(DBType) == 3) {
                return Dict3DBManagerSDK.getIcuDBFileName(DBType);
            } else if (getEngineType(DBType) == 4) {
                return Dict4DBManagerSDK.getIcuDBFileName(DBType);
            }
        } 
        
        return "";
    }

    public boolean isTotalSearch(int DBType) {
        // Only the exact id 65520 counts as the total-search id; it needs no entry in the tables.
        return (65520 == DBType) ?    true : false;
    }

    /**
     * Keeps, in input order, each id whose source language is in the code page's set, skipping the
     * total-search id; an unloaded id has a null language and matches nothing. Example: the
     * RUSSIAN code page gives RUSSIAN and UKRAINIAN, so a Russian dictionary, an English one and
     * 65520 reduce to the Russian one. Duplicates in srcList stay duplicated.
     */
    public Integer[] getDictListByLanguage(Integer[] srcList, int searchCodePage) {
        ArrayList<Languages> searchLanguageList = codePageToLanguageList(searchCodePage);
        ArrayList<Integer> dstList = new ArrayList<Integer>();

        for (Integer srcDictId : srcList) {

            // Don't add total search
            if (isTotalSearch(srcDictId) == false) {
                for (Languages language : searchLanguageList) {
                    if (getSDKsourceLanguage(srcDictId) == language) {
                        dstList.add(srcDictId);
                        // Stopping at the first matching language adds an id at most once per
                        // appearance in srcList.
                        break;
                    }
                }
            }
        }

        return dstList.toArray(new Integer[dstList.size()]);
    }

    /**
     * Returns an empty array unless the code page's set contains KOREAN, which only the KOREAN
     * case of codePageToLanguageList adds. It then keeps, in input order, the ids whose source
     * language is ENGLISH, ENGLISH_UK, ENGCHNJPNKOR, CHINESE or JAPANESE; the total-search id is
     * not skipped by value, only filtered by its language like any other id.
     */
    public Integer[] getDictListByHangulro(Integer[] srcList, int currentCodePage) {
        ArrayList<Languages> searchLanguageList = codePageToLanguageList(currentCodePage);
        ArrayList<Integer> dstList = new ArrayList<Integer>();

        if (searchLanguageList.contains(Languages.KOREAN)) {
            // only use English, Chinese, Japanese
            for (Integer i : srcList) {
                if (Languages.ENGLISH == getSDKsourceLanguage(i)) {
                    dstList.add(i);
                } else if (Languages.ENGCHNJPNKOR == getSDKsourceLanguage(i)) {
                    dstList.add(i);
                } else if (Languages.ENGLISH_UK == getSDKsourceLanguage(i)) {
                    dstList.add(i);
                } else if (Languages.CHINESE == getSDKsourceLanguage(i)) {
                    dstList.add(i);
                } else if (Languages.JAPANESE == getSDKsourceLanguage(i)) {
                    dstList.add(i);
                }
            }
        }

        return dstList.toArray(new Integer[dstList.size()]);
    }

    /**
     * Builds a fresh list on each call, so callers may change it. The default label comes first
     * but runs only when no case matches, and each branch ends in break, so no set spills into the
     * next.
     */
    public ArrayList<Languages> codePageToLanguageList(int codePage) {
        ArrayList<Languages> supportedLanguage = new ArrayList<Languages>();

        switch (codePage) {
            default:
                // add all latin based languages
                supportedLanguage.add(Languages.BENGALI);
                supportedLanguage.add(Languages.DANISH);            
                supportedLanguage.add(Languages.DUTCH);
                supportedLanguage.add(Languages.ENGLISH);
                supportedLanguage.add(Languages.ENGLISH_UK);
                supportedLanguage.add(Languages.ESPANOL);
                supportedLanguage.add(Languages.FINNISH);
                supportedLanguage.add(Languages.FRENCH);
                supportedLanguage.add(Languages.GAEILGE);
                supportedLanguage.add(Languages.GERMAN);
                supportedLanguage.add(Languages.INDONESIAN);
                supportedLanguage.add(Languages.ITALIAN);
                supportedLanguage.add(Languages.MALAYSIAN);
                supportedLanguage.add(Languages.NORWEGIAN);
                supportedLanguage.add(Languages.POLISH);
                supportedLanguage.add(Languages.PORTUGUESE);
                supportedLanguage.add(Languages.SWEDISH);
                supportedLanguage.add(Languages.TAGALOG);
                supportedLanguage.add(Languages.TURKISH);
                supportedLanguage.add(Languages.VIETNAMESE);
                supportedLanguage.add(Languages.WESTERN);
                supportedLanguage.add(Languages.EASTERN);
                supportedLanguage.add(Languages.WORLD);
            	break;
            case CodeBlockLanguage.ARABIC:
                supportedLanguage.add(Languages.ARABIC);
                supportedLanguage.add(Languages.PERSIAN);
                supportedLanguage.add(Languages.URDU);
                supportedLanguage.add(Languages.URDU_ARABIC);
            	break;
            case CodeBlockLanguage.GREEK:
                supportedLanguage.add(Languages.GREEK);
            	break;
            case CodeBlockLanguage.RUSSIAN:
                supportedLanguage.add(Languages.RUSSIAN);
                supportedLanguage.add(Languages.UKRAINIAN);
            	break;
            case CodeBlockLanguage.THAI:
                supportedLanguage.add(Languages.THAI);
                supportedLanguage.add(Languages.THAI_PHONETIC);
            	break;
            case CodeBlockLanguage.JAPANESE:
                supportedLanguage.add(Languages.JAPANESE);
            	break;
            case CodeBlockLanguage.KOREAN:
                supportedLanguage.add(Languages.KOREAN);
                supportedLanguage.add(Languages.KOREAN_OLD);
            	break;
            case CodeBlockLanguage.CHINESE:
                supportedLanguage.add(Languages.CHINESE);
                supportedLanguage.add(Languages.CHINESE_PINYIN);
                supportedLanguage.add(Languages.CHINESE_PINYIN_INITIAL);
                supportedLanguage.add(Languages.CHINESE_SIMP);
                supportedLanguage.add(Languages.CHINESE_SIMPTRAD);
                supportedLanguage.add(Languages.CHINESE_TRAD);
                supportedLanguage.add(Languages.CHINESE_ZHUYIN);
                supportedLanguage.add(Languages.JAPANESE_KANJI);
            	break;
            case CodeBlockLanguage.KHMER:
                supportedLanguage.add(Languages.KHMER);
            	break;
            case CodeBlockLanguage.HINDI:
                supportedLanguage.add(Languages.HINDI);
            	break;
            case CodeBlockLanguage.NONE:
                // total search code page
                supportedLanguage.add(Languages.MAX);
            	break;
        }

        return supportedLanguage;
    }


    /**
     * Returns a new list and changes neither dbInfoList nor the manager's tables.
     */
    public ArrayList<SupportDBInfo> makeSupportedDBInfoList(String currentPath, ArrayList<SupportDBInfo> dbInfoList) {
        HashMap<Integer, DICT_ENGINE_TYPE> engineTypeCheckingMap = new HashMap<Integer, DICT_ENGINE_TYPE>();
        ArrayList<SupportDBInfo> dictInfoList = new ArrayList<SupportDBInfo>();

        StringBuilder pathBuilder = new StringBuilder();

        for (SupportDBInfo dbInfo : dbInfoList) {
            pathBuilder.setLength(0);
            // currentPath is joined with no separator of its own, so it must end with one:
            // "/data/" plus folder "en" and file "a.db" gives "/data/en/a.db". The builder is
            // reset on each pass.
            pathBuilder.append(currentPath).append(dbInfo.getDBFolderName()).append(File.separator).append(dbInfo.getDBFileName());
            
            // Entries whose database file does not exist are dropped before any type check.
            if (new File(pathBuilder.toString()).exists() == false) {
                continue;
            }

            // engineTypeCheckingMap holds the engine version of the entry kept for each type, so
            // the map and dictInfoList agree on one entry per type.
            if (engineTypeCheckingMap.containsKey(dbInfo.getDBType()) == true) {
                // keep only the newest engine version for each DB type
                if (engineTypeCheckingMap.get(dbInfo.getDBType()).ordinal() <= dbInfo.getEngineVersion().ordinal()) {
                    // The replaced entry is removed and the new one appended, so a replaced type
                    // moves to the end of the result.
                    for (int index = 0; index < dictInfoList.size(); index++) {
                        if (dictInfoList.get(index).getDBType() == dbInfo.getDBType()) {
                            dictInfoList.remove(index);
                            break;
                        }
                    }
                    engineTypeCheckingMap.put(dbInfo.getDBType(), dbInfo.getEngineVersion());
                    dictInfoList.add(dbInfo);
                }
            } else {
                engineTypeCheckingMap.put(dbInfo.getDBType(), dbInfo.getEngineVersion());
                dictInfoList.add(dbInfo);
            }
        }

        return dictInfoList;
    }

    /**
     * Returns null for a type not loaded, like the other field getters.
     */
    public String getSpellCheckDBFileName(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getSpellCheckDBFileName();
        }

        return null;
    }

    public String getFontFullPath(int DBType) {
        if (containsDBInfo(DBType)) {
            return DICTINFO_TABLE.get(DBType).getFontFullPath();
        }

        return null;
    }
}
