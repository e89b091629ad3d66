package com.cylazo.sec.lookup.dictionary.module.download;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.CommonUtils.StorageState;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.module.FileMoveAsync;
import com.cylazo.sec.lookup.dictionary.module.download.stub.DownloadCheckResult;
import com.cylazo.sec.lookup.dictionary.module.download.stub.DownloadSingleChecker;
import com.cylazo.sec.lookup.dictionary.module.download.stub.UnzipDBPackageAsync;
import com.google.common.base.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * DownloadManager<br>
 * <br>
 * -모든 다운로드 Task들을 관리한다.<br>
 * -모든 다운로드 Task들의 상태값의대한 콜백을 관리한다. Manager에_접근하려면 필수적으로 init()함수를 호출하여 Manager를
 * 초기화 한다.<br>
 * -같은 DBType에서 값이 존재하면 값을 UPDATE시켜 주기때문에 사전 관리에 유용함
 * 
 * <dt><b>init()</b></dt>
 * <dd>
 * <ul>
 * <li><i>SparseArray<DictionaryEntry></i> mUninstalledList</li> : 전체 사전
 * 정보중 미설치Dictionary Entry<br>
 * <li><i>SparseArray<DictionaryEntry></i> mInstalledList</li> : 전체 사전 정보중
 * 설치된 Dictionary Entry<br>
 * <li><i>String</i> pathToSaveDBFile</li> : 사전 설치 경로<br>
 * <li><i>String</i> tempUnzippedPath</li> : 압축 해체된 파일에 대해 임시 경로</br>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>registerReadyList()</b></dt>
 * <dd> 큐에 다운로드할 항목에 대해 등록하는 함수<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>notifyDeletedDict()</b></dt>
 * <dd>
 * DBType에 대하여 설치 목록에서 제거하고 지정된 파일을 삭제<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>notifyQueueState()</b></dt>
 * <dd>
 * -MAX_DOWNLOAD_SIZE 보다 작은 개수를 가지며 ready list가 1개 이상 있으면 대기중인 큐에대해 다운로드 함수를
 * 호출<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>moveDownloadList()</b></dt>
 * <dd>
 * - ready list에서 downloadList로 이동하고, downloadList에 들어와 있는 항목에 대해 requestDownloadURL함수를 호출
 * <br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>requestDownloadURL()</b></dt>
 * <dd>
 * - 사전 다운로드 URL 요청<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>startDownload()</b></dt>
 * <dd>
 * - 실제 다운로드 실행 <br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>startUnzipToDownload()</b></dt>
 * <dd>
 * -미 설치 상태의 사전에 대해 최초 다운로드 진행한 사전에 대한 unzip 진행(unzip->사전
 * 설치 경로)<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>startUnzipToUpdate()</b></dt>
 * <dd>
 * - 설치된 사전에 대한 업데이트 unzip 진행(임시 경로)<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>startFileMoveToUpdate()</b></dt>
 * <dd>
 * unzip 파일을 사전 설치 경로로 이동하는 부분<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>cancelDownload()</b></dt>
 * <dd>
 * - 다운로드 취소 : 취소는 UI에 상관없이 강제 종료 시킨다.<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>getReadyListCount()</b></dt>
 * <dd>
 * - 대기중인 큐의 개수<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>getDownloadListCount()</b></dt>
 * <dd>
 * -현재 다운 받고 있는 큐의 개수<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>checkValidResult()</b></dt>
 * <dd>
 * - 다운로드에 필요한 값이 유효한 값인지 체크하는 부분<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>clearAllTask()</b></dt>
 * <dd>
 * -모든 Task를 종료 시키면서 Manager를 초기화 한다. 기존 SparseArray는 대체<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 * <dt><b>stopTaskInProgress()</b></dt>
 * <dd>
 * - 다운로드중인 Task를 종료 시킨다.<br>
 * <ul>
 * </ul>
 * 
 * </dd>
 * 
 */

public class DownloadManager {
	public static final String TAG = "DownloadManager";

