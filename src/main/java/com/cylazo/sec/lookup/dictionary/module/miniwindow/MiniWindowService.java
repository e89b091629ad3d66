/*
 * Works as the job service that puts mini windows on screen and takes them down, together with
 * MiniWindowManager's shared instance. On creation it registers itself with the manager and builds
 * a themed context. Each start, whether by job or by startService, calls the manager's run(),
 * which in turn calls addMiniWindow here for each queued window. addMiniWindow and
 * removeMiniWindow attach or detach window views through the WindowManager and step each window's
 * lifecycle state. While any window is bound to its parent, a handler loop polls the top activity
 * every 500 ms, and a receiver pauses that loop when the screen is off and closes every window on
 * the SIPShown broadcast.
 */
package com.cylazo.sec.lookup.dictionary.module.miniwindow;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;
import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;

import java.util.List;

public class MiniWindowService extends JobService {
    private static final String TAG = MiniWindowService.class.getSimpleName();

    private static final int MSG_MONITOR_TOP_ACTIVITY = 9330;
    /**
     * Polling period in milliseconds between top-activity checks.
     */
    private static final int MONITOR_TOP_ACTIVITY_INTERVAL = 500;

    /**
     * Kept from onStartJob so that removing a window can end the running job.
     */
    private JobParameters mJobParameters = null;

    /**
     * Themed wrapper used to create windows. It falls back to the service itself when the app's
     * theme cannot be read.
     */
    private Context mContext;
    private WindowManager mWindowManager;

    private MiniWindowManager.MiniWindowManagerImpl mMiniManager = MiniWindowManager.getInstance();
    private IntentFilter mFilter;
    private WindowManager.LayoutParams mWindowAttributes;

