/*
 * Builds a package-name list and a map from package name to dictionary entry, then runs one
 * UpdateMultipleChecker over those names and reports through the callback the DBTypes whose
 * offered version code is higher than the local one. init has to load a list before
 * startUpdateCheck; otherwise the check fails at once with RESULTCODE_ERROR_UPDATE_FAIL.
 */
package com.cylazo.sec.lookup.dictionary.module.download;

import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.module.download.stub.UpdateCheckResult;
import com.cylazo.sec.lookup.dictionary.module.download.stub.UpdateMultipleChecker;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateManager {

	private ArrayList<DictionaryEntry> mUpdateCheckList = null;
	/**
	 * Results are looked up here by their app ID, so a result is matched only when its app ID
	 * equals an entry's package name; with duplicate package names the later entry wins.
	 */
	private HashMap<String, DictionaryEntry> mUpdateCheckMap = null;
	private ArrayList<String> mPackageNameList = null;

	private UpdateManagerCallback mCallback = null;

	private UpdateMultipleChecker mUpdateMultipleChecker = null;

	public interface UpdateManagerCallback {
		void completeUpdateCheck(ArrayList<Integer> dbTypeList);

		void failToCheck(int errorType);
	}

	public UpdateManager() {

	}

	public boolean init(ArrayList<DictionaryEntry> updateCheckList) {
		if (updateCheckList == null) {
			return false;
		}

		// Stored before validation, so this is set even when loadDictList rejects the list.
		mUpdateCheckList = updateCheckList;

		if (loadDictList(updateCheckList) == false) {
			return false;
		}

		return true;
	}

	/**
	 * 등록된 패키지 목록에 대해 업데이트 확인을 요청하는 함수<br>
	 * 콜백에는 업데이트가 가능한 사전의 DBType 목록을 전달한다.<br>
	 */
	public void startUpdateCheck() {
		if (mPackageNameList == null) {
			if (mCallback != null) {
				mCallback.failToCheck(DownloadDefines.RESULTCODE_ERROR_UPDATE_FAIL);
			}
			return;
		}

		mUpdateMultipleChecker = new UpdateMultipleChecker();

		mUpdateMultipleChecker.setPackageNameList(mPackageNameList);

		UpdateMultipleChecker.UpdateMultipleCheckerCallback callback = new UpdateMultipleChecker.UpdateMultipleCheckerCallback() {

			@Override
			public void finishedUpdateCheck(ArrayList<UpdateCheckResult> checkResultList) {
				// A null list ends the check without calling either callback method.
				if (checkResultList == null) {
					// 업데이트중 실패
				} else {
					if (mCallback != null) {
						// This may be null when a result cannot be matched, and null is passed on
						// as is.
						ArrayList<Integer> installUpdateDBType = getUpdateAvailableDBTypeList(checkResultList);
						mCallback.completeUpdateCheck(installUpdateDBType);
					}
				}
			}

			@Override
			public void failUpdateCheck(int errorType) {
				if (mCallback != null) {
					mCallback.failToCheck(errorType);
				}
			}
		};

		mUpdateMultipleChecker.setUpdateCompleteCallBack(callback);
		mUpdateMultipleChecker.execute();
	}

	private ArrayList<Integer> getUpdateAvailableDBTypeList(ArrayList<UpdateCheckResult> checkResultList) {
		ArrayList<Integer> installUpdateDBType = new ArrayList<Integer>();

		for (UpdateCheckResult result : checkResultList) {
			String appID = result.getAppId();
			// One result with an empty app ID or an unknown package rejects the whole list instead
			// of being skipped.
			if (appID == null || appID.isEmpty()) {
				// 에러처리
				return null;
			}
			DictionaryEntry entry = mUpdateCheckMap.get(appID);
			if (entry == null) {
				// 에러처리
				return null;
			}

			int myCurrentVersion = entry.getVersionCode();
			// Example: local version code 5 and offered 6 adds the DBType; offered 5 does not.
			if (result.getVersionCode() > myCurrentVersion) {
				installUpdateDBType.add(entry.getDBType());
			}
		}

		return installUpdateDBType;
	}

	/**
	 * 업데이트를 체크해야할 사전 목록을 등록하는 함수<br>
	 * : 패키지 이름 목록과 패키지 이름을 키로 하는 사전 맵을 저장한다.
	 * 
	 * @return 목록이 유효하면 true
	 */
	private boolean loadDictList(ArrayList<DictionaryEntry> dictList) {
		if (dictList == null) {
			return false;
		}

		ArrayList<String> packageNameList = new ArrayList<String>();
		HashMap<String, DictionaryEntry> checkTempMap = new HashMap<String, DictionaryEntry>();

		// The fields are assigned only after the loop, so a rejected list leaves the previous
		// package list and map in place.
		for (DictionaryEntry dictEntry : dictList) {
			if (dictEntry == null) {
				return false;
			}

			String packageName = dictEntry.getPackageName();

			if (Strings.isNullOrEmpty(packageName)) {
				return false;
			}

			packageNameList.add(packageName);

			checkTempMap.put(packageName, dictEntry);
		}

		mPackageNameList = packageNameList;
		mUpdateCheckMap = checkTempMap;

		return true;
	}

	public void setCallback(UpdateManagerCallback callback) {
		mCallback = callback;
	}

	public void cancelCheckUpdate() {
		if (mUpdateCheckList != null) {
			// Nothing is cancelled unless init was called and a check has been started.
			if (mUpdateMultipleChecker != null) {
				mUpdateMultipleChecker.cancel(true);
			}
		}
	}
}