	/**
	 * Upper bound on entries in mDownloadList at once; the rest wait in mReadyList.
	 */
	public static final int MAX_DOWNLOAD_SIZE = 3;
	private static final int MIN_INTERNAL_STORAGE_SIZE = 1000 * 1000;// byte

	/**
	 * Compared with the check result code only to decide whether to log it.
	 */
	private static final String SUCCESS_RESULT_CODE = "1";

	// 사전 설치 경로
	private String mPathToSave = null;

	// 설치된 사전 관리

	private SparseArray<DictionaryEntry> mUninstalledList = null; // 미설치 목록
	private Queue<DictionaryEntry> mReadyList = null; // 다운받기 위해 대기중인 목록
	private SparseArray<DictionaryEntry> mDownloadList = null; // 다운로드 받는 중인 목록
	private SparseArray<DictionaryEntry> mInstalledList = null; // 설치된 사전

	// 전체 사전 목록
	private SparseArray<DictionaryEntry> mAllList = null;

	private DownloadManagerCallback mCallback = null;

	/**
	 * Last published progress value per DBType, used to skip repeated publishProgress calls.
	 */
	private SparseArray<Integer> mProgressPercent = null;

	/**
	 * Scale for published progress values; 100 gives percentages.
	 */
	private int mMaxProgressValue = 100;

	private SparseArray<DownloadSingleChecker> mCheckerInProgress = null;
	private SparseArray<DownloadAsync> mDownloaderInProgress = null;
	private SparseArray<UnzipDBPackageAsync> mUnzipInProgres = null;
	private SparseArray<FileMoveAsync> mMoveInProgres = null;

	// 압축파일 해제한 후, 형상 상태를 관리하는 path
	private String mTempUnzippedPath = null;

	// apk 파일이 저장될 path
	private String mTempAPKPath = null;

	public DownloadManager() {

		mUninstalledList = new SparseArray<DictionaryEntry>();
		mReadyList = new LinkedList<DictionaryEntry>();
		mDownloadList = new SparseArray<DictionaryEntry>();
		mInstalledList = new SparseArray<DictionaryEntry>();
		mAllList = new SparseArray<DictionaryEntry>();

		mProgressPercent = new SparseArray<Integer>();

		mCheckerInProgress = new SparseArray<DownloadSingleChecker>();
		mDownloaderInProgress = new SparseArray<DownloadAsync>();
		mUnzipInProgres = new SparseArray<UnzipDBPackageAsync>();
		mMoveInProgres = new SparseArray<FileMoveAsync>();
	}

	/**
	 * 모든 Task를 종료 시키면서 Manager를 초기화 한다. 기존 SparseArray는 대체
	 */
	public void clearAllTask() {
		// Cancelling first empties the in-progress maps before they are replaced with new
		// instances.
		stopTaskInProgress();

		mUninstalledList.clear();
		mReadyList.clear();
		mDownloadList.clear();
		mInstalledList.clear();
		mAllList.clear();

		mProgressPercent.clear();

		mCheckerInProgress = new SparseArray<DownloadSingleChecker>();
		mDownloaderInProgress = new SparseArray<DownloadAsync>();
		mUnzipInProgres = new SparseArray<UnzipDBPackageAsync>();
		mMoveInProgres = new SparseArray<FileMoveAsync>();
	}

	/**
	 * 다운로드중인 Task를 종료 시킨다.
	 */
	public void stopTaskInProgress() {
		// 항목을 제거하면서 순회하므로 뒤에서부터 진행한다
		for (int i = mCheckerInProgress.size() - 1; i >= 0; i--) {
			int dbType = mCheckerInProgress.keyAt(i);

			DownloadSingleChecker downloadSingleChecker = mCheckerInProgress.get(dbType);

			if (downloadSingleChecker != null) {
				downloadSingleChecker.cancel(true);

				mCheckerInProgress.remove(dbType);
			}
		}

		for (int i = mDownloaderInProgress.size() - 1; i >= 0; i--) {
			int dbType = mDownloaderInProgress.keyAt(i);

			DownloadAsync downloadAsync = mDownloaderInProgress.get(dbType);

			if (downloadAsync != null) {
				downloadAsync.cancel(true);

				mDownloaderInProgress.remove(dbType);
			}
		}

		for (int i = mUnzipInProgres.size() - 1; i >= 0; i--) {
			int dbType = mUnzipInProgres.keyAt(i);

			UnzipDBPackageAsync unzipOnTempPathAsync = mUnzipInProgres.get(dbType);

			if (unzipOnTempPathAsync != null) {
				unzipOnTempPathAsync.cancel(true);

				mUnzipInProgres.remove(dbType);
			}
		}

		for (int i = mMoveInProgres.size() - 1; i >= 0; i--) {
			int dbType = mMoveInProgres.keyAt(i);

			FileMoveAsync fileMoveAsync = mMoveInProgres.get(dbType);

			if (fileMoveAsync != null) {
				fileMoveAsync.cancel(true);

				mMoveInProgres.remove(dbType);
			}
		}
	}

