/*
 * Downloads one file over HTTP on a background thread into a local path and reports running
 * progress and a final success flag through a callback. A caller sets the URL, save path, expected
 * size and callback with the setters before executing the task. doInBackground checks these
 * values, prepares the directory, replaces any existing file, opens the connection through
 * CommunicationUtil and copies the stream in writeStreamData. Byte counts go through
 * publishProgress to onProgressUpdate, and the result ends in onPostExecute. A cancellation at any
 * stage reaches the callback as false.
 */
package com.cylazo.sec.lookup.dictionary.module.download;

import android.os.AsyncTask;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.CommunicationUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.FileManager;
import com.google.common.base.Strings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * @file DownloadAsync.java
 * @brief DownloadAsync
 *        class for file download
 */
public class DownloadAsync extends AsyncTask<Void, Long, Boolean> {

    private static final String TAG = DownloadAsync.class.getSimpleName();
    private String mURL = null;
    /**
     * Expected size in bytes. It must be positive or the task fails at once, and it is passed both
     * to the connection check and as the total in every progress report.
     */
    private long mFileTotalSize = 0;
    private String mFileSavePath = null;
    private DownloadAsyncCallback mCallback  = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * @brief http streaming protocol start point
     */
    @Override
    protected Boolean doInBackground(Void... voids) {

        // Stays false on every early exit; only a completed copy sets it to true.
        boolean bResult = false;

        // A missing setting ends the task with false before anything touches the disk or the
        // network; for example, a size left at its default of 0 fails the third check.
        if(Strings.isNullOrEmpty(this.mURL)) {
            return bResult;
        }

        if(Strings.isNullOrEmpty(this.mFileSavePath)) {
            return bResult;
        }

        if(this.mFileTotalSize <= 0) {
            return bResult;
        }

        String filePath = FileManager.parseDirectory(this.mFileSavePath);
        if(null != filePath) {
            // mkdirs returns false when the directory already exists as well as when it cannot be
            // made, so this only logs and the download goes on either way.
            boolean isCreateDirs = new File(filePath).mkdirs();
            if(!isCreateDirs) {
                Log.e("MireZaSDKApp", "Unable to create path");
            }
        }

        File dest = new File(this.mFileSavePath);
        // An old file is removed so the new data starts from an empty file; a failed delete is
        // only logged.
        if(dest.exists()) {
            boolean isDelete = dest.delete();
            if(!isDelete) {
                Log.e("MireZaSDKApp", "Failed to delete file");
            }
        }

        HttpURLConnection httpURLConnection = CommunicationUtil.getConnection(this.mURL);
        if(httpURLConnection == null) {
            Log.i(TAG, "HttpURLConnection null : " + dest.getName());
            return bResult;
        }

        CommunicationUtil.initConnection(httpURLConnection);
        CommunicationUtil.verifyConnection(httpURLConnection, this.mFileTotalSize);
        // Cancellation is polled between setup steps so that a cancelled task stops before any
        // bytes are copied.
        if(isCancelled() == true) {
            return bResult;
        }

        BufferedInputStream bufferedInputStream = CommunicationUtil.getInputStream(httpURLConnection);
        if(bufferedInputStream == null) {
            Log.i(TAG, "bufferedInputStream stream null : " + dest.getName());
            CommunicationUtil.closeConnection(httpURLConnection);
            return bResult;
        }

        if(isCancelled() == true) {
            return bResult;
        }

        BufferedOutputStream bufferedOutputStream = CommunicationUtil.getBufferedOutputStream(dest);
        // If no output stream can be opened, bResult stays false, but the input stream and the
        // connection are still closed below.
        if(bufferedOutputStream != null) {
            bResult = writeStreamData(bufferedInputStream, bufferedOutputStream);
            CommunicationUtil.closeOutputStream(bufferedOutputStream);

            if(bResult == true) {
                Log.i(TAG, "download success : " + dest.getName());
            }
        }

        CommunicationUtil.closeInputStream(bufferedInputStream);
        CommunicationUtil.closeConnection(httpURLConnection);

        // A cancel that arrives after the copy finished still turns the result into false, which
        // matches what the callback gets from the cancel path.
        if(isCancelled() == true) {
            return false;
        }

        return bResult;
    }

    /**
     * @brief write stream data to file from InputStream
     */
    private boolean writeStreamData(BufferedInputStream bufferedInputStream, BufferedOutputStream bufferedOutputStream) {

        long currentSize = 0;
        // Copies in 1024-byte chunks. A read returns fewer bytes near the end and -1 at end of
        // stream, which the <= 0 check treats as done.
        final byte[] byteBuff = new byte[1024];

        try {

            while(true) {
                int readByteCount = bufferedInputStream.read(byteBuff);
                if(readByteCount <= 0) {
                    break;
                }

                bufferedOutputStream.write(byteBuff, 0, readByteCount);
                // Running total, so each progress report is cumulative: for a 2500-byte file read
                // in full chunks, the reports are 1024, 2048 and then 2500.
                currentSize += readByteCount;

                // Checked after each write and before publishing, so a cancelled copy stops within
                // one chunk and returns false without a final progress report.
                if(isCancelled() == true) {
                    Log.i(TAG, "writeStreamData : canceled");
                    return false;
                }

                publishProgress(currentSize);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // ENOSPC in the message means the disk is full and is logged on its own; both branches
            // return false.
            if(e.getMessage() != null && e.getMessage().contains("ENOSPC")) {
                Log.i(TAG, "writeStreamData : space Insufficient");
            } else {
                Log.i(TAG, "writeStreamData : IOException");
            }

            return false;
        }

        return true;
    }

    @Override
    protected void onPostExecute(Boolean isResult) {

        // Cancellation goes through the same helper as onCancelled, so the callback sees false
        // instead of the result.
        if(isCancelled() == true) {
            asyncOnCancelled();
            return;
        }


        if(this.mCallback != null) {
            if(isResult == true) {
                this.mCallback.finishedDownloadAsync(true);
            } else {
                this.mCallback.finishedDownloadAsync(false);
            }
        }

        super.onPostExecute(isResult);
    }

    @Override
    protected void onProgressUpdate(Long... currentSize) {

        if(this.mCallback != null) {
            // currentSize[0] is the cumulative byte count, and the total is the configured size,
            // not a value read from the server.
            this.mCallback.notifyProgressInfo(currentSize[0], this.mFileTotalSize);
        }

        super.onProgressUpdate(currentSize);
    }

    @Override
    protected void onCancelled() {
        // Reports a cancelled task to the callback as a failed download.
        asyncOnCancelled();
        super.onCancelled();
    }

    private void asyncOnCancelled() {
        if(this.mCallback != null) {
            this.mCallback.finishedDownloadAsync(false);
        }
    }

    //----------------------------------------------//
    //-------------------setters--------------------//
    //----------------------------------------------//
    public void setCallback(DownloadAsyncCallback callback) {
        this.mCallback = callback;
    }

    public void setURL(final String url) {
        this.mURL = url;
    }

    public void setFileTotalSize(final long fileTotalSize) {
        // Must be greater than zero before the task runs, or doInBackground returns false.
        this.mFileTotalSize = fileTotalSize;
    }

    public void setFileSavePath(final String fileSavePath) {
        this.mFileSavePath = fileSavePath;
    }

    /**
     * finishedDownloadAsync(false) covers both failure and cancellation.
     */
    public interface DownloadAsyncCallback {

        public void finishedDownloadAsync(boolean isFinish);

        public void notifyProgressInfo(final long fileDownloadedSize, final long fileTotalSize);
    }
}
