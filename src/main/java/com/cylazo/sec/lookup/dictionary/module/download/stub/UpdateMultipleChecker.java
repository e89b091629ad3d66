/*
 * Checks for updates of several packages in the background, one HTTP request per package, and
 * reports the results or an error code to a callback on the main thread. The caller sets the
 * package list and the callback, then executes the task. onPreExecute empties the shared result
 * list, and doInBackground fetches and parses each package's response in turn. onPostExecute then
 * chooses the callback method from the returned flag.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

import android.os.AsyncTask;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.CommunicationUtil;
import com.cylazo.sec.lookup.dictionary.module.parser.StubXMLUpdateSingleCheckParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class UpdateMultipleChecker extends AsyncTask<String, Integer, Boolean> {

    private final static String TAG = UpdateMultipleChecker.class.getSimpleName();

    /**
     * Only getInputStream writes this. It resets the code to 0 for each request and sets 4 on an
     * IOException other than UnknownHostException, so a failure from a missing connection reports
     * whatever the last request left.
     */
    private int mErrorCode;
    /**
     * Reused across executions: onPreExecute creates it once and clears it on later runs, and this
     * same list object is handed to finishedUpdateCheck.
     */
    private ArrayList<UpdateCheckResult> mResultList = null;

    private ArrayList<String> mPackageNameList = null;
    private UpdateMultipleCheckerCallback mCallback = null;
    public void setPackageNameList(ArrayList<String> packageList) { mPackageNameList = packageList; }
    public void setUpdateCompleteCallBack(UpdateMultipleCheckerCallback callback) { mCallback = callback; }
    public UpdateMultipleChecker() {
    }
    @Override
    protected void onPreExecute() {
        if(mResultList == null ) {
            mResultList = new ArrayList<UpdateCheckResult>();
        } else {
            mResultList.clear();
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // If setPackageNameList was not called before execute, the task fails at once.
        if (mPackageNameList == null) return false;

        // Packages are checked one after another. Any null name, missing connection or unopened
        // stream ends the whole task with false, and results already gathered are dropped.
        for(String name : mPackageNameList) {
            if ( name == null ) {
                return false;
            }

            StubInfo.getInstance();
            HttpURLConnection connection = CommunicationUtil.getConnection(StubInfo.getUpdateSingleCheckURL(name, 0));

            if(connection == null) {
                Log.i(TAG, "HttpURLConnection null : " + name);
                return false;
            }
            CommunicationUtil.initConnection(connection);

            BufferedInputStream inputStream = getInputStream(connection);
            if(inputStream == null) {
                Log.i(TAG, "DownloadSingleChecker : inputStream null");
                CommunicationUtil.closeConnection(connection);
                return false;
            }
            StubXMLUpdateSingleCheckParser parser = new StubXMLUpdateSingleCheckParser();
            parser.init(inputStream);

            // A null parse result is skipped rather than treated as a failure, so a package the
            // parser could not read simply has no entry.
            final UpdateCheckResult result = parser.getUpdateCheckResult();
            if(result != null) {
                mResultList.add(result);
            }
            CommunicationUtil.closeInputStream(inputStream);
            CommunicationUtil.closeConnection(connection);
        }

        // The task succeeds if at least one package produced a result. For example, three names
        // with two parsed responses return true with a two-item list.
        if ( mResultList.isEmpty() ) {
            Log.i(TAG, "UpdateMultipleChecker : result empty");
            return false;
        }
        return true;

    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread. The callback is optional, and when it is absent neither branch
        // reports anything.
        if (result) {
            if (mCallback != null)
                mCallback.finishedUpdateCheck(mResultList);
        } else {
            if (mCallback != null)
                mCallback.failUpdateCheck(mErrorCode);
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(Boolean result) {
        super.onCancelled(result);
    }

    /**
     * Opens the response body for reading. It returns null on failure so the caller can close the
     * connection and stop.
     */
    private BufferedInputStream getInputStream(HttpURLConnection connection) {
        BufferedInputStream inputStream;

        mErrorCode = 0;

        try {
            connection.setDoOutput(false);

            // open input stream.
            inputStream = new BufferedInputStream(connection.getInputStream());
        } catch (UnknownHostException e) {
            Log.i(TAG, "inputStream2 UnknownHostException");
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            mErrorCode = 4;
            Log.i(TAG, "inputStream2 IOException");
            e.printStackTrace();
            return null;
        }

        return inputStream;
    }

    public interface UpdateMultipleCheckerCallback {
        void finishedUpdateCheck(ArrayList<UpdateCheckResult> result);
        void failUpdateCheck(int errorcode);
    }
}
