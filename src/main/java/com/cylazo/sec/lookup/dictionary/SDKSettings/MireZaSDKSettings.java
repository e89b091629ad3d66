/*
 * Holds the dictionary SDK's static settings: native library and font names, storage paths for
 * dictionary databases, a registry of database entries for two engine generations, and a map from
 * language to lemma folder. Almost everything is computed when the class loads. Path fields are
 * built from the application context in declaration order, then the static block fills
 * DB_INFO_LIST, so the getters only return ready-made strings. MireZaSDKApp must therefore already
 * have a context before any member is read. InitDBPath is the only method that touches the file
 * system; it makes sure the app's external files directory exists.
 */
package com.cylazo.sec.lookup.dictionary.SDKSettings;

import android.os.Environment;

import com.cylazo.mireza.sdk.core.DBInfoManager;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.mireza.sdk.engine.MireZaSDKType.Languages;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.io.File;
import java.util.HashMap;

public class MireZaSDKSettings
{
	public static boolean IS_RUNNING_APPLICATION = false;

	public static final String LIB_NAME 		= "DioDict4EngineNativeFrame";
	public static final String LIB_3RD_NAME		= "DioDict3EngineNativeFrame";
	public static final String LIB_ICU_NAME 	= "icu";
	public static final String LIB_HUFFMAN_NAME = "huffman";
	public static final String LIB_CMPH_NAME	= "cmph";
	public static final String LIB_LZMA			= "lzma";
	public static final String LIB_CRYPTO		= "crypto";

	public static final String LEMMA_LIB_NAME 	= "diolemma2";
	public static final String STLPORT_SHARED 	= "stlport_shared";
	public static final String LIB_LEVELDB 		= "leveldbr";
	public static final String LIB_COMPARATOR 	= "comparator";
	public static final String LEMMA_JMA 		= "jma2";
	public static final String LEMMA_NLTK 		= "nltk2";

	public static final String PRELOAD_DB_FOLDER_IN_ASSET	= "db";

	// choose the correct build's path of Font.
	public static final String MIREZA4_FONT_NAME = "cylazo_bb_regular.ttf";
	public static final String MIREZA3_FONT_NAME = "MireZaFntS3.ttf";

	/**
	 * Both flags are compile-time constants, so the branch in getDBPath is fixed at compile time.
	 * With both false, it always yields CONVENTIONAL_DB_PATH.
	 */
	private static final boolean USE_TEST_SDCARD			= false; // change the set of test / release
	public static final boolean USE_MULTI_DBPATH		= false; // change the set of multi / single path

	// choose the correct build's path of DB

	public static final String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	/**
	 * Chosen only when USE_TEST_SDCARD is true. With external storage at "/storage/emulated/0", it
	 * resolves to "/storage/emulated/0/diodictframe/".
	 */
	public static final String TEST_SDCARD_DB_PATH = EXTERNAL_PATH + "diodictframe/";
	/**
	 * Class initialization dereferences MireZaSDKApp.getContext() here and below, so the
	 * application context must exist before this class is first touched. Otherwise loading fails
	 * with ExceptionInInitializerError. With external storage at "/storage/emulated/0" and package
	 * "p", this is "/storage/emulated/0/Android/data/p/DB/".
	 */
	public static final String CONVENTIONAL_DB_PATH = EXTERNAL_PATH + "Android/data/" + MireZaSDKApp.getContext().getPackageName() + "/DB/";

	/**
	 * A relative folder name with a trailing slash, so it is appended directly after
	 * PACKAGE_FILES_PATH.
	 */
	private final static String DICT_DBPATH = "dictdb/";

	/**
	 * The internal files directory has no trailing separator, so one is added. For a files dir of
	 * "/data/data/p/files", PACKAGE_DB_PATH becomes "/data/data/p/files/dictdb/".
	 */
	private static final String PACKAGE_FILES_PATH 	= MireZaSDKApp.getContext().getFilesDir().toString() + File.separator;
	public static final String PACKAGE_DB_PATH 		= PACKAGE_FILES_PATH + DICT_DBPATH;
	/**
	 * Despite its name, this holds the app's cache directory plus a separator, and getAPKPath
	 * returns exactly that string.
	 */
	private static final String PACKAGE_APK_PATH 	= MireZaSDKApp.getContext().getCacheDir().toString() + File.separator;
	private static final String PACKAGE_ASSET_FONT_PATH 	= "/android_asset/";
	/**
	 * Static fields initialize in textual order, and getDBPath here reads CONVENTIONAL_DB_PATH,
	 * which is declared above. Moving this line above it would give "nulltemp/". With the example
	 * in the comment on CONVENTIONAL_DB_PATH, it is "/storage/emulated/0/Android/data/p/DB/temp/".
	 */
	private static final String PACKAGE_TEMP_ZIP_PATH		= getDBPath() + "temp/";

