/*
 * Base activity for the dictionary screens. It loads the dictionary engines once per process,
 * checks the device vendor, and on creation runs migration, file-to-database sync and background
 * installation of add-on dictionary packages. It also handles the result of a dictionary package
 * copy on a background task, and watches for newly added add-on packages through a broadcast
 * receiver. It keeps a process-wide list of started instances and running flags in
 * MireZaSDKSettings, which the receiver uses to decide which screen acts. It also handles the
 * runtime-permission result and its settings dialog, and gives subclasses helpers for
 * configuration changes, rotation locking and the action bar.
 */
package com.cylazo.sec.lookup.dictionary.view.base;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.cylazo.mireza.sdk.core.data.SupportDBInfo;
import com.cylazo.sec.lookup.dictionary.AppActivity;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MigrationAsyncTask;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.RuntimePermissionUtils;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;
import com.cylazo.sec.lookup.dictionary.core.OnChangeDictCallBack;
import com.cylazo.sec.lookup.dictionary.core.SDKDictManager;
import com.cylazo.sec.lookup.dictionary.core.SDKWrapper;
import com.cylazo.sec.lookup.dictionary.core.dataInfo.DictionaryEntry;
import com.cylazo.sec.lookup.dictionary.database.DBMigrationManager;
import com.cylazo.sec.lookup.dictionary.database.DictDBManager;
import com.cylazo.sec.lookup.dictionary.module.AuthModule;
import com.cylazo.sec.lookup.dictionary.module.ExternalDBInstallerModule;
import com.cylazo.sec.lookup.dictionary.module.ReorderDictListModule;
import com.cylazo.sec.lookup.dictionary.view.PermissionGuideDialog;
import com.cylazo.sec.lookup.dictionary.view.control.DictManager;
import com.cylazo.sec.lookup.dictionary.view.webview.parser.MeanParser;
import com.samsung.android.sdk.multiwindow.SMultiWindow;
import com.samsung.android.sdk.multiwindow.SMultiWindowActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * Subclasses inherit the whole startup sequence from onCreate, so they should call super first and
 * then read getConfiguration() or the isChanged helpers, which depend on the snapshot taken there.
 */