    /**
     * Built without an explicit Looper, so it runs on the thread that constructs the service,
     * which is the main thread.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what) {
                case MSG_MONITOR_TOP_ACTIVITY:
                    // Dropping pending copies first keeps only one poll scheduled, even when
                    // startTopActivityMonitor has also posted one.
                    mHandler.removeMessages(msg.what);

                    String topClass = UITools.getTopActivityInfo(mContext);
                    // If the top activity cannot be read, no window is finished this round, but
                    // polling still continues.
                    if (topClass != null) {
                        List<MiniWindow> list = mMiniManager.getMiniWindows(MiniWindowManager.FINISH_WINDOW_WHEN_CLOSING_PARENT);
                        for (MiniWindow mw : list) {
                            // A window with no recorded parent is never closed here. For example,
                            // a window with parent A is finished when B is on top, but left open
                            // while A is on top.
                            if (mw.getParent() != null && !topClass.equals(mw.getParent())) {
                                Log.i(TAG, "MSG_MONITOR_PARENT - topClass:" + topClass);
                                mw.onFinishWindow();
                            }
                        }
                    }

                    // The poll reschedules itself only while some stacked window still has the
                    // parent flag, so it stops on its own once those windows are gone.
                    if (mMiniManager.hasFlag(MiniWindowManager.FINISH_WINDOW_WHEN_CLOSING_PARENT)) {
                        mHandler.sendEmptyMessageDelayed(msg.what, MONITOR_TOP_ACTIVITY_INTERVAL);
                    }
                    break;
            }

            return true;
        }
    });

    private BroadcastReceiver mMiniWindowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = null;
            if (intent != null) {
                action = intent.getAction();
                Log.i(TAG, "MiniWindowReceiver : " + action);
            }

            // Screen on resumes polling only if a parent-bound window remains. Screen off stops
            // polling but keeps the receiver registered so it can hear the next screen-on.
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                if (mMiniManager.hasFlag(MiniWindowManager.FINISH_WINDOW_WHEN_CLOSING_PARENT)) {
                    startTopActivityMonitor();
                }
            } else if(Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopTopActivityMonitor(false);
            } else if("com.sec.android.inputmethod.SIPShown".equals(action)) {
                // While the keyguard restricts input, the broadcast is ignored; otherwise all mini
                // windows are closed.
                if( SystemInfo.inKeyguardRestrictedInputMode()){
                    Log.w(TAG, "Ignore SIPShown intent.");
                }else{
                    MiniWindowManager.finishAllMiniWindows();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "onCreate() : " + this);

        mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);

        mContext = this;
        try {
            // Reads the application's own theme so windows are created with it.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
            mContext = new ContextThemeWrapper(this, appInfo.theme);

            Log.i(TAG, "onCreate() : loaded theme = " + appInfo.theme);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Must happen before any run(), so the manager can call addMiniWindow and removeMiniWindow
        // on this service.
        mMiniManager.setService(this);
        // Applies the current configuration to any windows that are already started.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy() : " + this);

        // Passing true also unregisters the receiver.
        stopTopActivityMonitor(true);

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged() : " + newConfig);

        mMiniManager.onConfigurationChanged(newConfig);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand() : " + this);

        // Performs the same drain as onStartJob for starts made through startService. START_STICKY
        // asks the system to recreate the service if it is killed.
        if (mMiniManager.run()) {
            startTopActivityMonitor();
        }

        return START_STICKY;
    }

    protected void addMiniWindow(MiniWindow miniWindow) {
        switch (miniWindow.getState()) {
            // A new window is created, started and marked STARTED, then its intent is parsed and
            // its decor view is added to the screen.
            case NEW:
                miniWindow.create(mContext, mWindowManager);
                miniWindow.onStart();
                miniWindow.setState(MiniWindow.STATE.STARTED);
                miniWindow.parseIntent();

                Log.i(TAG, "addMiniWindow() : addView");
                mWindowManager.addView(miniWindow.getWindow().getDecorView(), miniWindow.getWindowLayoutParams());
                break;
            // A reused window keeps its existing view and only takes in the new intent.
            case STARTED:
                miniWindow.parseIntent();
                break;
            default:
                Log.e(TAG, "Wrong CASE !!!!! : " + miniWindow.getState());
                break;
        }
    }

    protected void removeMiniWindow(MiniWindow miniWindow) {
        // Any removal ends the current job, without asking for a reschedule.
        if (mJobParameters != null) {
            Log.i(TAG, "jobFinished() " + mJobParameters);
            jobFinished(mJobParameters, false);
        }

        Log.i(TAG, "removeMiniWindow() : removeView");
        // The view is detached before onStop and onDestroy run, and the state moves to STOPED and
        // then to DESTROYED.
        mWindowManager.removeView(miniWindow.getWindow().getDecorView());

        miniWindow.onStop();
        miniWindow.setState(MiniWindow.STATE.STOPED);
        miniWindow.onDestroy();
        miniWindow.setState(MiniWindow.STATE.DESTROYED);
    }

    protected synchronized void startTopActivityMonitor() {
        // Clearing first means repeated calls leave a single immediate poll instead of several
        // loops.
        mHandler.removeMessages(MSG_MONITOR_TOP_ACTIVITY);
        mHandler.sendEmptyMessage(MSG_MONITOR_TOP_ACTIVITY);

        // mFilter also marks whether the receiver is registered. The receiver is registered once,
        // and only stopTopActivityMonitor(true) resets this.
        if (mFilter == null) {
            mFilter = new IntentFilter();
            mFilter.addAction(Intent.ACTION_SCREEN_ON);
            mFilter.addAction(Intent.ACTION_SCREEN_OFF);
            mFilter.addAction(UITools.INTENT_ACTION_SIP_SHOWN);

            // The keyboard's broadcast comes from another app, so the receiver is exported.
            ContextCompat.registerReceiver(this, mMiniWindowReceiver, mFilter, ContextCompat.RECEIVER_EXPORTED);
        }
    }

    protected synchronized void stopTopActivityMonitor(boolean unregist) {
        mHandler.removeMessages(MSG_MONITOR_TOP_ACTIVITY);

        // With false, the receiver stays registered. With true, it is unregistered and mFilter is
        // cleared so a later start registers it again.
        if (unregist && (mFilter != null)) {
            unregisterReceiver(mMiniWindowReceiver);
            mFilter = null;
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.i(TAG, "onStartJob");
        // Returning true below keeps the job running until removeMiniWindow calls jobFinished.
        mJobParameters = jobParameters;

        if (mMiniManager.run()) {
            startTopActivityMonitor();
        }

        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log.i(TAG, "onStopJob");

        // Start service again
        JobInfo.Builder builder = new JobInfo.Builder(
                jobParameters.getJobId(),
                new ComponentName(mContext, MiniWindowService.class));

        builder.setOverrideDeadline(0);

        JobScheduler jobScheduler =
                (JobScheduler) mContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            jobScheduler.schedule(builder.build());
        }

        return true;
    }
}