	public void init(ArrayList<DictionaryEntry> uninstalledDictList, ArrayList<DictionaryEntry> installedDictList,
			String pathToSaveDBFile, String tempAPKPath, String tempUnzippedPath) {

		// 1. 자원해제 및 변수 초기화
		// 2. 설치된 사전과 미설치 사전 등록 - merge

		clearAllTask();

		// Uninstalled entries are added first, so if a DBType appears in both lists, mAllList ends
		// up with the installed entry. Within one list the last entry with a DBType wins.
		for (DictionaryEntry dictEntry : uninstalledDictList) {
			mUninstalledList.put(dictEntry.getDBType(), dictEntry);
			mAllList.put(dictEntry.getDBType(), dictEntry);
		}

		for (DictionaryEntry dictEntry : installedDictList) {
			mInstalledList.put(dictEntry.getDBType(), dictEntry);
			mAllList.put(dictEntry.getDBType(), dictEntry);
		}

		// The paths are joined to file names by plain string concatenation, so each must end with
		// a path separator.
		mPathToSave = pathToSaveDBFile;

		mTempUnzippedPath = tempUnzippedPath;
		mTempAPKPath = tempAPKPath;
	}

	public void setMaxProgressValue(int max) {
		mMaxProgressValue = max;
	}

	public void setCallback(DownloadManagerCallback callback) {
		mCallback = callback;
	}

	// Queue 관련 Method

	public void registerReadyList(int dbType) {
		Log.i(TAG, "registerReadyList : " + dbType);

		DictionaryEntry dictEntry = mAllList.get(dbType);

		// The exact instance from mAllList is queued, which lets cancelDownload remove it again
		// with Queue.remove.
		mReadyList.add(dictEntry);

		// 설치되지 않은 사전일 경우 -> 미설치 리스트에서 제거
		// 설치된 사전일 경우 -> 미설치 리스트에 없으므로 안해도됨
		if (dictEntry.getDictEntry().getAvailableDict() == false) {
			mUninstalledList.delete(dbType);
		}

		notifyQueueState();
	}

	public void notifyDeletedDict(int dbType, String tempFileName) {

		mInstalledList.delete(dbType);

		// The deleted dictionary becomes downloadable again, taken from the full list.
		mUninstalledList.put(dbType, mAllList.get(dbType));

		if (tempFileName != null) {
			// tempFileName is relative to the install path. A failed delete is only logged.
			File tmpFile = new File(mPathToSave + tempFileName);

			boolean actualResult = tmpFile.delete();

			MSG.log(1, "delete : " + mPathToSave + tempFileName + " ->" + actualResult);
		}
	}

	private void notifyQueueState() {

		// Moves at most one entry per call. Every completion and failure path calls this again, so
		// no more than MAX_DOWNLOAD_SIZE entries sit in mDownloadList at once.
		if (mDownloadList.size() < MAX_DOWNLOAD_SIZE && mReadyList.size() > 0) {
			moveDownloadList();
		}
	}

	private void moveDownloadList() {
		DictionaryEntry dictEntry = mReadyList.poll();

		// 대기열이 비어 있으면 null일 수 있다.
		if (dictEntry == null) {
			return;
		}

		mDownloadList.put(dictEntry.getDBType(), dictEntry);

		requestDownloadURL(dictEntry);
	}

