/*
 * Finds dictionary-data packages that expose an install service, binds to each one, and later asks
 * every bound service to copy its database into a given folder. startScanDB queues mCheckDBStart
 * on the main thread, which binds each listed package. Every package outcome (absent, bind failed,
 * no DB type, registered) goes through checkAndFinishScan, which fires onScanCompleted once the
 * count reaches the list length. startInstallDB then works only on the binders the scan put into
 * mTotalServiceList. mServiceConnectList keeps each package's ServiceConnection so
 * unbindServicePackage or finish can undo the binds.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import androidx.core.content.pm.PackageInfoCompat;

import com.cylazo.mireza3.installdb.service.IInstallDBService;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *
 * InstallDBService Manager.
 * Request install DB for requested service
 */

public class ExternalDBInstaller {
    /**
     * Static, so a callback set through any instance applies to every instance; when it is
     * non-null, startInstallDB hands results to it and skips the DictManager refresh.
     */
    private static ConventionalStubCallBack mConventionalStubCallBack;

    public void setConventionalStubCallback(ConventionalStubCallBack callBack) {
        mConventionalStubCallBack = callBack;
    }

    public interface ConventionalStubCallBack{
        void completeInstall(int dbType, int versionCode, boolean isNewDict);
    }

    /**
     * Result codes passed to onInstallDBResult. Codes returned by reqInstallDBFolder are only
     * compared with FILE_COPY_ERR_NONE, and this class itself sends 3 when no package list is set
     * and 7 for a null service entry.
     */
    public final static int FILE_COPY_ERR_NONE 					= 0;
    public final static int FILE_COPY_ERR_NO_MEMORY 				= 1;
    public final static int FILE_COPY_ERR_NO_DATA 				= 2;
    public final static int FILE_COPY_ERR_NO_DB_FILE 				= 3;
    public final static int FILE_COPY_ERR_NO_CONFIG_FILE 			= 4;
    public final static int FILE_COPY_ERR_NO_AUTH 				= 5;
    public final static int FILE_COPY_ERR_NOT_VALID_ENGINE 		= 6;
    public final static int FILE_COPY_ERR_NULL_EXCEPTION        = 7;

    /**
     * Used as the Intent action together with setPackage, so each bind targets the service in that
     * one package that answers this action.
     */
    private final static String DB_SERVICE_NAME = "com.cylazo.mireza3.addition.db.InstallDBService";

    /* Total Service List */
    private ConcurrentHashMap<String, IInstallDBService> mTotalServiceList = new ConcurrentHashMap<>();

    /* Service Connect List*/
    private Hashtable<String, ServiceConnection> mServiceConnectList = new Hashtable<>();

    /**
     * Packages whose outcome has been counted in the current scan; reset to 0 when a scan starts
     * and by every unbind, per package or full.
     */
    private int mScannedServiceCount = 0;
    private String[] mInstallPackageList = null;
    private OnCompletedInstallDBCb mInstalledDBCallback = null;
    
    public interface OnCompletedInstallDBCb {
    	void onInstallDBResult(int result);
    	void onScanCompleted(int result, String[] packageNmaeList);
    }
    
    public void setOnInstalledDBCallback(OnCompletedInstallDBCb callback) {
    	mInstalledDBCallback = callback;
    }

    public void setInstallPackageList(String[] packageName) {
        mInstallPackageList = packageName;
    }

