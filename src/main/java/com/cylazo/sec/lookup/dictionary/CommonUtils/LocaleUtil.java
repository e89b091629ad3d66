package com.cylazo.sec.lookup.dictionary.CommonUtils;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;

import java.util.HashMap;

/**
 * Maps dictionary SDK language values to display-name string resources and to three-letter ISO 639
 * codes. The two lookups are kept separately, so a language added to the SDK needs an entry in
 * both.
 */
public class LocaleUtil {

	/**
	 * Several SDK variants share one ISO code: every Chinese variant gives "zho", both Korean
	 * values give "kor" and both Thai values give "tha". A language without an entry makes
	 * getISO3LanguageFromSDKLanguage return null.
	 */
	private static HashMap<MireZaSDKType.Languages, String> mISO3LanguageCodeList = new HashMap<MireZaSDKType.Languages, String>() {
		{
			put(MireZaSDKType.Languages.KOREAN, "kor");
			put(MireZaSDKType.Languages.KOREAN_OLD, "kor");
			put(MireZaSDKType.Languages.ENGLISH, "eng");
			put(MireZaSDKType.Languages.ENGLISH_UK, "eng");

			put(MireZaSDKType.Languages.CHINESE, "zho");
			put(MireZaSDKType.Languages.CHINESE_SIMP, "zho");
			put(MireZaSDKType.Languages.CHINESE_TRAD, "zho");
			put(MireZaSDKType.Languages.CHINESE_SIMPTRAD, "zho");
			put(MireZaSDKType.Languages.CHINESE_PINYIN, "zho");
			put(MireZaSDKType.Languages.CHINESE_PINYIN_INITIAL, "zho");
			put(MireZaSDKType.Languages.CHINESE_ZHUYIN, "zho");

			put(MireZaSDKType.Languages.JAPANESE, "jpn");
			put(MireZaSDKType.Languages.JAPANESE_KANJI, "jpn");
			put(MireZaSDKType.Languages.FRENCH, "fra");
			put(MireZaSDKType.Languages.GERMAN, "deu");
			put(MireZaSDKType.Languages.ESPANOL, "spa");
			put(MireZaSDKType.Languages.PORTUGUESE, "por");
			put(MireZaSDKType.Languages.ITALIAN, "ita");
			put(MireZaSDKType.Languages.TURKISH, "tur");
			put(MireZaSDKType.Languages.RUSSIAN, "rus");
			put(MireZaSDKType.Languages.UKRAINIAN, "ukr");

			put(MireZaSDKType.Languages.DANISH, "dan");
			put(MireZaSDKType.Languages.DUTCH, "nld");
			put(MireZaSDKType.Languages.NORWEGIAN, "nob");
			put(MireZaSDKType.Languages.SWEDISH, "swe");
			put(MireZaSDKType.Languages.FINNISH, "fin");
			put(MireZaSDKType.Languages.ARABIC, "ara");
			put(MireZaSDKType.Languages.INDONESIAN, "ind");
			put(MireZaSDKType.Languages.VIETNAMESE, "vie");
			put(MireZaSDKType.Languages.THAI, "tha");
			put(MireZaSDKType.Languages.THAI_PHONETIC, "tha");
			put(MireZaSDKType.Languages.MALAYSIAN, "msa");
			put(MireZaSDKType.Languages.HINDI, "hin");
			put(MireZaSDKType.Languages.BENGALI, "ben");
			put(MireZaSDKType.Languages.URDU, "urd");
			put(MireZaSDKType.Languages.URDU_ARABIC, "urd");
			put(MireZaSDKType.Languages.PERSIAN, "fas");
			put(MireZaSDKType.Languages.TAGALOG, "tgl");
			put(MireZaSDKType.Languages.GREEK, "ell");
			put(MireZaSDKType.Languages.POLISH, "pol");
			put(MireZaSDKType.Languages.GAEILGE, "gle");
			put(MireZaSDKType.Languages.KHMER, "khm");
		}
	};


	/**
	 * Resolves the display name through the application context. Returns null, not an empty
	 * string, when the language has no string resource, so callers must check for null.
	 */
	public static String getStringByLanguageCode(MireZaSDKType.Languages languageCode) {
		int resId = getResourceByLanguageCode(languageCode);
		if (resId == -1) {
			return null;
		} else {
			return MireZaSDKApp.getContext().getString(resId);
		}
	}

