package com.cylazo.sec.lookup.dictionary.CommonUtils;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

public class StorageState {

    /**
     * Free bytes of internal storage, where DownloadManager saves the downloaded package (the
     * app's cache folder).
     */
    public static long getInternalStorageFreeSize() {
        return MireZaSDKApp.getContext().getCacheDir().getUsableSpace();
    }
}
