/*
 * Finds dictionary database packages that are on the device but not yet usable, or whose installed
 * version code is higher than the registered one, and installs them through a background task.
 * install uses the provider-based installer on API levels above 28 and the file-based installer
 * otherwise. The provider task can pass packages it could not handle to a new file-based task,
 * which it starts on the main thread. Each task scans in the background and shows a progress
 * dialog; when installing finishes, it calls every registered completion callback once and then
 * empties the list, so listeners must register again before each run. Static fields hold the
 * current tasks, the callbacks and the last list of packages the provider installer rejected, and
 * onDestroy resets them.
 */
package com.cylazo.sec.lookup.dictionary.module;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictEntry;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.service.ExternalDBInstaller;
import com.cylazo.sec.lookup.dictionary.service.ProviderDBInstaller;
import com.cylazo.sec.lookup.dictionary.view.control.DelayProgressDialog;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so the whole process shares one callback list, one pair of task
 * references and one rejected-package list.
 */
public class ExternalDBInstallerModule {
	
	/**
	 * Listeners told when an install run ends; each install result clears it, so a registration
	 * fires at most once.
	 */
	private static List<ExternalDBInstallCompleteCallBack> mCallbackList = new ArrayList<ExternalDBInstallCompleteCallBack>();
	/**
	 * Last list of packages the provider installer could not install; getNotProviderPackages
	 * refreshes it from the provider task when one exists.
	 */
	private static ArrayList<String> mNotProviderPackages = new ArrayList<String>();
	/**
	 * Most recent file-based task; it is replaced by install and by the provider task's fallback,
	 * and finishProgressDialog acts on whichever task is stored here.
	 */
	private static ExternalDBInstallAsync mExternalDBInstallAsync = null;
	/**
	 * Most recent provider task; showProgressDialog, finishProgressDialog and
	 * getNotProviderPackages read it, and each install call on newer API levels replaces it.
	 */
	private static ProviderDBInstallAsync mProviderDBInstallAsync = null;
	/**
	 * Installed packages whose version name contains this text are left out of the not-installed
	 * list by a substring match.
	 */
	private static final String NOT_INCLUDE_DBINSTALLER_VERSIONNAME_RULE = "1.00";
	
