/*
 * Translates SDK language constants into integer language codes and maps dictionary type numbers
 * to ICU order file names. Both methods are static lookups with no shared state, so they can be
 * called in any order.
 */
package com.cylazo.mireza.sdk.dictdb;

import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

public class Dict3DBManagerSDK {

    /**
     * These are bare file names with no directory, so the caller must join them to a folder.
     */
    private static final String ICU_ORDER_SIMP_FILE_NAME = "_PinStrOrder.dat";
    private static final String ICU_ORDER_TRAD_FILE_NAME = "Oxford_CHT_ICU_Rule.dat";


    /**
     * Each code is written out per constant and currently equals that constant's position in the
     * Languages declaration. For example, ENGLISH_UK is 43 because it is declared after
     * URDU_ARABIC at 42, not next to ENGLISH at 2. A null argument gives -1.
     */
    public static int getMireZaTypeLanguage(Languages langSDK) {
        int langCode = -1;
        if (langSDK == null ) {
            return -1;
        }
        // Add Korean
        if (langSDK.equals(Languages.KOREAN)) {
            langCode = 0;
        } else if (langSDK.equals(Languages.KOREAN_OLD)) {
            langCode = 1;
        }

        // Add English
        else if (langSDK.equals(Languages.ENGLISH)) {
            langCode = 2;
        } else if (langSDK.equals(Languages.ENGLISH_UK)) {
            // Grouped with English but numbered 43, after the world group, matching where
            // ENGLISH_UK is declared.
            langCode = 43;
        }

        // Add Chinese
        else if (langSDK.equals(Languages.CHINESE)) {
            langCode = 3;
        } else if (langSDK.equals(Languages.CHINESE_SIMP)) {
            langCode = 4;
        } else if (langSDK.equals(Languages.CHINESE_TRAD)) {
            langCode = 5;
        } else if (langSDK.equals(Languages.CHINESE_SIMPTRAD)) {
            langCode = 6;
        } else if (langSDK.equals(Languages.CHINESE_PINYIN)) {
            langCode = 7;
        } else if (langSDK.equals(Languages.CHINESE_PINYIN_INITIAL)) {
            langCode = 8;
        } else if (langSDK.equals(Languages.CHINESE_ZHUYIN)) {
            // Likewise numbered 44, not after CHINESE_PINYIN_INITIAL at 8, matching its later
            // declaration.
            langCode = 44;
        }

        // Add Japanese
        else if (langSDK.equals(Languages.JAPANESE)) {
            langCode = 9;
        } else if (langSDK.equals(Languages.JAPANESE_KANJI)) {
            langCode = 10;
        }

        // Add World
        else if (langSDK.equals(Languages.FRENCH)) {
            langCode = 11;
        } else if (langSDK.equals(Languages.GERMAN)) {
            langCode = 12;
        } else if (langSDK.equals(Languages.ESPANOL)) {
            langCode = 13;
        } else if (langSDK.equals(Languages.PORTUGUESE)) {
            langCode = 14;
        } else if (langSDK.equals(Languages.ITALIAN)) {
            langCode = 15;
        } else if (langSDK.equals(Languages.TURKISH)) {
            langCode = 16;
        } else if (langSDK.equals(Languages.RUSSIAN)) {
            langCode = 17;
        } else if (langSDK.equals(Languages.UKRAINIAN)) {
            langCode = 18;
        } else if (langSDK.equals(Languages.DANISH)) {
            langCode = 19;
        } else if (langSDK.equals(Languages.DUTCH)) {
            langCode = 20;
        } else if (langSDK.equals(Languages.NORWEGIAN)) {
            langCode = 21;
        } else if (langSDK.equals(Languages.SWEDISH)) {
            langCode = 22;
        } else if (langSDK.equals(Languages.FINNISH)) {
            langCode = 23;
        } else if (langSDK.equals(Languages.ARABIC)) {
            langCode = 24;
        } else if (langSDK.equals(Languages.INDONESIAN)) {
            langCode = 25;
        } else if (langSDK.equals(Languages.VIETNAMESE)) {
            langCode = 26;
        } else if (langSDK.equals(Languages.THAI)) {
            langCode = 27;
        } else if (langSDK.equals(Languages.THAI_PHONETIC)) {
            langCode = 28;
        } else if (langSDK.equals(Languages.MALAYSIAN)) {
            langCode = 29;
        } else if (langSDK.equals(Languages.HINDI)) {
            langCode = 30;
        } else if (langSDK.equals(Languages.BENGALI)) {
            langCode = 31;
        } else if (langSDK.equals(Languages.URDU)) {
            langCode = 32;
        } else if (langSDK.equals(Languages.PERSIAN)) {
            langCode = 33;
        } else if (langSDK.equals(Languages.TAGALOG)) {
            langCode = 34;
        } else if (langSDK.equals(Languages.GREEK)) {
            langCode = 35;
        } else if (langSDK.equals(Languages.POLISH)) {
            langCode = 36;
        } else if (langSDK.equals(Languages.GAEILGE)) {
            langCode = 37;
        } else if (langSDK.equals(Languages.WESTERN)) {
            langCode = 38;
        } else if (langSDK.equals(Languages.EASTERN)) {
            langCode = 39;
        } else if (langSDK.equals(Languages.WORLD)) {
            langCode = 40;
        } else if (langSDK.equals(Languages.ENGCHNJPNKOR)) {
            langCode = 41;
        } else if (langSDK.equals(Languages.URDU_ARABIC)) {
            langCode = 42;
        } else if (langSDK.equals(Languages.KHMER)) {
            // Codes continue from 45 here, because 43 and 44 went to ENGLISH_UK and CHINESE_ZHUYIN
            // above.
            langCode = 45;
        }

        // Add MAX
        else if (langSDK.equals(Languages.MAX)) {
            // MAX gets a real code, 46, like any other constant, so callers cannot use -1 to
            // detect it.
            langCode = 46;
        }

        // HANJA
        else if (langSDK.equals(Languages.HANJA)) {
            langCode = 47;
        }
        else {
            // Every current Languages constant has its own branch above, so -1 is reached only for
            // a constant added to the enum without a branch here.
            langCode = -1;
        }

        return langCode;
    }

    /**
     * Only 1303 and 1309 have files: 1303 selects ICU_ORDER_SIMP_FILE_NAME and 1309 selects
     * ICU_ORDER_TRAD_FILE_NAME. Any other type gives an empty string.
     */
    public static String getIcuDBFileName(int dbType) {
        String fileName = "";
        if (dbType == 1303) {
            fileName = ICU_ORDER_SIMP_FILE_NAME;
        } else if (dbType == 1309) {
            fileName = ICU_ORDER_TRAD_FILE_NAME;
        }
        return fileName;
    }
}
