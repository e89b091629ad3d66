/*
 * Sorts dictionary entries in place with one comparator. Entries whose source or target ISO3
 * language equals the system locale's come first, then those whose source and target languages are
 * equal, then the rest by language name ignoring case. initLocale must run before
 * sortDownloadDict, because the comparator reads the static locale it sets.
 */
package com.cylazo.sec.lookup.dictionary.module;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * <p>
 * Sort 우선순위
 * <ol>
 * <li>시스템 언어</li>
 * <li>네이티브 사전</li>
 * <li>언어 이름</li>
 * </ol>
 * </p>
 * 
 */
public class DownloadDictSortModule {

	private static Locale mSystemLocale;

	/**
	 * Each rule returns as soon as the two entries differ on it, so language name only orders
	 * entries tied on both earlier rules.
	 */
	private static final Comparator<DictionaryEntry> DOWNLOAD_DICT_COMPARATOR = new Comparator<DictionaryEntry>() {
		@Override
		public int compare(DictionaryEntry d1, DictionaryEntry d2) {
			boolean isSameLocale1 = DownloadDictSortModule.isSameLocaleWithSystemOrKeyboard(d1);
			boolean isSameLocale2 = DownloadDictSortModule.isSameLocaleWithSystemOrKeyboard(d2);

			if (isSameLocale1 && !isSameLocale2) {
				return -1;
			} else if (!isSameLocale1 && isSameLocale2) {
				return 1;
			}

			if (DownloadDictSortModule.isNativeDict(d1) && !DownloadDictSortModule.isNativeDict(d2)) {
				return -1;
			} else if (!DownloadDictSortModule.isNativeDict(d1) && DownloadDictSortModule.isNativeDict(d2)) {
				return 1;
			}

			return d1.getDictEntry().getLanguageName().compareToIgnoreCase(d2.getDictEntry().getLanguageName());
		}
	};

	public static void initLocale() {
		mSystemLocale = SystemInfo.getSystemLanguage();
	}

	public static void sortDownloadDict(ArrayList<DictionaryEntry> downloadDictList) {
		Collections.sort(downloadDictList, DOWNLOAD_DICT_COMPARATOR);
	}

	private static boolean isSameLocaleWithSystemOrKeyboard(DictionaryEntry d) {
		// Only the system locale is checked; mSystemLocale is null until initLocale has been
		// called.
		String systemLanguageISO3 = mSystemLocale.getISO3Language();
		if (systemLanguageISO3.equals(d.getSourceISO3Language())) {
			return true;
		} else if (systemLanguageISO3.equals(d.getTargetISO3Language())) {
			return true;
		}

		return false;
	}

	private static boolean isNativeDict(DictionaryEntry d) {
		return d.getDictEntry().getSourceLanguage() == d.getDictEntry().getTargetLanguage();
	}
}
