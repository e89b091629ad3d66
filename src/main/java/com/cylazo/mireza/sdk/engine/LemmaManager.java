/*
 * Finds the base forms of a word through the MireZaLemma library and remembers the last result.
 * The constructor turns the caller's language-to-file map into one keyed by LemmaLanguage.
 * getLemma opens a fresh library instance on the matching file plus the shared ICU data file,
 * collects every token's lemma, closes the instance and caches the list. getSearchedLemmaResult
 * then reads that cache, which holds results for one keyword at a time across languages.
 */
package com.cylazo.mireza.sdk.engine;

import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import mireza.lemma.MireZaLemma;
import mireza.lemma.LemmaLanguage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LemmaManager {

    private static final String LEMMA_ICU_DATA_FILE = "icudt52l.dat";

    /**
     * Null stands for "no lemma language": getLemmaLanguage returns it for unmapped or null input,
     * and getLemma tests for it by identity.
     */
    private static final LemmaLanguage LEMMA_MAX = null;

    /**
     * File names are joined to this by plain concatenation, so it must end with a file separator
     * for the ICU and dictionary paths to resolve.
     */
    private String mLemmaDBPathRoot = null;

    private MireZaLemma mLemma = null;
    private LemmaItem mLemmaItem = new LemmaItem();
    private HashMap<LemmaLanguage, String> mLemmaLanguageDBpath = new HashMap<LemmaLanguage, String>();

    /**
     * Cache for a single keyword: results for several language keys are kept only while the
     * keyword stays the same.
     */
    class LemmaItem {
        private String mKeyword = null;
        private HashMap<String, ArrayList<String>> mResultList = new HashMap<String, ArrayList<String>>();

        public void setResultList(String keyword, String languageKey, ArrayList<String> result) {
            if (mResultList == null) {
                mResultList = new HashMap<String, ArrayList<String>>();
            }
            // A new keyword drops every stored language. For example, "ran" for ENGLISH and then
            // for FRENCH keeps both entries, while a later "run" for ENGLISH leaves only that one
            // entry.
            if (mKeyword != null) {
                if (mKeyword.equals(keyword) == false) {
                    mResultList.clear();
                }
            }
            mKeyword = keyword;
            mResultList.put(languageKey, result);
        }

        public String getKeyword() {
            return mKeyword;
        }

        public ArrayList<String> getResult(String languageKey) {
            if (mResultList == null) {
                mResultList = new HashMap<String, ArrayList<String>>();
            }
            return mResultList.get(languageKey);
        }
    }

    /**
     * The root is kept only when the map has at least one entry; otherwise it stays null. Several
     * SDK languages can collapse onto one LemmaLanguage, such as KOREAN and KOREAN_OLD, and
     * unsupported languages collapse onto the null key. For such groups, which path survives
     * depends on the HashMap's iteration order.
     */
    public LemmaManager(String lemmaDBPathRoot, HashMap<Languages, String> lemmaDBPathLanguage) {
        mLemmaDBPathRoot = null;
        mLemmaLanguageDBpath.clear();
        if (lemmaDBPathRoot != null && lemmaDBPathLanguage != null) {
            Set<Languages> lemmaKeySet = lemmaDBPathLanguage.keySet();
            if (lemmaKeySet != null && !lemmaKeySet.isEmpty()) {
                mLemmaDBPathRoot = lemmaDBPathRoot;
                Iterator<Languages> iterator = lemmaKeySet.iterator();
                while (iterator.hasNext()) {
                    Languages key = iterator.next();
                    mLemmaLanguageDBpath.put(getLemmaLanguage(key), lemmaDBPathLanguage.get(key));
                }
            }
        }
    }

    /**
     * 입력된 문자열의 원형(lemma) 찾기
     *
     * @param lang
     * @param keyWord
     * @return 원형 단어를 담고있는 배열, 없으면 null
     */
    public ArrayList<String> getOriginWord(Languages lang, String keyWord) {
        // Turns the empty list that getLemma returns for unsupported languages or failed opens
        // into null.
        ArrayList<String> result = getLemma(keyWord, lang);

        if (result == null || result.isEmpty()) {
            return null;
        }

        return result;
    }

    public ArrayList<String> getLemma(String word, Languages lang) {
        // A new library instance is created on every call and closed before the method returns
        // normally, so no instance is reused between calls.
        mLemma = new MireZaLemma();

        boolean res;
        ArrayList<String> convertedWord = new ArrayList<String>();

        LemmaLanguage lemmaLang = getLemmaLanguage(lang);
        // An unsupported or null language returns an empty list here, before any library call and
        // without touching the cache. This also keeps lang.name() below from running on null.
        if (lemmaLang == LEMMA_MAX) {
            return convertedWord;
        }

        // icu data location
        String icudtPath = mLemmaDBPathRoot + LEMMA_ICU_DATA_FILE;

        // The dictionary path is "" when the constructor got no file for this language; the result
        // of open decides whether lemmatising happens.
        res = mLemma.open(getLemmaPath(lemmaLang), icudtPath, lemmaLang);

        if (res == true) {
            List<MireZaLemma.LemmaToken> list = mLemma.lemmatize(word);
            int prevIndex = -1;
            // Both branches append the token's lemma, so the list holds one lemma per token in the
            // order returned, whatever the token indexes are.
            for (int i = 0; i < list.size(); i++) {
                if (prevIndex != list.get(i).getIndex()) {
                    prevIndex = list.get(i).getIndex();
                    convertedWord.add(list.get(i).getLemma());
                } else {
                    convertedWord.add(list.get(i).getLemma());
                }
            }
        }
        // Runs whether or not open succeeded, so a failed open caches and returns an empty list.
        mLemma.close();
        // Keyed by the enum name, so getSearchedLemmaResult must be given lang.name(), for example
        // "ENGLISH".
        mLemmaItem.setResultList(word, lang.name(), convertedWord);

        return convertedWord;
    }

    /**
     * mLemmaItem 아니면 new 로 생성한 ArrayList 를 return한다.
     */
    public ArrayList<String> getSearchedLemmaResult(String keyword, String languageKey) {
        ArrayList<String> tempData = new ArrayList<String>();

        if (keyword.equals(mLemmaItem.getKeyword())) {
            tempData = mLemmaItem.getResult(languageKey);
            if (tempData == null) {
                tempData = new ArrayList<String>();
            }
        }

        return tempData;
    }

    private String getLemmaPath(LemmaLanguage lang) {
        String lemmaPath = "";
        String lemmaPathRoot = mLemmaDBPathRoot;
        HashMap<LemmaLanguage, String> lemmaLanguageDBpath = mLemmaLanguageDBpath;
        if (lemmaLanguageDBpath != null && lemmaPathRoot != null) {
            String lemmaPathLang = lemmaLanguageDBpath.get(lang);
            lemmaPath = lemmaPathRoot + lemmaPathLang;
            // The check that matters is the missing map entry, which would otherwise give a path
            // ending in "null"; lemmaPath itself is never null after concatenation.
            if (lemmaPath == null || lemmaPathLang == null) {
                lemmaPath = "";
            }
        }
        return lemmaPath;
    }

    /**
     * Returns LEMMA_MAX (null) for null input and for every language without a branch that assigns
     * a value. This includes ENGLISH_UK, even though ENGLISH has a branch.
     */
    public static LemmaLanguage getLemmaLanguage(Languages lang) {
        LemmaLanguage lemmaLang = LEMMA_MAX;
        if (lang == null) {
            return lemmaLang;
        }

        if (lang == Languages.KOREAN || lang == Languages.KOREAN_OLD) {
            lemmaLang = LemmaLanguage.KOREAN;
        } else if (lang == Languages.ENGLISH) {
            lemmaLang = LemmaLanguage.ENGLISH;
        } else if (lang == Languages.CHINESE || lang == Languages.CHINESE_PINYIN
                || lang == Languages.CHINESE_PINYIN_INITIAL || lang == Languages.CHINESE_SIMP
                || lang == Languages.CHINESE_SIMPTRAD || lang == Languages.CHINESE_TRAD
                || lang == Languages.CHINESE_ZHUYIN) {
            lemmaLang = LemmaLanguage.CHINESE;
        } else if (lang == Languages.JAPANESE || lang == Languages.JAPANESE_KANJI) {
            lemmaLang = LemmaLanguage.JAPANESE;
        } else if (lang == Languages.FRENCH) {
            lemmaLang = LemmaLanguage.FRENCH;
        } else if (lang == Languages.GERMAN) {
            lemmaLang = LemmaLanguage.GERMAN;
        } else if (lang == Languages.ESPANOL) {
            lemmaLang = LemmaLanguage.SPANISH;
        } else if (lang == Languages.PORTUGUESE) {
            lemmaLang = LemmaLanguage.PORTUGUESE;
        } else if (lang == Languages.ITALIAN) {
            lemmaLang = LemmaLanguage.ITALIAN;
        } else if (lang == Languages.TURKISH) {
            lemmaLang = LemmaLanguage.TURKISH;
        } else if (lang == Languages.RUSSIAN) {
            lemmaLang = LemmaLanguage.RUSSIAN;
        } else if (lang == Languages.UKRAINIAN) {
            lemmaLang = LemmaLanguage.UKRAINIAN;
        } else if (lang == Languages.DANISH) {
            lemmaLang = LemmaLanguage.DANISH;
        } else if (lang == Languages.DUTCH) {
            lemmaLang = LemmaLanguage.DUTCH;
        } else if (lang == Languages.NORWEGIAN) {
            lemmaLang = LemmaLanguage.NORWEGIAN;
        } else if (lang == Languages.SWEDISH) {
            lemmaLang = LemmaLanguage.SWEDISH;
        } else if (lang == Languages.FINNISH) {
            lemmaLang = LemmaLanguage.FINNISH;
        } else if(lang == Languages.ARABIC) {
            // No lemma language
        } else if(lang == Languages.INDONESIAN) {
            lemmaLang = LemmaLanguage.INDONESIAN;
        } else if(lang == Languages.VIETNAMESE
                || lang == Languages.THAI || lang == Languages.THAI_PHONETIC
                || lang == Languages.MALAYSIAN || lang == Languages.HINDI
                || lang == Languages.BENGALI || lang == Languages.URDU
                || lang == Languages.PERSIAN || lang == Languages.TAGALOG) {
            // No lemma language
        } else if(lang == Languages.GREEK) {
            lemmaLang = LemmaLanguage.GREEK;
        } else if(lang == Languages.POLISH) {
            lemmaLang = LemmaLanguage.POLISH;
        } else if(lang == Languages.GAEILGE ||
                lang == Languages.WESTERN || lang == Languages.EASTERN
                || lang == Languages.WORLD || lang == Languages.ENGCHNJPNKOR || lang == Languages.URDU_ARABIC
                || lang == Languages.ENGLISH_UK || lang == Languages.KHMER) {
            // No lemma language
        } else if (lang == Languages.MAX) {
            // Not Support Language
        } else if (lang == Languages.HANJA) {
            // Not Support Language
        }

        return lemmaLang;
    }
}