    /**
     * Asks every connected service to install its DB into dbPath. On the first non-zero code,
     * that code is reported, the service map is cleared and everything is unbound, and the method
     * stops. The full unbind also nulls mInstalledDBCallback, so it must be set again before the
     * next run. A RemoteException from one service is printed and the loop moves on. If all
     * services succeed, FILE_COPY_ERR_NONE is reported once at the end.
     */
    public void startInstallDB(String dbPath) {
        ArrayList<String> installedPackageNameList = null;

        for (Map.Entry<String, IInstallDBService> entry : mTotalServiceList.entrySet()){
            try {
                IInstallDBService service = entry.getValue();
                if (service == null) {
                    /* Exception */
                    if (mInstalledDBCallback != null){
                        mInstalledDBCallback.onInstallDBResult(FILE_COPY_ERR_NULL_EXCEPTION);
                    }
                    if (!mTotalServiceList.isEmpty()) {
                        mTotalServiceList.clear();
                    }
                    // unbind all package service
                    unbindServicePackage();
                    return;
                }
                int errCode = service.reqInstallDBFolder(dbPath);
                if (errCode != FILE_COPY_ERR_NONE) {
                    /* Error Branch */
                    if (mInstalledDBCallback != null){
                        mInstalledDBCallback.onInstallDBResult(errCode);
                    }
                    if (!mTotalServiceList.isEmpty()) {
                        mTotalServiceList.clear();
                    }
                    // unbind all package service
                    unbindServicePackage();
                    return;
                }
                if (installedPackageNameList == null) {
                    installedPackageNameList = new ArrayList<>();
                }
                installedPackageNameList.add(entry.getKey());
                int[] types = service.reqDBType();
                int newVersionCode = service.reqVersionCode();
                MSG.log(1,"ExternalDBInstaller startInstallDB dbType = "+ types[0] +" versionCode = " + newVersionCode);

                // With a stub callback set, the type and version go to it with isNewDict false;
                // otherwise the dictionary list is refreshed only if DictManager already has an
                // entry for that type.
                if (mConventionalStubCallBack != null) {
                    mConventionalStubCallBack.completeInstall(types[0], newVersionCode, false);
                    MSG.log(1,"callback completeInstall dbType = "+ types[0] +" versionCode = " + newVersionCode);
                } else {
                    DictionaryEntry dictionaryEntry = DictManager.getEntry(types[0]);
                    if (dictionaryEntry != null){
                        DictManager.refreshManageDictListView(types[0], newVersionCode, dictionaryEntry.getDictEntry().getAvailableDict());
                    }
                }

                /* unbind service */
                ExternalDBInstaller.this.unbindServicePackage(entry.getKey());

            } catch (RemoteException e) {
                // The failing service is not unbound here, so its connection stays bound until a
                // full unbind from finish or an error branch.
                e.printStackTrace();
            }
        }

        // Because the map is emptied, a second call without a new scan visits nothing and reports
        // FILE_COPY_ERR_NONE at once; the per-package unbinds above leave their
        // mServiceConnectList entries in place.
        if (!mTotalServiceList.isEmpty()) {
            mTotalServiceList.clear();
        }

        // Also reached with an empty map, e.g. when every scanned package was absent or failed to
        // bind, so success here does not mean any DB was copied.
        if (mInstalledDBCallback != null){
            mInstalledDBCallback.onInstallDBResult(FILE_COPY_ERR_NONE);
        }

    }

    /**
     * Fires onScanCompleted with the whole requested list once every listed package has reported
     * an outcome. It is called once per package outcome and counts them.
     */
    private void checkAndFinishScan() {
        // Example: with three listed packages, one not installed, one failing bindService and one
        // connecting, the counter goes 1, 2 and then 3 on the connect callback, and
        // onScanCompleted receives all three names, including the two that registered nothing.
        mScannedServiceCount++;
        if (mInstallPackageList != null && mTotalServiceList != null
                && mScannedServiceCount == mInstallPackageList.length) {
                if (mInstalledDBCallback != null) mInstalledDBCallback.onScanCompleted(FILE_COPY_ERR_NONE, mInstallPackageList);
        }
    }

    /**
     * Runs on the main thread via startScanDB; binding is asynchronous, so this returns before any
     * connection callback arrives.
     */
    private Runnable mCheckDBStart = new Runnable() {
        @Override
        public void run() {
            ExternalDBInstaller.this.mScannedServiceCount = 0;
            // With no list the scan reports through onInstallDBResult with
            // FILE_COPY_ERR_NO_DB_FILE, and onScanCompleted never fires.
            if (mInstallPackageList == null) {
                if (mInstalledDBCallback != null) mInstalledDBCallback.onInstallDBResult(FILE_COPY_ERR_NO_DB_FILE);
                return;
            }

            for (String packageName : mInstallPackageList) {
                // A package that is not installed is counted at once, since no connection callback
                // will ever arrive for it.
                if (!isInstalledDBApplication(packageName)){
                    ExternalDBInstaller.this.checkAndFinishScan();
                    continue;
                }
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.setAction(DB_SERVICE_NAME);

                // A separate connection object per package, stored in mServiceConnectList so the
                // same object can later be passed to unbindService.
                ServiceConnection conn = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        IInstallDBService installDBService = IInstallDBService.Stub.asInterface(binder);
                        String _packageName = name.getPackageName();
                        if (installDBService != null) {
                            try {
                                installDBService.reqEngineType();
                                int[] dbType = installDBService.reqDBType();
                                // A service that reports no DB types is counted as scanned but
                                // never registered, so startInstallDB will not visit it.
                                if (dbType == null) {
                                    ExternalDBInstaller.this.checkAndFinishScan();
                                    return;
                                }

                                /* Add Total ServiceList */
                                if (mTotalServiceList.get(_packageName) == null) {
                                    mTotalServiceList.put(_packageName, installDBService);
                                }

                            } catch (RemoteException e) {
                                // This package still counts as scanned, without a registered
                                // service.
                                e.printStackTrace();
                                ExternalDBInstaller.this.checkAndFinishScan();
                                return;
                            }
                        }

                        ExternalDBInstaller.this.checkAndFinishScan();
                    }
                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        // Only the service map entry is dropped; the connection stays in
                        // mServiceConnectList so it can still be unbound.
                        String _packageName = name.getPackageName();
                        if (mTotalServiceList.containsKey(_packageName)) {
                            mTotalServiceList.remove(_packageName);
                        }
                    }
                };

