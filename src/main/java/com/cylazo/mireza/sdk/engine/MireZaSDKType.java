/*
 * Declares the SDK's language constants, each paired with a string value.
 */
package com.cylazo.mireza.sdk.engine;

public class MireZaSDKType {

    /**
     * Each constant carries its own name prefixed with "DEL_", returned by getValue. Declaration
     * order lines up with the codes in Dict3DBManagerSDK.getMireZaTypeLanguage, which are written
     * out per constant rather than taken from ordinal().
     */
    public enum Languages {

        // Korean
        KOREAN("DEL_KOREAN"),
        /**
         * LemmaManager maps this constant to the same LemmaLanguage as KOREAN, so both land on one
         * key there.
         */
        KOREAN_OLD("DEL_KOREAN_OLD"),
        // English
        ENGLISH("DEL_ENGLISH"),
        // Chinese
        CHINESE("DEL_CHINESE"),
        CHINESE_SIMP("DEL_CHINESE_SIMP"),
        CHINESE_TRAD("DEL_CHINESE_TRAD"),
        CHINESE_SIMPTRAD("DEL_CHINESE_SIMPTRAD"),
        CHINESE_PINYIN("DEL_CHINESE_PINYIN"),
        CHINESE_PINYIN_INITIAL("DEL_CHINESE_PINYIN_INITIAL"),
        // Japanese
        JAPANESE("DEL_JAPANESE"),
        JAPANESE_KANJI("DEL_JAPANESE_KANJI"),
        FRENCH("DEL_FRENCH"),
        GERMAN("DEL_GERMAN"),
        ESPANOL("DEL_ESPANOL"),
        PORTUGUESE("DEL_PORTUGUESE"),
        ITALIAN("DEL_ITALIAN"),
        TURKISH("DEL_TURKISH"),
        RUSSIAN("DEL_RUSSIAN"),
        UKRAINIAN("DEL_UKRAINIAN"),
        DANISH("DEL_DANISH"),
        DUTCH("DEL_DUTCH"),
        NORWEGIAN("DEL_NORWEGIAN"),
        SWEDISH("DEL_SWEDISH"),
        FINNISH("DEL_FINNISH"),
        ARABIC("DEL_ARABIC"),
        INDONESIAN("DEL_INDONESIAN"),
        VIETNAMESE("DEL_VIETNAMESE"),
        THAI("DEL_THAI"),
        THAI_PHONETIC("DEL_THAI_PHONETIC"),
        MALAYSIAN("DEL_MALAYSIAN"),
        HINDI("DEL_HINDI"),
        BENGALI("DEL_BENGALI"),
        URDU("DEL_URDU"),
        PERSIAN("DEL_PERSIAN"),
        TAGALOG("DEL_TAGALOG"),
        GREEK("DEL_GREEK"),
        POLISH("DEL_POLISH"),
        GAEILGE("DEL_GAEILGE"),



        WESTERN("DEL_WESTERN"),
        EASTERN("DEL_EASTERN"),
        WORLD("DEL_WORLD"),
        ENGCHNJPNKOR("DEL_ENGCHNJPNKOR"),
        URDU_ARABIC("DEL_URDU_ARABIC"),
        /**
         * Declared here, far from ENGLISH, so its ordinal and its explicit code in
         * Dict3DBManagerSDK are both 43; moving it would break that match.
         */
        ENGLISH_UK("DEL_ENGLISH_UK"),
        CHINESE_ZHUYIN("DEL_CHINESE_ZHUYIN"),
        /**
         * Follows CHINESE_ZHUYIN, giving ordinals 44 and 45, the same numbers Dict3DBManagerSDK
         * assigns to them.
         */
        KHMER("DEL_KHMER"),


        //MAX
        MAX("DEL_MAX"),

        // HANJA
        HANJA("DEL_HANJA");

        /**
         * Set only by the constructor.
         */
        private String mValue;

        Languages(String value) {
            mValue = value;
        }

        /**
         * Returns the string given at declaration, which differs from name(): for KOREAN, name()
         * is "KOREAN" while this gives "DEL_KOREAN". LemmaManager keys its cache by name(), not by
         * this value.
         */
        public String getValue() {
            return mValue;
        }
    };
}
