/*
 * Keeps a process-wide registry of floating mini windows and hands them to a job service that
 * shows them. startMiniWindow picks or creates a window, fills in its intent, flags and parent
 * activity, queues it and schedules MiniWindowService as a job. When the service starts, it calls
 * run(), which drains the queue, pushes new windows onto the view stack and passes each window to
 * the service to display. Windows leave through removeMiniWindow or removeAllMiniWindow, which ask
 * the service to tear down the ones already shown. All state sits in one MiniWindowManagerImpl
 * instance, whose methods are synchronized on it.
 */
package com.cylazo.sec.lookup.dictionary.module.miniwindow;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;

import com.cylazo.sec.lookup.dictionary.CommonUtils.UITools;
import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Stack;

public class MiniWindowManager {
    /**
     * Window flag. The service's top-activity monitor closes a window carrying it once the
     * foreground activity differs from the parent recorded when the window started.
     */
    public static final int FINISH_WINDOW_WHEN_CLOSING_PARENT  = 0x0001;

    private static final String TAG = "MiniWindowManager";
    /**
     * Created eagerly, so every static helper and the service share one queue and one stack.
     */
    private static MiniWindowManagerImpl mInstance = new MiniWindowManagerImpl();

    /**
     * Every request uses this one job ID, so repeated starts schedule the same job instead of
     * adding separate jobs.
     */
    private static final int MINI_WINDOW_JOB_ID          = 1000;
    /**
     * Passed as the override deadline, so the job runs without waiting on any other constraint.
     */
    private static final int MINI_WINDOW_JOB_DELAY       = 0; // 0 sec

    public static MiniWindowManagerImpl getInstance() {
        return mInstance;
    }

    public static void startMiniWindow(Context context, Intent intent,
                                       Class<? extends MiniWindow> windowClass, boolean newMiniWindow) {
        mInstance.startMiniWindow(context, intent, windowClass, newMiniWindow, null, 0);
    }

    public static void startMiniWindow(Context context, Intent intent,
                                       Class<? extends MiniWindow> windowClass, boolean newMiniWindow, int flags) {
        mInstance.startMiniWindow(context, intent, windowClass, newMiniWindow, null, flags);
    }

    public static void startMiniWindow(Context context, Intent intent, Class<? extends MiniWindow> windowClass,
                                       boolean newMiniWindow, Rect displayCutoutSafeInset, int flags) {
        mInstance.startMiniWindow(context, intent, windowClass, newMiniWindow, displayCutoutSafeInset, flags);
    }

    static void finishMiniWindow(MiniWindow window) {
        mInstance.removeMiniWindow(window);
    }

    public static void finishAllMiniWindows() {
        mInstance.removeAllMiniWindow();
    }

    public static int getCount() {
        return mInstance.getCount();
    }

    public static class MiniWindowManagerImpl {
        /**
         * Set by the service in its onCreate. run and removeAllMiniWindow always call into it, and
         * removeMiniWindow does so for stacked windows.
         */
        private MiniWindowService mService;
        /**
         * Windows already handed to the service. Removing one from here also takes it off the
         * screen.
         */
        private Stack<MiniWindow> mViewStack = new Stack<MiniWindow>();
        /**
         * Windows waiting for the next run(). Removing one from here needs no service call because
         * it was never shown.
         */
        private Queue<MiniWindow> mReadyQueue = new LinkedList<MiniWindow>();

        protected void setService(MiniWindowService service) {
            mService = service;
        }