	/**
	 * Returns a string resource id, or -1 when the language has no label. Variants share a label:
	 * CHINESE_PINYIN and CHINESE_PINYIN_INITIAL both give R.string.chinese_simp, while plain
	 * CHINESE keeps its own R.string.chinese.
	 */
	public static int getResourceByLanguageCode(MireZaSDKType.Languages languageCode) {
		if (languageCode == MireZaSDKType.Languages.ARABIC) {
			return R.string.arabic;
		} else if (languageCode == MireZaSDKType.Languages.CHINESE) {
			return R.string.chinese;
		} else if (languageCode == MireZaSDKType.Languages.CHINESE_ZHUYIN
                || languageCode == MireZaSDKType.Languages.CHINESE_TRAD) {
			return R.string.chinese_trad;
		} else if (languageCode == MireZaSDKType.Languages.CHINESE_SIMP
				|| languageCode == MireZaSDKType.Languages.CHINESE_PINYIN
				|| languageCode == MireZaSDKType.Languages.CHINESE_PINYIN_INITIAL) {
			return R.string.chinese_simp;
		} else if (languageCode == MireZaSDKType.Languages.DANISH) {
			return R.string.dansk;
		} else if (languageCode == MireZaSDKType.Languages.DUTCH) {
			return R.string.nederlands;
		} else if (languageCode == MireZaSDKType.Languages.ENGLISH
				|| languageCode == MireZaSDKType.Languages.ENGLISH_UK) {
			return R.string.english;
		} else if (languageCode == MireZaSDKType.Languages.ESPANOL) {
			return R.string.spanish;
		} else if (languageCode == MireZaSDKType.Languages.FINNISH) {
			return R.string.finnish;
		} else if (languageCode == MireZaSDKType.Languages.FRENCH) {
			return R.string.french;
		} else if (languageCode == MireZaSDKType.Languages.GAEILGE) {
			return R.string.irish;
		} else if (languageCode == MireZaSDKType.Languages.GERMAN) {
			return R.string.deutsch;
		} else if (languageCode == MireZaSDKType.Languages.GREEK) {
			return R.string.greek;
		} else if (languageCode == MireZaSDKType.Languages.HINDI) {
			return R.string.hindi;
		} else if (languageCode == MireZaSDKType.Languages.INDONESIAN) {
			return R.string.indonesia;
		} else if (languageCode == MireZaSDKType.Languages.ITALIAN) {
			return R.string.italian;
		} else if (languageCode == MireZaSDKType.Languages.JAPANESE
				|| languageCode == MireZaSDKType.Languages.JAPANESE_KANJI) {
			return R.string.japanese;
		} else if (languageCode == MireZaSDKType.Languages.KOREAN
				|| languageCode == MireZaSDKType.Languages.KOREAN_OLD) {
			return R.string.korean;
		} else if (languageCode == MireZaSDKType.Languages.MALAYSIAN) {
			return R.string.malay;
		} else if (languageCode == MireZaSDKType.Languages.NORWEGIAN) {
			return R.string.norsk;
		} else if (languageCode == MireZaSDKType.Languages.PERSIAN) {
			return R.string.farsi;
		} else if (languageCode == MireZaSDKType.Languages.POLISH) {
			return R.string.polish;
		} else if (languageCode == MireZaSDKType.Languages.PORTUGUESE) {
			return R.string.portuguese;
		} else if (languageCode == MireZaSDKType.Languages.RUSSIAN) {
			return R.string.russian;
		} else if (languageCode == MireZaSDKType.Languages.SWEDISH) {
			return R.string.sweden;
		} else if (languageCode == MireZaSDKType.Languages.THAI
				|| languageCode == MireZaSDKType.Languages.THAI_PHONETIC) {
			return R.string.thai;
		} else if (languageCode == MireZaSDKType.Languages.TURKISH) {
			return R.string.turkisch;
		} else if (languageCode == MireZaSDKType.Languages.UKRAINIAN) {
			return R.string.ukrainian;
		} else if (languageCode == MireZaSDKType.Languages.URDU
				|| languageCode == MireZaSDKType.Languages.URDU_ARABIC) {
			return R.string.urdu;
		} else if (languageCode == MireZaSDKType.Languages.VIETNAMESE) {
			return R.string.vietnamese;
		} else if (languageCode == MireZaSDKType.Languages.KHMER) {
			return R.string.khmer;
		} else if (languageCode == MireZaSDKType.Languages.MAX) {
			return R.string.all;
		}
		// -1 is the sentinel that getStringByLanguageCode tests for.
		return -1;
	}

	/**
	 * Plain map lookup: returns null for a null argument or an unmapped language. For example,
	 * THAI_PHONETIC gives "tha".
	 */
	public static String getISO3LanguageFromSDKLanguage(MireZaSDKType.Languages language) {
		return mISO3LanguageCodeList.get(language);
	}

}
