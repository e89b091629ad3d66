/*
 * Builds a registry of dictionary databases for two engine types, keyed by numeric support IDs.
 * Callers first store a font path per engine, then add entries by ID. Each add creates a
 * SupportDBInfo with its file names and that engine's current font path. A fixed switch then fills
 * in the display names, vendor and language pair, and the entry is appended to a list that
 * getSupportDBInfoList hands back. VENDER supplies the publisher labels that the switch attaches.
 */
package com.cylazo.mireza.sdk.core;

import com.cylazo.mireza.sdk.core.DBInfoDefine.DICT_ENGINE_TYPE;
import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each manager keeps its own list and font map in instance fields, so separate managers do not see
 * each other's entries or font paths.
 */
public class DBInfoManager {
	/**
	 * Each constant carries a display label that can differ from its constant name, so code
	 * needing the label must call getValue rather than name(). For example, NEWACE yields
	 * "NEW-ACE" and DR_WIT yields "Dr.Wit".
	 */
	public enum VENDER {
		COLLINS("Collins")
		, OXFORD("Oxford")
		, ABBYY_LINGVO("ABBYY Lingvo")
		/* European dictionaries */
		, VAN_DALE("Van Dale")
		, NORSTEDTS("Norstedts")
		, VEGA("Vega")
		, GUMMERUS("Gummerus")
		, GYLDENDAL("Gyldendal")
		, BERLITZ("Berlitz")
		, FORAS_NA_GAEILG("Foras Na Gaeilg")
		/* Asian languages */
		, LACVIET("Lacviet")
		, DR_WIT("Dr.Wit")
		, PENERBIT("Penerbit")
		, STAR_PUBLICATION("Star Publication")
		, NEWACE("NEW-ACE")
		, MANTOU("Mantou")
		, OBUNSHA("Obunsha")
		, COMMERCIAL_PRESS("Commercial Press")
		/* Danish */
		, POLITKENS("Politkens")
		/* French */
		, QUEBEC_AMERIQUE_INTERNATIONAL("Quebec Amerique International")
		/* German */
		, PONS("PONS")
		/* Italian */
		, MONDADORI("Mondadori")
		/* Japanese */
		, IWANAMI_SHOTEN("Iwanami Shoten")
		/* Norwegian */
		, KUNNSKAPSFORLAGET("Kunnskapsforlaget")
		/* Portuguese */
		, EDITORA_OBJETIVA("Editora Objetiva")
		/* Russian */
		, UNIVERSE_AND_EDUCATION_PUBLISHING_HOUSE("Universe and Education' Publishing House")
		/* Spanish */
		, LAROUSSE("Larousse")
		/* Swedish */
		, NATIONALENCYKLOPEDIN("Nationalencyklopedin")
		;
		
		/**
		 * Set once by the constructor from a literal argument, so after construction it is never
		 * null for any constant.
		 */
		private String mValue = null;
		
		private VENDER(String value) {
			mValue = value;
		}
		
		public String getValue() {
			return mValue;
		}
	};
	
	/**
	 * Kept in insertion order, with no check for repeats: adding the same support ID twice
	 * produces two separate entries.
	 */
	private ArrayList<SupportDBInfo> mSupportDBInfoList = null;
	// Support dictionary packs
	// ->Collins
	//      -> Collins ENG-FRE
	//      -> Collins FRE-ENG
	//      -> Collins ENG-DEU
	//      -> Collins DEU-ENG
	//      -> Collins POR-ENG
	//      -> Collins ENG-ESP
	//      -> Collins POR-ENG
	//		-> Collins Greek-English Dictionary
	//		-> Collins English-Greek Dictionary
	// ->Oxford.FLTRP
	//      ->Oxford.FLTRP C-E
	//      ->Oxford.FLTRP E-C
	//		->Oxford Chinese Dictionary (Orthodox Edition)
	// ->Oxford.Fajar
	//      ->Oxford.Fajar E-M 
	//      ->Oxford.Fajar M-E
	// ->ABBYY
	//		->ABBYY ENG-RUS
	//		->ABBYY RUS-ENG
	// -> Lacviet
	//		-> Lacviet English-Vietnamese
	//		-> Lacviet Vietnamese-English
	
	// Font full path
	private HashMap<DICT_ENGINE_TYPE, String> mFontFullPaths = null;
	