	private boolean isSufficientInternalStorage(long contentSize) {

		// Strictly greater than the content size plus a 1,000,000-byte margin. Example: a
		// 5,000,000-byte package needs more than 6,000,000 bytes free.
		if (StorageState.getInternalStorageFreeSize() > contentSize + MIN_INTERNAL_STORAGE_SIZE) {
			return true;
		}

		return false;
	}

	private void requestDownloadURL(final DictionaryEntry dictEntry) {

		DownloadSingleChecker downloadSingleChecker = new DownloadSingleChecker();

		mCheckerInProgress.put(dictEntry.getDBType(), downloadSingleChecker);

		downloadSingleChecker.setPackageName(dictEntry.getPackageName());

		DownloadSingleChecker.DownloadSingleCheckerCallback downloadSingleCheckerCallback = new DownloadSingleChecker.DownloadSingleCheckerCallback() {

			@Override
			public void finishedDownloadCheck(final DownloadCheckResult result) {

				// The finished checker is dropped from the in-progress map so a later
				// cancelDownload or stopTaskInProgress does not cancel it.
				DownloadSingleChecker checkTaskInProgress = mCheckerInProgress.get(dictEntry.getDBType());

				if (checkTaskInProgress != null) {
					mCheckerInProgress.remove(dictEntry.getDBType());
				}

				int checkResult = checkValidResult(result);

				if (checkResult == DownloadDefines.RESULTCODE_ERROR_NONE) {
					startDownload(dictEntry, result);
				} else if (checkResult == DownloadDefines.RESULTCODE_ERROR_INSUFFICIENT_STORAGE) {

					// The callback runs before the entry leaves mDownloadList, so
					// getDownloadListCount() still counts it inside failToDownload.
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(),
								DownloadManagerErrorType.INSUFFICIENT_INTERNAL_MEMORY);
					}

					// Removing the entry frees a slot before notifyQueueState() pulls the next
					// waiting entry.
					mDownloadList.remove(dictEntry.getDBType());

					// Only entries that were never installed go back to the uninstalled list;
					// installed ones stay in mInstalledList throughout an update.
					if (dictEntry.getDictEntry().getAvailableDict() == false) {
						mUninstalledList.put(dictEntry.getDBType(), dictEntry);
					}

					notifyQueueState();

					return;
				} else if (checkResult == DownloadDefines.RESULTCODE_ERROR_INVALID_DOWNLOAD_URL) {
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.DOWNLOAD_URI_NULL);
					}

					mDownloadList.remove(dictEntry.getDBType());

					if (dictEntry.getDictEntry().getAvailableDict() == false) {
						mUninstalledList.put(dictEntry.getDBType(), dictEntry);
					}

