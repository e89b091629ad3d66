/*
 * Builds request URLs for the download-check and update-check endpoints and holds the tag names
 * used in their replies. getServerURL picks the base: a server set in preferences, or the built-in
 * endpoint when none is set. Both URLs then add the app id and device details from SystemInfo:
 * model, MCC, MNC, CSC, SDK version and pd. Every method is static; the singleton holds no state.
 */
package com.cylazo.sec.lookup.dictionary.module.download.stub;

import com.cylazo.sec.lookup.dictionary.CommonUtils.MSG;
import com.cylazo.sec.lookup.dictionary.CommonUtils.PreferenceManager;
import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;

public class StubInfo {
    private static final String TAG = StubInfo.class.getSimpleName();

    private static final String APPS_STUB_DOWNLOAD_URL = "https://vas.samsungapps.com/stub/stubDownload.as";
    private static final String APPS_STUB_UPDATE_URL = "https://vas.samsungapps.com/stub/stubUpdateCheck.as";
    //param name
    public static final String PTAG_APP_INFO = "appInfo";
    public static final String PTAG_SIGNATURE = "signature";
    public static final String PTAG_RESULT = "result";
    public static final String PTAG_APP_ID = "appId";
    public static final String PTAG_RESULT_CODE = "resultCode";
    public static final String PTAG_RESULT_MSG = "resultMsg";
    public static final String PTAG_DOWNLOAD_URI = "downloadURI";
    public static final String PTAG_G_SIGNATURE_DOWNLOAD_URL = "gSignatureDownloadURL";
    public static final String PTAG_CONTENT_SIZE = "contentSize";
    public static final String PTAG_VERSION_CODE = "versionCode";
    public static final String PTAG_VERSION_NAME = "versionName";
    public static final String PTAG_PRODUCT_ID = "productId";
    public static final String PTAG_PRODUCT_NAME = "productName";
    //static instance
    private static volatile StubInfo mInstance;

    public static StubInfo getInstance() {
        if (null == mInstance) {
            synchronized (StubInfo.class) {
                if (null == mInstance) {
                    mInstance = new StubInfo();
                }
            }
        }

        return mInstance;
    }

    /**
     * The request's URL at the server that PreferenceManager.PREF_STORE_SERVER_KEY names, or at
     * the store when that setting is empty.
     */
    private static String getServerURL(String storeURL) {
        // A set server value S gives S followed by the endpoint's last path segment, for example S
        // + "stubDownload.as". No "/" is inserted, so S must end with one.
        String server = (String) PreferenceManager.getSettingValueFromPreference(PreferenceManager.PREF_STORE_SERVER_KEY);

        if (server == null || server.isEmpty()) {
            return storeURL;
        }

        return server + storeURL.substring(storeURL.lastIndexOf('/') + 1);
    }

    /**
     * @param packageName    : app package name
     * @param versionNumber : version code
     * @return : URL
     */
    public static String getUpdateSingleCheckURL(String packageName, int versionNumber) {
        String uri = "";

        // The update check sends the installed versionCode; the download check sends encImei
        // instead.
        uri = getServerURL(APPS_STUB_UPDATE_URL)
                + "?appId=" + packageName
                + "&versionCode=" + versionNumber
                + "&deviceId=" + SystemInfo.getModelName()
                + "&mcc=" + SystemInfo.getMCC()
                + "&mnc=" + SystemInfo.getMNC()
                + "&csc=" + SystemInfo.getCSC()
                + "&sdkVer=" +SystemInfo.getSDKVersion()
                + "&pd=" +SystemInfo.getPD();

        MSG.log(1, "MireZaSDKApp updateURL = "+uri);

        return uri;
    }

    /**
     * @param packageName : app package name
     * @return : URL
     */
    public static String getDownloadSingleCheckURL(String packageName) {
        String uri = "";

        // Used by DownloadSingleChecker for each check; the full URL is logged.
        uri = getServerURL(APPS_STUB_DOWNLOAD_URL)
                + "?appId=" + packageName
                + "&encImei=" + SystemInfo.getImei()
                + "&deviceId=" + SystemInfo.getModelName()
                + "&mcc=" + SystemInfo.getMCC()
                + "&mnc=" + SystemInfo.getMNC()
                + "&csc=" + SystemInfo.getCSC()
                + "&sdkVer=" +SystemInfo.getSDKVersion()
                + "&pd=" +SystemInfo.getPD();

        MSG.log(1, "MireZaSDKApp downloadURL = "+uri);

        return uri;
    }

}