	/**
	 * Declared before the static block, so the manager already exists when the block below
	 * registers fonts and databases.
	 */
	public static final DBInfoManager DB_INFO_LIST = new DBInfoManager();
	private static final String LEMMA_DBPATH = "lemmaDB/";

	private static final boolean DBPACKAGE_DOWNLOAD_FROM_SELLER_ACCOUNT = true;

	public static String mCurrentClassName = "";

	/**
	 * Runs once, after all the field initializers above it. Every registration finishes before any
	 * static method of this class can be called from outside.
	 */
	static
	{
		// The fonts are registered as asset URIs under the same "/android_asset/" prefix that
		// getFontPath returns.
		DB_INFO_LIST.addEngine4FontFullPath("/android_asset/" + MIREZA4_FONT_NAME);
		DB_INFO_LIST.addEngine3FontFullPath("/android_asset/" + MIREZA3_FONT_NAME);
		// Each engine 4 entry takes a numeric id, the asset folder holding preloaded databases, a
		// database name, and an extra file name or null. Here only the first entry has the extra
		// file.
		DB_INFO_LIST.addEngine4DBInfo(2820, PRELOAD_DB_FOLDER_IN_ASSET, "newace_eng2kor", "NewAceSpellCheckDB.dat");
		DB_INFO_LIST.addEngine4DBInfo(2819, PRELOAD_DB_FOLDER_IN_ASSET, "newace_kor2eng", null);

		//MireZa 3.0 engine
		DB_INFO_LIST.addEngine3DBInfo(2820, "NewACEEngToKorDictionaryUCS2LESUIDDBwH.dat", null);
		// Each engine 3 entry pairs an id with a single .dat file name plus an optional second
		// file. Some ids here share the same file name with their neighbour.
		DB_INFO_LIST.addEngine3DBInfo(2819, "NewACEKorToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2821, "NewACEKorToKorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1794, "ObunshaEngToJpnDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1795, "ObunshaJpnToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1796, "ObunshaJpnToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2817, "NewACEJpnToKorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2818, "NewACEJpnToKorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2816, "NewACEKorToJpnDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(3329, "MantouSimpToKorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(3328, "MantouKorToSimpDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(3330, "MantouSimpToKorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1302, "OxfordEngToChnDictionaryUCS2LEFLTRPSUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1303, "OxfordChnToEngDictionaryUCS2LEFLTRPSUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1304, "OxfordChnToEngDictionaryUCS2LEFLTRPSUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1308, "OxfordEngToTradDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1309, "OxfordTradToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1310, "OxfordTradToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1312, "OxfordFraToFraDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1313, "OxfordGerToGerDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1314, "OxfordPorToPorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1315, "OxfordEspToEspDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1316, "OxfordItaToItaDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1317, "OxfordRusToRusDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1318, "OxfordSVToSVDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1319, "OxfordTradToTradDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1321, "OxfordNOToNODictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1322, "OxfordJpnToJpnDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1323, "OxfordDAToDADictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1324, "OxfordJpnToJpnDictionaryUCS2LESUIDDBwH.dat", null);
		// This is the only engine 3 entry that passes a second file instead of null.
		DB_INFO_LIST.addEngine3DBInfo(256, "CollinsEngToEngDictionaryUCS2LESUIDDBwH.dat", "CollinsEngSpellCheckDB.bin");
		DB_INFO_LIST.addEngine3DBInfo(268, "CollinsEngToFraDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(269, "CollinsFraToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(270, "CollinsEngToItaDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(271, "CollinsItaToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(264, "CollinsEngToPorDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(265, "CollinsPorToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(278, "CollinsEngToGreDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(279, "CollinsGreToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(280, "CollinsEngToPolDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(281, "CollinsPolToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(289, "CollinsEngToEspUnabridgedUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(290, "CollinsEspToEngUnabridgedUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(291, "CollinsEngToGerUnabridgedUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(292, "CollinsGerToEngUnabridgedUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(295, "CollinsEngToAraDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(296, "CollinsAraToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1307, "OxfordEngToMasDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(1306, "OxfordMasToEngMiniUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(512, "LingvoEngToRusDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(513, "LingvoRusToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(516, "LingvoEngToUkrDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(517, "LingvoUkrToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2071, "BerlitzEngToTurStandardUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2070, "BerlitzTurToEngStandardUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2608, "VandaleEngToNLDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2609, "VandaleNLToEngDictionaryUCS2LESUIDDBwH.dat", null);

		DB_INFO_LIST.addEngine3DBInfo(2592, "NorstedtsEngToSVDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2593, "NorstedtsSVToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2600, "VegaForlagEngToNODictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2601, "VegaForlagNOToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2596, "GummerusEngToFIDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2597, "GummerusFIToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2602, "GyldendalEngToDADictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2603, "GyldendalDAToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2579, "FnaGEngToGleDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2580, "FnaGGleToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2562, "GramediaEngToIndDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2563, "GramediaIndToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2588, "DrWitEngToThaDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2589, "DrWitThaToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2564, "LacvietEngToVieDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2565, "LacvietVieToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2569, "StarPublicationsEngToHinDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2570, "StarPublicationsHinToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2575, "StarPublicationsEngToPerDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2576, "StarPublicationsPerToEngDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2573, "StarPublicationsEngToUrdDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(2585, "StarPublicationsUrdArabicToEngDictionaryUCS2LESUIDDBwH.dat", null);

		DB_INFO_LIST.addEngine3DBInfo(3585, "DrWitEngToKhmPocketDictionaryUCS2LESUIDDBwH.dat", null);
		DB_INFO_LIST.addEngine3DBInfo(3586, "DrWitKhmToEngPocketDictionaryUCS2LESUIDDBwH.dat", null);
	}


    /**
     * Returns a boxed true on every call, without reading any field.
     */
    public static Boolean isDBPackageDownloadFromSellerAccount()
    {
    	return true;
    }

	/**
	 * Creates only the app-specific external files directory, if it is missing. It does not create
	 * the folder that getDBPath returns.
	 */
	public static void InitDBPath()
	{
		boolean isCreate;

		File file = MireZaSDKApp.getContext().getExternalFilesDir(null);
		// Android returns null from getExternalFilesDir when shared storage is unavailable, so the
		// method returns without doing anything.
		if (file == null)
		{
			// client should alert that storage is not available.
			return;
		}

		// Creation is attempted only when the directory is absent. The result is logged rather
		// than returned, so callers cannot tell whether it failed.
		if (!file.exists())
		{
			isCreate = FileManager.createFolder(file.getAbsolutePath());
			MSG.log(1, "InitDBPath isCreate = " + isCreate);
		}
	}

	/**
	 * Test flag first, then the multi-path flag, otherwise the conventional external path. The
	 * result always ends with "/", so file names can be appended directly.
	 */
	public static String getDBPath()
	{
		return USE_TEST_SDCARD? TEST_SDCARD_DB_PATH : (USE_MULTI_DBPATH? PACKAGE_DB_PATH : CONVENTIONAL_DB_PATH);
	}

	/**
	 * Returns the asset URI prefix, not a file-system path. Appending a font name such as
	 * MIREZA4_FONT_NAME gives the same string registered in the static block.
	 */
	public static String getFontPath()
	{
		return PACKAGE_ASSET_FONT_PATH;
	}

	public static String getAPKPath()
	{
		return PACKAGE_APK_PATH;
	}

	/**
	 * Computed once at class load, so it stays a subfolder "temp/" of whatever getDBPath returned
	 * at that moment.
	 */
	public static String getTempZipPath()
	{
		return PACKAGE_TEMP_ZIP_PATH;
	}

    /**
     * Double-brace initialization builds an anonymous HashMap subclass. Each instance block runs
     * in order during construction, adding one language-to-folder pair. Languages not listed give
     * null from get.
     */
    public static final HashMap<MireZaSDKType.Languages, String> LEMMA_DB_PATH = new HashMap<MireZaSDKType.Languages, String>()
    {
		// Needed because the anonymous subclass inherits HashMap's Serializable; it fixes the
		// stream id for this subclass.
		private static final long serialVersionUID = 1L;

        {
            put(Languages.KOREAN, "korean/");
        }

        {
            put(Languages.JAPANESE, "japanese/");
        }

        {
            put(Languages.CHINESE, "chinese/");
        }

        {
            put(Languages.DANISH, "danish/");
        }

        {
            put(Languages.DUTCH, "dutch/");
        }

        {
            put(Languages.ENGLISH, "english/");
        }

        {
            put(Languages.FRENCH, "french/");
        }

        {
            put(Languages.GERMAN, "german/");
        }

        {
            put(Languages.GREEK, "greek/");
        }

        {
            put(Languages.INDONESIAN, "indonesian/");
        }

        {
            put(Languages.ITALIAN, "italian/");
        }

        {
            put(Languages.NORWEGIAN, "norwegian/");
        }

        {
            put(Languages.POLISH, "polish/");
        }

        {
            put(Languages.PORTUGUESE, "portuguese/");
        }

        {
            put(Languages.RUSSIAN, "russian/");
        }

        {
            put(Languages.ESPANOL, "spanish/");
        }

        {
            put(Languages.SWEDISH, "swedish/");
        }

        {
            put(Languages.UKRAINIAN, "ukrainian/");
        }

        {
            put(Languages.TURKISH, "turkish/");
        }

        {
            put(Languages.KHMER, "khmer/");
        }
    };

	/**
	 * Returns the relative "lemmaDB/" folder. Each LEMMA_DB_PATH value also ends in "/", so base,
	 * language folder and file name can be concatenated without extra separators.
	 */
	public static String getLemmaDBPath()
	{
		return LEMMA_DBPATH;
	}
}
