package com.cylazo.sec.lookup.dictionary.core;

import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * An information class about the dictionary.
 *
 */
public class SDKDictManager
{
	/**
	 * A dictionary entry list.
	 */
	private static SparseArray<DictEntry> dictEntrySparseArray = new SparseArray<DictEntry>();
	/**
	 * Singleton reference, volatile so that the double-checked locking in getInstance hands other
	 * threads a fully constructed object. Clearing it through finalizedInstance does not clear the
	 * static entry map above.
	 */
	private static volatile SDKDictManager mInstance = null;

	/**
	 * <p>Package name prefix of the add-on dictionaries used with the seller account.
	 * <p>This value is used for dictionary selection.
	 * </p>
	 */
	public final static String ADDDICT_PACKAGE_PREFIX_SELLER = "com.cylazo.mireza3.lookup.adddict.";
	/**
	 * <p>Package name prefix of the add-on dictionaries used without the seller account.
	 * <p>This value is used for dictionary selection.
	 * </p>
	 */
	private final static String ADDDICT_PACKAGE_PREFIX_ADMIN = "com.cylazo.mireza3.sdictionary.adddict.";

	/**
	 * Lazily creates the singleton. The outer null test skips locking on the common path, and the
	 * inner test under the class lock stops two threads that both saw null from each building an
	 * instance. Construction runs the mDictInfosByDBType initializer, which reads app resources
	 * through MireZaSDKApp.getContext(), so that context must be ready before the first call.
	 */
	public static SDKDictManager getInstance() {
		if(mInstance == null) {
			synchronized(SDKDictManager.class) {
				if(mInstance == null) {
					mInstance = new SDKDictManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Drops the singleton so the next getInstance builds a new one with a freshly built lookup
	 * table and an empty listener list. Entries already in the static map stay, and initDictEntry
	 * keeps them rather than replacing them.
	 */
	public static void finalizedInstance() {
		mInstance = null;
	}

	private SparseArray<DictInfos> mDictInfosByDBType = new SparseArray<DictInfos>(){{
		// The resource is read once, when the instance is built, so a different value only takes
		// effect for an instance created afterwards.
		if(MireZaSDKApp.getContext().getResources().getBoolean(R.bool.use_seller_account)){
			//english mono - eng
			put(256, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engeng",                    R.string.english_to_english,     R.string.CR_eng));
			//english-korean / korean-english
			put(2820, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engkor",                    R.string.english_to_korean,      R.string.CR_enko));
			put(2819, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "koreng",                    R.string.korean_to_english,      R.string.CR_koen));
			//korean mono-korean
			put(2821, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "korkor",                    R.string.korean_to_korean,       R.string.CR_kor));
			//english-japanese / japanese-english
			put(1794, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engjpn",                    R.string.english_to_japanese,    R.string.CR_ENJP));
			put(1795, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "jpneng",                    R.string.japanese_to_english,    R.string.CR_ENJP));
			//japanese korean / korean japanese
			put(2817, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "jpnkor",                    R.string.japanese_to_korean,     R.string.CR_jpKo));
			put(2816, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "korjpn",                    R.string.korean_to_japanese,     R.string.CR_koJp));
			//korean to chinese
			put(3328, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "korchs",					R.string.korean_to_chinese_simp, R.string.CR_koCn));
			put(3329, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "chskor",					R.string.chinese_simp_to_korean, R.string.CR_cnKo));
			//Chinese simplified - English / English - Chinese simplified
			put(1303, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "chseng2",					R.string.chinese_simp_to_english, R.string.CR_CHN_SIMP));
			put(1302, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engchs",					R.string.english_to_chinese_simp, R.string.CR_CHN_SIMP));
			//Chinese traditional - English / English - Chinese traditional
			put(1309, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "chteng2",				R.string.chinese_trad_to_english, R.string.CR_CHN_TRAD));
			put(1308, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engcht",				R.string.english_to_chinese_trad, R.string.CR_CHN_TRAD));
			//French
			put(268, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engfra",                    R.string.english_to_french,      R.string.CR_FRE));
			put(269, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "fraeng",                    R.string.french_to_english,      R.string.CR_FRE));
			//Italian
			put(270, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engita",                    R.string.english_to_italian,     R.string.CR_ITA));
			put(271, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "itaeng",                    R.string.italian_to_english,     R.string.CR_ITA));
			//Portuguese
			put(264, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engpor",                    R.string.english_to_portuguese,  R.string.CR_POR));
			put(265, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "poreng",                    R.string.portuguese_to_english,  R.string.CR_POR));
			//Greek
			put(278, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "enggre",                   R.string.english_to_greek,       R.string.CR_GRE));
			put(279, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "greeng",                   R.string.greek_to_english,       R.string.CR_GRE));
			//Polish
			put(280, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engpol",                    R.string.english_to_polish,      R.string.CR_POL));
			put(281, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "poleng",                    R.string.polish_to_english,      R.string.CR_POL));
			//Spanish
			put(289, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engspa",                    R.string.english_to_spanish,     R.string.CR_ESP));
			put(290, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "spaeng",                    R.string.spanish_to_english,     R.string.CR_ESP));
			//Deutsch
			put(291, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engger",                    R.string.english_to_deutsch,     R.string.CR_DEU));
			put(292, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "gereng",                    R.string.deutsch_to_english,     R.string.CR_DEU));
			// Arabic
			put(295, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engara",				   R.string.english_to_arabic,      R.string.CR_enAr));
			put(296, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "araeng",				   R.string.arabic_to_english,      R.string.CR_arEn));
			// Malay
			put(1307, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engmal",				   R.string.english_to_malay,       R.string.CR_enMa));
			put(1306, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "maleng",				   R.string.malay_to_english,       R.string.CR_maEn));
			//Russian
			put(512, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engrus",                    R.string.english_to_russian,     R.string.CR_ABBYY));
			put(513, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "ruseng",                    R.string.russian_to_english,     R.string.CR_ABBYY));
			//Ukraine
			put(516, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engukr",                    R.string.english_to_ukrainian,   R.string.CR_ABBYY));
			put(517, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "ukreng",                    R.string.ukrainian_to_english,   R.string.CR_ABBYY));
			//Turkisch
			put(2071, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engtur",                    R.string.english_to_turkisch,   R.string.CR_TUR));
			put(2070, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "tureng",                    R.string.turkisch_to_english,   R.string.CR_TUR));
			//Nederlands
			put(2608, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engdut",                    R.string.english_to_nederlands,   R.string.CR_NDL));
			put(2609, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "duteng",                    R.string.nederlands_to_english,   R.string.CR_NDL));
			//Sweden
			put(2592, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engswe",                    R.string.english_to_sweden,   R.string.CR_SWE));
			put(2593, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "sweeng",                    R.string.sweden_to_english,   R.string.CR_SWE));
			//Norsk
			put(2600, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engnor",                    R.string.english_to_norsk,   R.string.CR_NOR));
			put(2601, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "noreng",                    R.string.norsk_to_english,   R.string.CR_NOR));
			//Finnish
			put(2596, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engfin",                    R.string.english_to_finnish,   R.string.CR_FIN));
			put(2597, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "fineng",                    R.string.finnish_to_english,   R.string.CR_FIN));
			//Dansk
			put(2602, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engdan",                    R.string.english_to_dansk,   R.string.CR_enDan));
			put(2603, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "daneng",                    R.string.dansk_to_english,   R.string.CR_danEn));
			//Irish
			put(2579, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "enggle",                    R.string.english_to_irish,   R.string.CR_GLE));
			put(2580, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "gleeng",                    R.string.irish_to_english,   R.string.CR_GLE));
			//Indonesia
			put(2562, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engind",                    R.string.english_to_indonesia,   R.string.CR_IND));
			put(2563, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "indeng",                    R.string.indonesia_to_english,   R.string.CR_IND));
			//Thai
			put(2588, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engtha",                    R.string.english_to_thai,   R.string.CR_THA));
			put(2589, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "thaeng",                    R.string.thai_to_english,   R.string.CR_THA));
			//Vietnamese
			put(2564, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engvie",                    R.string.english_to_vietnamese,   R.string.CR_VIE));
			put(2565, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "vieeng",                    R.string.vietnamese_to_english,   R.string.CR_VIE));
			//Hindi
			put(2569, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "enghin",                    R.string.english_to_hindi,   R.string.CR_HIN));
			put(2570, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "hineng",                    R.string.hindi_to_english,   R.string.CR_HIN));
			//Persian
			put(2575, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engper",                    R.string.english_to_farsi,   R.string.CR_FAR));
			put(2576, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "pereng",                    R.string.farsi_to_english,   R.string.CR_FAR));
			//Urdu
			put(2573, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engurd",                    R.string.english_to_urdu,   R.string.CR_URD));
			put(2585, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "urdeng",                    R.string.urdu_to_english,   R.string.CR_URD));
			//Khmer
			put(3585, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "engkhm",                    R.string.english_to_khmer,   R.string.CR_KHM));
			put(3586, new DictInfos(ADDDICT_PACKAGE_PREFIX_SELLER + "khmeng",                    R.string.khmer_to_english,   R.string.CR_KHM));
		}else{
			//english mono - eng
			put(256, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engeng",                    R.string.english_to_english,     R.string.CR_eng));
			//english-korean / korean-english
			put(2820, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engkor",                    R.string.english_to_korean,      R.string.CR_enko));
			put(2819, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "koreng",                    R.string.korean_to_english,      R.string.CR_koen));
			//korean mono-korean
			put(2821, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "korkor",                    R.string.korean_to_korean,       R.string.CR_kor));
			//english-japanese / japanese-english
			put(1794, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engjpn",                    R.string.english_to_japanese,    R.string.CR_ENJP));
			put(1795, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "jpneng",                    R.string.japanese_to_english,    R.string.CR_ENJP));
			//japanese korean / korean japanese
			put(2817, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "jpnkor",                    R.string.japanese_to_korean,     R.string.CR_jpKo));
			put(2816, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "korjpn",                    R.string.korean_to_japanese,     R.string.CR_koJp));
			//korean to chinese
			put(3328, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "korchn",					R.string.korean_to_chinese_simp, R.string.CR_koCn));
			put(3329, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "chnkor",					R.string.chinese_simp_to_korean, R.string.CR_cnKo));
			//Chinese simplified - English / English - Chinese simplified
			put(1303, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "chneng",					R.string.chinese_simp_to_english, R.string.CR_CHN_SIMP));
			put(1302, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engchn",					R.string.english_to_chinese_simp, R.string.CR_CHN_SIMP));
			//Chinese traditional - English / English - Chinese traditional
			put(1309, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "chteng",				R.string.chinese_trad_to_english, R.string.CR_CHN_TRAD));
			put(1308, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engcht",				R.string.english_to_chinese_trad, R.string.CR_CHN_TRAD));
			//French
			put(268, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engfra",                    R.string.english_to_french,      R.string.CR_FRE));
			put(269, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "fraeng",                    R.string.french_to_english,      R.string.CR_FRE));
			//Italian
			put(270, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engita",                    R.string.english_to_italian,     R.string.CR_ITA));
			put(271, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "itaeng",                    R.string.italian_to_english,     R.string.CR_ITA));
			//Portuguese
			put(264, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engpor",                    R.string.english_to_portuguese,  R.string.CR_POR));
			put(265, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "poreng",                    R.string.portuguese_to_english,  R.string.CR_POR));
			//Greek
			put(278, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "enggre",                   R.string.english_to_greek,       R.string.CR_GRE));
			put(279, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "greeng",                   R.string.greek_to_english,       R.string.CR_GRE));
			//Polish
			put(280, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engpol",                    R.string.english_to_polish,      R.string.CR_POL));
			put(281, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "poleng",                    R.string.polish_to_english,      R.string.CR_POL));
			//Spanish
			put(289, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engesp",                    R.string.english_to_spanish,     R.string.CR_ESP));
			put(290, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "espeng",                    R.string.spanish_to_english,     R.string.CR_ESP));
			//Deutsch
			put(291, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engger",                    R.string.english_to_deutsch,     R.string.CR_DEU));
			put(292, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "gereng",                    R.string.deutsch_to_english,     R.string.CR_DEU));
			// Arabic
			put(295, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engara",				   R.string.english_to_arabic,      R.string.CR_enAr));
			put(296, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "araeng",				   R.string.arabic_to_english,      R.string.CR_arEn));
			//Malay
			put(1307, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engmas",				   R.string.english_to_malay,       R.string.CR_enMa));
			put(1306, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "maseng",				   R.string.malay_to_english,       R.string.CR_maEn));
			//Russian
			put(512, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engrus",                    R.string.english_to_russian,     R.string.CR_ABBYY));
			put(513, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "ruseng",                    R.string.russian_to_english,     R.string.CR_ABBYY));
			//Ukraine
			put(516, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engukr",                    R.string.english_to_ukrainian,   R.string.CR_ABBYY));
			put(517, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "ukreng",                    R.string.ukrainian_to_english,   R.string.CR_ABBYY));
			//Turkisch
			put(2071, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engtur",                    R.string.english_to_turkisch,   R.string.CR_TUR));
			put(2070, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "tueng",                    R.string.turkisch_to_english,   R.string.CR_TUR));
			//Nederlands
			put(2608, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engdut",                    R.string.english_to_nederlands,   R.string.CR_NDL));
			put(2609, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "nleng",                    R.string.nederlands_to_english,   R.string.CR_NDL));
			//Sweden
			put(2592, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engsv",                    R.string.english_to_sweden,   R.string.CR_SWE));
			put(2593, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "sweeng",                    R.string.sweden_to_english,   R.string.CR_SWE));
			//Norsk
			put(2600, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engnor",                    R.string.english_to_norsk,   R.string.CR_NOR));
			put(2601, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "noreng",                    R.string.norsk_to_english,   R.string.CR_NOR));
			//Finnish
			put(2596, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engfin",                    R.string.english_to_finnish,   R.string.CR_FIN));
			put(2597, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "fieng",                    R.string.finnish_to_english,   R.string.CR_FIN));
			//Dansk
			put(2602, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engdan",                    R.string.english_to_dansk,   R.string.CR_enDan));
			put(2603, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "daneng",                    R.string.dansk_to_english,   R.string.CR_danEn));
			//Irish
			put(2579, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "enggle",                    R.string.english_to_irish,   R.string.CR_GLE));
			put(2580, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "gleeng",                    R.string.irish_to_english,   R.string.CR_GLE));
			//Indonesia
			put(2562, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engind",                    R.string.english_to_indonesia,   R.string.CR_IND));
			put(2563, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "indeng",                    R.string.indonesia_to_english,   R.string.CR_IND));
			//Thai
			put(2588, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engtha",                    R.string.english_to_thai,   R.string.CR_THA));
			put(2589, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "thaeng",                    R.string.thai_to_english,   R.string.CR_THA));
			//Vietnamese
			put(2564, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engvie",                    R.string.english_to_vietnamese,   R.string.CR_VIE));
			put(2565, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "vieeng",                    R.string.vietnamese_to_english,   R.string.CR_VIE));
			//Hindi
			put(2569, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "enghin",                    R.string.english_to_hindi,   R.string.CR_HIN));
			put(2570, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "hineng",                    R.string.hindi_to_english,   R.string.CR_HIN));
			//Persian
			put(2575, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engfar",                    R.string.english_to_farsi,   R.string.CR_FAR));
			put(2576, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "fareng",                    R.string.farsi_to_english,   R.string.CR_FAR));
			//Urdu
			put(2573, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engurd",                    R.string.english_to_urdu,   R.string.CR_URD));
			put(2585, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "urdeng",                    R.string.urdu_to_english,   R.string.CR_URD));
			//Khmer
			put(3585, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "engkhm",                    R.string.english_to_khmer,   R.string.CR_KHM));
			put(3586, new DictInfos(ADDDICT_PACKAGE_PREFIX_ADMIN + "khmeng",                    R.string.khmer_to_english,   R.string.CR_KHM));
		}
	}};

	/**
	 * The registered callbacks for dictionary list changes.
	 */
	private List<OnChangeDictCallBack> mOnChangeDictListeners = new ArrayList<OnChangeDictCallBack>();

	public void initDictEntry(DBInfoManager dbInfoManager)
	{
		// With no manager nothing is added and availability is not refreshed either, because this
		// early return also skips setAvailableDictList.
		if (dbInfoManager == null)
			return;

		ArrayList<SupportDBInfo> availableDBList = dbInfoManager.getSupportDBInfoList();
		// A null list skips entry creation but still falls through to setAvailableDictList, so
		// entries created by an earlier call can still be marked available.
		if(availableDBList != null)
		{
			for (SupportDBInfo supportDBInfo : availableDBList)
			{
				DictInfos dictInfos = null;
				if(mDictInfosByDBType == null)
				{
					continue;
				}
				// Null items in the reported list are skipped instead of failing on getDBType.
				if(supportDBInfo == null)
				{
					continue;
				}

				int dictInfoDBType = supportDBInfo.getDBType();
				// A reported type with no table row is ignored, so it never appears in the entry
				// map or in any list built from it.
				if(mDictInfosByDBType.indexOfKey(dictInfoDBType) < 0)
				{
					continue;
				}

				// get cannot return null here, since indexOfKey just found the key and every row
				// put into the table is non-null.
				dictInfos = mDictInfosByDBType.get(dictInfoDBType);

				String packageName = dictInfos.getPackageName();
				int copyrightResID = dictInfos.getCopyrightResID();
				int languageResID = dictInfos.getLanguageResID();

				// An existing entry is kept as it is, so repeated calls do not reset availability
				// set earlier, and the data used when the entry was first created wins.
				DictEntry dictEntry = dictEntrySparseArray.get(dictInfoDBType);
				if (dictEntry == null)
				{
					// The language resource and package come from the table, while source
					// language, target language and vendor name come from the reported
					// SupportDBInfo; the final false makes every new entry start unavailable.
					dictEntry = new DictEntry(languageResID, supportDBInfo.getSourceLanguage(), supportDBInfo.getTargetLanguage(), supportDBInfo.getVenderName(), packageName, copyrightResID, false);
					dictEntrySparseArray.put(dictInfoDBType, dictEntry);
				}
			}
		}
		// Runs after the loop so entries created just now can be marked available in the same
		// call.
		setAvailableDictList();
	}

	/**
	 * Marks as available every entry whose DB type is in DictDBManager's dictionary list. It only
	 * ever sets true, so an entry whose type has left that list keeps its old flag until
	 * setAvailableDictEntry(type, false) is called. List items with no matching entry are ignored
	 * by setAvailableDictEntry.
	 */
	private void setAvailableDictList()
	{
		for (DictionaryEntry dictionaryEntry : DictDBManager.getInstance().getDictionaryDBManager().getListItem())
		{
			int dbType = dictionaryEntry.getDBType();
			setAvailableDictEntry(dbType, true);
		}
	}

	/**
	 * <p>
	 * Sets the availability of the given dictionary. <br>
	 * Nothing happens if the dictionary is not registered.
	 * </p> 
	 * @param dbType
	 * Set the dictionary database type. <br>
	 *
	 * @param availability
	 * Set the dictionary availability. <br>
	 */
	public void setAvailableDictEntry(int dbType, boolean availability)
	{
		if (dictEntrySparseArray != null)
		{
			// An unknown type yields null and is ignored, so availability cannot be set before
			// initDictEntry has created the entry for that type.
			DictEntry dictEntry = dictEntrySparseArray.get(dbType);
			if (dictEntry != null)
			{
				dictEntry.setAvailableDict(availability);
			}
		}
	}

	/**
	 * <p>
	 * Returns the list of available dictionaries.
	 * </p>
	 *
	 * @return a list of available dictionary.
	 *
	 */
	public SparseArray<DictEntry> getAvailableDictEntryList()
	{
		// Builds a new map holding only the available entries, keyed by DB type. The map itself is
		// new, but its values are the same DictEntry objects held in the static map, so changing
		// one through this result changes the manager's state too.
		SparseArray<DictEntry> dictListAvaliable = new SparseArray<DictEntry>();
		//get available dict entry list
		ArrayList<Integer> availableDBTypeList = getAvailableDBTypeList();

		if (dictEntrySparseArray != null)
		{
			// Each type in this list came from a non-null entry of the static map, so no null
			// value is put into the result.
			for(int dbType : availableDBTypeList)
			{
				dictListAvaliable.put(dbType, dictEntrySparseArray.get(dbType));
			}
		}
		return dictListAvaliable;
	}

	/**
	 * <p>
	 * Returns the DB types of the available dictionaries.
	 * </p>
	 *
	 * @return a list of availability dictionary.
	 */
	public ArrayList<Integer> getAvailableDBTypeList()
	{
		// Collects the keys of entries whose availability flag is set. SparseArray keeps its keys
		// in ascending order, so the result is ascending; e.g. entries 256 (available), 2819
		// (available) and 2820 (unavailable) give [256, 2819].
		ArrayList<Integer> dbTypeList = new ArrayList<Integer>();

		if (dictEntrySparseArray != null)
		{
			for (int i = 0, count = dictEntrySparseArray.size(); i < count; i++)
			{
				DictEntry dictEntry = dictEntrySparseArray.valueAt(i);
				if (dictEntry != null && dictEntry.getAvailableDict())
				{
					dbTypeList.add(dictEntrySparseArray.keyAt(i));
				}
			}
		}
		return dbTypeList;
	}

	/**
	 * Returns the list of dictionary.
	 * @return a list of dictionary.
	 */
	public SparseArray<DictEntry> getAllDictEntryList()
	{
		// Returns the static map itself rather than a copy, so a caller that adds, removes or
		// changes entries alters what every other method here sees.
		return dictEntrySparseArray;
	}

	/**
	 * Returns the list of DBType.
	 * @return a list of DBType.
	 */
	public ArrayList<Integer> getAllDBTypeList()
	{
		// Lists every registered DB type whatever its availability, in ascending key order; an
		// empty map gives an empty list.
		ArrayList<Integer> dbTypeList = new ArrayList<Integer>();

		if (dictEntrySparseArray != null)
		{
			for (int i = 0, count = dictEntrySparseArray.size(); i < count; i++)
			{
				dbTypeList.add(dictEntrySparseArray.keyAt(i));
			}
		}

		return dbTypeList;
	}


	/**
	 * Register the callback, replacing any registered callback of the same class.
	 * @param onChangeDictCallback 
	 * The callback that will run.
	 */
	public void addOnChangeDictCallback(OnChangeDictCallBack onChangeDictCallback)
	{
		// Collects the registered callbacks whose class simple name equals the new callback's,
		// then removes them and appends the new one, so at most one callback per simple class name
		// stays registered. Example: registering a second instance of a listener class removes the
		// first instance. Matching is by simple name only, so classes with the same simple name in
		// different packages also replace each other. Removal is done after the loop because
		// removing from the list inside a for-each over it would throw
		// ConcurrentModificationException.
		final List<OnChangeDictCallBack> sameClassCallbackList = new ArrayList<OnChangeDictCallBack>();
		for(OnChangeDictCallBack onChangeDictCallBackItem : mOnChangeDictListeners)
		{
			if(onChangeDictCallback.getClass().getSimpleName().equals(onChangeDictCallBackItem.getClass().getSimpleName()))
			{
				// Logs once for each replaced callback and names the class of the new one.
				Log.i("OnChangeDictCallBack", "addOnChangeDictCallback = " + onChangeDictCallback.getClass().getName());
				sameClassCallbackList.add(onChangeDictCallBackItem);
			}
		}
		mOnChangeDictListeners.removeAll(sameClassCallbackList);
		// Appended last, so the new callback runs after all callbacks already registered.
		mOnChangeDictListeners.add(onChangeDictCallback);
	}

	/**
	 * Unregister the callback.
	 * @param onChangeDictCallback 
	 * The callback that will be unregistered.
	 * @return Success : true - Failure : false
	 */
	public boolean removeOnChangeDictCallback(OnChangeDictCallBack onChangeDictCallback)
	{
		boolean ret = false;
		// Matching here uses equals through contains and remove, unlike registration, which
		// matches by simple class name, so an instance already replaced during registration is no
		// longer found and false is returned.
		if(mOnChangeDictListeners.contains(onChangeDictCallback))
		{
			Log.i("OnChangeDictCallBack", "removeOnChangeDictCallback = " + onChangeDictCallback.getClass().getName());
			// remove reports whether an element was removed, which is true here since contains
			// just succeeded.
			ret = mOnChangeDictListeners.remove(onChangeDictCallback);
		}
		return ret;
	}

	/**
	 * Execute all callback.
	 */
	public void onChangeDictList()
	{

		// Runs the callbacks in registration order on the calling thread; a callback that throws
		// stops the remaining ones from running.
		for(OnChangeDictCallBack onChangeDictCallBackItem : mOnChangeDictListeners)
		{

			Log.i("OnChangeDictCallBack", "onChangeDictList = " + onChangeDictCallBackItem.getClass().getName());
			onChangeDictCallBackItem.onChangeDictList();
		}
	}

	/**
	 * Copies the database files bundled under the "db" asset folder into
	 * MireZaSDKSettings.getDBPath(), once per app versionCode. Returns true only when a copy was
	 * done and completed on this call. It returns false when the files were already copied for
	 * this version, when no asset files exist, when any single copy fails, or when the package
	 * info cannot be read.
	 */
	public boolean initializePreloadDBFiles()
	{
		try
		{
			// The app's versionCode is the copy marker, so installing a build with a different
			// versionCode makes the next call copy again. A NameNotFoundException here jumps to
			// the catch below.
			Integer version = MireZaSDKApp.getContext().getPackageManager().getPackageInfo(MireZaSDKApp.getInstance().getPackageName(), 0).versionCode;


			// Skips all work when the stored marker equals this versionCode.
			if(isAllDBFileInstalled(version))
			{
				return false;
			}

			String strAssetsPath = "db";
			// Each listed path is expected to start with "db" and a separator, because both loops
			// below cut exactly that many leading characters off every path.
			String [] assetDBFileList = FileManager.getExistDBFileInAsset(strAssetsPath);
			if(assetDBFileList == null || assetDBFileList.length == 0) {
				return false;
			}

			String strDestPath = MireZaSDKSettings.getDBPath();

			//Db 폴더에 존재하는 모든 디렉토리들 리스트
			ArrayList<String> dbDirectories = new ArrayList<String>();
			//모든 db 파일이름 리스트
			ArrayList<String> dbFileNameList = new ArrayList<String>();

			// Builds the paths relative to the asset folder so that the directories they contain
			// can be created under the destination before any file is copied, giving each nested
			// file an existing parent folder.
			for(String dbFile : assetDBFileList) {
				// With Android's "/" separator the prefix is "db/" and nStartIndex is 3, so
				// "db/x/y.db" becomes "x/y.db".
				int nStartIndex = (strAssetsPath + File.separator).length();
				dbFileNameList.add(dbFile.substring(nStartIndex));
			}

			//db file 경로에서 디렉토리들만 파싱해서 리스트 구성
			FileManager.parseDirectories(dbDirectories, dbFileNameList);
			//디렉토리 생성
			FileManager.makeDirectories(strDestPath, dbDirectories);

			// Copies each file to the destination root followed by its relative path. The root is
			// concatenated without adding a separator, so getDBPath must end with one; e.g. root
			// "R/" and asset "db/x/y.db" give "R/x/y.db".
			for(String dbFile : assetDBFileList) {
				int nStartIndex = (strAssetsPath + File.separator).length();
				String strFilepath = strDestPath + dbFile.substring(nStartIndex);
				boolean bResult = FileManager.copyAssetFile(dbFile, strFilepath);
				// The first failed copy stops the loop and returns false without writing the
				// marker. Files already copied stay in place, and the next call copies every file
				// again.
				if (!bResult) {
					return false;
				}
			}

			// The marker is written only after every file has been copied, so a partial copy is
			// never recorded as finished.
			PreferenceManager.setSettingValueToPreference("MainVersionDBFileCopied", version);
			return true;

		}
		catch(PackageManager.NameNotFoundException e)
		{
			// Only the package lookup throws here; after logging, the method falls through to
			// return false.
			e.printStackTrace();
		}

		return false;
	}


	private boolean isAllDBFileInstalled(Integer version)
	{
		// The stored value is cast to Integer; if it is null or a different number, equals returns
		// false and the caller copies again, e.g. stored 41 against current 42.
		Integer settingValue = (Integer)PreferenceManager.getSettingValueFromPreference("MainVersionDBFileCopied");
		// 현재 버전의 Db 파일이 이미 복사된 경우
		if(version.equals(settingValue))
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns the package's versionName, or null when the package info cannot be read.
	 */
	public String getVersionName()
	{
		String version = null;
		try
		{
			version = MireZaSDKApp.getContext().getPackageManager().getPackageInfo(MireZaSDKApp.getContext().getPackageName(), 0).versionName;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Resolves the alias type first, so 1796 returns the name stored for 1795 and 2818 the one
	 * stored for 2817. Returns an empty string rather than null when the entry or its simple name
	 * is missing.
	 */
	public String getDictName(final int dbType)
	{
		if (dictEntrySparseArray == null)
		{
			return "";
		}

		int originDBType = getOriginDBType(dbType);
		final DictEntry dictEntry = dictEntrySparseArray.get(originDBType);
		if (dictEntry != null && dictEntry.getSimpleDictName() != null)
		{
			return dictEntry.getSimpleDictName();
		}
		return "";
	}

	/**
	 * Same alias-resolving lookup as getDictName but reads the entry's language name; an unknown
	 * type gives an empty string.
	 */
	public String getLanguageName(final int dbType)
	{
		if (dictEntrySparseArray == null)
		{
			return "";
		}

		int originDBType = getOriginDBType(dbType);
		final DictEntry dictEntry = dictEntrySparseArray.get(originDBType);
		if (dictEntry != null && dictEntry.getLanguageName() != null)
		{
			return dictEntry.getLanguageName();
		}
		return "";
	}

	/**
	 * Same alias-resolving lookup; the vendor name is the one copied from
	 * SupportDBInfo.getVenderName when initDictEntry created the entry.
	 */
	public String getVenderName(final int dbType)
	{
		if (dictEntrySparseArray == null)
		{
			return "";
		}

		int originDBType = getOriginDBType(dbType);
		final DictEntry dictEntry = dictEntrySparseArray.get(originDBType);

		if (dictEntry != null && dictEntry.getVendorName() != null)
		{
			return dictEntry.getVendorName();
		}

		return "";
	}

	/**
	 * One row of the lookup table. Its fields are set only in the constructor and are read by
	 * initDictEntry when it builds a DictEntry.
	 */
	private class DictInfos
	{
		/**
		 * dictionary package name.
		 */
		private String mPackageName;
		/**
		 * dictionary language resource.
		 */
		private int mLanguageResID;
		/**
		 * dictionary copyright resource.
		 */
		private int mCopyrightResID;

		public DictInfos(final String packageName, final int languageResID, final int copyrightResID) {
			this.mPackageName = packageName;
			this.mLanguageResID = languageResID;
			this.mCopyrightResID = copyrightResID;
		}

		public String getPackageName() {
			return mPackageName;
		}

		public int getLanguageResID() {
			return mLanguageResID;
		}

		public int getCopyrightResID() {
			return mCopyrightResID;
		}
	}

	/**
	 * Maps a DB type to the DB type whose dictionary entry it shares
	 * (1796 to Japanese-English, 2818 to Japanese-Korean).
	 * @param dbType
	 * @return OriginalDBType
	 */
	public int getOriginDBType(int dbType)
	{
		// The initial 0 is always overwritten, because the default case covers every input other
		// than the two listed; e.g. 2820 gives 2820 and 1796 gives 1795.
		int originalType = 0;
		switch (dbType)
		{
			case 1796:
				originalType = 1795;
				break;
			case 2818:
				originalType = 2817;
				break;
			default:
				originalType = dbType;
				break;
		}

		return originalType;
	}

}