	/**
	 * Maps a DB package name to the title sent as the source query parameter of the store link; a
	 * package missing from the map yields null, which string concatenation turns into the text
	 * "null".
	 */
	private static final HashMap<String, String> mSamsungAppsDBTitle = new HashMap<String, String>() {
		{
			put("com.cylazo.mireza3.lookup.adddict.engeng", "[DB] Collins English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.araeng", "[DB] Collins Arabic to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.daneng", "[DB] Gyldendal Danish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.duteng", "[DB] Van Dale Dutch to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engara", "[DB] Collins English to Arabic Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engdan", "[DB] Gyldendal English to Danish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engdut", "[DB] Van Dale English to Dutch Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engper", "[DB] Star Publication English to Farsi Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engfin", "[DB] Gummerus English to Finnish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engfra", "[DB] Collins English to French Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engger", "[DB] Collins English to German Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.enggre", "[DB] Collins English to Greek Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.enghin", "[DB] Star Publication English to Hindi Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engind", "[DB] Penerbit English to Indonesian Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.enggle", "[DB] Foras Na Gaeilg English to Irish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engita", "[DB] Collins English to Italian Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engjpn", "[DB] Obunsha English to Japanese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engkhm", "[DB] Dr.Wit English to Khmer Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engmal", "[DB] Oxford English to Malay Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engnor", "[DB] Vega English to Norwegian Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engpol", "[DB] Collins English to Polish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engpor", "[DB] Collins English to Portuguese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engrus", "[DB] ABBYY Lingvo English to Russian Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engchs", "[DB] Oxford English to Simp. Chinese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engspa", "[DB] Collins English to Spanish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engswe", "[DB] Norstedts English to Swedish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engtha", "[DB] Dr.Wit English to Thai Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engcht", "[DB] Oxford English to Trad. Chinese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engtur", "[DB] Berlitz English to Turkish Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engukr", "[DB] ABBYY Lingvo English to Ukrainian Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engurd", "[DB] Star Publication English to Urdu Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engvie", "[DB] Lacviet English to Vietnamese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.pereng", "[DB] Star Publication Farsi to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.fineng", "[DB] Gummerus Finnish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.fraeng", "[DB] Collins French to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.gereng", "[DB] Collins German to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.greeng", "[DB] Collins Greek to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.hineng", "[DB] Star Publication Hindi to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.indeng", "[DB] Penerbit Indonesian to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.gleeng", "[DB] Foras Na Gaeilg Irish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.itaeng", "[DB] Collins Italian to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.jpneng", "[DB] Obunsha Japanese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.khmeng", "[DB] Dr.Wit Khmer to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.engkor", "[DB] NEW-ACE English to Korean Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.koreng", "[DB] NEW-ACE Korean to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.maleng", "[DB] Oxford Malay to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.noreng", "[DB] Vega Norwegian to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.poleng", "[DB] Collins Polish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.poreng", "[DB] Collins Portuguese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.ruseng", "[DB] ABBYY Lingvo Russian to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.chseng2", "[DB] Oxford Simp. Chinese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.chseng", "[DB] Oxford Simp. Chinese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.spaeng", "[DB] Collins Spanish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.sweeng", "[DB] Norstedts Swedish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.thaeng", "[DB] Dr.Wit Thai to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.chteng2", "[DB] Oxford Trad. Chinese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.chteng", "[DB] Oxford Trad. Chinese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.tureng", "[DB] Berlitz Turkish to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.ukreng", "[DB] ABBYY Lingvo Ukrainian to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.urdeng", "[DB] Star Publication Urdu to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.vieeng", "[DB] Lacviet Vietnamese to English Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.korkor", "[DB] NEW-ACE Korean Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.jpnkor", "[DB] NEW-ACE Japanese to Korean Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.korjpn", "[DB] NEW-ACE Korean to Japanese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.korchs", "[DB] Mantou Korean to Simp. Chinese Dictionary");
			put("com.cylazo.mireza3.lookup.adddict.chskor", "[DB] Mantou Simp. Chinese to Korean Dictionary");
		}
	};

    /**
     * The contains check uses equals, so registering the same listener twice keeps a single entry
     * and it is called once.
     */
    public static void setCallback(ExternalDBInstallCompleteCallBack callback) {
        if (!mCallbackList.contains(callback)) {
            mCallbackList.add(callback);
        }
    }
    
    /**
     * Removing a listener that was never added does nothing.
     */
    public static void removeCallback(ExternalDBInstallCompleteCallBack callback) {
        if (mCallbackList.contains(callback)) {
            mCallbackList.remove(callback);
        }
    }
    