                /* bind service */
                boolean bind = MireZaSDKApp.getContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
                // Only successful binds are recorded; a false return means no callback will come,
                // so the package is counted here instead.
                if (bind) {
                    mServiceConnectList.put(packageName, conn);
                } else {
                    ExternalDBInstaller.this.checkAndFinishScan();
                }
            }
        }
    };

    public void startScanDB() {
        // Posting with zero delay queues the scan on the main looper instead of running it inside
        // the caller, so results come only through OnCompletedInstallDBCb.
        new Handler(Looper.getMainLooper()).postDelayed(mCheckDBStart, 0);
    }

    private void unbindServicePackage(String packageName) {
        ServiceConnection connect = mServiceConnectList.get(packageName);
        try {
            MireZaSDKApp.getContext().unbindService(connect);
        } catch (IllegalArgumentException e) {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // e.g. one unbound per package and then visited again by the full unbind; it is only
            // printed.
            e.printStackTrace();
        }
        mScannedServiceCount = 0;
    }

    /**
     * Unbinds every recorded connection and resets all scan state; clearing mInstalledDBCallback
     * here also detaches the listener.
     */
    private void unbindServicePackage() {
        for (Enumeration<String> e = mServiceConnectList.keys(); e.hasMoreElements();) {
            String packageName = e.nextElement();
            ServiceConnection connect = mServiceConnectList.get(packageName);
            try {
                MireZaSDKApp.getContext().unbindService(connect);
            } catch (IllegalArgumentException iae) {
                iae.printStackTrace();
            }
        }
        mServiceConnectList.clear();
        mScannedServiceCount = 0;
        mInstalledDBCallback = null;
    }

    public void finish() {
        // The full unbind runs only when something is recorded, so calling finish with nothing
        // bound leaves mInstalledDBCallback set.
        if (mServiceConnectList != null && !mServiceConnectList.isEmpty()) {
            unbindServicePackage();
        }
        if (mTotalServiceList != null && !mTotalServiceList.isEmpty()) {
            mTotalServiceList.clear();
        }
    }


    private void completed() {
        unbindServicePackage(); // unbind
    }

    /* Util. Methods */
    public static boolean isInstalledDBApplication(String packageName){
        // Only NameNotFoundException from getPackageInfo is checked; any installed package counts,
        // whether or not it has the install service.
        PackageManager pm = MireZaSDKApp.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static int getPackageVersionCode(String packageName) {
        PackageManager pm = MireZaSDKApp.getContext().getPackageManager();
        long versionCode;
        try {
            // The long version code holds versionCodeMajor in its upper 32 bits and the int cast
            // keeps only the lower part, e.g. major 1 and versionCode 5 give 4294967301 and return
            // 5.
            versionCode = PackageInfoCompat.getLongVersionCode(pm.getPackageInfo(packageName, PackageManager.GET_META_DATA));
        } catch (NameNotFoundException e) {
            return 0;
        }
        return (int)versionCode;
    }
    public static String getPackageVersionName(String packageName) {
        PackageManager pm = MireZaSDKApp.getContext().getPackageManager();
        String versionName;
        try {
            // Returns "" for a missing package, while an installed package that declares no
            // versionName yields null.
            versionName = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
        } catch (NameNotFoundException e) {
            return "";
        }
        return versionName;
    }
}
