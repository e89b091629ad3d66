/*
 * Holds the fields of one download-check reply: app id, result code and message, download URI,
 * content size, version code and name, product id and name. DownloadSingleChecker receives a
 * filled instance from its parser and hands it to its callback on the main thread. Each String
 * starts as "" and each number as 0, so a getter returns null only if a setter was given null.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

public class DownloadCheckResult {
    private String mAppID = "";
    private String mResultCode = "";
    private String mResultMSG = "";
    private String mDownloadURI = "";
    /**
     * Stays 0 unless setContentSize is called.
     */
    private long   mContentSize = 0;
    /**
     * Stays 0 unless setVersionCode is called, so 0 cannot be told apart from a reply that carried
     * no version.
     */
    private int    mVersionCode = 0;
    private String mVersionName = "";
    private String mProductID = "";
    private String mProductName = "";

    public void setAppID(String appID) {
        mAppID = appID;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMSG(String resultMSG) {
        mResultMSG = resultMSG;
    }

    public void setDownloadURI(String downloadURI) {
        mDownloadURI = downloadURI;
    }

    public void setContentSize(long contentSize) {
        mContentSize = contentSize;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setProductID(String productID) {
        mProductID = productID;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getAppID() {
        return mAppID;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResultMSG() {
        return mResultMSG;
    }

    public String getDownloadURI() {
        return mDownloadURI;
    }

    public long getContentSize() {
        return mContentSize;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getProductID() {
        return mProductID;
    }

    public String getProductName() {
        return mProductName;
    }
}