    /**
     * A null context returns before any package lookup.
     */
    public static void install(Context context) {
		if (context == null) return;

		// Packages that are not yet usable take priority; the update check runs only when none are
		// found. For example, with one unusable dictionary and another that has an update, this
		// call installs only the first one.
		String[] installPackageList = getNotInstalledPackageList();
		if(installPackageList == null || installPackageList.length == 0) {
			installPackageList = checkUpdateDbPackage();
			if(installPackageList == null || installPackageList.length == 0) return;
		}

		// SDK_INT above P means API 29 or later, where the provider-based installer is used.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
			mProviderDBInstallAsync = new ProviderDBInstallAsync(context, installPackageList);
			mProviderDBInstallAsync.execute();
		} else {
			mExternalDBInstallAsync = new ExternalDBInstallAsync(context, installPackageList);
			mExternalDBInstallAsync.execute();
		}
	}

	/**
	 * The title comes from the static map by package name and is passed on unchanged, so an
	 * unknown package still opens the store page, but with the source "null".
	 */
	public static void startSamSungApps(DictionaryEntry dictEntry) {
		if (dictEntry == null) return;

		String source = mSamsungAppsDBTitle.get(dictEntry.getPackageName());
		startSamsungAppsByUri(dictEntry.getPackageName(), source);
	}

    /**
     * Opens the store app's main screen directly for the given GUID; null or empty input returns
     * without starting anything.
     */
    public static void startSamSungApps(final String GUID) {
        if (GUID == null || GUID.isEmpty()) return;

        Intent intent = new Intent("android.intent.action.MAIN");
        intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
        intent.putExtra("directcall", true);
        intent.putExtra("GUID", GUID);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        // If the store app is missing, the exception is logged and the call returns normally.
        try {
            MireZaSDKApp.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MSG.log(2, " SamsungApps is not installed");
        }
    }

	/**
	 * Opens the Samsung Apps product page of a DB package.
	 *
	 * @param callerPackage   : package name of the DB
	 * @param source          : Title of DB
	 */
	public static void startSamsungAppsByUri(String callerPackage, String source) {
		Intent intent;
		String callerUri;

		// Null or empty package names return silently before any intent is built.
		if (callerPackage == null || callerPackage.isEmpty()) return;

		intent = new Intent();
		callerUri = "samsungapps://ProductDetail/" + callerPackage + "/?source=" + source;
		intent.setData(Uri.parse(callerUri));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		MSG.log(1, "startSamsungAppsByUri: " + callerUri);

		try {
			MireZaSDKApp.getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			MSG.log(2, " SamsungApps is not installed");
		}
	}

	/**
	 * Walks every registered dictionary and keeps those marked unavailable whose DB application is
	 * installed. It returns an empty array, not null, when none qualify.
	 */
	public static String[] getNotInstalledPackageList() {
		ArrayList<String> notInstalledPackageList = new ArrayList<String>();
		String packageName = "";

		SparseArray<DictEntry> dictEntryList = SDKDictManager.getInstance().getAllDictEntryList();
		for (int i = 0; i < dictEntryList.size(); i++) {
			// The SparseArray is walked by index, and keyAt turns each index back into the key
			// that get needs.
			DictEntry dictEntry = dictEntryList.get(dictEntryList.keyAt(i));
			if (dictEntry != null) {
				if (dictEntry.getAvailableDict() == false) {
					packageName = dictEntry.getPackageName();
					if (packageName != null) {
						if (ExternalDBInstaller.isInstalledDBApplication(packageName) == true) {
							String packageVersionName = ExternalDBInstaller.getPackageVersionName(packageName);
							// A version name of "1.00" is skipped here, while "2.00" is added.
							if (packageVersionName.contains(ExternalDBInstallerModule.NOT_INCLUDE_DBINSTALLER_VERSIONNAME_RULE)) continue;
							notInstalledPackageList.add(packageName);
						}
					}
				}
			}
		}

		return notInstalledPackageList.toArray(new String[notInstalledPackageList.size()]);
	}

	/**
	 * Without a provider task this returns the last stored list, which is empty after onDestroy.
	 */
	public static ArrayList<String> getNotProviderPackages() {
		if (mProviderDBInstallAsync != null) {
			mNotProviderPackages = mProviderDBInstallAsync.getNotProviderPackages();
		}
		return mNotProviderPackages;
	}

	/**
	 * Compares each of the user's dictionaries with the installed package: an installed version
	 * code of 5 against a registered 3 adds the package, and equal codes do not.
	 */
	private static String[] checkUpdateDbPackage() {
		List<DictionaryEntry> dictList = DictManager.getMyDicts();
		ArrayList<String> updateDbPackageList = new ArrayList<String>();

		for (DictionaryEntry dict : dictList) {
			int versionCode = ExternalDBInstaller.getPackageVersionCode(dict.getPackageName());
			int dictVersionCode = dict.getVersionCode();
			if(versionCode > dictVersionCode) {
				updateDbPackageList.add(dict.getPackageName());
			}
		}

		return updateDbPackageList.toArray(new String[updateDbPackageList.size()]);
	}

    /**
     * Only the provider task can be shown again from here; a file-based task shows its dialog in
     * onPreExecute and after its scan.
     */
    public static void showProgressDialog() {
        if (mProviderDBInstallAsync != null) {
            mProviderDBInstallAsync.showProgressDialog();
        }
    }

    /**
     * Dismisses the dialogs of both current tasks; each task nulls its dialog, so repeated calls
     * are harmless.
     */
    public static void finishProgressDialog() {
        if (mExternalDBInstallAsync != null) {
            mExternalDBInstallAsync.finishDialog();
        }
        if (mProviderDBInstallAsync != null) {
            mProviderDBInstallAsync.finishDialog();
        }
    }
	
	/**
	 * Drops the static task references without cancelling them, after which showProgressDialog and
	 * finishProgressDialog do nothing until install runs again.
	 */
	public static void onDestroy() {
		if (mCallbackList != null) {
			mCallbackList.clear();
		}

		if (mNotProviderPackages != null) {
			mNotProviderPackages.clear();
		}

		if (mExternalDBInstallAsync !=null) {
			mExternalDBInstallAsync = null;
		}

		if (mProviderDBInstallAsync !=null) {
			mProviderDBInstallAsync = null;
		}
	}
	
	/**
	 * Runs the file-based installer. The constructor configures it, onPreExecute shows the dialog
	 * and doInBackground starts the scan. The scan callback then starts the install into the
	 * settings DB path, and the install callback notifies the listeners. The dialog stays up until
	 * finishDialog or cancellation.
	 */
	private static class ExternalDBInstallAsync extends AsyncTask<Void, Void, Void> {

		private ExternalDBInstaller mDBInstaller = null;
		private DelayProgressDialog mProgressDialog = null;

		/**
		 * A null context or an empty list marks the task cancelled, so onCancelled runs instead of
		 * onPostExecute; with a null context the installer stays null and doInBackground does
		 * nothing.
		 */
		ExternalDBInstallAsync(Context context, String[] installPackageList) {
			if (context == null) {
				cancel(true);
				return;
			}
			mDBInstaller = new ExternalDBInstaller();
			mDBInstaller.setInstallPackageList(installPackageList);
			// The callback is registered before the empty-list check, so even a cancelled task has
			// a wired installer.
			mDBInstaller.setOnInstalledDBCallback(mInstallerCallback);
			if(installPackageList == null || installPackageList.length == 0) {
				cancel(true);
				return;
			}
			mProgressDialog = new DelayProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(MireZaSDKApp.getContext().getResources().getString(R.string.Installing_db_message));
			// Not cancelable, so the user cannot dismiss the dialog while an install is in
			// progress.
			mProgressDialog.setCancelable(false);
			if (mProgressDialog.getWindow() != null) {
				mProgressDialog.getWindow().setGravity(Gravity.CENTER);
			}
		}

		private final ExternalDBInstaller.OnCompletedInstallDBCb mInstallerCallback = new ExternalDBInstaller.OnCompletedInstallDBCb() {
			@Override
			public void onInstallDBResult(int nInstallCount) {
				if (mCallbackList != null && mCallbackList.isEmpty() == false) {
					for (int i = 0; i < mCallbackList.size(); i++) {
						ExternalDBInstallerModule.ExternalDBInstallCompleteCallBack callback = mCallbackList.get(i);
						if (callback != null) {
							callback.installComplete();
						}
					}
				}
				if (mCallbackList != null) {
					mCallbackList.clear();
				}
			}

			@Override
			public void onScanCompleted(int nCount, String[] scanResult) {
				// The install starts only after the scan has reported, and the dialog is shown
				// again in case it was closed after onPreExecute.
				if (mProgressDialog != null) {
					mProgressDialog.show();
				}
				if (mDBInstaller != null) {
					mDBInstaller.startInstallDB(MireZaSDKSettings.getDBPath());
				}
			}
		};

		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mDBInstaller != null) {
				mDBInstaller.startScanDB();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			super.onCancelled();
		}

		public void finishDialog() {
			// Nulling the dialog after dismissing makes later calls, and onCancelled, skip it.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	/**
	 * Runs the provider-based installer in the same way as the file-based task. Its scan callback
	 * does nothing, and packages the provider cannot install are sent through a second callback to
	 * a new file-based task.
	 */
	private static class ProviderDBInstallAsync extends AsyncTask<Void, Void, Void> {

		private ProviderDBInstaller mDBInstaller = null;
		private DelayProgressDialog mProgressDialog = null;
		/**
		 * Inside this class this name means this field, not the outer static list of the same
		 * name; the outer list receives it only through getNotProviderPackages.
		 */
		private ArrayList<String> mNotProviderPackages = new ArrayList<String>();

		ProviderDBInstallAsync(Context context, String[] installPackageList) {
			if (context == null) {
				cancel(true);
				return;
			}
			mDBInstaller = new ProviderDBInstaller(context);
			mDBInstaller.setInstallPackageList(installPackageList);
			mDBInstaller.setOnInstalledDBCallback(mInstallerCallback);
			// The fallback callback must be set before the scan starts so that rejected packages
			// can be passed on during this run.
			mDBInstaller.setExternalDBInstallerCallback(mExternalDBInstallerCallback);
			if(installPackageList == null || installPackageList.length == 0) {
				cancel(true);
				return;
			}
			mProgressDialog = new DelayProgressDialog(context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage(MireZaSDKApp.getContext().getResources().getString(R.string.Installing_db_message));
			mProgressDialog.setCancelable(false);
			if (mProgressDialog.getWindow() != null) {
				mProgressDialog.getWindow().setGravity(Gravity.CENTER);
			}
		}

		private final ProviderDBInstaller.OnCompletedInstallDBCb mInstallerCallback = new ProviderDBInstaller.OnCompletedInstallDBCb() {
			@Override
			public void onInstallDBResult(int nInstallCount, ArrayList<String> notProviderPackages) {
				if (mCallbackList != null && mCallbackList.isEmpty() == false) {
					for (int i = 0; i < mCallbackList.size(); i++) {
						ExternalDBInstallerModule.ExternalDBInstallCompleteCallBack callback = mCallbackList.get(i);
						if (callback != null) {
							callback.installComplete();
						}
					}
				}
				if (mCallbackList != null) {
					mCallbackList.clear();
				}
				// The list is stored after the listeners are notified, so a listener that calls
				// getNotProviderPackages from installComplete still gets the previous list.
				mNotProviderPackages = notProviderPackages;
			}

			@Override
			public void onScanCompleted(int nCount, String[] scanResult) {
			}
		};

		private final ProviderDBInstaller.ExternalDBInstallerCallback mExternalDBInstallerCallback = new ProviderDBInstaller.ExternalDBInstallerCallback() {
			@Override
			public void callExternalDBInstaller(final Context context, final String[] notProviderPackages) {
				// Posting to the main looper creates and starts the fallback AsyncTask on the main
				// thread, whatever thread this callback arrives on. It also replaces the outer
				// file-based task reference, so finishProgressDialog then targets this task.
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						mExternalDBInstallAsync = new ExternalDBInstallAsync(context, notProviderPackages);
						mExternalDBInstallAsync.execute();
					}
				}, 0);  // UI delay 0ms
			}
		};

		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (mDBInstaller != null) {
				mDBInstaller.startScanDB();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			super.onCancelled();
		}

		/**
		 * This has an effect only while the dialog exists, meaning before finishDialog or
		 * cancellation.
		 */
		public void showProgressDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
		}

		public void finishDialog() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		/**
		 * Returns the field itself, so later changes to this list are visible to the caller.
		 */
		public ArrayList<String> getNotProviderPackages() {
			return mNotProviderPackages;
		}
	}
	
	/**
	 * Called at most once per registration, when an install run reports its result.
	 */
	public interface ExternalDBInstallCompleteCallBack {
        public void installComplete();
    }
}
