package com.cylazo.mireza.core.lang;

/**
 * Converts the language codes the engines report into the SDK's numbering, the codes of
 * Dict3DBManagerSDK.getMireZaTypeLanguage (the order of MireZaSDKType.Languages).
 */
public class LanguageConverter {
	/**
	 * Both engine libraries of this build report their languages in the SDK's numbering already
	 * (engine 3 answers 0x2e, MAX, when no dictionary is open), so the code is returned as it is.
	 */
	public static int getLanguageInfo(int engineVersion, int languageCode) {
		return languageCode;
	}
}