	/**
	 * Both collections start empty here, so the add methods and getSupportDBInfoList never touch a
	 * null field.
	 */
	public DBInfoManager() {
		mSupportDBInfoList = new ArrayList<SupportDBInfo>();
		
		mFontFullPaths = new HashMap<DBInfoDefine.DICT_ENGINE_TYPE, String>();
	}
	
	/**
	 * HashMap.put replaces any earlier engine 4 path, so only the last call counts. Call this
	 * before addEngine4DBInfo: each entry reads the path when it is added, so entries added
	 * earlier keep the value they saw, or null if nothing was stored yet.
	 */
	public void addEngine4FontFullPath(String fontFullPath) {
		mFontFullPaths.put(DICT_ENGINE_TYPE.DICT_4_ENGINE, fontFullPath);
	}
	
	/**
	 * Same rule as the engine 4 setter: the last call wins, and only engine 3 entries added after
	 * this call see the path.
	 */
	public void addEngine3FontFullPath(String fontFullPath) {
		mFontFullPaths.put(DICT_ENGINE_TYPE.DICT_3_ENGINE, fontFullPath);
	}
	
	/**
	 * Runs three steps in a fixed order: build the entry, attach its files and font, let the
	 * switch fill in names, vendor and languages, then append it. Because the switch runs before
	 * the add, the list never holds an entry without those fields when the ID is known.
	 */
	public void addEngine3DBInfo(int supportID, String dbFileName, String spellCheckDBFileName) {
		SupportDBInfo info = new SupportDBInfo(supportID, DICT_ENGINE_TYPE.DICT_3_ENGINE);
		// Engine 3 entries take no folder name, so the empty string goes in that slot. Engine 4
		// entries pass the caller's dbFolderName there instead.
		info.setDBFileNames("", dbFileName, spellCheckDBFileName);
		// HashMap.get returns null when addEngine3FontFullPath has not been called yet, and that
		// null is what the entry receives.
		info.setFontFullPath(mFontFullPaths.get(DICT_ENGINE_TYPE.DICT_3_ENGINE));
		
		// makeSupportDB has no default branch. An ID it does not know still reaches the next line
		// and is listed, but without names, vendor or language types set by this class.
		makeSupportDB(supportID, info);
		mSupportDBInfoList.add(info);
	}
	
	/**
	 * Creates an engine 4 entry. Unlike engine 3, it carries the given folder name with the file
	 * names.
	 */
	public void addEngine4DBInfo(int supportID, String dbFolderName, String dbFileName, String spellCheckDBFileName) {
		SupportDBInfo info = new SupportDBInfo(supportID, DICT_ENGINE_TYPE.DICT_4_ENGINE);
		info.setDBFileNames(dbFolderName, dbFileName, spellCheckDBFileName);
		// Looked up now, not later: if no engine 4 font path has been stored yet, the entry gets
		// null.
		info.setFontFullPath(mFontFullPaths.get(DICT_ENGINE_TYPE.DICT_4_ENGINE));
		
		// Engine 4 uses the same ID table as engine 3, and nothing here ties an ID to one engine,
		// so either add method accepts any ID.
		makeSupportDB(supportID, info);
		mSupportDBInfoList.add(info);
	}
	
	/**
	 * Returns the internal list itself rather than a copy. Later adds show up in a list the caller
	 * already holds, and changes the caller makes to it change this manager's state.
	 */
	public ArrayList<SupportDBInfo> getSupportDBInfoList() {
		return mSupportDBInfoList;
	}
	
