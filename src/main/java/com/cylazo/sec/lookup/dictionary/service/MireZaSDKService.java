/*
 * Hosts the dictionary engine inside a bound service. onCreate configures the static MireZaSDK and
 * stores whether that worked, onBind hands out mBinder only on success, and onDestroy closes the
 * engine. Because every binder call reaches the same static engine, all bound clients share it.
 * The result-list getters take no arguments and so read what the engine kept from an earlier
 * search call.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cylazo.mireza.sdk.MireZaSDK;
import com.cylazo.mireza.sdk.SDKWordListItem;
import com.cylazo.mireza.sdk.engine.MireZaSDKType;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that exposes the static MireZaSDK through the IMireZaSDK binder. The engine is
 * set up in onCreate and closed in onDestroy.
 */
public class MireZaSDKService extends Service {
	/**
	 * Static and rewritten by every onCreate; onBind reads it to decide whether to expose the
	 * binder.
	 */
	private static boolean isInitSDK = false;

	/**
	 * Every method hands its arguments straight to the matching static MireZaSDK call. No
	 * per-client state is kept here.
	 */
	private IBinder mBinder = new IMireZaSDK.Stub()
	{
		@Override
		public int searchWord(int dbType, String keyword, int searchCount,
				boolean isContinued) throws RemoteException {
			// The search variants all take the same four arguments and return the engine's int
			// result unchanged.
			return MireZaSDK.searchWord(dbType, keyword, searchCount, isContinued);
		}

    @Override
    public int searchWordWithoutPreview(int dbType, String keyword, int searchCount,
                      boolean isContinued) throws RemoteException {
        return MireZaSDK.searchWordWithoutPreview(dbType, keyword, searchCount, isContinued);
    }

    @Override
		public int totalSearchWord(int dbType, String keyword, int searchCount,
				boolean isContinued) throws RemoteException {
			return MireZaSDK.totalSearchWord(dbType, keyword, searchCount, isContinued);
		}

		@Override
		public int extendSearchWord(int dbType, String keyword, int searchCount, boolean isContinued) throws RemoteException {
			return MireZaSDK.extendSearchWord(dbType, keyword, searchCount, isContinued);
		}

		@Override
		public SDKWordListItem[] getSearchResultList() throws RemoteException {
			return MireZaSDK.getSearchResultList();
		}

		@Override
		public SDKWordListItem[] getTotalSearchResultList() throws RemoteException {
			return MireZaSDK.getTotalSearchResultList();
		}

		@Override
		public SDKWordListItem[] getHyperSearchResultList() throws RemoteException {
			return MireZaSDK.getHyperSearchResultList();
		}

		@Override
		public String getPreview(String keyword, int uniqueId, int dbType) throws RemoteException {
			return MireZaSDK.getPreview(keyword, uniqueId, dbType);
		}

		@Override
		public String getPronounce(String keyword, int uniqueId, int dbType) throws RemoteException {
			return MireZaSDK.getPronounce(keyword, uniqueId, dbType);
		}

		@Override
		public String getMeaningCommon(int dbType, String keyword, int uniqueId) throws RemoteException {
			return MireZaSDK.getMeaningCommon(dbType, keyword, uniqueId);
		}
		// Unboxes element by element, e.g. {3, 7} becomes int[]{3, 7}, because the interface
		// method returns int[]; a null array or null element throws NullPointerException.
		private int[] integerArrayToIntArray(Integer[] arr)
		{
			int size = arr.length;
			int[] retVal = new int[size];
			for (int i = 0; i < size; i++) {
				retVal[i] = arr[i].intValue();
			}
			return retVal;
		}

		@Override
		public CharSequence getMeaningTextView(int dbType, String keyword, int uniqueId) throws RemoteException {
			return MireZaSDK.getMeaningTextView(dbType, keyword, uniqueId);
		}

		// The ten colors are passed on in the order received, so reordering either side swaps
		// which text part gets which color.
		@Override
		public int setThemeTextView(int keywordColor, int pronounceColor, int partColor, int frequencyColor,
									 int numberColor, int number2Color, int number3Color, int number4Color, int exampleColor, int idiomColor) throws RemoteException {
			return MireZaSDK.setThemeTextView(keywordColor, pronounceColor, partColor,
					frequencyColor, numberColor, number2Color, number3Color, number4Color, exampleColor, idiomColor);
		}

		@Override
		public char getKatakanaToHirakana(char unicode) throws RemoteException {
			return MireZaSDK.getKatakanaToHirakana(unicode);
		}

		@Override
		public char getTraditionalToSimplified(char unicode) throws RemoteException {
			return MireZaSDK.getTraditionalToSimplified(unicode);
		}

		@Override
		public List<String> getSpellCheckKeywords(int dbType, String keyword) throws RemoteException {
			return MireZaSDK.getSpellCheckKeywords(dbType, keyword);
		}

		@Override
		public String getDictFullName(int dbType) throws RemoteException {
			return MireZaSDK.getDictFullName(dbType);
		}

		@Override
		public String getDictSimpleName(int dbType) throws RemoteException {
			return MireZaSDK.getDictSimpleName(dbType);
		}

		@Override
		public int[] getDictListByLanguage(String keyword) throws RemoteException {
			return integerArrayToIntArray(MireZaSDK.getDictListByLanguage(keyword));
		}

		@Override
		public String getFontFullPath(int dbType) throws RemoteException {
			return MireZaSDK.getFontFullPath(dbType);
		}

		@Override
		public ArrayList<String> getOriginWord(String languageName, String keyword) {
			// Enum.valueOf needs the exact constant name, case included; any other string throws
			// IllegalArgumentException and null throws NullPointerException.
			return MireZaSDK.getOriginWord(MireZaSDKType.Languages.valueOf(languageName), keyword);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		isInitSDK = initMireZaSDK();
		if (!isInitSDK) MSG.log(2, "MireZaSDKApp is not initialized.");
	}

	private boolean initMireZaSDK()
	{
		boolean init = true;
		// The non-short-circuit & runs all three setup calls even if one fails, and &= with the
		// starting true leaves init true only when every call returned true; e.g. true, false,
		// true gives false.
		init &= MireZaSDK.setEngineName(MireZaSDKSettings.getDBPath(),
										"DioDict4EngineNativeFrame",
										"lzma",
										"stlport_shared",
										"leveldbr",
										"jma2",
										"nltk2",
										"diolemma2",
										"icu",
										"comparator",
										"crypto",
										"DioDict3EngineNativeFrame",
										"cmph",
										"huffman")
							& MireZaSDK.set3LemmaPath(MireZaSDKSettings.getDBPath(),
														MireZaSDKSettings.getLemmaDBPath(),
														MireZaSDKSettings.LEMMA_DB_PATH)
							& MireZaSDK.setSupportDBInfoList(MireZaSDKSettings.DB_INFO_LIST);

		return init;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives a binding client no interface, so no client can reach an engine
		// that failed to set up.
		if (!isInitSDK) return null;
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Closes the shared engine before the framework tears the service down.
		MireZaSDK.closeEngine();
		super.onDestroy();
	}
}
