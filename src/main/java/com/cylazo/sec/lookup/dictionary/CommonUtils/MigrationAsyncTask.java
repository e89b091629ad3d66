package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;

import com.cylazo.sec.lookup.dictionary.R;
import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves dictionary databases from the package database folder to the conventional folder while a
 * blocking spinner is shown, then notifies registered listeners.
 */
public class MigrationAsyncTask extends AsyncTask<Void, Void, Boolean> {
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * Static, so listeners registered before the task starts are kept across instances until
     * onPostExecute or onDestroy clears them.
     */
    private static List<ConventionMigrationCompleteCallBack> mCallbackList = new ArrayList<>();

    public interface ConventionMigrationCompleteCallBack {
        public void migrationComplete();
    }

    /**
     * A listener already in the list (by equals) is not added again, so each listener is called at
     * most once per run.
     */
    public static void setCallback(ConventionMigrationCompleteCallBack callback) {
        if (!mCallbackList.contains(callback)) {
            mCallbackList.add(callback);
        }
    }

    /**
     * True when the package folder holds at least one file whose name matches a supported
     * database. A missing, unreadable or empty folder gives false, since listFiles returns null or
     * an empty array there.
     */
    public static boolean migrationCheck() {

        String path = MireZaSDKSettings.PACKAGE_DB_PATH;

        File file = new File(path);

        File [] files = file.listFiles();

        boolean result = false;

        List<String> fileNamelist = new ArrayList<>();

        if(files == null || files.length == 0 ) {
            return result;
        }

        for(int i = 0 ; i < files.length ; i++){
            fileNamelist.add(files[i].getName());
        }

        for (int i = 0 ; i < MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList().size() ; i++) {
            if(fileNamelist.contains(MireZaSDKSettings.DB_INFO_LIST.getSupportDBInfoList().get(i).getDBFileName())) {
                return true;
            }
        }

        return result;
    }

    public MigrationAsyncTask(Context context) {
        this.mContext = context;
        progressDialog = new ProgressDialog(mContext);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(mContext.getString(R.string.checking_update));

        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setGravity(Gravity.CENTER);
            // Not cancelable, so the user cannot dismiss the dialog while files are being moved.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }

        progressDialog.show();

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The target folder must exist before copying. If it cannot be created, nothing is copied
        // or removed.
        File conventionalDBFolder = new File(MireZaSDKSettings.CONVENTIONAL_DB_PATH);
        if (!conventionalDBFolder.exists()) {
            if (!conventionalDBFolder.mkdirs()) {
                Log.e("FileMakeError", "Failed to create folder");
                return false;
            }
        }

        FileManager.copyDBFile(new File(MireZaSDKSettings.PACKAGE_DB_PATH), new File(MireZaSDKSettings.CONVENTIONAL_DB_PATH));
        // The source folder is removed only after the copy call returns.
        FileManager.removeFolder(MireZaSDKSettings.PACKAGE_DB_PATH);

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        progressDialog.dismiss();

        if(mCallbackList != null && !mCallbackList.isEmpty()) {
            for (int i = 0; i < mCallbackList.size(); i++) {
                ConventionMigrationCompleteCallBack callBack = mCallbackList.get(i);
                if (callBack != null) {
                    callBack.migrationComplete();
                }
            }
        }

        // Cleared after notifying, so a later task needs its listeners to register again.
        if (mCallbackList != null) {
            mCallbackList.clear();
        }

        super.onPostExecute(result);
    }

    public static void onDestroy() {
        if(mCallbackList != null) {
            mCallbackList.clear();
        }
    }

}