public class BaseActivity extends Activity implements OnChangeDictCallBack, ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Resolved once, in the static initializer, from MireZaSDKSettings.getDBPath(); every copy
     * target is built under it and checked against it.
     */
    private static final String INTERNAL_PATH;
    private static final String CLASS_NAME = "com.cylazo.mireza.MainActivity";
    /**
     * Shared by all instances: onStart adds each started activity once, and onDestroy removes it;
     * when the list becomes empty, the running flag is cleared.
     */
    private static ArrayList<Context> mActivityList;
    private final String PACKAGE_NAME = "com.cylazo.mireza";
    BroadcastReceiver mDBChangedBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // For a package URI such as "package:com.example.app", the encoded scheme-specific
                // part is just the package name "com.example.app".
                String packageName = Objects.requireNonNull(intent.getData()).getEncodedSchemeSpecificPart();
                if (packageName != null && packageName.contains("com.cylazo.mireza3.lookup.adddict.")) {
                    MSG.log(1, "ACTION_PACKAGE_ADDED = " + packageName);
                    // Every live subclass instance registers this receiver, so only the one whose
                    // simple name matches the screen last recorded by onResume starts the install;
                    // without this check, the install would run once per open screen.
                    if (MireZaSDKSettings.mCurrentClassName.equals(context.getClass().getSimpleName())) {
                        ExternalDBInstallerModule.setCallback(mExternalDBInstallCompleteCallBack);
                        ExternalDBInstallerModule.install(context);
                    }
                }
            }
        }
    };
    /**
     *MirezaSDK Library load
     */
    static {
        // Runs once per process, when the class is first loaded and before any instance exists, so
        // the engines, DB info list, parser and dictionary list are ready by the time onCreate
        // runs.
        SDKWrapper.getInstance().initDictEngine();
        SDKWrapper.getInstance().initLemmaEngine();
        SDKWrapper.getInstance().initDBInfoList();

        MeanParser.getInstance().init();
        DictManager.initDictListManager();
        // Read only after the engine setup above, so the path reflects the settings as they stand
        // once the SDK is initialised.
        INTERNAL_PATH = MireZaSDKSettings.getDBPath();
        mActivityList = new ArrayList<>();
    }

    /**
     * Tag taken from the runtime subclass, so logs show which screen wrote them.
     */
    private String mTAG = getClass().getSimpleName();
    private boolean mIsStartMiniWindow = false;
    private Configuration mConfiguration = null;

    //multi window
    private SMultiWindow mMultiWindow = null;
    private SMultiWindowActivity mMultiWindowActivity = null;

    private AlertDialog mPermissionAllowDialog = null;
    private SMultiWindowActivity.StateChangeListener mMultiWindowStateChangeListener = new SMultiWindowActivity.StateChangeListener() {
        @Override
        public void onModeChanged(boolean isMultiWindow) {
            onMultiWindowModeChanged();
        }

        @Override
        public void onZoneChanged(int zone) {
            onMultiWindowZoneChanged();
        }

        @Override
        public void onSizeChanged(Rect rect) {
            onMultiWindowSizeChanged();
        }
    };

    /**
     * Closes every activity of this task, so refusing permissions leaves no screen behind the
     * dialog.
     */
    private final View.OnClickListener mDialogCancelButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finishAffinity();
        }
    };

    private final View.OnClickListener mDialogSettingsButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            moveToSetting();
        }
    };

    private final ExternalDBInstallerModule.ExternalDBInstallCompleteCallBack mExternalDBInstallCompleteCallBack = new ExternalDBInstallerModule.ExternalDBInstallCompleteCallBack() {
        @Override
        public void installComplete() {
            // Makes AppActivity available once at least one dictionary is present; the enabled
            // check avoids setting the component state again when it is already on.
            if (DictManager.getMyDicts().size() > 0 &&
                    !UITools.isActivityEnabled(BaseActivity.this, AppActivity.class)) {
                UITools.setActivityEnabled(BaseActivity.this, AppActivity.class, true);
            }
        }
    };

    /**
     * After the background migration, the files and database are reconciled first, then the
     * dictionary and lemma engines, DB info list and dictionary list are rebuilt, so they read the
     * migrated data.
     */
    private final MigrationAsyncTask.ConventionMigrationCompleteCallBack mMigrationCompleteCallBack = new MigrationAsyncTask.ConventionMigrationCompleteCallBack() {
        @Override
        public void migrationComplete() {
            checkDbFileAndDatabaseSync();
            SDKWrapper.getInstance().initDictEngine();
            SDKWrapper.getInstance().initLemmaEngine();

            SDKWrapper.getInstance().initDBInfoList();
            DictManager.initDictListManager();
        }
    };

    private final DBMigrationManager.MigrationCallback mMigrationCallback = new DBMigrationManager.MigrationCallback() {
        @Override
        public void completeMigration() {
            // The list is rebuilt before it is counted, so the size check sees the dictionaries
            // that the migration just added.
            DictManager.initDictListManager();
            if (DictManager.getMyDicts().size() > 0 &&
                    !UITools.isActivityEnabled(BaseActivity.this, AppActivity.class)) {
                UITools.setActivityEnabled(BaseActivity.this, AppActivity.class, true);
            }
        }
    };

    private final FileCopyAsyncTask.FileCopyAsyncTaskCallBack mFileCopyAsyncTaskCallBack = new FileCopyAsyncTask.FileCopyAsyncTaskCallBack() {
        @Override
        public void checkNonInstallPackage(String currentPackageName) {
            // Copied into a mutable list because Arrays.asList is fixed-size, and removeAll and
            // remove below would fail on it.
            ArrayList<String> nonInstallPackageNames = new ArrayList<String>(Arrays.asList(ExternalDBInstallerModule.getNotInstalledPackageList()));
            MSG.log(1, "mNonInstallPackageNames " + nonInstallPackageNames);

            ArrayList<String> notProviderPackages = ExternalDBInstallerModule.getNotProviderPackages();
            MSG.log(1, "notProviderPackages " + notProviderPackages);
            String[] notProviderPackageArray = notProviderPackages.toArray(new String[notProviderPackages.size()]);

            ExternalDBInstallerModule.showProgressDialog();

            // Only packages still awaiting a copy remain. Example: not installed [A, B, C], no
            // provider [C], current B gives [A], so install waits; with not installed [A, C] and
            // current A, the list is empty and install runs for C.
            nonInstallPackageNames.removeAll(notProviderPackages);
            nonInstallPackageNames.remove(currentPackageName);
            if ((nonInstallPackageNames.isEmpty()) && (notProviderPackageArray != null) && (!notProviderPackages.isEmpty())) {
                ExternalDBInstallerModule.setCallback(mExternalDBInstallCompleteCallBack);
                ExternalDBInstallerModule.install(BaseActivity.this);
            }
        }
    };

    /**
     * Copies the dictionary files that an add-on package returns through onActivityResult.
     * setIntentData must be called before execute, since doInBackground reads every extra from
     * that intent.
     */
    private static class FileCopyAsyncTask extends AsyncTask<Void, String, Integer> {
        private Intent data = null;
        private int versionCode;
        private int[] dictDbType;
        private FileCopyAsyncTaskCallBack fileCopyAsyncTaskCallBack;
        private Context context;

        FileCopyAsyncTask(Context context, FileCopyAsyncTaskCallBack callback) {
            super();
            this.fileCopyAsyncTaskCallBack = callback;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            // -1 stays the result when the intent carries no clip items or no sub-path list.
            int result = -1;
            dictDbType = data.getIntArrayExtra("dbtype");
            versionCode = data.getIntExtra("versionCode", -1);
            ClipData dictDatas = data.getClipData();
            ArrayList<String> subPath = getCopySubPathList(data, "fileList");

            if (dictDatas != null && subPath != null) {
                for (int i = 0; i < dictDatas.getItemCount(); i++) {
                    ClipData.Item item = dictDatas.getItemAt(i);
                    Uri uri = item.getUri();
                    // Only the result of the last item survives the loop, so success in
                    // onPostExecute depends on the final file copied.
                    result = copyURIFile(uri, subPath);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread, so the intent sent and the list refresh below
            // touch the UI safely after the copy.
            if (result == FileManager.FILE_COPY_SUCCESS) {
                String packageName = this.data.getStringExtra("packageName");
                // Sends an intent to the fixed class in the sending package, with the write-URI
                // flag, once the files are in place.
                sendDeleteUri(packageName, CLASS_NAME);
                fileCopyAsyncTaskCallBack.checkNonInstallPackage(packageName);

                // Only the first DB type in the "dbtype" extra is refreshed, and only when
                // "versionCode" was supplied, since -1 is its missing-value default.
                if (dictDbType.length > 0 && versionCode != -1) {
                    DictionaryEntry dictEntry = DictManager.getEntry(dictDbType[0]);
                    if ((dictEntry != null) && (dictEntry.getDictEntry() != null)) {
                        DictManager.refreshManageDictListView(dictDbType[0], versionCode, dictEntry.getDictEntry().getAvailableDict());
                    }
                }
            }
            super.onPostExecute(result);
        }

        void setIntentData(Intent intent){
            this.data = intent;
        }

        /**
         * Matches the URI's last path segment to one of the allowed sub-paths and copies the file
         * to INTERNAL_PATH plus that sub-path; returns 0 when the URI is null, nothing matches or
         * the target falls outside INTERNAL_PATH.
         */
        private int copyURIFile(Uri uri, ArrayList<String> copySubPathList) {
            if (uri != null) {
                int subPathIndex = -1;
                String filePath;
                String path = uri.getLastPathSegment();
                if (path != null) {
                    subPathIndex = FileManager.getContainTextListIndex(copySubPathList, path);
                }

                if (subPathIndex >= 0) {
                    String subPath = copySubPathList.get(subPathIndex);
                    filePath = INTERNAL_PATH + subPath;
                    // The sub-path comes from the incoming intent, so a value such as "../x.dat"
                    // could resolve above INTERNAL_PATH; such copies are refused.
                    if (!isInsideDirectory(INTERNAL_PATH, filePath)) {
                        return 0;
                    }
                    return FileManager.copyUriFile(MireZaSDKApp.getContext(), filePath, uri);
                }
            }

            return 0;
        }

        /**
         * Both paths are made canonical, which resolves ".." and symbolic links, before the prefix
         * test; a failure to resolve counts as outside.
         */
        private static boolean isInsideDirectory(String basePath, String filePath) {
            try {
                String base = new File(basePath).getCanonicalPath();
                String target = new File(filePath).getCanonicalPath();
                // The trailing separator stops sibling names from matching: with base "/data/db",
                // the target "/data/dbx/a.dat" fails because it does not start with "/data/db/".
                return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Returns null only for a null intent; a missing extra gives an empty list, so the
         * caller's null check passes and no item finds a sub-path.
         */
        private ArrayList<String> getCopySubPathList(Intent intent, String tag) {
            ArrayList<String> subPath;

            if (intent == null) {
                return null;
            }

            String[] subPathStringArray = intent.getStringArrayExtra(tag);
            subPath = new ArrayList<String>();
            if (subPathStringArray != null) {
                subPath = new ArrayList<String>(Arrays.asList(subPathStringArray));
            }

            return subPath;
        }

        private void sendDeleteUri(String packageName, String className) {
            Intent mainActivity = new Intent().setClassName(packageName, className);
            mainActivity.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            try {
                if (this.context != null){
                    this.context.startActivity(mainActivity);
                }
            } catch (ActivityNotFoundException exception) {
                MSG.log(2, packageName + " is not installed, sendDeleteUri");
            }
        }

        public interface FileCopyAsyncTaskCallBack {
            void checkNonInstallPackage(String packageName);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isSamsungVendor()) {
            finish();
        }
        // Copied rather than kept by reference, so later comparisons in the isChanged helpers use
        // this snapshot even after the resources update.
        mConfiguration = new Configuration(getResources().getConfiguration());
        SDKDictManager.getInstance().addOnChangeDictCallback(this);

        getActionBar().setElevation(0);

        initMultiWindow();

        // A legacy data file triggers a one-time migration, whose callback rebuilds the list and
        // enables AppActivity.
        if (DBMigrationManager.isExistNobleFile()) {
            DBMigrationManager.setCallback(mMigrationCallback);
            DBMigrationManager.migration(this);
        }

        IntentFilter addDictFilter = new IntentFilter();
        addDictFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        addDictFilter.addDataScheme("package");
        // Prefix match on the package name, so any add-on package in this namespace fires
        // ACTION_PACKAGE_ADDED to the receiver.
        addDictFilter.addDataSchemeSpecificPart("com.cylazo.mireza3.lookup.adddict.", PatternMatcher.PATTERN_PREFIX);
        if(mDBChangedBroadCastReceiver != null) {
            registerReceiver(mDBChangedBroadCastReceiver, addDictFilter);
        }

        // Uses the snapshot taken above; getConfiguration returns that field, so it must be set
        // first.
        setDisplayCutoutMode(getConfiguration());

        // Runs the migration or sync, preload and install steps directly on creation.
        executePermissionGranted();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MireZaSDKSettings.IS_RUNNING_APPLICATION = true;
        // The broadcast receiver compares against this value, so the screen most recently resumed
        // is the one that handles add-on installs.
        MireZaSDKSettings.mCurrentClassName = this.getClass().getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The add-on package returns its files with this result code; the copy runs off the main
        // thread.
        if (data != null && resultCode == UITools.RESULT_CODE_DB_PACKAGE) {
            FileCopyAsyncTask task = new FileCopyAsyncTask(this, mFileCopyAsyncTaskCallBack);
            task.setIntentData(data);
            task.execute();
        }

        if (resultCode == UITools.RESULT_CODE_NOT_SAMSUNG_DEVICE) {
            Toast.makeText(MireZaSDKApp.getContext(), "Excute on Samsung devices.", Toast.LENGTH_SHORT).show();
            finishAffinity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the snapshot before anything below reads it. A subclass that compares with
        // isChanged helpers must do so before calling this, because afterwards the snapshot equals
        // newConfig and every helper returns false.
        mConfiguration = new Configuration(newConfig);
        // The open permission dialog is rebuilt, not just kept, so its layout and strings are
        // inflated again for the new configuration.
        if (mPermissionAllowDialog != null && mPermissionAllowDialog.isShowing()) {
            mPermissionAllowDialog.dismiss();
            makePermissionAllowSettingDialog();
        }

        setDisplayCutoutMode(getConfiguration());

    }

    @Override
    protected void onStart() {
        // The contains check keeps each instance once, as onStart runs again after every onStop.
        if (!mActivityList.contains(this)) {
            mActivityList.add(this);
        }
        MireZaSDKSettings.IS_RUNNING_APPLICATION = true;
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        if (mDBChangedBroadCastReceiver != null) {
            try {
                unregisterReceiver(mDBChangedBroadCastReceiver);
                // The instance is dropped from the shared list, and the running flag cleared, only
                // after unregistering succeeds.
                mActivityList.remove(this);
                if (mActivityList.size() == 0) {
                    MireZaSDKSettings.IS_RUNNING_APPLICATION = false;
                }
            } catch (IllegalArgumentException exception) {
                // Unregistering throws IllegalArgumentException when the receiver is not
                // registered; the field is nulled so later checks skip it.
                mDBChangedBroadCastReceiver = null;
            }
        }
        // Removes this screen's completion callback and any progress dialog, so the install module
        // holds no reference to a finished activity.
        ExternalDBInstallerModule.removeCallback(mExternalDBInstallCompleteCallBack);
        ExternalDBInstallerModule.finishProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected boolean isChangedLayoutDirection(Configuration newConfig) {
        return (newConfig.getLayoutDirection() != mConfiguration.getLayoutDirection());
    }

    protected boolean isChangedLocale(Configuration newConfig) {
        if (newConfig == null || mConfiguration == null) {
            return false;
        }
        // Only the primary locale is compared, so reordering secondary locales does not count as a
        // change.
        Locale newLocale = newConfig.getLocales().get(0);
        Locale currentLocale = mConfiguration.getLocales().get(0);

        // LocaleList.get returns null for an index out of range, so an empty locale list reports
        // no change.
        if (newLocale == null || currentLocale == null) {
            return false;
        }
        return !(newLocale.equals(currentLocale));
    }

    protected boolean isChangedOrientation(Configuration newConfig) {
        return (newConfig.orientation != mConfiguration.orientation);
    }

    protected boolean isChangedFontScale(Configuration newConfig) {
        return (newConfig.fontScale != mConfiguration.fontScale);
    }

    protected boolean isChangedSmallestScreenWidthDp(Configuration newConfig) {
        return (newConfig.smallestScreenWidthDp != mConfiguration.smallestScreenWidthDp);
    }

    public void setHomeAsUpEnabled(boolean showHomeAsUpIndicator) {
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUpIndicator);
        }
    }

    public void setTitleActionBar(CharSequence title) {
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setTitle(title);
        }
    }

    public void setTitleActionBar(int resId) {
        ActionBar actionBar = getActionBar();
        if(actionBar!=null){
            actionBar.setTitle(resId);
        }
    }

    @Override
    public void onChangeDictList() {
        Log.i("OnChangeDictCallBack", "onChangeDictList");
        // The cached DB info and the sorted order are cleared, so the next use rebuilds them from
        // the changed dictionary list.
        SDKWrapper.getInstance().resetDBInfoList();
        ReorderDictListModule.getInstance().clearSortedListInfo();
    }

    /**
     * Fixes the current screen orientation, taking the device's natural orientation into account,
     * until releaseRotation restores free rotation.
     */
    public void lockRotation() {
        WindowManager wManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration configuration = getResources().getConfiguration();
        int rotation = wManager.getDefaultDisplay().getRotation();
        int requestedOrientation;
        // Landscape at rotation 0 or 180, or portrait at 90 or 270, means the device's natural
        // orientation is landscape, so each rotation value is mapped one quarter turn off from the
        // portrait-natural mapping.
        if((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)) || (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))) {
            switch(rotation) {
            case Surface.ROTATION_0:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_90:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_180:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            case Surface.ROTATION_270:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            }
        } else {
            // Portrait-natural mapping: for example, a phone at rotation 90 is held in landscape
            // and locks to SCREEN_ORIENTATION_LANDSCAPE; at 270 it locks to REVERSE_LANDSCAPE.
            switch(rotation) {
            case Surface.ROTATION_0:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case Surface.ROTATION_90:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case Surface.ROTATION_180:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                break;
            case Surface.ROTATION_270:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                break;
            default:
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                break;
            }
        }
        setRequestedOrientation(requestedOrientation);
    }

    public void releaseRotation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Passes only when AuthModule reports the required vendor string; otherwise a toast is shown
     * and false is returned, and onCreate finishes the activity.
     */
    protected boolean isSamsungVendor() {
        if (AuthModule.checkDeviceVendor("SAMSUNG")) {
            return true;
        } else {
            Toast.makeText(MireZaSDKApp.getContext(), "Please excute on Samsung devices.", Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A null array means there is no result to read, so only the framework handling runs.
        if (permissions == null || grantResults == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            Log.i(getClass().getSimpleName(), "requestCode = " + requestCode + " permissions = " + permissions[i] + " grantResults = " + grantResults[i]);
        }

        switch (requestCode) {
            // request code used for the runtime permission list
            case 0: {
                // Request code 0 is the one passed when the runtime permission list is requested;
                // the branch rechecks the whole list rather than trusting grantResults alone.
                if (!RuntimePermissionUtils.isGrantedPermissionList(this, RuntimePermissionUtils.CHECK_NEED_RUNTIME_PERMISSION_LIST)) {
                    for (int i = 0; i < permissions.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                            // A denied permission for which the rationale should no longer be
                            // shown has been set to never ask again by the user; one such
                            // permission is enough to set the flag.
                            if (!shouldShowRequestPermissionRationale(permissions[i])) {
                                PreferenceManager.setSettingValueToPreference("PermissionDontNeverAsk", true);
                                break;
                            }
                        }
                    }
                    // The flag is stored in preferences and never cleared here, so once set, every
                    // later denial leads to the settings dialog.
                    Boolean neverAskAgain = (Boolean) PreferenceManager.getSettingValueFromPreference("PermissionDontNeverAsk");
                    if (neverAskAgain != null && neverAskAgain) {
                        makePermissionAllowSettingDialog();
                    } else {
                        // Without the flag, any denial closes every activity of the task.
                        finishAffinity();
                    }
                } else {
                    executePermissionGranted();
                }
            }
            break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        onMultiWindowModeChanged();
    }

    /**
     * Builds the settings prompt shown after a never-ask denial and keeps it in a field, so
     * onConfigurationChanged can detect it and rebuild it.
     */
    public void makePermissionAllowSettingDialog() {
        LayoutInflater inflater = this.getLayoutInflater();
        if (inflater == null) {
            return;
        }

        View layout = getDialogCustomView(inflater, R.layout.allow_permission_dialog);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);

        mPermissionAllowDialog = builder.create();
        if (mPermissionAllowDialog == null) {
            return;
        }
        mPermissionAllowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor an outside touch closes it, so the only ways out are Cancel, which
        // closes the task, and Settings, which opens app details and then closes the task.
        mPermissionAllowDialog.setCancelable(false);
        mPermissionAllowDialog.setCanceledOnTouchOutside(false);
        if(mPermissionAllowDialog.getWindow() != null) {
            mPermissionAllowDialog.getWindow().setGravity(Gravity.CENTER);
        }
        mPermissionAllowDialog.show();
    }

    /**
     * Fills the inflated layout with the message, one row per required permission and both
     * buttons; a null layout is returned unchanged.
     */
    private View getDialogCustomView(LayoutInflater inflater, int dialogLayout) {
        View layout = inflater.inflate(dialogLayout, null);
        if (layout != null) {
            initDialogMessage(layout);
            initDialogPermissionList(layout, inflater);
            initDialogCancelButton(layout);
            initDialogSettingsButton(layout);
        }
        return layout;
    }

    private void initDialogMessage(View layout) {
        if (layout == null) {
            return;
        }
        TextView message = layout.findViewById(R.id.message);
        message.setText(getPermissionMessage());
    }

    /**
     * Builds one row per entry in the required permission list, using the permission group's icon
     * and label; a row whose icon, label or views cannot be resolved is left out.
     */
    private void initDialogPermissionList(View layout, LayoutInflater inflater) {
        if (layout == null) {
            return;
        }

        if (RuntimePermissionUtils.CHECK_NEED_RUNTIME_PERMISSION_LIST != null && RuntimePermissionUtils.CHECK_NEED_RUNTIME_PERMISSION_LIST.length > 0) {
            LinearLayout permissionListLayout = layout.findViewById(R.id.permissionList);

            if (permissionListLayout == null) {
                return;
            }

            for (String permissionName : RuntimePermissionUtils.CHECK_NEED_RUNTIME_PERMISSION_LIST) {
                try {
                    RelativeLayout permissionRow = (RelativeLayout)inflater.inflate(R.layout.allow_permission_list_item, null);
                    ImageView iconView = permissionRow.findViewById(R.id.permission_icon);
                    TextView nameView = permissionRow.findViewById(R.id.permission_name);
                    Drawable permissionIcon = getPermissionIcon(permissionName, getPackageManager());
                    CharSequence permissionLabel = getPermissionLabel(permissionName, getPackageManager());

                    // A null label or icon comes from NameNotFoundException in the lookups below,
                    // so an unknown permission is skipped and does not break the dialog.
                    if (iconView != null && nameView != null && permissionIcon != null && permissionLabel != null) {
                        iconView.setImageDrawable(permissionIcon);
                        nameView.setText(permissionLabel);
                        permissionListLayout.addView(permissionRow);
                    }
                } catch (InflateException e) {
                }
            }
        }
    }

    private void initDialogCancelButton(View layout) {
        Button btnCancel = layout.findViewById(R.id.button_permission_cancel);
        if (btnCancel != null) {
            btnCancel.setText(R.string.cancel);
            btnCancel.setOnClickListener(mDialogCancelButtonClickListener);
        }
    }

    private void initDialogSettingsButton(View layout) {
        Button btnSettings = layout.findViewById(R.id.button_permission_settings);
        if (btnSettings != null) {
            btnSettings.setText(R.string.setting);
            btnSettings.setOnClickListener(mDialogSettingsButtonClickListener);
        }
    }

    private void moveToSetting() {
        final Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK places the settings screen in its own task, so finishAffinity on the next line
        // closes this app's screens but not settings.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finishAffinity();
    }

    private String getPermissionMessage() {
        Resources resources = getResources();
        if (resources == null) {
            return "";
        }

        return resources.getString(R.string.runtime_permission_dialog_multiple);
    }

    /**
     * Looks up the permission, then its group, and returns the group label, so the dialog shows
     * group names such as storage rather than single permissions; null when either lookup fails.
     */
    private CharSequence getPermissionLabel(String permission, PackageManager packageManager) {
        PermissionInfo permissionInfo;
        PermissionGroupInfo displayedPermissionGroup;
        try {
            permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            displayedPermissionGroup = packageManager.getPermissionGroupInfo(checkPermissionGroupName(permissionInfo), PackageManager.GET_META_DATA);
            return displayedPermissionGroup.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Drawable getPermissionIcon(String permission, PackageManager packageManager) {
        PermissionInfo permissionInfo;
        PermissionGroupInfo displayedPermissionGroup;
        try {
            permissionInfo = packageManager.getPermissionInfo(permission, PackageManager.GET_META_DATA);
            displayedPermissionGroup = packageManager.getPermissionGroupInfo(checkPermissionGroupName(permissionInfo), PackageManager.GET_META_DATA);
            return displayedPermissionGroup.loadIcon(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A permission whose group is the platform's undefined group is shown as the storage group, so
     * its label and icon still resolve.
     */
    private String checkPermissionGroupName(PermissionInfo permissionInfo) {
        String permissionGroupName = permissionInfo.group;
        if (permissionGroupName.equals("android.permission-group.UNDEFINED")) {
            permissionGroupName = Manifest.permission_group.STORAGE;
        }
        return permissionGroupName;
    }

    /**************** override method ****************/
    protected void onMultiWindowModeChanged() {
    }

    protected void onMultiWindowSizeChanged() {
    }

    protected void onMultiWindowZoneChanged() {
    }

    /***************** getter / setter *******************/
    protected String getTag() {
        return mTAG;
    }

    protected boolean isIsStartMiniWindow() {
        return mIsStartMiniWindow;
    }

    public void setIsStartMiniWindow(boolean isStartMiniWindow) {
        this.mIsStartMiniWindow = isStartMiniWindow;
    }

    /**
     * Returns the snapshot set in onCreate and onConfigurationChanged, not the live resources
     * configuration.
     */
    protected Configuration getConfiguration() {
        return mConfiguration;
    }

    private void initMultiWindow() {
    }

    private void checkWritePermission() {
        if (!RuntimePermissionUtils.isGrantedPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(this);
        } else {
            executePermissionGranted();
        }
    }

    private void showPermissionDialog(final Activity activity){
        final PermissionGuideDialog permissionGuideDialog = new PermissionGuideDialog(this);
        permissionGuideDialog.setTitleTextView(getString(R.string.permission_guide_popup_title));
        permissionGuideDialog.setSubTitleTextView(getString(R.string.permission_guide_popup_sub_title));
        permissionGuideDialog.setContentTextView(getString(R.string.permission_guide_popup_text));
        permissionGuideDialog.setCancelable(false);
        permissionGuideDialog.getDialogOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuntimePermissionUtils.requestPermissionList(activity, RuntimePermissionUtils.CHECK_NEED_RUNTIME_PERMISSION_LIST, 0);
                permissionGuideDialog.dismiss();
            }
        });

        if(permissionGuideDialog.getWindow() != null) {
            permissionGuideDialog.getWindow().setGravity(Gravity.CENTER);
        }
        permissionGuideDialog.show();
    }

    private void executePermissionGranted() {
        // The background migration starts only from the two named screens; on other screens
        // nothing here runs in its place, and the sync is left out.
        if (MigrationAsyncTask.migrationCheck()) {
            if (BaseActivity.this.getClass().getSimpleName().equals("SearchView") || BaseActivity.this.getClass().getSimpleName().equals("ManageDictView")) {
                MigrationAsyncTask.setCallback(mMigrationCompleteCallBack);
                new MigrationAsyncTask(this).execute();
            }
        } else {
            checkDbFileAndDatabaseSync();
        }

        // When preloaded DB files were reloaded, the lemma engine is rebuilt and every entry whose
        // file now exists is marked as available.
        boolean isDBFilesReloaded = SDKDictManager.getInstance().initializePreloadDBFiles();
        if (isDBFilesReloaded) {
            SDKWrapper.getInstance().initLemmaEngine();
            // The copied dictionaries join my dicts as an installed one does (which hands the SDK
            // the new list through onChangeDictList).
            for (SupportDBInfo dbInfo : MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList()) {
                DictionaryEntry dictEntry = DictManager.getEntry(dbInfo.getDBType());
                if (dictEntry != null && !dictEntry.getDictEntry().getAvailableDict()
                        && new File(MireZaSDKSettings.getDBPath(), dbInfo.getDBFileName()).exists()) {
                    DictManager.refreshManageDictListView(dbInfo.getDBType(), 0, false);
                }
            }
        }

        //background install dict
        ExternalDBInstallerModule.setCallback(mExternalDBInstallCompleteCallBack);
        // Runs on every call, including the rerun from checkDbFileAndDatabaseSync, with this
        // screen's callback registered first so completion can enable AppActivity.
        ExternalDBInstallerModule.install(this);
    }

    /**
     * In landscape the window never lays out into the display cutout; in any other orientation the
     * platform default applies.
     */
    private void setDisplayCutoutMode(Configuration configuration) {
        if (configuration != null) {
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            } else {
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
        }
    }

    /**
     * Removes from the database every dictionary whose ".dat" file is absent from the DB folder.
     * Example: the folder holds a.dat, the list has entries for a.dat and b.dat, so b's type is
     * deleted.
     */
    private void checkDbFileAndDatabaseSync() {
        ArrayList<Integer> deleteTypeList = new ArrayList<Integer>();
        File folder = new File(MireZaSDKSettings.getDBPath());
        // listFiles returns null when the folder is missing or unreadable; then no type counts as
        // downloaded, and every listed dictionary is queued for deletion.
        File[] dbFiles = folder.listFiles();

        ArrayList<Integer> downLoadedDBTypeList = new ArrayList<Integer>();
        if (dbFiles != null) {
            for (File file : dbFiles) {
                for (SupportDBInfo dbInfo : MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList()) {
                    // Only names containing ".dat" are matched against the folder, so entries
                    // without such a file name never count as downloaded.
                    if (dbInfo.getDBFileName().contains(".dat")) {
                        if (file.getName().equals(dbInfo.getDBFileName())) {
                            downLoadedDBTypeList.add(dbInfo.getDBType());
                        }
                    }
                }
            }
        }

        for (DictionaryEntry dictionaryEntry : DictDBManager.getInstance().getDictionaryDBManager().getListItem()) {
            if (!downLoadedDBTypeList.contains(dictionaryEntry.getDBType())) {
                deleteTypeList.add(dictionaryEntry.getDBType());
            }
        }

        if (deleteTypeList.size() > 0) {
            DictManager.deleteDicts(deleteTypeList);
            // After a deletion, the permission-granted path runs again, so preload and install
            // work on the reduced list; it runs only when something was deleted.
            executePermissionGranted();
        }
    }
}
