/*
 * Splits the requested packages into those that expose the fixed MainActivity component and those
 * that do not. It starts that activity for each of the former and hands the latter to an
 * ExternalDBInstallerCallback. The constructor's Context is used both to resolve and to start
 * activities, and startScanDB queues the work on the main thread. Results of launched activities
 * return to that Activity's onActivityResult with request code 1313, not to this class.
 */
package com.cylazo.sec.lookup.dictionary.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.util.ArrayList;
import java.util.List;

public class ProviderDBInstaller {

	private Context mContext = null;
    private String[] mInstallPackageList = null;
    private OnCompletedInstallDBCb mInstalledDBCallback = null;
    /**
     * Static, so the last callback set through any instance serves all instances.
     */
    private static ExternalDBInstallerCallback mExternalDBInstallCallBack;
    
    public interface OnCompletedInstallDBCb {
    	void onInstallDBResult(int result, ArrayList<String> errPackageList);
    	void onScanCompleted(int result, String[] packageNmaeList);
    }

	public void setExternalDBInstallerCallback(ExternalDBInstallerCallback callBack){
		mExternalDBInstallCallBack = callBack;
	}

	public interface ExternalDBInstallerCallback{
		void callExternalDBInstaller(Context context, String[] packageName);
	}

	public final static int FILE_COPY_ERR_NONE 					= 0;
	public final static int FILE_COPY_ERR_NO_MEMORY 			= 1;
	public final static int FILE_COPY_ERR_NO_DATA 				= 2;
	public final static int FILE_COPY_ERR_NO_DB_FILE 			= 3;
	public final static int FILE_COPY_ERR_NO_CONFIG_FILE 		= 4;
	public final static int FILE_COPY_ERR_NO_AUTH 				= 5;
	public final static int FILE_COPY_ERR_NOT_VALID_ENGINE 		= 6;
	public final static int FILE_COPY_ERR_NULL_EXCEPTION        = 7;
    
    public void setOnInstalledDBCallback(OnCompletedInstallDBCb callback) {
    	mInstalledDBCallback = callback;
    }

    public void setInstallPackageList(String[] packageName) {
        mInstallPackageList = packageName;
    }
    
    private Runnable mCheckDBStart = new Runnable() {
		@Override
		public void run() {
			ArrayList<String> installPacakages = new ArrayList<String>();
			ArrayList<String> exePackages = new ArrayList<String>();
			int errCode = FILE_COPY_ERR_NO_DB_FILE;

            // A null list reports FILE_COPY_ERR_NO_DB_FILE with an empty package list.
            if (mInstallPackageList == null) {
				if (mInstalledDBCallback != null) mInstalledDBCallback.onInstallDBResult(errCode, installPacakages);
				return;
			}

			for (String packageName : mInstallPackageList) {
				// Packages that are not installed are dropped without being reported anywhere.
				if (!ProviderDBInstaller.isInstalledDBApplication(packageName)) continue;
				if (!isProviderActivity(packageName)) {
					installPacakages.add(packageName);
				} else {
					exePackages.add(packageName);
				}
			}

			// Without mInstalledDBCallback nothing is reported or handed off, yet the activity
			// launches below still happen.
			if (mInstalledDBCallback != null) {
				// Example: with A and B installed and neither exposing the activity,
				// callExternalDBInstaller gets [A, B] and onInstallDBResult is not called.
				if (exePackages.isEmpty()) {
					String[] installArry = new String[installPacakages.size()];
					installArry = installPacakages.toArray(installArry);
					if (mExternalDBInstallCallBack != null){
						mExternalDBInstallCallBack.callExternalDBInstaller(mContext,installArry);
					}
				}else{
					// Mixed case: if A has the activity and B does not, onInstallDBResult gets
					// FILE_COPY_ERR_NO_DB_FILE with [B], B is not passed to the external
					// installer, and only A is launched.
					if(installPacakages.isEmpty()){
						mInstalledDBCallback.onInstallDBResult(FILE_COPY_ERR_NONE,installPacakages);
					}else {
						errCode = FILE_COPY_ERR_NO_DB_FILE;
						mInstalledDBCallback.onInstallDBResult(errCode, installPacakages);
					}
				}
			}

			for (String selectedPackage : exePackages) {
				if (!ProviderDBInstaller.isInstalledDBApplication(selectedPackage)) continue;
				installProviderDB(selectedPackage);
			}
		}
    };
    
    public void startScanDB() {
        new Handler(Looper.getMainLooper()).postDelayed(mCheckDBStart, 0);
    }
    
    public void finish() {

    }
    
    /* Util. Methods */

    public static boolean isInstalledDBApplication(String packageName){
        PackageManager pm = MireZaSDKApp.getContext().getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (NameNotFoundException e) {
            return false;
        }

        return true;
    }

	public static String getPackageVersionName(String packageName) {
        PackageManager pm = MireZaSDKApp.getContext().getPackageManager();
        String versionName;
        try {
        	versionName = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA).versionName;
        } catch (NameNotFoundException e) {
            return "";
        }
        return versionName;
    }

    /**
     * Returns whether the provider activity was started.
     */
    private boolean installProviderDB(String selectedPackage){
		Intent intent = new Intent().setClassName(selectedPackage, "com.cylazo.mireza.MainActivity");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try{
			// mContext must be an Activity to start for a result; any other Context makes this
			// cast throw ClassCastException, which is not caught.
			Activity activity = (Activity) mContext;
			activity.startActivityForResult(intent, 1313);
		}catch (ActivityNotFoundException e){
			MSG.log(2, "packageName is not installed " + selectedPackage);
			return false;
		}
		return true;
	}
    
    private boolean isProviderActivity(String selectedPackage) {
		Intent intent = new Intent().setClassName(selectedPackage, "com.cylazo.mireza.MainActivity");
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		PackageManager packageManager = mContext.getPackageManager();
		// A non-empty match list means the explicit component resolves in that package, which is
		// what routes the package to exePackages.
		List<ResolveInfo> acts = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if (acts.size() > 0) {
			return true;
		} else {
			return false;
		}
    }
    
	/**
	 * The Context is kept for this object's whole lifetime and used for both the activity checks
	 * and the launches.
	 */
	public ProviderDBInstaller(Context context) {
		mContext = context;
	}
}
