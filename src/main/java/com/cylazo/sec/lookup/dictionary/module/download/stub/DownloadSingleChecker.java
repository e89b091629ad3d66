/*
 * Runs one download check for a single package off the main thread. Callers must call
 * setPackageName and setUpdateCompleteCallBack before execute; the String arguments to execute are
 * ignored. doInBackground builds the request URL with StubInfo, opens it through
 * CommunicationUtil, parses the reply into a DownloadCheckResult and keeps it in mResult.
 * onPostExecute then passes mResult, or null on any failure, to the callback. Cancellation also
 * reports null, so the callback is called once either way.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

import android.os.AsyncTask;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.CommunicationUtil;
import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.module.parser.StubXMLDownloadSingleCheckParser;
import com.google.common.base.Strings;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;

public class DownloadSingleChecker extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = DownloadSingleChecker.class.getSimpleName();

    /**
     * Written on the worker thread and read in onPostExecute; AsyncTask makes the write visible
     * there. It stays null unless the check succeeds.
     */
    private DownloadCheckResult mResult = null;
    private DownloadSingleCheckerCallback mCallback = null;
    private String mPackageName = null;

    public interface DownloadSingleCheckerCallback {
        void finishedDownloadCheck(DownloadCheckResult result);
    }

    public DownloadSingleChecker() {
        mResult = null;
        mPackageName = null;
        mCallback = null;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public void setUpdateCompleteCallBack(DownloadSingleCheckerCallback callback) {
        mCallback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... strings) {

        // A null or empty package name fails at once, with no network request.
        if (Strings.isNullOrEmpty(mPackageName)) {
            return false;
        }

        HttpURLConnection conn = null;
        BufferedInputStream inputStream = null;
        DownloadCheckResult downloadCheckResult = null;

        // The instance is not used; the URL builder is static.
        StubInfo.getInstance();
        conn = CommunicationUtil.getConnection(StubInfo.getDownloadSingleCheckURL(mPackageName));

        if (null == conn) {
            Log.i(TAG, "HttpURLConnection null : " + mPackageName);
            return false;
        }

        CommunicationUtil.initConnection(conn);

        inputStream = CommunicationUtil.getInputStream(conn);

        if (null == inputStream) {
            Log.i(TAG, "DownloadSingleChecker : inputStream null");

            // Closed here because this path returns before the cleanup further down.
            CommunicationUtil.closeConnection(conn);
            conn = null;

            return false;
        }

        StubXMLDownloadSingleCheckParser parser = new StubXMLDownloadSingleCheckParser();
        parser.init(inputStream);

        downloadCheckResult = parser.getDownloadCheckResult();

        // Stream and connection are closed only after the parser's result has been taken.
        CommunicationUtil.closeInputStream(inputStream);
        CommunicationUtil.closeConnection(conn);

        inputStream = null;
        conn = null;

        if (null == downloadCheckResult) {
            Log.i(TAG, "DownloadSingleChecker : result null");
            return false;
        }

        mResult = downloadCheckResult;

        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        if (mCallback != null) {
            // True is only returned after mResult is assigned, so mResult is non-null here.
            if (result) {
                MSG.log(1, "DownloadCheckResult -> downloadCheckResult.appId = " + mResult.getAppID() + " downloadCheckResult.contentSize = " +
                        mResult.getContentSize() + " downloadCheckResult.downloadURI = " + mResult.getDownloadURI() + " downloadCheckResult.resultCode = " + mResult.getResultCode() +
                        " downloadCheckResult.resultMsg = " + mResult.getResultMSG() + " downloadCheckResult.productId = " + mResult.getProductID() + " downloadCheckResult.productName = " +
                        mResult.getProductName() + " downloadCheckResult.versionName = " + mResult.getVersionName() + " downloadCheckResult.versionCode = " + mResult.getVersionCode());


		        mCallback.finishedDownloadCheck(mResult);
            } else {
                // failed
                mCallback.finishedDownloadCheck(null);
            }
        }

        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask runs this instead of onPostExecute once the task is cancelled, so the callback
        // still learns of the outcome.
        asyncOnCancelled();
        super.onCancelled();
    }

    private void asyncOnCancelled() {
        if (mCallback != null) {
            // report failure with a null result
            mCallback.finishedDownloadCheck(null);
        }
    }
}
