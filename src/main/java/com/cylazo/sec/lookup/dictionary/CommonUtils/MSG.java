package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.os.Debug;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

public class MSG {
    private static final String TAG = "MireZaSDKApp";

    /**
     * Logs only in debuggable builds or in engineer mode; otherwise the message is dropped. A type
     * outside 0 to 3 is ignored.
     */
    public static void log(int type, String msg) {
        if (!MireZaSDKApp.isDebuggable()) {
            if (!SystemInfo.isEngineerMode()) {
                return;
            }
        }

        // 0: debug, 1: info, 2: error, 3: warning
        switch (type) {
            case 0:
                Log.d(TAG, msg);
                break;
            case 1:
                Log.i(TAG, msg);
                break;
            case 2:
               Log.e(TAG, msg);
                break;
            case 3:
                Log.w(TAG, msg);
                break;
        }
    }


    /**
     * Always logs, without the debug check, under its own tag. Values are in KB: 5242880 free
     * bytes print as 5120.
     */
    public static void printMemoryInfo(String tag) {
        Log.i("MireZa3", "-------------- : "+tag );
        Log.i("MireZa3", "Runtime.getRuntime().freeMemory() = "+(Runtime.getRuntime().freeMemory()/1024) );
        Log.i("MireZa3", "Runtime.getRuntime().maxMemory() = "+(Runtime.getRuntime().maxMemory()/1024) );
        Log.i("MireZa3", "Runtime.getRuntime().totalMemory() = "+(Runtime.getRuntime().totalMemory()/1024) );
        Log.i("MireZa3", "Debug.getNativeHeapFreeSize() = "+(Debug.getNativeHeapFreeSize()/1024) );
        Log.i("MireZa3", "Debug.getNativeHeapAllocatedSize() = "+(Debug.getNativeHeapAllocatedSize()/1024) );
        Log.i("MireZa3", "Debug.getNativeHeapSize() = "+(Debug.getNativeHeapSize()/1024) );
    }

    /**
     * Native messages go out at info level with a "NativeLog:" prefix.
     */
    public static void logMessage(String msg) {
        log(1, "NativeLog:" + msg);
    }

}
