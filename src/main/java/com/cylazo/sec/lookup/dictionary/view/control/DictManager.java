/*
 * Tracks dictionaries in three static collections: the installed ("my") list, the downloadable
 * list, and a map from db type covering both. initDictListManager must run first, because it fills
 * these and hands the same list objects to the download manager. Later calls move entries between
 * the two lists, write them to DictDBManager and tell SDKDictManager the list changed. Download,
 * update-check and external-install results come back through inner callbacks, which update entry
 * state and pass it to the single registered DictManagerCallback. Installed entries keep a
 * priority equal to their index in mMyDictList, and it is rewritten after every reorder, add or
 * delete.
 */
package com.cylazo.sec.lookup.dictionary.view.control;

import android.os.AsyncTask;
import android.util.SparseArray;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.download.DownloadManager;
import com.cylazo.sec.lookup.dictionary.module.download.UpdateManager;
import com.cylazo.sec.lookup.dictionary.module.download.stub.DownloadCheckResult;
import com.cylazo.sec.lookup.dictionary.service.ExternalDBInstaller;

import java.util.ArrayList;

public class DictManager
{
	/**
	 * Listener for the UI side; every method receives the DictionaryEntry looked up from the db
	 * type, not the raw type.
	 */
	public interface DictManagerCallback
	{
		public void publishProgress(DictionaryEntry dictEntry);
		public void completeDownload(DictionaryEntry dictEntry, boolean isUpdate);
		public void failToDownload(DictionaryEntry dictEntry, DownloadManager.DownloadManagerErrorType errorType);
		public void completeUpdateCheck(ArrayList<DictionaryEntry> dictEntryList);
		public void failToUpdateCheck(int dbType);
	}
	
	private static ArrayList<DictionaryEntry> mDownloadDictList = new ArrayList<DictionaryEntry>();
	private static ArrayList<DictionaryEntry> mMyDictList = new ArrayList<DictionaryEntry>();   //my dicts (downloaded dicts)
	/**
	 * Holds the same entry objects as the two lists, so moving an entry between lists later needs
	 * no change here.
	 */
	private static SparseArray<DictionaryEntry> mAllDictList = new SparseArray<DictionaryEntry>();            //all dict map
	private static DownloadManager mDownloadManager = new DownloadManager();
	private static UpdateManager mUpdateManager = new UpdateManager();
	/**
	 * Single listener; every use checks for null because onDestroy clears it while work may still
	 * report back.
	 */
	private static DictManagerCallback mCallback = null;
	private static ExternalDBInstaller mDBInstaller = null;
	
	private static int mMaxProgressValue = 100;
	
	public DictManager()
	{
	}
	
	public static void setCallback(DictManagerCallback callback)
	{
		mCallback = callback;
	}
	
	/**
	 * Forwarded to the download manager so its progress reports use the same maximum.
	 */
	public static void setMaxProgressValue(int maxValue)
	{
		mMaxProgressValue = maxValue;
		mDownloadManager.setMaxProgressValue(maxValue);
	}
	
	/**
	 * Order matters: loadDownloadDictList skips entries already in mMyDictList, so the installed
	 * list must be loaded first. Downloadable entries are put into the map second, so if both
	 * lists hold the same db type, the downloadable object replaces the installed one.
	 */
	public static void initDictListManager()
	{
		loadMyDictList();
		loadDownloadDictList();
		
		mAllDictList.clear();
			for(DictionaryEntry dictEntry : mMyDictList)
		    mAllDictList.put(dictEntry.getDBType(), dictEntry);
		        	
		for(DictionaryEntry dictEntry : mDownloadDictList)
		    mAllDictList.put(dictEntry.getDBType(), dictEntry);
        
       // Passes the list objects themselves, so the download manager sees later changes made here.
       mDownloadManager.init(mDownloadDictList, mMyDictList, MireZaSDKSettings.getDBPath(), 
        		MireZaSDKSettings.getAPKPath(), MireZaSDKSettings.getTempZipPath());

        mDownloadManager.setCallback(mDownloadManagerCallback);
	}
	
