package com.cylazo.sec.lookup.dictionary.view.control;

import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.CommonUtils.LocaleUtil;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Narrows a dictionary list by source and target language. The name of the Languages.MAX code
 * means "all" and leaves that side unfiltered.
 */
public class DictListFilter {
	
	/**
	 * One list is reused across calls, so each call overwrites the result returned by the previous
	 * one.
	 */
	private ArrayList<DictionaryEntry> mFilteredDictList = new ArrayList<DictionaryEntry>();
	
	/*
	 * get currently selected language
	 * and filtering dictionaries excluding those have non-currently selected language
	 */
	public ArrayList<DictionaryEntry> filtering(ArrayList<DictionaryEntry> dictList, String sourceLang, String targetLang) {
		performFiltering(dictList, sourceLang, targetLang);
		return mFilteredDictList;
	}
	
	private void performFiltering(ArrayList<DictionaryEntry> dictList, String sourceLang, String targetLang) {
		mFilteredDictList.clear();
		mFilteredDictList.addAll(dictList);
		
		String strAllLang = LocaleUtil.getStringByLanguageCode(MireZaSDKType.Languages.MAX);
		// sourceLang and targetLang must be non-null; a null that differs from the "all" name
		// throws on equals.
		if(!strAllLang.equals(sourceLang) ) {
			Iterator<DictionaryEntry> it = mFilteredDictList.iterator();
			while(it.hasNext()) {
				DictionaryEntry dictEntry = it.next();
					
				if (!sourceLang.equals(LocaleUtil.getStringByLanguageCode(dictEntry.getDictEntry().getSourceLanguage()))) {
					it.remove();
				}
			}
		}

		if(!strAllLang.equals(targetLang) ) {
			Iterator<DictionaryEntry> it = mFilteredDictList.iterator();
			while(it.hasNext()) {
				DictionaryEntry dictEntry = it.next();
				
				// targetLang is matched against each dictionary's target language.
				if (!targetLang.equals(LocaleUtil.getStringByLanguageCode(dictEntry.getDictEntry().getTargetLanguage()))) {
					it.remove();
				}
			}
		}
	}

}
