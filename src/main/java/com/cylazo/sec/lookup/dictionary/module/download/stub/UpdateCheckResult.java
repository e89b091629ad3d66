/*
 * Holds one update-check reply: app id, result code, message, and the offered version code and
 * name. Strings start as "" and the version code as 0 until the setters are called, so getters
 * never return null unless a setter was given null.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

public class UpdateCheckResult {
    private String mAppId = "";
    private String mResultCode = "";
    private String mResultMsg = "";
    /**
     * Remains 0 when no version was set, which is below any real version code.
     */
    private int mVersionCode = 0;
    private String mVersionName = "";

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public void setResultCode(String resultCode) {
        mResultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        mResultMsg = resultMsg;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getResultCode() {
        return mResultCode;
    }

    public String getResultMsg() {
        return mResultMsg;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }
}