	private static void loadMyDictList()
	{
		mMyDictList.clear();
		mMyDictList.addAll(DictDBManager.getInstance().getDictionaryDBManager().getListItem());
	}
	
	private static void loadDownloadDictList()
	{
		// A null result returns before the clear, leaving the previous downloadable list as it
		// was.
		SparseArray<DictEntry> allDictEntryList = SDKDictManager.getInstance().getAllDictEntryList();
		if (allDictEntryList == null)
			return;
	
		mDownloadDictList.clear();
		for (int i=0; i<allDictEntryList.size(); i++)
		{
			int dbType = allDictEntryList.keyAt(i);
			
			DictEntry dictEntry = allDictEntryList.valueAt(i);
			DictionaryEntry downloadDict = new DictionaryEntry(dictEntry, dbType, -1, -1, false);
			// The membership test relies on DictionaryEntry equality between a freshly built entry
			// and the stored installed ones.
			if( !mMyDictList.contains(downloadDict) )
			{
				mDownloadDictList.add(downloadDict);
			}
		}
	}
	
	/**
	 * Scanning runs off the UI thread; results arrive through the installer callbacks of the task.
	 */
	public static void setExternalDBPackageList(String[]packageList){

		/* scan & install external stub db */ 
		
		BroadCastExternalDBInstallAsync task = new BroadCastExternalDBInstallAsync(packageList);
		task.execute();
	}
	
	public static DictionaryEntry getEntry(int dbType)
	{
		if (mAllDictList == null)
			return null;
		
		return mAllDictList.get(dbType);
	}
	
	public static ArrayList<DictionaryEntry> getMyDicts()
	{
		// Returns the live list, so changes made by the caller change the manager's state.
		return mMyDictList;
	}
	
	public static ArrayList<DictionaryEntry> getDownloadDicts()
	{
		return mDownloadDictList;
	}
	
