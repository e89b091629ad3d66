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
	 * Static, so it is shared by every instance in the process. Each onCreate overwrites it, and
	 * onBind reads it.
	 */
	private static boolean isInitSDK = false;

	/**
	 * Every method hands its arguments straight to the matching static MireZaSDK call. No
	 * per-client state is kept here.
	 */
	private IBinder mBinder = new IMireZaSDK.Stub()
	{
		@Override
		public int searchWord(int dictIndex, String word, int searchOption,
				boolean autoCorrect) throws RemoteException {
			return MireZaSDK.searchWord(dictIndex, word, searchOption, autoCorrect);
		}

    @Override
    public int searchWordWithoutPreview(int dictIndex, String word, int searchOption,
                      boolean autoCorrect) throws RemoteException {
        return MireZaSDK.searchWordWithoutPreview(dictIndex, word, searchOption, autoCorrect);
    }

    @Override
		public int totalSearchWord(int option, String word, int searchOption,
				boolean autoCorrect) throws RemoteException {
			return MireZaSDK.totalSearchWord(option, word, searchOption, autoCorrect);
		}

		@Override
		public int extendSearchWord(int option, String word, int searchOption, boolean autoCorrect) throws RemoteException {
			return MireZaSDK.extendSearchWord(option, word, searchOption, autoCorrect);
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
		public String getPreview(String word, int dictIndex, int searchWordIndex) throws RemoteException {
			return MireZaSDK.getPreview(word, dictIndex, searchWordIndex);
		}

		@Override
		public String getPronounce(String word, int dictIndex, int searchWordIndex) throws RemoteException {
			return MireZaSDK.getPronounce(word, dictIndex, searchWordIndex);
		}

		@Override
		public String getMeaningCommon(int dictIndex, String word, int searchWordIndex) throws RemoteException {
			return MireZaSDK.getMeaningCommon(dictIndex, word, searchWordIndex);
		}
		// Unboxes element by element. A null array or a null element throws NullPointerException.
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
		public CharSequence getMeaningTextView(int dictIndex, String word, int searchWordIndex) throws RemoteException {
			return MireZaSDK.getMeaningTextView(dictIndex, word, searchWordIndex);
		}

		@Override
		public int setThemeTextView(int backgroundColor, int textColor, int backgroundIconColor, int sentenceColor,
									 int ttsLinkColor, int webLinkColor, int imageLinkColor, int annotationColor, int pronunciationColor, int ttsPlayingBackgroundColor) throws RemoteException {
			return MireZaSDK.setThemeTextView(backgroundColor, textColor, backgroundIconColor,
					sentenceColor, ttsLinkColor, webLinkColor, imageLinkColor, annotationColor, pronunciationColor, ttsPlayingBackgroundColor);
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
		public List<String> getSpellCheckKeywords(int option, String pszKeyword) throws RemoteException {
			return MireZaSDK.getSpellCheckKeywords(option, pszKeyword);
		}

		@Override
		public String getDictFullName(int option) throws RemoteException {
			return MireZaSDK.getDictFullName(option);
		}

		@Override
		public String getDictSimpleName(int option) throws RemoteException {
			return MireZaSDK.getDictSimpleName(option);
		}

		@Override
		public int[] getDictListByLanguage(String language) throws RemoteException {
			// The SDK returns Integer[], but the binder method must return int[].
			return integerArrayToIntArray(MireZaSDK.getDictListByLanguage(language));
		}

		@Override
		public String getFontFullPath(int iFontNum) throws RemoteException {
			return MireZaSDK.getFontFullPath(iFontNum);
		}

		@Override
		public ArrayList<String> getOriginWord(String languageName, String lemmaWord) {
			// valueOf throws IllegalArgumentException for a name that is not a Languages constant,
			// and NullPointerException for null. This method declares no RemoteException.
			return MireZaSDK.getOriginWord(MireZaSDKType.Languages.valueOf(languageName), lemmaWord);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// onBind hands out no binder unless all setup steps succeeded.
		isInitSDK = initMireZaSDK();
		if (!isInitSDK) MSG.log(2, "MireZaSDKApp is not initialized.");
	}

	private boolean initMireZaSDK()
	{
		boolean init = true;
		// The non-short-circuit & makes all three setters run even after one fails. The result is
		// true only if every one returned true.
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
		// Clients binding after a failed setup get no interface at all.
		if (!isInitSDK) return null;
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// The engine is closed before the framework tears the service down.
		MireZaSDK.closeEngine();
		super.onDestroy();
	}
}