        protected synchronized void startMiniWindow(Context context, Intent intent, Class<? extends MiniWindow> windowClass,
                                                    boolean newMiniWindow, Rect displayCutoutSafeInset, int flags) {
            MiniWindow window = null;

            try {
                // When reuse is allowed, an instance of exactly the requested class is looked for
                // first among queued windows and then among stacked ones; subclasses do not match.
                // A reused stacked window is queued again, so run() only re-parses its intent.
                if (newMiniWindow == false) {
                    for (MiniWindow mw : mReadyQueue) {
                        if (mw.getClass() == windowClass) {
                            window = mw;
                            break;
                        }
                    }

                    if (window == null) {
                        for (MiniWindow mw : mViewStack) {
                            if (mw.getClass() == windowClass) {
                                window = mw;
                                break;
                            }
                        }
                    }
                }

                if (window == null) {
                    if (MireZaSDKApp.isDebuggable()) {
                        Log.i(TAG,"new " + windowClass.getSimpleName() + "()");
                    }
                    // newInstance needs an accessible no-argument constructor. If it fails, the
                    // catch blocks below drop the request without queueing the window or
                    // scheduling the job.
                    window = windowClass.newInstance();
                }

                window.setIntent(intent);
                window.setFlag(flags);
                window.setDisplayCutoutSafeInset(displayCutoutSafeInset);

                // Records the activity on top at start time. The parent monitor compares the
                // current top activity against this value.
                final String parentActivity = UITools.getTopActivityInfo(context);
                window.setParent(parentActivity);
                mReadyQueue.offer(window);

                Log.i(TAG, "call MiniWindowService.startService()");
                Log.i(TAG, "call jobScheduler.schedule MiniWindowService");
                JobInfo.Builder builder = new JobInfo.Builder(
                        MINI_WINDOW_JOB_ID,
                        new ComponentName(context, MiniWindowService.class));
                builder.setOverrideDeadline(MINI_WINDOW_JOB_DELAY);
                JobScheduler jobScheduler =
                        (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                // If the scheduler service is unavailable, the window stays queued until some
                // later run() drains it.
                if (jobScheduler != null) {
                    jobScheduler.schedule(builder.build());
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        protected synchronized int getCount() {
            // A reused started window sits in both the queue and the stack until run() drains the
            // queue.
            return mReadyQueue.size() + mViewStack.size();
        }

        /**
         * Drains the whole queue into the service. Returns true if any drained window carries
         * FINISH_WINDOW_WHEN_CLOSING_PARENT, so the caller knows to start parent monitoring.
         * mService must already be set through setService.
         */
        protected synchronized boolean run() {
            boolean haveParent = false;
            MiniWindow window;

            while (true) {
                if ((window = mReadyQueue.poll()) == null) {
                    break;
                }

                // Only NEW windows are pushed, because reused windows are already on the stack.
                if (window.getState() == MiniWindow.STATE.NEW) {
                    Log.i(TAG, "run() push : " + window.getClass().getSimpleName());
                    mViewStack.push(window);
                }
                // Every drained window goes to the service, which shows NEW windows and re-parses
                // the intent of started ones.
                mService.addMiniWindow(window);

                if (window.hasFlag(FINISH_WINDOW_WHEN_CLOSING_PARENT)) {
                    haveParent = true;
                }
            }

            return haveParent;
        }

        /**
         * Only started windows on the stack receive the new configuration; queued windows are left
         * as they are.
         */
        protected synchronized void onConfigurationChanged(Configuration newConfig) {
            for (MiniWindow mw : mViewStack) {
                if (mw.getState() == MiniWindow.STATE.STARTED) {
                    mw.changeConfiguration(newConfig);
                }
            }
        }

        /**
         * Returns true when the window was found in either container. False means the window was
         * not tracked, and nothing else happens.
         */
        protected synchronized boolean removeMiniWindow(MiniWindow window) {
            boolean reuslt = true;

            // The queue is tried first. The service is told to remove the view only when the
            // window came off the stack.
            reuslt = mReadyQueue.remove(window);
            Log.i(TAG, "sQueue.remove:" + reuslt);
            if (!reuslt) {
                reuslt = mViewStack.remove(window);
                Log.i(TAG, "sViewStack.remove:" + reuslt);
                if (reuslt) {
                    mService.removeMiniWindow(window);
                }
            }

            return reuslt;
        }

        /**
         * Queued windows are discarded silently. Stacked windows are popped newest first, and the
         * service tears down each one.
         */
        protected synchronized void removeAllMiniWindow() {
            mReadyQueue.clear();
            MiniWindow window;
            while (!(mViewStack.isEmpty())) {
                window = mViewStack.pop();
                mService.removeMiniWindow(window);
            }
        }

        /**
         * Looks only at stacked windows. The service keeps polling the top activity while this
         * returns true for the parent flag.
         */
        protected synchronized boolean hasFlag(int flag) {
            for (MiniWindow mw : mViewStack) {
                if (mw.hasFlag(flag)) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Returns a new list built from both containers, so callers can finish windows while
         * walking it without iterating the queue or stack those removals change.
         */
        protected synchronized List<MiniWindow> getMiniWindows(int flags) {
            List<MiniWindow> result = new ArrayList<MiniWindow>(mReadyQueue.size() + mViewStack.size());
            for (MiniWindow mw : mReadyQueue) {
                if (mw.hasFlag(flags)) {
                    result.add(mw);
                }
            }
            for (MiniWindow mw : mViewStack) {
                if (mw.hasFlag(flags)) {
                    result.add(mw);
                }
            }

            return result;
        }

        /**
         * Like onConfigurationChanged, this reaches only started windows on the stack.
         */
        protected synchronized void changeMovingSpace() {
            for (MiniWindow window : mViewStack) {
                if (window.getState() == MiniWindow.STATE.STARTED) {
                    window.changeMovingSpace();
                }
            }
        }
    }
}