	public static ArrayList<Integer> getDBTypesInMyDicts()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (DictionaryEntry entry : mMyDictList)
			list.add(entry.getDBType());
		return list;
	}
	
    /**
     * Returns false for an empty list, an index outside 0..size-1 or a null entry; otherwise moves
     * the entry, renumbers and saves the affected priorities, and notifies the SDK.
     */
    public static boolean changeOrderMyDict(final int fromIndex, final int toIndex)
    {
    	if( mMyDictList == null ) { return false; }
    	
    	if (!mMyDictList.isEmpty()){
    		if(toIndex >= 0 && fromIndex >= 0 && fromIndex < mMyDictList.size() && toIndex < mMyDictList.size()){
    			DictionaryEntry movingEntry = mMyDictList.get(fromIndex);
    			if(movingEntry == null){
    				return false;
    			}
    			
    			// Both indices were checked against the old size, so toIndex stays a valid
    			// insert point after the removal. Example: [A,B,C,D] moving 0 to 2 gives
    			// [B,C,A,D].
    			mMyDictList.remove(fromIndex);
    			mMyDictList.add(toIndex, movingEntry);
    			//set priority in DB and index in mMyDictList
    			updatePriorityMyDict(fromIndex, toIndex);
    			
    			// Called after the DB write, so listeners of the SDK see the new order already
    			// saved.
    			SDKDictManager.getInstance().onChangeDictList();
    			
    		}else{
    			return false;
    		}
    	}else{
    		return false;
    	}
    	
    	return true;
    }
    
    
    /**
     * Renumbers only the slice between the two indices, because entries outside it keep their
     * positions. Example: moving 0 to 2 in [A,B,C,D] gives min 0 and max 2, so B, C and A get
     * priorities 0, 1 and 2, and subList(0,3) is written.
     */
    private static void updatePriorityMyDict(int fromIndex, int toIndex ) {
    	int minPriority;
    	int maxPriority;    	
		
		minPriority = (fromIndex > toIndex) ? toIndex : fromIndex;
		maxPriority = (fromIndex > toIndex) ? fromIndex : toIndex;
		
		if (minPriority < 0 || minPriority >= mMyDictList.size() || maxPriority >= mMyDictList.size() ) return; 
    
		for ( int i = minPriority; i < mMyDictList.size(); i++) {
			// only the entries between the two moved positions are renumbered
			if ( i > maxPriority ) break;
			
			DictionaryEntry entry = mMyDictList.get(i);
			entry.setPriority(i);
			mMyDictList.set(i, entry);
		}
		
		// The pre-increment turns the inclusive max into subList's exclusive end.
		ArrayList<DictionaryEntry> updateItems = new ArrayList<DictionaryEntry>( mMyDictList.subList(minPriority, ++maxPriority) );
		DictDBManager.getInstance().getDictionaryDBManager().update(updateItems);
    }
    
    // keeps priority consistent between mMyDictList and DB
    private static void updateAllPriorityMyDict() {
    	for ( int i = 0; i < mMyDictList.size(); i++) {
    		DictionaryEntry entry = mMyDictList.get(i);
			entry.setPriority(i);
			mMyDictList.set(i, entry);
    	}
    	DictDBManager.getInstance().getDictionaryDBManager().update( new ArrayList<DictionaryEntry>(mMyDictList) );
    }
	
	/**
	 * Only queues the download; progress, completion and failure come back through
	 * mDownloadManagerCallback.
	 */
	public static void downloadDict(int dbType)
	{
		DictionaryEntry dictEntry = mAllDictList.get(dbType);
		if( dictEntry == null)	return;
		
		dictEntry.setViewState(DictionaryEntry.ViewDownloadState.PROGRESS_CHECK);
		dictEntry.setDownloadProgress(0);
		mDownloadManager.registerReadyList(dbType);
		
	}
	
	public static void cancelDownloadDict(int dbType)
	{
		DictionaryEntry dictEntry = mAllDictList.get(dbType);
		if( dictEntry == null)	return;
		
		mDownloadManager.cancelDownload(dictEntry.getDBType());

		// An already available dictionary was being updated, so it goes back to update-ready;
		// otherwise back to not downloaded.
		if( dictEntry.getDictEntry().getAvailableDict() )
			dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED_UPDATE_READY);
		else
			dictEntry.setViewState(DictionaryEntry.ViewDownloadState.DOWNLOAD_READY);
		
		dictEntry.setDownloadProgress(0);
	}
	
	/**
	 * Db types not in the installed list are ignored. Passing true to deleteFromMyDict defers the
	 * SDK notification, so it fires once after the loop instead of once per entry.
	 */
	public static void deleteDicts(ArrayList<Integer> dbTypes)
	{
		if (dbTypes == null)
			return;
		
		for (int dbType : dbTypes)
		{
			DictionaryEntry dictEntry = mAllDictList.get(dbType);
			if (dictEntry != null && mMyDictList.contains(dictEntry))
			{
				String dbFilename = null;
	        	// The file name is looked up before deletion so the download manager can be told
	        	// which file went away.
	        	dbFilename = SDKWrapper.getInstance().getDBFileNameOn3Engine(dbType);
	        	
				mDownloadManager.notifyDeletedDict(dbType, dbFilename);
				deleteFromMyDict(dictEntry, true);			
				addToDownloadDict(dictEntry);
			}
		}

		SDKDictManager.getInstance().onChangeDictList();
		updateAllPriorityMyDict();		// keep priority tidy between mMyDictList and DB
	}
	
	public static void deleteDict(int dbType)
	{
		DictionaryEntry dictEntry = mAllDictList.get(dbType);
		if (dictEntry != null && mMyDictList.contains(dictEntry))
		{
			String dbFilename = null;
	        	dbFilename = SDKWrapper.getInstance().getDBFileNameOn3Engine(dbType);
	        	
			mDownloadManager.notifyDeletedDict(dbType, dbFilename);
			// Passing false lets deleteFromMyDict send the change notification for this single
			// delete.
			deleteFromMyDict(dictEntry, false);
			
			updateAllPriorityMyDict();		// keep priority tidy between mMyDictList and DB
			addToDownloadDict(dictEntry);
		}
	}
	
	public static void startUpdateCheck()
	{
		// Passes installed entries whose isUpdatable is false, so entries already flagged as
		// updatable are not checked again.
		mUpdateManager.init(getDictionaryEntryList(false));
		mUpdateManager.setCallback(mUpdateManagerCallback);
		mUpdateManager.startUpdateCheck();
	}
	
	/**
	 * Keeps entries whose isUpdatable equals the flag: false selects those not yet marked, true
	 * selects those ready to update.
	 */
	private static ArrayList<DictionaryEntry> getDictionaryEntryList(boolean onlyReadyToUpdate)
	{
		ArrayList<DictionaryEntry> myDictList = DictManager.getMyDicts();
		ArrayList<DictionaryEntry> dictEntryList = new ArrayList<DictionaryEntry>();
		for (DictionaryEntry dictEntry : myDictList)
		{
			if (dictEntry.isUpdatable() == onlyReadyToUpdate)
			{
				dictEntryList.add(dictEntry);
			}
		}
		return dictEntryList;
	}
	
	/**
	 * Duplicates are ignored. The new entry goes to the front, so after renumbering it gets
	 * priority 0 and each older entry moves down by one.
	 */
	public static void addToMyDict(DictionaryEntry dictEntry)
	{
		if (mMyDictList == null || mMyDictList.contains(dictEntry))
			return;
		
		mMyDictList.add(0, dictEntry);
		DictDBManager.getInstance().getDictionaryDBManager().insert(dictEntry);
		
		updateAllPriorityMyDict();		// keep priority tidy between mMyDictList and DB
	}
	
	/**
	 * Resets the view state, removes the entry from the list, the DB and the SDK's available set.
	 * skipSendMessage is unboxed, and true leaves the change notification to the caller.
	 */
	private static void deleteFromMyDict(DictionaryEntry dictEntry, Boolean skipSendMessage)
	{
		if (mMyDictList == null || !mMyDictList.contains(dictEntry))
			return;
		
		dictEntry.setViewState(DictionaryEntry.ViewDownloadState.DOWNLOAD_READY);
		mMyDictList.remove(dictEntry);
		
		DictDBManager.getInstance().getDictionaryDBManager().delete(dictEntry.getDBType());
		SDKDictManager.getInstance().setAvailableDictEntry(dictEntry.getDBType(), false);
		if(skipSendMessage == false)
		{
			SDKDictManager.getInstance().onChangeDictList();
		}
	}
	
	/**
	 * Duplicates are ignored; the entry is reset to not downloaded with zero progress before it
	 * becomes visible in the list.
	 */
	private static void addToDownloadDict(DictionaryEntry dictEntry)
	{
		if (mDownloadDictList == null || mDownloadDictList.contains(dictEntry))
			return;
		
		dictEntry.setViewState(DictionaryEntry.ViewDownloadState.DOWNLOAD_READY);
		dictEntry.setDownloadProgress(0);
		mDownloadDictList.add(dictEntry);
	}
	
	public static void deleteFromDownloadDict(DictionaryEntry dictEntry)
	{
		if (mDownloadDictList == null)
			return;
		
		mDownloadDictList.remove(dictEntry);
	}
	
	public static boolean isInProgressDownloading()
	{
		if (mDownloadManager == null)
			return false;
		
		// Counts both queued and active downloads, so a download still waiting to start also
		// counts as in progress.
		if ((mDownloadManager.getReadyListCount() + mDownloadManager.getDownloadListCount()) > 0)
			return true;
			
		return false;
	}
	
	public static void cancelUpdateCheck()
	{
		if (mUpdateManager == null)
			return;
		
		mUpdateManager.cancelCheckUpdate();
	}
	
	/**
	 * Only drops the listener; queued downloads and the lists stay as they are.
	 */
	public static void onDestroy()
	{
		mCallback = null;
	}
	
	/**
	 * Follows the same path as a completed download. If the dictionary was already available this
	 * was an update, so only its DB row is rewritten; otherwise it moves from the downloadable
	 * list to the front of the installed list and is marked available.
	 */
	public static void refreshManageDictListView(int dbType, int versionCode, boolean isUpdate)
	{
		DictionaryEntry dictEntry = mAllDictList.get(dbType);
		dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED);
		dictEntry.setDownloadProgress(100);
		dictEntry.setVersionCode(versionCode);
		if (dictEntry.getDictEntry().getAvailableDict() == true)
			DictDBManager.getInstance().getDictionaryDBManager()
					.insert(dictEntry);
		else {
			deleteFromDownloadDict(dictEntry);
			addToMyDict(dictEntry);

			SDKDictManager.getInstance().setAvailableDictEntry(dbType, true);
			SDKDictManager.getInstance().onChangeDictList();
		}

		// Reading the field once means a clear by onDestroy between the check and the call cannot
		// cause a null call.
		DictManagerCallback callback = mCallback;
		if (callback != null)
			callback.completeDownload(dictEntry, isUpdate);
	}
	
	/**
	 * Types come out in installed-list order, which is also priority order.
	 */
	public static Integer[] getMyDictDbType()
	{
		if (mMyDictList == null)
			return null;
		
		Integer[] dbTypes = new Integer[mMyDictList.size()];
		for (int i = 0; i < mMyDictList.size(); i++)
			dbTypes[i] = mMyDictList.get(i).getDBType();
		return dbTypes;
	}
	
	private static DownloadManager.DownloadManagerCallback mDownloadManagerCallback = new DownloadManager.DownloadManagerCallback() {
		@Override
		public void publishProgress(int dbType, int progressValue) {
			DictionaryEntry dictEntry = getEntry(dbType);
			// The first progress report turns the check state into the downloading state; later
			// reports only change the progress.
			if (dictEntry.getViewState() == DictionaryEntry.ViewDownloadState.PROGRESS_CHECK) {
				dictEntry.setViewState(DictionaryEntry.ViewDownloadState.PROGRESS_DOWNLOAD);
			}
			dictEntry.setDownloadProgress(progressValue);

			if (mCallback != null) {
				mCallback.publishProgress(dictEntry);
			}
		}

		@Override
		public void completeDownload(int dbType,
				DownloadCheckResult downloadCheckResult, boolean isUpdate) {
			DictionaryEntry dictEntry = getEntry(dbType);
			dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED);
			dictEntry.setDownloadProgress(100);
			dictEntry.setVersionCode(downloadCheckResult.getVersionCode());
			// Same branching as refreshManageDictListView: an update only rewrites the DB row, a
			// first install moves the entry to the installed list.
			if (dictEntry.getDictEntry().getAvailableDict() == true)
				DictDBManager.getInstance().getDictionaryDBManager()
						.insert(dictEntry);
			else {
				deleteFromDownloadDict(dictEntry);
				addToMyDict(dictEntry);

				SDKDictManager.getInstance().setAvailableDictEntry(dbType, true);
				SDKDictManager.getInstance().onChangeDictList();
			}

			if (mCallback != null)
				mCallback.completeDownload(dictEntry, isUpdate);

		}

		@Override
		public void failToDownload(int dbType,
				DownloadManager.DownloadManagerErrorType downloadManagerErrorType) {
			DictionaryEntry dictEntry = getEntry(dbType);

			// On failure the state goes back to what it was before the download started, using the
			// same rule as cancelDownloadDict.
			if( dictEntry.getDictEntry().getAvailableDict() )
				dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED_UPDATE_READY);
			else
				dictEntry.setViewState(DictionaryEntry.ViewDownloadState.DOWNLOAD_READY);
				
			dictEntry.setDownloadProgress(0);
			
			if (mCallback != null)
				mCallback.failToDownload(dictEntry, downloadManagerErrorType);

		}
		
	};
	
	private static UpdateManager.UpdateManagerCallback mUpdateManagerCallback = new UpdateManager.UpdateManagerCallback() {
		
		@Override
		public void completeUpdateCheck(ArrayList<Integer> compltedDictList) {
			ArrayList<DictionaryEntry> updateList = new ArrayList<DictionaryEntry>();
			DictionaryEntry dictEntry;
			if(compltedDictList == null ) {
				if(mCallback != null)
					mCallback.completeUpdateCheck(updateList);
				return;
			}
			
			for (int dbType : compltedDictList) {
				dictEntry = onCompleteUpdateCheck(dbType);
				
			if(dictEntry != null)
				updateList.add(dictEntry);
			}
			
			if(mCallback != null)
				mCallback.completeUpdateCheck(DictManager.getDictionaryEntryList(true));
			

		}
		
		// Returns null for an unknown db type. Only installed entries get the update-ready state
		// and a rewritten DB row; other known entries are returned unchanged.
		private DictionaryEntry onCompleteUpdateCheck(int dbType) {
			DictionaryEntry dictEntry = getEntry(dbType);
			if (dictEntry == null)
				return null;
			
			if (mMyDictList.indexOf(dictEntry) != -1) {
				dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED_UPDATE_READY);
				dictEntry.setDownloadProgress(0);
				DictDBManager.getInstance().getDictionaryDBManager().insert(dictEntry);				
			}
			
			
			return dictEntry;
		}
		
		@Override
		public void failToCheck(int dbType) {
			if (mCallback != null)
				mCallback.failToUpdateCheck(dbType);
		}
	};
	
	/**
	 * Each task builds its own installer. The scan runs in the background, onScanCompleted starts
	 * installing into the DB path, and every installed dictionary comes back through
	 * completeInstall.
	 */
	private static class BroadCastExternalDBInstallAsync extends AsyncTask<Void, Void, Void>{

		private ExternalDBInstaller mDBInstaller = null;
		
		BroadCastExternalDBInstallAsync(String [] packageList)
		{
			mDBInstaller = new ExternalDBInstaller();
			mDBInstaller.setConventionalStubCallback(mConventionalStubCallBack);
			mDBInstaller.setOnInstalledDBCallback(mInstallerCallback);
			mDBInstaller.setInstallPackageList(packageList);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			mDBInstaller.startScanDB();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		
		
		private ExternalDBInstaller.OnCompletedInstallDBCb mInstallerCallback = new ExternalDBInstaller.OnCompletedInstallDBCb() {
			
			@Override
			public void onScanCompleted(int result, String[] packageList) {
				if(packageList != null){
					for(String packageName : packageList){
						MSG.log(1, "ExternalDBInstaller onScanCompleted = " + packageName);
					}
				}
				
				// Install starts only after the scan, since it needs the scanned package list.
				mDBInstaller.startInstallDB(MireZaSDKSettings.getDBPath());
			}
			
			@Override
			public void onInstallDBResult(int result) {
				
			}
		};
		
		private ExternalDBInstaller.ConventionalStubCallBack mConventionalStubCallBack = new ExternalDBInstaller.ConventionalStubCallBack() {
			
			@Override
			public void completeInstall(int dbType, int versionCode, boolean isUpdate) {
				DictionaryEntry dictEntry = getEntry(dbType);
				dictEntry.setViewState(DictionaryEntry.ViewDownloadState.INSTALLED);
				dictEntry.setDownloadProgress(100);
				dictEntry.setVersionCode(versionCode);
				if (dictEntry.getDictEntry().getAvailableDict() == true)
					DictDBManager.getInstance().getDictionaryDBManager()
							.insert(dictEntry);
				else {
					deleteFromDownloadDict(dictEntry);
					addToMyDict(dictEntry);

					SDKDictManager.getInstance().setAvailableDictEntry(dbType, true);
					SDKDictManager.getInstance().onChangeDictList();
				}

				if (mCallback != null)
					mCallback.completeDownload(dictEntry, isUpdate);
			}
		};	
	}
    
}