					notifyQueueState();
				} else {
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.COMMON_ERROR);
					}

					mDownloadList.remove(dictEntry.getDBType());

					if (dictEntry.getDictEntry().getAvailableDict() == false) {
						mUninstalledList.put(dictEntry.getDBType(), dictEntry);
					}

					notifyQueueState();
				}

			}
		};

		downloadSingleChecker.setUpdateCompleteCallBack(downloadSingleCheckerCallback);

		downloadSingleChecker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * Returns 0 when the download can start, 1 for a null result, 2 for a null or empty download
	 * URI, 3 for too little internal storage, as DownloadDefines' RESULTCODE_ERROR values.
	 */
	private int checkValidResult(DownloadCheckResult result) {

		if (result == null) {
			Log.e(TAG, "result is null");
			return DownloadDefines.RESULTCODE_ERROR_RESULT_NULL;
		}

		// A result code other than SUCCESS_RESULT_CODE is only logged and does not reject the
		// result; the URI and storage checks decide.
		if (result.getResultCode().equals(SUCCESS_RESULT_CODE) == false) {
			Log.e(TAG, "resultCode : " + result.getResultCode() + ", resultMsg : " + result.getResultMSG());
		}

		if (Strings.isNullOrEmpty(result.getDownloadURI())) {
			Log.e(TAG, "result.getDownloadURI() is null or empty");

			showDownloadCheckResultData(result);

			return DownloadDefines.RESULTCODE_ERROR_INVALID_DOWNLOAD_URL;
		}

		long contentSize = result.getContentSize();

		// A non-positive size is only logged; it still goes through the storage check.
		if (contentSize <= 0) {
			Log.e(TAG, "result.getContentSize() <= 0");
		}

		if (isSufficientInternalStorage(contentSize) == false) {
			Log.e(TAG, "InternalStorage is Sufficient. contentSize:" + contentSize);
			return DownloadDefines.RESULTCODE_ERROR_INSUFFICIENT_STORAGE;
		}

		return DownloadDefines.RESULTCODE_ERROR_NONE;
	}

	private String getDownloadAPKPath(String packageName) {
		// Example: temp path "/tmp/" and package "pkg" give "/tmp/pkg.apk". The same name is built
		// again in the unzip steps to find the downloaded file.
		return mTempAPKPath + packageName + ".apk";
	}

	public void startDownload(final DictionaryEntry dictEntry, final DownloadCheckResult checkResult) {

		DownloadAsync downloadTask = new DownloadAsync();

		mDownloaderInProgress.put(dictEntry.getDBType(), downloadTask);

		downloadTask.setURL(checkResult.getDownloadURI());
		downloadTask.setFileTotalSize(checkResult.getContentSize());

		String apkDownloadPath = getDownloadAPKPath(dictEntry.getPackageName());

		downloadTask.setFileSavePath(apkDownloadPath);

		DownloadAsync.DownloadAsyncCallback downloadAsyncCallback = new DownloadAsync.DownloadAsyncCallback() {

			@Override
			public void finishedDownloadAsync(boolean result) {

				DownloadAsync downloadTaskInProgress = mDownloaderInProgress.get(dictEntry.getDBType());

				if (downloadTaskInProgress != null) {
					mDownloaderInProgress.remove(dictEntry.getDBType());
				}

				if (result) {
					// Not-yet-installed entries unzip straight into the install path; installed
					// ones unzip to the temp path first and are then moved.
					if (dictEntry.getDictEntry().getAvailableDict() == false) {
						// 미 설치된 사전 설치 진행
						startUnzipToDownload(dictEntry, checkResult);
					} else {
						// 설치된 사전 업데이트 진행
						startUnzipToUpdate(dictEntry, checkResult);
					}

				} else {
					// 다운로드 실패
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.COMMON_ERROR);
					}

					mDownloadList.remove(dictEntry.getDBType());
					if (dictEntry.getDictEntry().getAvailableDict() == false) {
						mUninstalledList.put(dictEntry.getDBType(), dictEntry);
					}
					notifyQueueState();
				}
			}

			@Override
			public void notifyProgressInfo(long fileWriteSize, long totalSize) {

				// Scales bytes written to mMaxProgressValue. Example: 512 of 2048 bytes with max
				// 100 gives 25.0, cast to 25. A totalSize of 0 makes the float division Infinity
				// or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
				float percent = ((float) fileWriteSize / totalSize) * mMaxProgressValue;

				int progressPercent = (int) percent;

				Integer progressValue = mProgressPercent.get(dictEntry.getDBType());

				// The callback fires only when the whole-number value changes, so a download
				// reports at most mMaxProgressValue + 1 distinct values however many chunks are
				// written.
				if (progressValue != null) {
					if (progressValue.intValue() != progressPercent) {
						mProgressPercent.put(dictEntry.getDBType(), progressPercent);

						if (mCallback != null) {
							mCallback.publishProgress(dictEntry.getDBType(), progressPercent);
						}
					}
				} else {
					mProgressPercent.put(dictEntry.getDBType(), progressPercent);

					if (mCallback != null) {
						mCallback.publishProgress(dictEntry.getDBType(), progressPercent);
					}
				}
			}

		};

		downloadTask.setCallback(downloadAsyncCallback);
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 인스톨 하지 않은 패키지 다운로드
	 */
	public void startUnzipToDownload(final DictionaryEntry dictEntry, final DownloadCheckResult checkResult) {

		UnzipDBPackageAsync unzipDBPackageAsync = new UnzipDBPackageAsync();

		mUnzipInProgres.put(dictEntry.getDBType(), unzipDBPackageAsync);

		UnzipDBPackageAsync.UnzipDBPackageAsyncCallback onUnzipDBPackageAsyncCallback = new UnzipDBPackageAsync.UnzipDBPackageAsyncCallback() {

			@Override
			public void finish(boolean result, ArrayList<String> copyFileList) {

				UnzipDBPackageAsync unzipDBPackageAsyncInProgress = mUnzipInProgres.get(dictEntry.getDBType());

				if (unzipDBPackageAsyncInProgress != null) {
					mUnzipInProgres.remove(dictEntry.getDBType());
				}

				// On success the entry moves from the download list to the installed list; on
				// failure it goes back to the uninstalled list.
				if (result) {
					if (mCallback != null) {
						mCallback.completeDownload(dictEntry.getDBType(), checkResult, false);
					}

					mDownloadList.remove(dictEntry.getDBType());
					mInstalledList.put(dictEntry.getDBType(), dictEntry);
				} else {
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.COMMON_ERROR);
					}

					mDownloadList.remove(dictEntry.getDBType());

					mUninstalledList.put(dictEntry.getDBType(), dictEntry);
				}

				notifyQueueState();
			}

		};

		unzipDBPackageAsync.setCallback(onUnzipDBPackageAsyncCallback);

		String apkPath = getDownloadAPKPath(dictEntry.getPackageName());

		unzipDBPackageAsync.setAPKFilePath(apkPath);
		unzipDBPackageAsync.setPathToSave(mPathToSave);

		unzipDBPackageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * 이미 설치되어 있는 패키지의 업데이트: 임시 경로에 압축을 해제한 뒤 사전 설치 경로로 이동한다
	 */
	public void startUnzipToUpdate(final DictionaryEntry dictEntry, final DownloadCheckResult checkResult) {

		UnzipDBPackageAsync unzipDBPackageAsync = new UnzipDBPackageAsync();

		mUnzipInProgres.put(dictEntry.getDBType(), unzipDBPackageAsync);

		UnzipDBPackageAsync.UnzipDBPackageAsyncCallback onUnzipDBPackageAsyncCallback = new UnzipDBPackageAsync.UnzipDBPackageAsyncCallback() {

			@Override
			public void finish(boolean result, ArrayList<String> copyFileList) {

				UnzipDBPackageAsync unzipDBPackageAsyncInProgress = mUnzipInProgres.get(dictEntry.getDBType());

				if (unzipDBPackageAsyncInProgress != null) {
					mUnzipInProgres.remove(dictEntry.getDBType());
				}

				// A failed or cancelled unzip ends the update and leaves the installed files alone.
				if (result) {
					startFileMoveToUpdate(dictEntry, checkResult, copyFileList, mTempUnzippedPath);
				} else {
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.COMMON_ERROR);
					}

					mDownloadList.remove(dictEntry.getDBType());

					notifyQueueState();
				}
			}

		};

		unzipDBPackageAsync.setCallback(onUnzipDBPackageAsyncCallback);

		String apkPath = getDownloadAPKPath(dictEntry.getPackageName());

		unzipDBPackageAsync.setAPKFilePath(apkPath);
		unzipDBPackageAsync.setPathToSave(mTempUnzippedPath);

		unzipDBPackageAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void startFileMoveToUpdate(final DictionaryEntry dictEntry, final DownloadCheckResult checkResult,
			ArrayList<String> sourcePathList, String tempFilePath) {

		ArrayList<String> targetPathList = new ArrayList<String>();

		// 임시 경로 부분을 사전 설치 경로로 바꾼 대상 경로 생성
		for (int i = 0; i < sourcePathList.size(); i++) {
			String sourcePath = sourcePathList.get(i);
			// Each source path is assumed to start with tempFilePath; only the part after it is
			// kept. Example: temp "/t/", source "/t/a/b.dat", install path "/d/" gives target
			// "/d/a/b.dat".
			int index = tempFilePath.length();
			String newPath = sourcePath.substring(index);

			targetPathList.add(mPathToSave + newPath);
		}

		FileMoveAsync fileMoveAsync = new FileMoveAsync();

		mMoveInProgres.put(dictEntry.getDBType(), fileMoveAsync);

		fileMoveAsync.setSourcePathList(sourcePathList);
		fileMoveAsync.setTargetPathList(targetPathList);

		FileMoveAsync.FileMoveAsyncCallback onFileMoveAsyncCallback = new FileMoveAsync.FileMoveAsyncCallback() {

			@Override
			public void finish(boolean result) {
				if (result) {
					// Passes true as isExistedPart to mark an update of an installed dictionary;
					// the entry is already in mInstalledList, so it is not added again.
					if (mCallback != null) {
						mCallback.completeDownload(dictEntry.getDBType(), checkResult, true);
					}

					mDownloadList.remove(dictEntry.getDBType());
				} else {
					if (mCallback != null) {
						mCallback.failToDownload(dictEntry.getDBType(), DownloadManagerErrorType.COMMON_ERROR);
					}

					mDownloadList.remove(dictEntry.getDBType());
				}

				notifyQueueState();
			}

		};

		fileMoveAsync.setCallback(onFileMoveAsyncCallback);
		fileMoveAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

	}

	/**
	 * 다운로드 취소 : 취소는 UI에 상관없이 강제 종료 시킨다.
	 * 
	 * @param dbType
	 *            : 취소할 사전의 dbType
	 */
	public void cancelDownload(int dbType) {

		// Each stage's task is cancelled and dropped, so cancelling works whichever stage the
		// entry has reached.
		DownloadSingleChecker downloadSingleChecker = mCheckerInProgress.get(dbType);

		if (downloadSingleChecker != null) {
			downloadSingleChecker.cancel(true);

			mCheckerInProgress.remove(dbType);
		}

		DownloadAsync downloadAsync = mDownloaderInProgress.get(dbType);

		if (downloadAsync != null) {
			downloadAsync.cancel(true);

			mDownloaderInProgress.remove(dbType);
		}

		UnzipDBPackageAsync unzipDBPackageAsync = mUnzipInProgres.get(dbType);

		if (unzipDBPackageAsync != null) {
			unzipDBPackageAsync.cancel(true);

			mUnzipInProgres.remove(dbType);
		}

		FileMoveAsync fileMoveAsync = mMoveInProgres.get(dbType);

		if (fileMoveAsync != null) {
			fileMoveAsync.cancel(true);

			mMoveInProgres.remove(dbType);
		}

		// Restores the entry that registerReadyList took out of the uninstalled list.
		DictionaryEntry dictEntry = mAllList.get(dbType);

		if (dictEntry.getDictEntry().getAvailableDict() == false) {
			mUninstalledList.put(dbType, dictEntry);
		}

		// Removes only the first queued occurrence of this entry.
		mReadyList.remove(dictEntry);

		mDownloadList.remove(dbType);

	}

	public int getReadyListCount() {
		if (mReadyList == null) {
			return 0;
		}

		return mReadyList.size();
	}

	public int getDownloadListCount() {
		if (mDownloadList == null) {
			return 0;
		}

		return mDownloadList.size();
	}

	private void showDownloadCheckResultData(DownloadCheckResult result) {

		Log.e(TAG, "resultMsg : " + result.getResultMSG() + ", resultCode : " + result.getResultCode()
				+ ", resultDownloadURI : " + result.getDownloadURI() + ", resultContentSize : "
				+ result.getContentSize() + ", resultAppID : " + result.getAppID() + ", resultProductID : "
				+ result.getProductID() + ", resultProductName : " + result.getProductName() + ", resultVersionName : "
				+ result.getVersionName() + ", resultVersionCode : " + result.getVersionCode());

	}

	public enum DownloadManagerErrorType {
		COMMON_ERROR, INSUFFICIENT_INTERNAL_MEMORY, DOWNLOAD_URI_NULL
	}

	public interface DownloadManagerCallback {
		void completeDownload(final int dbType, final DownloadCheckResult checkResult, final boolean isExistedPart);

		void failToDownload(final int dbType, final DownloadManagerErrorType errorType);

		void publishProgress(final int dbType, final int progress);
	}

}
