/*
 * Moves a list of files on a background thread with FileManager.moveFileList and reports the
 * boolean outcome to one optional finish callback. The source and target lists must be set before
 * execute, because a missing list makes the task report false without moving anything, and a
 * cancelled task also reports false.
 */
package com.cylazo.sec.lookup.dictionary.module;

import android.os.AsyncTask;

import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;

import java.util.ArrayList;

public class FileMoveAsync extends AsyncTask<Void, Long, Boolean> {
    private static final String TAG = "FileMoveAsync";

    private ArrayList<String> mSourcePathList = null;
    private ArrayList<String> mTargetPathList = null;
    private FileMoveAsyncCallback mCallback = null;


    public interface FileMoveAsyncCallback {
        void finish(boolean isSuccess);
    }

    public void setCallback(FileMoveAsyncCallback pCallback) {
        mCallback = pCallback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // A null list on either side counts as a failed move.
        if (mSourcePathList == null || mTargetPathList == null) return false;
        if (isCancelled()) {
            return false;
        }

        return FileManager.moveFileList(mSourcePathList, mTargetPathList);
    }
    @Override
    protected void onPostExecute(Boolean result) {
        // A cancelled task hands false to the callback in place of the background result.
        if (isCancelled()) {
            asyncOnCancelled();
            return;
        }

        if (mCallback != null) {
            mCallback.finish(result);
        }
        super.onPostExecute(result);
    }

    public void setSourcePathList(ArrayList<String> pSourcePathList) {
        mSourcePathList = pSourcePathList;
    }

    public void setTargetPathList(ArrayList<String> pTargetPathList) {
        mTargetPathList = pTargetPathList;
    }

    @Override
    protected void onCancelled() {
        // The callback sees cancellation as an ordinary finish(false).
        asyncOnCancelled();
        super.onCancelled();
    }

    private void asyncOnCancelled() {
        if (mCallback != null) {
            mCallback.finish(false);
        }
    }
}
