/*
 * Lazily created shared stopwatch that logs a start timestamp and later the milliseconds elapsed
 * since it, which can also be shown as a toast. Callers call setStartTime first; getOperatingTime
 * and showToastOperatingTime then measure from that same start, and a successful measurement does
 * not reset it.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class TimeChecker {
    private static final boolean USE_TIMECHECKER = true;
    private static final String TAG = "DictTimeChecker";
    private long mStartTime = 0;
    /**
     * Being volatile, together with the double check in getInstance, means one instance is built
     * while it is held and other threads see it fully constructed; finalizedInstance drops it, so
     * the next getInstance creates a new one whose start time is zero.
     */
    private static volatile TimeChecker mInstance = null;

    public static TimeChecker getInstance(){
        if(mInstance == null) {
            synchronized (TimeChecker.class) {
                if(mInstance == null){
                    mInstance = new TimeChecker();
                }
            }
        }
        return mInstance;
    }

    public static void finalizedInstance(){
        mInstance = null;
    }

    public void setStartTime(){
        if (USE_TIMECHECKER) {
            mStartTime = System.currentTimeMillis();
            Log.i(TAG, "start:" + mStartTime);
        }
    }

    public long getOperatingTime(){
        long allTime = 0;
        if (USE_TIMECHECKER) {
            if(mStartTime == 0){
                Log.i(TAG, "No start time is not recorded");
                return 0;
            }
            long curTime = System.currentTimeMillis();
            // A start time later than now, as when the wall clock is set back, is discarded. For
            // example, a start of 1000 and a current time of 1450 give 450.
            if(mStartTime > curTime){
                mStartTime = 0;
                Log.i(TAG, "The recording start time is invalid");
                return 0;
            }
            allTime = curTime - mStartTime;
            Log.i(TAG, "end:" + curTime + " all:" + allTime);
        }

        return allTime;
    }

    public void showToastOperatingTime(Context context){
        if (USE_TIMECHECKER) {
            long allTime = getOperatingTime();
            if (allTime > 0 && context != null) {
                Toast.makeText(context, "operating time:" + allTime, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