	// Fills in dictionary names, vendor and language pair for the given support ID
	private void makeSupportDB(int supportID, SupportDBInfo info) {
		// Every matched case makes two calls in the same order. setDictNames takes the full title,
		// the short title and the vendor. setLanguageTypes takes the source language first and the
		// target second, so 2819 (Korean to English) passes KOREAN then ENGLISH. An ID with no
		// case falls out of the switch with nothing set.
		switch (supportID) {
		case 2821:		// newace kor-kor
			info.setDictNames("NEW-ACE KOREAN DICTIONARY", "NewAce KOR-KOR", VENDER.NEWACE);
			info.setLanguageTypes(Languages.KOREAN, Languages.KOREAN);
			break;
		case 2819:		// newace kor-eng
			info.setDictNames("NEW-ACE KOREAN-ENGLISH DICTIONARY", "NewAce KOR-ENG", VENDER.NEWACE);
            info.setLanguageTypes(Languages.KOREAN, Languages.ENGLISH);
			break;
		case 2820:		// newace eng-kor
			info.setDictNames("NEW-ACE ENGLISH-KOREAN DICTIONARY", "NewAce ENG-KOR", VENDER.NEWACE);
			info.setLanguageTypes(Languages.ENGLISH, Languages.KOREAN);
			break;
		case 2816:		// newace kor-jpn
			info.setDictNames("NEW-ACE KOREAN-JAPANESE DICTIONARY", "NewAce KOR-JPN", VENDER.NEWACE);
			info.setLanguageTypes(Languages.KOREAN, Languages.JAPANESE);
			break;
		case 2817:	// newace jpn kor hira
			info.setDictNames("NEW-ACE JAPANESE-KOREAN DICTIONARY", "NewAce JPN-KOR", VENDER.NEWACE);
			info.setLanguageTypes(Languages.JAPANESE, Languages.KOREAN);
			break;
		// Shares both titles with 2817 and differs only in the source language, JAPANESE_KANJI
		// instead of JAPANESE. This lets the same dictionary be searched by two kinds of Japanese
		// input.
		case 2818:		// newace kanji kor
			info.setDictNames("NEW-ACE JAPANESE-KOREAN DICTIONARY", "NewAce JPN-KOR", VENDER.NEWACE);
			info.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.KOREAN);
			break;
		case 3328 :     // Mantou kor-chn
			info.setDictNames("Mantou Korean-Chinese Dictionary", "MANTOU KOR-CHN", VENDER.MANTOU);
			info.setLanguageTypes(Languages.KOREAN, Languages.CHINESE);
			break;
		case 3329 :     // Mantou chn-kor
			info.setDictNames("Mantou Chinese-Korean Dictionary", "MANTOU CHN-KOR", VENDER.MANTOU);
			info.setLanguageTypes(Languages.CHINESE, Languages.KOREAN);
			break;
		// Same titles as 3329, with CHINESE_PINYIN as the source, so pinyin input gets its own ID
		// for the Chinese-Korean dictionary.
		case 3330 :     // Mantou pychin-kor
			info.setDictNames("Mantou Chinese-Korean Dictionary", "MANTOU CHN-KOR", VENDER.MANTOU);
			info.setLanguageTypes(Languages.CHINESE_PINYIN, Languages.KOREAN);
			break;

		case 512:
			info.setDictNames("The Universal English-Russian Dictionary", "ABBYY ENG-RUS", VENDER.ABBYY_LINGVO);
			info.setLanguageTypes(Languages.ENGLISH, Languages.RUSSIAN);
			break;
		case 513:
			info.setDictNames("The Universal Russian-English Dictionary", "ABBYY RUS-ENG", VENDER.ABBYY_LINGVO);
			info.setLanguageTypes(Languages.RUSSIAN, Languages.ENGLISH);
			break;

		// The Ukrainian pair follows the same pattern as the Russian pair above it: the lower ID
		// goes from English, the next ID goes into English.
		case 516:
			info.setDictNames("The English-Ukrainian Dictionary", "ABBYY ENG-UKR", VENDER.ABBYY_LINGVO);
			info.setLanguageTypes(Languages.ENGLISH, Languages.UKRAINIAN);
			break;
		case 517:
			info.setDictNames("The Ukrainian-English Dictionary", "ABBYY UKR-ENG", VENDER.ABBYY_LINGVO);
			info.setLanguageTypes(Languages.UKRAINIAN, Languages.ENGLISH);
			break;
		// Source and target are both ENGLISH, which marks this as a single-language dictionary
		// rather than a translating pair.
		case 256:
			info.setDictNames("Collins Cobuild Advanced Dictionary of English", "Collins Cobuild Advanced", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.ENGLISH);
			break;
		// In the Collins block, IDs come in adjacent pairs, one per direction, and the lower ID
		// always has English as the source. Examples are 268/269, 264/265, 270/271, 278/279,
		// 280/281, 289/290, 291/292 and 295/296.
		case 268:
			info.setDictNames("Collins English French Electronic Dictionary", "Collins ENG-FRE", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.FRENCH);
			break;
		case 269:
			info.setDictNames("Collins English French Electronic Dictionary", "Collins FRE-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.FRENCH, Languages.ENGLISH);
			break;
		case 289:
			info.setDictNames("Collins Spanish Dictionary – Complete and Unabridged", "Collins ENG-ESP Unabridged", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.ESPANOL);
			break;
		case 290:
			info.setDictNames("Collins Spanish Dictionary – Complete and Unabridged", "Collins ESP-ENG Unabridged", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ESPANOL, Languages.ENGLISH);
			break;
		case 291:
			info.setDictNames("Collins German Dictionary  – Complete and Unabridged", "Collins ENG-DEU Unabridged", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.GERMAN);
			break;
		case 292:
			info.setDictNames("Collins German Dictionary  – Complete and Unabridged", "Collins DEU-ENG Unabridged", VENDER.COLLINS);
			info.setLanguageTypes(Languages.GERMAN, Languages.ENGLISH);
			break;
		case 264:
			info.setDictNames("Collins Portuguese Dictionary", "Collins ENG-POR", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.PORTUGUESE);
			break;
		case 265:
			info.setDictNames("Collins Portuguese Dictionary", "Collins POR-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.PORTUGUESE, Languages.ENGLISH);
			break;
		case 280:
			info.setDictNames("Collins Polish English Dictionary", "Collins ENG-POL", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.POLISH);
			break;
		case 281:
			info.setDictNames("Collins Polish English Dictionary", "Collins POL-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.POLISH, Languages.ENGLISH);
			break;
		case 270:
			info.setDictNames("Collins Italian Dictionary", "Collins ENG-ITA", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.ITALIAN);
			break;
		case 271:
			info.setDictNames("Collins Italian Dictionary", "Collins ITA-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ITALIAN, Languages.ENGLISH);
			break;
		case 295:
			// Listed under VENDER.COLLINS, as is 296, even though the titles carry no Collins
			// name.
			info.setDictNames("Al-Mughni Al-Akbar English-Arabic", "Al-Mughni Al-Akbar ENG-ARA", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.ARABIC);
			break;
		case 296:
			info.setDictNames("A. Al-Mughni Al-Wasit Arabic-English", "Al-Mughni Al-Wasit ARA-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ARABIC, Languages.ENGLISH);
			break;
		case 279:
			info.setDictNames("Collins Greek-English Dictionary", "Collins GRE-ENG", VENDER.COLLINS);
			info.setLanguageTypes(Languages.GREEK, Languages.ENGLISH);
			break;
		case 278:
			info.setDictNames("Collins English-Greek Dictionary", "Collins ENG-GRE", VENDER.COLLINS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.GREEK);
			break;
		case 1302:     // O·FLTRP ENG-CHN
			info.setDictNames("Oxford·FLTRP English-Chinese Dictionary", "Oxford ENG-CHN", VENDER.OXFORD);
			info.setLanguageTypes(Languages.ENGLISH, Languages.CHINESE);
			break;
		case 1303:     // O·FLTRP CHN-ENG
			info.setDictNames("Oxford·FLTRP Chinese-English Dictionary", "Oxford CHN-ENG", VENDER.OXFORD);
			info.setLanguageTypes(Languages.CHINESE, Languages.ENGLISH);
			break;
		// Repeats the CHN-ENG titles of 1303 with CHINESE_PINYIN as the source, in the same way
		// 1310 repeats 1309.
		case 1304:     // O·FLTRP pychin-eng dictionary
			info.setDictNames("Oxford·FLTRP Chinese-English Dictionary", "Oxford CHN-ENG", VENDER.OXFORD);
			info.setLanguageTypes(Languages.CHINESE_PINYIN, Languages.ENGLISH);
			break;

		case 1308:    // Oxford Chinese Orthodox ENG-CHN dictionary
			info.setDictNames("Oxford Chinese Dictionary (Orthodox Edition)", "Oxford ENG-CHN", VENDER.OXFORD);
			info.setLanguageTypes(Languages.ENGLISH, Languages.CHINESE);
			break;
		case 1309:    // Oxford Chinese Orthodox CHN-ENG dictionary
			info.setDictNames("Oxford Chinese Dictionary (Orthodox Edition)", "Oxford CHN-ENG", VENDER.OXFORD);
			info.setLanguageTypes(Languages.CHINESE, Languages.ENGLISH);
			break;
		// The Orthodox Edition ID triple 1308/1309/1310 mirrors the FLTRP triple 1302/1303/1304:
		// English to Chinese, Chinese to English, and pinyin to English.
		case 1310:    // Oxford Chinese Orthodox pychin-eng dictionary
			info.setDictNames("Oxford Chinese Dictionary (Orthodox Edition)", "Oxford CHN-ENG", VENDER.OXFORD);
			info.setLanguageTypes(Languages.CHINESE_PINYIN, Languages.ENGLISH);
			break;						
		
		// In this pair the lower ID, 1306, is Malay to English and the higher ID, 1307, is English
		// to Malay. Adjacent IDs therefore do not always put English first.
		case 1307:
			info.setDictNames("Oxford Fajar Bilingual Dictionary", "Oxford English-Malay", VENDER.OXFORD);
			info.setLanguageTypes(Languages.ENGLISH, Languages.MALAYSIAN);
			break;
			
		case 1306:
			info.setDictNames("Oxford Fajar Bilingual Dictionary", "Oxford Fajar Malay-Eng", VENDER.OXFORD);
			info.setLanguageTypes(Languages.MALAYSIAN, Languages.ENGLISH);
			break;	
		
		// The source here is URDU_ARABIC, while the reverse entry 2573 uses URDU as its target.
		// The two directions carry different Languages constants.
		case 2585:
			info.setDictNames("STAR LEARNER'S URDU-ENGLISH DICTIONARY", "Star URDU-ENG", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.URDU_ARABIC, Languages.ENGLISH);
			break;
		case 2573:
			info.setDictNames("STAR LEARNER'S ENGLISH-URDU DICTIONARY", "Star ENG-URDU", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.ENGLISH, Languages.URDU);
			break;
		case 2570:
			info.setDictNames("STAR LEARNER'S HINDI-ENGLISH DICTIONARY", "Star HINDI-ENG", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.HINDI, Languages.ENGLISH);
			break;
		case 2569:
			info.setDictNames("STAR LEARNER'S ENGLISH-HINDI DICTIONARY", "Star ENG-HINDI", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.ENGLISH, Languages.HINDI);
			break;
		case 2575:
			info.setDictNames("STAR LEARNER'S ENGLISH-FARSI DICTIONARY", "Star ENG-FAR", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.ENGLISH, Languages.PERSIAN);
			break;
		case 2576:
			info.setDictNames("STAR LEARNER'S FARSI-ENGLISH DICTIONARY", "Star FAR-ENG", VENDER.STAR_PUBLICATION);
			info.setLanguageTypes(Languages.PERSIAN, Languages.ENGLISH);
			break;	

		/* Asian languages */
		case 2564:
			info.setDictNames("MireZa English-Vietnamese", "English-Vietnamese", VENDER.LACVIET);
			info.setLanguageTypes(Languages.ENGLISH, Languages.VIETNAMESE);
			break;
		case 2565:
			info.setDictNames("MireZa Vietnamese-English Dictionary", "Vietnamese-English", VENDER.LACVIET);
			info.setLanguageTypes(Languages.VIETNAMESE, Languages.ENGLISH);
			break;
		case 2588:
			info.setDictNames("Dr. Wit SuperMicrosoft\u00a0Super Library English-Thai", "Dr.Wit Super Library ENG-THI", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.ENGLISH, Languages.THAI);
			break;
		case 2589:
			info.setDictNames("Dr. Wit SuperMicrosoft\u00a0Super Library Thai-English", "Dr.Wit Super Library THI-ENG", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.THAI, Languages.ENGLISH);
			break;
		// For the Khmer entries 3585 to 3588, the full-title slot holds an identifier-style string
		// and the short-title slot holds Korean text. The pocket and non-pocket IDs map to the
		// same language pair.
		case 3587:
			info.setDictNames("DEDT_DRWIT_ENGTOKHM", "Dr. Wit 영어 크메르어 사전", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.ENGLISH, Languages.KHMER);
			break;
		case 3588:
			info.setDictNames("DEDT_DRWIT_KHMTOENG", "Dr. Wit 크메르어 영어 사전", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.KHMER, Languages.ENGLISH);
			break;
		case 3585:
			info.setDictNames("DEDT_DRWIT_POCKET_ENGTOKHM", "Dr. Wit 영어 크메르어 포켓 사전", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.ENGLISH, Languages.KHMER);
			break;
		case 3586:
			info.setDictNames("DEDT_DRWIT_POCKET_KHMTOENG", "Dr. Wit 크메르어 영어 포켓 사전", VENDER.DR_WIT);
			info.setLanguageTypes(Languages.KHMER, Languages.ENGLISH);
			break;

		case 2592:
			info.setDictNames("Norstedts stora engelska ordbok", "Norstedts ENG-SWE", VENDER.NORSTEDTS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.SWEDISH);
			break;
		case 2593:
			info.setDictNames("Norstedts stora engelska ordbok", "Norstedts SWE-ENG", VENDER.NORSTEDTS);
			info.setLanguageTypes(Languages.SWEDISH, Languages.ENGLISH);
			break;
		case 2600:
			info.setDictNames("Per Erik Kirkeby: Engelsk stor ordbok", "Vega ENG-NOR", VENDER.VEGA);
			info.setLanguageTypes(Languages.ENGLISH, Languages.NORWEGIAN);
			break;
		case 2601:
			info.setDictNames("Per Erik Kirkeby: Engelsk stor ordbok", "Vega NOR-ENG", VENDER.VEGA);
			info.setLanguageTypes(Languages.NORWEGIAN, Languages.ENGLISH);
			break;
		case 2596:
			info.setDictNames("The Yellow mobile dictionary", "Gummerus ENG-FIN", VENDER.GUMMERUS);
			info.setLanguageTypes(Languages.ENGLISH, Languages.FINNISH);
			break;
		case 2597:
			info.setDictNames("The Yellow mobile dictionary", "Gummerus FIN-ENG", VENDER.GUMMERUS);
			info.setLanguageTypes(Languages.FINNISH, Languages.ENGLISH);
			break;
		case 2602:
			info.setDictNames("English-Danish General", "Gyldendal ENG-DAN", VENDER.GYLDENDAL);
			info.setLanguageTypes(Languages.ENGLISH, Languages.DANISH);
			break;
		case 2603:
			info.setDictNames("Danish-Englishl General", "Gyldendal DAN-ENG", VENDER.GYLDENDAL);
			info.setLanguageTypes(Languages.DANISH, Languages.ENGLISH);
			break;
		// In the Berlitz pair the lower ID, 2070, has Turkish as the source and 2071 has English.
		// This is the reverse of the Collins ordering.
		case 2070:
			info.setDictNames("Berlitz Standard Dictionary Turkish", "Berlitz Standard TUR-ENG", VENDER.BERLITZ);
			info.setLanguageTypes(Languages.TURKISH, Languages.ENGLISH);
			break;
		case 2071:
			info.setDictNames("Berlitz Standard Dictionary Turkish", "Berlitz Standard ENG-TUR", VENDER.BERLITZ);
			info.setLanguageTypes(Languages.ENGLISH, Languages.TURKISH);
			break;
		case 2608:	
			info.setDictNames("Van Dale Dutch", "Van Dale ENG-NL", VENDER.VAN_DALE);
			info.setLanguageTypes(Languages.ENGLISH, Languages.DUTCH);
			break;
		case 2609:	
			info.setDictNames("Van Dale Dutch", "Van Dale NL-ENG", VENDER.VAN_DALE);
			info.setLanguageTypes(Languages.DUTCH, Languages.ENGLISH);
			break;
		case 2579:
			info.setDictNames("Foclóir Póca - English-Irish", "FnaG ENG-IRL", VENDER.FORAS_NA_GAEILG);
			info.setLanguageTypes(Languages.ENGLISH, Languages.GAEILGE);
			break;
		case 2580:
			info.setDictNames("Foclóir Póca - Irish-English", "FnaG IRL-ENG", VENDER.FORAS_NA_GAEILG);
			info.setLanguageTypes(Languages.GAEILGE, Languages.ENGLISH);
			break;
		case 2563: 
			info.setDictNames("Kamus Saku Indonesia-Inggris", "Kamus Saku IND-ENG", VENDER.PENERBIT);
			info.setLanguageTypes(Languages.INDONESIAN, Languages.ENGLISH);
			break;
		case 2562:
			info.setDictNames("Kamus Saku Inggris-Indonesia", "Kamus Saku ENG-IND", VENDER.PENERBIT);
			info.setLanguageTypes(Languages.ENGLISH, Languages.INDONESIAN);
			break;
		case 1794:
			info.setDictNames("Obunsha Pocket Comprehensive English-Japanese Dictionary", "Obunsha ENG-JPN", VENDER.OBUNSHA);
			info.setLanguageTypes(Languages.ENGLISH, Languages.JAPANESE);
			break;
		case 1795:
			info.setDictNames("Obunsha Pocket Comprehensive Japanese-English Dictionary", "Obunsha JPN-ENG", VENDER.OBUNSHA);
			info.setLanguageTypes(Languages.JAPANESE, Languages.ENGLISH);
			break;
		case 1796:
			info.setDictNames("Obunsha Pocket Comprehensive Japanese-English Dictionary", "Obunsha JPN-ENG", VENDER.OBUNSHA);
			info.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.ENGLISH);
			break;
		// The single-language entries from 1312 to 1324 pass the same language twice. Their vendor
		// comes from the matching VENDER constant rather than OXFORD, even though each short title
		// begins with Oxford.
		case 1312:
			info.setDictNames("Oxford GLS FUDC QUE MULT", "Oxford 프랑스 자국어 사전", VENDER.QUEBEC_AMERIQUE_INTERNATIONAL);
			info.setLanguageTypes(Languages.FRENCH, Languages.FRENCH);
			break;
		case 1313:
			info.setDictNames("Oxford GLS GEDC PONS CGSD", "Oxford 독일 자국어 사전", VENDER.PONS);
			info.setLanguageTypes(Languages.GERMAN, Languages.GERMAN);
			break;
		case 1316:
			info.setDictNames("Oxford GLS ITDC MON CAMP", "Oxford 이탈리아 자국어 사전", VENDER.MONDADORI);
			info.setLanguageTypes(Languages.ITALIAN, Languages.ITALIAN);
			break;
		case 1314:
			info.setDictNames("Oxford GLS PBDC HOU HEPD", "Oxford 포르투갈 자국어 사전", VENDER.EDITORA_OBJETIVA);
			info.setLanguageTypes(Languages.PORTUGUESE, Languages.PORTUGUESE);
			break;
		case 1317:
			info.setDictNames("Oxford GLS RUDC ONY EDRL", "Oxford 러시아 자국어 사전", VENDER.UNIVERSE_AND_EDUCATION_PUBLISHING_HOUSE);
			info.setLanguageTypes(Languages.RUSSIAN, Languages.RUSSIAN);
			break;
		case 1315:
			info.setDictNames("Oxford GLS SUDC VOX DGLE", "Oxford 스페인 자국어 사전", VENDER.LAROUSSE);
			info.setLanguageTypes(Languages.ESPANOL, Languages.ESPANOL);
			break;
		case 1321:
			info.setDictNames("Oxford GLS NODC KUNN NORS", "Oxford 노르웨이 자국어 사전", VENDER.KUNNSKAPSFORLAGET);
			info.setLanguageTypes(Languages.NORWEGIAN, Languages.NORWEGIAN);
			break;
		case 1318:
			info.setDictNames("Oxford GLS SWDC NATI NEOR", "Oxford 스웨덴 자국어 사전", VENDER.NATIONALENCYKLOPEDIN);
			info.setLanguageTypes(Languages.SWEDISH, Languages.SWEDISH);
			break;
		case 1319:
			info.setDictNames("Oxford GLS CTDC COMM ZHO", "Oxford 중국어 번체 자국어 사전", VENDER.COMMERCIAL_PRESS);
			info.setLanguageTypes(Languages.CHINESE, Languages.CHINESE);
			break;
		case 1322:
			info.setDictNames("Oxford GLS JADC IWA IDJL", "Oxford 일본 자국어 사전", VENDER.IWANAMI_SHOTEN);
			info.setLanguageTypes(Languages.JAPANESE, Languages.JAPANESE);
			break;
		// Shares both titles with 1322 but uses JAPANESE_KANJI for both source and target, giving
		// kanji input its own ID for the same monolingual dictionary.
		case 1324:
			info.setDictNames("Oxford GLS JADC IWA IDJL", "Oxford 일본 자국어 사전", VENDER.IWANAMI_SHOTEN);
			info.setLanguageTypes(Languages.JAPANESE_KANJI, Languages.JAPANESE_KANJI);
			break;
		// 1323 is the last case. Any ID not matched above, including 1320, falls through with the
		// entry's descriptive fields unset.
		case 1323:
			info.setDictNames("Oxford GLS DADC POL PNO", "Oxford 덴마크어 자국어 사전", VENDER.POLITKENS);
			info.setLanguageTypes(Languages.DANISH, Languages.DANISH);
			break;
		}
	}
}
