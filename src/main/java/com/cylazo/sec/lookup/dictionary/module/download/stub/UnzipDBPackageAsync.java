/*
 * Extracts a downloaded package archive in the background and reports the extracted files. Callers
 * set the archive path, target folder and callback before execute. onPreExecute creates the
 * DictFile on the main thread, doInBackground runs DictFile.extractTo, and onPostExecute deletes
 * the archive and passes the file list, or null on failure, to the callback. On cancel, the
 * callback gets failure and every extracted file is removed except those under the lemma database
 * path.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

import android.os.AsyncTask;

import com.cylazo.sec.lookup.dictionary.SDKSettings.MireZaSDKSettings;

import java.util.ArrayList;

public class UnzipDBPackageAsync extends AsyncTask<Void, Long, Boolean> {
    private static final String TAG = UnzipDBPackageAsync.class.getSimpleName();

    private String mAPKFilePath = null;
    private String mPathToSave = null;
    private DictFile mDictFile = null;

    private UnzipDBPackageAsyncCallback mCallback = null;

    public interface UnzipDBPackageAsyncCallback {
        void finish(boolean result, ArrayList<String> unzippedFileList);
    }

    public UnzipDBPackageAsync() {
        mAPKFilePath = null;
        mPathToSave = null;
        mDictFile = null;
        mCallback = null;
    }
    
    public void setCallback(UnzipDBPackageAsyncCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        // setAPKFilePath must be called before execute, since the DictFile is built only here.
        if (mAPKFilePath != null) {
            mDictFile = new DictFile(mAPKFilePath);
        }

        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (mDictFile == null) {
            return false;
        }

        // Checked once before extraction starts; a running extraction is not interrupted.
        if (isCancelled()) {
            return false;
        }

        return mDictFile.extractTo(mPathToSave);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // remove the cache file of zipped file
        mDictFile.clearCacheFile();

        if (isCancelled()) {
            asyncOnCancelled();
            return;
        }

        if (mCallback != null) {
            if (result) {
                mCallback.finish(true, mDictFile.getUnzippedFileList());
            } else {
                mCallback.finish(false, null);
            }
        }

        super.onPostExecute(result);
    }

    /**
     * just set the file path of APK
     * @param filePath
     */
    public void setAPKFilePath(String filePath) {
        mAPKFilePath = filePath;
    }

    /**
     * set the path to extract contents of zipped file
     * @param pathToSave
     */
    public void setPathToSave(String pathToSave) {
        mPathToSave = pathToSave;
    }

    @Override
    protected void onCancelled() {
        asyncOnCancelled();

        // The list is null when cancellation came before extraction began.
        if (mDictFile != null && mDictFile.getUnzippedFileList() != null) {
            for (String path : mDictFile.getUnzippedFileList()) {
                // Files whose path contains the lemma database path are kept; every other
                // extracted file is deleted.
                if (!path.contains(MireZaSDKSettings.getLemmaDBPath())) {
                    mDictFile.removeFile(path);
                }
            }
        }

        super.onCancelled();
    }

    private void asyncOnCancelled() {
        // needs to process all the things result is null
        // and rollback your downloaded files
        if (mCallback != null) {
            mCallback.finish(false, null);
        }
    }

}
