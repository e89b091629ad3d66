/*
 * Hosts a small floating overlay window built on a Dialog whose window uses overlay layout
 * parameters, and lets the user drag it around the screen. create() must run first: it builds the
 * dialog and the inflater that setContentView() uses to inflate content into a FrameLayout root.
 * initWindow() then sizes the window from the content's layout params and places it. Position is
 * kept as horizontal and vertical percentages of the free space, so the configuration methods can
 * recompute pixel coordinates when the display size changes. The inner dialog's touch dispatch
 * drives dragging and two long-press timers, and writes the final drag back into those
 * percentages.
 */
package com.cylazo.sec.lookup.dictionary.module.miniwindow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;

import com.cylazo.sec.lookup.dictionary.CommonUtils.SystemInfo;

import java.lang.reflect.Field;

/**
 *  Mini window framework class.<br>
 *  <p>
 *  <Lifecycle>
 *    <li>onCreate()
 *    <li>onParseIntent()
 *    <li>onAttachedToWindow()
 *    <li>onDestroy()
 *    <li>onFinishWindow()
 */
public class MiniWindow {
    public static final String  TYPE_MINI_APP           = "TYPE_MINI_APP";
    public static final int     SIZE_UNDEFINED          = 0;
    public static final int     DISPLAY_WIDTH           = -3;
    public static final int     DISPLAY_HEIGHT          = -4;
    public static final int     TYPE_SYSTEM_ALERT       = LayoutParams.TYPE_SYSTEM_ALERT;
    private static final int    TYPE_DEFAULT            = LayoutParams.TYPE_APPLICATION_OVERLAY;
    /**
     * Read once in the static initializer; it is both the default custom long-press delay and the
     * fixed delay of the second timer, which turns on move mode.
     */
    private static final int    SYSTEM_LONG_PRESS_TIMEOUT;
    private WindowManager mWindowManager;
    private LayoutParams mLayoutParams;
    private FrameLayout         mRootView;
    private MiniWindowDialog    mDialog;
    private Window              mWindow;
    private LayoutInflater      mLayoutInflater;
    /**
     * create() moves this to CREATED; other transitions happen only through setState().
     */
    private STATE               mState          = STATE.NEW;
    /**
     * STATE Parameter of MiniWindow.
     */
    enum STATE {NEW, CREATED, STARTED, STOPED, DESTROYED};

    /**
     * When true, the content views keep receiving touch events even while the window is being
     * dragged.
     */
    private boolean             mIsTouchPrioityIsChild;
    /**
     * One-shot: the next ACTION_DOWN posts no long-press timers and clears this flag.
     */
    private boolean             mSkipLongpress;
    /**
     * Pixels a touch must travel on either axis before an ordinary drag starts moving the window.
     */
    private static final int    MOVE_THRESHOLD_SIZE = 15;
    /**
     * While set, each dispatched touch event first cancels pending long-press timers and leaves
     * long-press mode.
     */
    private boolean             mIsLockTouchEvent;
    private int                 mLongPressTime;
    /**
     * Travel limits used instead of the move threshold when any of the three area checks is on;
     * moving farther cancels long press.
     */
    private int                 mLongPressThresholdWidth;
    private int                 mLongPressThresholdHeight;
    /**
     * Window position as a percentage of the free space on each axis: 0 puts the window's left or
     * top edge at the display edge, 100 puts its right or bottom edge there, since x = (display
     * width - window width) * percent / 100.
     */
    private int                 mVPosX          = 0;
    private int                 mVPosY          = 0;
    /**
     * Bit set tested by hasFlag().
     */
    private int                 mFlag;
    private  Context            mContext;

    /**
     * When any of these three is set, ACTION_MOVE never drags the window and only applies the
     * long-press thresholds.
     */
    private boolean             mFullButtonAreaCheck    = false;
    private boolean             mCloseButtonAreaCheck   = false;
    private boolean             mMeanAreaCheck          = false;

    /**
     * Shorter and longer side of the display, whatever the orientation; the DISPLAY_WIDTH and
     * DISPLAY_HEIGHT size codes resolve to these.
     */
    private int                 mDefaultDisplayWidth;
    private int                 mDefaultDisplayHeight;
    /**
     * Display size in the current orientation, possibly enlarged by the cutout inset; window
     * placement and clamping use these.
     */
    private int                 mCurDisplayWidth;
    private int                 mCurDisplayHeight;
    /**
     * Last configuration orientation seen; it starts at 0, so the first initConfiguration()
     * recomputes unless the configuration's orientation is also 0.
     */
    private int                 mOrientation;
    private int                 mDisplayRotation;
    private String              mParent;
    private Intent              mIntent;
    private View                mView;
    /**
     * Null disables all cutout handling; once set, changeConfiguration() re-reads it from
     * SystemInfo.
     */
    private Rect                mDisplayCutoutSafeInset;

    private static final String TAG             = MiniWindow.class.getSimpleName();

    static {
        SYSTEM_LONG_PRESS_TIMEOUT = ViewConfiguration.getLongPressTimeout();
    }

    protected MiniWindow() {
        // Both thresholds start at 30 pixels and the custom long-press delay at the system
        // timeout.
        setLongPressThreshold(30, 30, SYSTEM_LONG_PRESS_TIMEOUT);
    }

    protected void setFullButtonAreaCheck(boolean isCheck) {
        mFullButtonAreaCheck = isCheck;
    }

    protected void setCloseButtonAreaCheck(boolean check) {
        mCloseButtonAreaCheck = check;
    }

    protected void setMeanAreaCheck(boolean bCheck) {
        mMeanAreaCheck = bCheck;
    }

    protected void create(Context context, WindowManager windowManager) {
        mContext = context;
        // Only the first call stores the window manager and computes display sizes.
        // initConfiguration() runs before mWindow exists, so its updateWindowLayout() only stores
        // the params, and any onConfigurationChanged() it triggers runs before onCreate().
        if (mWindowManager == null) {
            mWindowManager = windowManager;
            initConfiguration(getResources().getConfiguration());
        }

        mLayoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDialog = new MiniWindowDialog(mContext);
        mWindow = mDialog.getWindow();
        // Window features must be requested before content is set, so this precedes any
        // setContentView() on the dialog.
        mWindow.requestFeature(Window.FEATURE_NO_TITLE);

        // A transparent background leaves only the inflated content visible.
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        View decorView = mWindow.getDecorView();
        if (SystemInfo.isTablet()) {
            decorView.setElevation(5);
        }else {
            decorView.setElevation(10);
            decorView.setTranslationZ(5);
        }
        // Applies the shared overlay params, including any type set earlier through
        // setWindowType().
        WindowManager.LayoutParams windowParams = getWindowLayoutParams();
        mWindow.setAttributes(windowParams);

        // onCreate() runs after the window is configured, so a subclass can call setContentView()
        // from it.
        onCreate();
        setState(STATE.CREATED);
    }

    /**
     * The argument is passed as a drawable resource id, like the transparent color set in
     * create(); nothing happens before create().
     */
    protected void setWindowBackgroundColor(int color) {
        if(mWindow != null)
            mWindow.setBackgroundDrawableResource(color);
    }

    protected void onCreate() {
        Log.i(TAG, "onCreate()");
    }

    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
    }

    protected void onFinishWindow() {
        Log.i(TAG, "onFinishWindow()");
        MiniWindowManager.finishMiniWindow(this);
    }

    protected void onAttachedToWindow() {
        Log.i(TAG, "onAttachedToWindow()");
    }

    protected void setState(STATE state) {
        mState = state;
    }

    /**
     * Delivers the intent stored by setIntent() to onParseIntent(); it is null if none was set.
     */
    protected void parseIntent() {
        onParseIntent(mIntent);
    }

    protected void onParseIntent(Intent intent) {
        Log.i(TAG, "onParseIntent()");
    }

    protected Intent getIntent() {
        return mIntent;
    }

    /**
     * Recomputes display sizes and window position only when the orientation differs from the last
     * one seen, then records the new orientation in every case.
     */
    protected final void initConfiguration(Configuration newConfig) {
        if (mOrientation != newConfig.orientation) {
            DisplayMetrics dm = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(dm);
            mDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            // Add the display cutout safe inset to the display size
            if(mDisplayCutoutSafeInset!=null){
                Log.i(TAG, "changeConfiguration DisplayCutout : "+mDisplayCutoutSafeInset);
                int safeInsetSumHorizanal = mDisplayCutoutSafeInset.left + mDisplayCutoutSafeInset.right;
                int safeInsetSumVertical = mDisplayCutoutSafeInset.top + mDisplayCutoutSafeInset.bottom;
                // Both branches add the inset sums. With non-negative insets the result is width
                // plus left and right, and height plus top and bottom: metrics of 1080x2200 at
                // ROTATION_0 with a top inset of 80 become 1080x2280. Rotation 180 or 270 enters
                // its branch even when the sums are 0.
                if((safeInsetSumHorizanal+safeInsetSumVertical>0 && mDisplayRotation == Surface.ROTATION_0) || mDisplayRotation==Surface.ROTATION_180){
                    height += safeInsetSumVertical;
                    if (safeInsetSumHorizanal > 0){
                        width += safeInsetSumHorizanal;
                    }
                }else if((safeInsetSumHorizanal+safeInsetSumVertical>0 && mDisplayRotation == Surface.ROTATION_90) || mDisplayRotation==Surface.ROTATION_270){
                    width += safeInsetSumHorizanal;
                    if (safeInsetSumVertical > 0){
                        height += safeInsetSumVertical;
                    }
                }
            }
            mCurDisplayWidth = width;
            mCurDisplayHeight = height;

            // The defaults below take the shorter side as width, so 2280x1080 in landscape gives
            // 1080 and 2280.
            mDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
            if (mCurDisplayWidth < mCurDisplayHeight) {
                mDefaultDisplayWidth = mCurDisplayWidth;
                mDefaultDisplayHeight = mCurDisplayHeight;
            } else {
                mDefaultDisplayWidth = mCurDisplayHeight;
                mDefaultDisplayHeight = mCurDisplayWidth;
            }

            LayoutParams windowParams = getWindowLayoutParams();
            // Pixel position comes from the stored percentages: display width 1080, window width
            // 600 and mVPosX 50 give x = 240.
            windowParams.x = (mCurDisplayWidth - windowParams.width) * mVPosX / 100;
            windowParams.y = (mCurDisplayHeight - windowParams.height) * mVPosY / 100;
            // Clamping and the WindowManager update happen only once the window exists and its
            // decor view is shown.
            updateWindowLayout(windowParams);

            Log.i(TAG, "changeConfiguration() : " + mVPosX + "," + mVPosY + "/"
                  + windowParams.width + "," + windowParams.height);

            onConfigurationChanged(newConfig);
        }

        mOrientation = newConfig.orientation;
    }

    /**
     * Unlike initConfiguration(), this runs on every call, refreshes the cutout inset and resizes
     * the content before repositioning it. It needs setContentView() to have set mView.
     */
    protected final void changeConfiguration(Configuration newConfig) {
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Refresh the display cutout safe inset and add it to the display size
        if(mDisplayCutoutSafeInset!=null){
            // Only a previously set inset is refreshed; a null inset stays null and cutouts are
            // ignored.
            mDisplayCutoutSafeInset = SystemInfo.getDisplayCutoutInset(mContext);
            Log.i(TAG, "changeConfiguration DisplayCutout : "+mDisplayCutoutSafeInset);
            int safeInsetSumHorizanal = mDisplayCutoutSafeInset.left + mDisplayCutoutSafeInset.right;
            int safeInsetSumVertical = mDisplayCutoutSafeInset.top + mDisplayCutoutSafeInset.bottom;
            if((safeInsetSumHorizanal+safeInsetSumVertical>0 && mDisplayRotation == Surface.ROTATION_0) || mDisplayRotation==Surface.ROTATION_180){
                height += safeInsetSumVertical;
                if (safeInsetSumHorizanal > 0){
                    width += safeInsetSumHorizanal;
                }
            }else if((safeInsetSumHorizanal+safeInsetSumVertical>0 && mDisplayRotation == Surface.ROTATION_90) || mDisplayRotation==Surface.ROTATION_270){
                width += safeInsetSumHorizanal;
                if (safeInsetSumVertical > 0){
                    height += safeInsetSumVertical;
                }
            }
        }
        mCurDisplayWidth = width;
        mCurDisplayHeight = height;

        mDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
        if (mCurDisplayWidth < mCurDisplayHeight) {
            mDefaultDisplayWidth = mCurDisplayWidth;
            mDefaultDisplayHeight = mCurDisplayHeight;
        } else {
            mDefaultDisplayWidth = mCurDisplayHeight;
            mDefaultDisplayHeight = mCurDisplayWidth;
        }
        // Forces the content width to the display's shorter side and keeps its current height. By
        // now that height is a pixel value, because initWindow() overwrote the original size
        // codes.
        initWindow(mView, MiniWindow.DISPLAY_WIDTH, MiniWindow.SIZE_UNDEFINED);
        LayoutParams windowParams = getWindowLayoutParams();
        windowParams.x = (mCurDisplayWidth - windowParams.width) * mVPosX / 100;
        windowParams.y = (mCurDisplayHeight - windowParams.height) * mVPosY / 100;
        updateWindowLayout(windowParams);

        Log.i(TAG, "changeConfiguration() : " + mVPosX + "," + mVPosY + "/"
              + windowParams.width + "," + windowParams.height);

        onConfigurationChanged(newConfig);
        mOrientation = newConfig.orientation;
    }

    protected void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged()");
    }

    /**
     * Recomputes display sizes from raw metrics without the cutout inset and repositions the
     * window from the stored percentages. It does not resize content or call
     * onConfigurationChanged().
     */
    protected final void changeMovingSpace(){
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mCurDisplayWidth = dm.widthPixels;
        mCurDisplayHeight = dm.heightPixels;
        mDisplayRotation = mWindowManager.getDefaultDisplay().getRotation();
        if (mCurDisplayWidth < mCurDisplayHeight) {
            mDefaultDisplayWidth = mCurDisplayWidth;
            mDefaultDisplayHeight = mCurDisplayHeight;
        } else {
            mDefaultDisplayWidth = mCurDisplayHeight;
            mDefaultDisplayHeight = mCurDisplayWidth;
        }

        LayoutParams windowParams = getWindowLayoutParams();
        windowParams.x = (mCurDisplayWidth - windowParams.width) * mVPosX / 100;
        windowParams.y = (mCurDisplayHeight - windowParams.height) * mVPosY / 100;
        updateWindowLayout(windowParams);

        Log.i(TAG, "changeConfiguration() : " + mVPosX + "," + mVPosY + "/"
              + windowParams.width + "," + windowParams.height);
    }

    /**
     *
     * @param type LayoutParams.TYPE_XXX
     */
    public void setWindowType(String type) {
        try {
            // Looks up a public static int constant of WindowManager.LayoutParams by name, such as
            // "TYPE_SYSTEM_ALERT". Because the field is static, the object passed to getInt() is
            // ignored. An unknown name throws NoSuchFieldException, which is printed and leaves
            // the type unchanged.
            Field field = LayoutParams.class.getField(type);
            if (field != null) {
                setWindowType(field.getInt(field));
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes into the shared params; when called before create(), the type takes effect once
     * create() applies those params to the window.
     */
    public void setWindowType(int type) {
        LayoutParams windowParams = getWindowLayoutParams();
        windowParams.type = type;
    }

    /**
     * Lazily builds the one params object that every placement method reads and updates. It is not
     * focusable, is laid out over the whole screen without limits, watches outside touches, is
     * translucent, wraps its content and is anchored top-left, so x and y are absolute offsets.
     */
    final LayoutParams getWindowLayoutParams() {
        if (mLayoutParams == null) {
            mLayoutParams = new LayoutParams(TYPE_DEFAULT,
                                             LayoutParams.FLAG_NOT_FOCUSABLE
                                             | LayoutParams.FLAG_TOUCHABLE_WHEN_WAKING
                                             | LayoutParams.FLAG_LAYOUT_IN_SCREEN
                                             | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                                             | LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                                             | LayoutParams.FLAG_HARDWARE_ACCELERATED,
                                             PixelFormat.TRANSLUCENT);
            mLayoutParams.width = LayoutParams.WRAP_CONTENT;
            mLayoutParams.height = LayoutParams.WRAP_CONTENT;
            mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            mLayoutParams.softInputMode = LayoutParams.SOFT_INPUT_ADJUST_PAN;
            mLayoutParams.setTitle(this.getClass().getName());
        }
        return mLayoutParams;
    }

    /**
     * Resolves the content's size codes into pixels, then sizes and places the window to match. A
     * width or height of SIZE_UNDEFINED keeps the view's own value; any other value replaces it
     * first.
     */
    private void initWindow(View rootView, int width, int height) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        boolean isWidthMeasured = false;
        try {
            // The gravity field is read reflectively because only some LayoutParams classes have
            // one, such as the FrameLayout.LayoutParams that setContentView() produces.
            Class cls = params.getClass();
            Field field = cls.getField("gravity");
            int gravity = field.getInt(params);
            String gravityName = "";
            // The center cases compare the whole axis, because the platform's TOP, BOTTOM, LEFT
            // and RIGHT bit patterns contain the center bit. If the params have no public gravity
            // field, the positions keep their current values.
            if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
                mVPosY = 100;
                gravityName += "BOTTOM";
            } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                mVPosY = 50;
                gravityName += "CENTER_VERTICAL";
            }
            if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
                mVPosX = 100;
                gravityName += "|RIGHT";
            } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                mVPosX = 50;
                gravityName += "|CENTER_HORIZONTAL";
            }

            Log.i(TAG, "initWindow() : " + gravity + "," + gravityName + "," + mVPosX + "/" + mVPosY + "," +
                  params.width + "/" + params.height);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "initWindow() : " + e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, "initWindow() : " + e);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "initWindow() : " + e);
        }

        // The view's own LayoutParams are overwritten here and below, so afterwards they hold
        // pixels. A later call no longer sees MATCH_PARENT, WRAP_CONTENT or the display codes.
        if (width != SIZE_UNDEFINED) {
            params.width = width;
        }
        if (height != SIZE_UNDEFINED) {
            params.height = height;
        }

        // MATCH_PARENT maps to the current display width, DISPLAY_WIDTH to the shorter side and
        // DISPLAY_HEIGHT to the longer side. WRAP_CONTENT measures the view, and the flag lets the
        // height step reuse that measurement.
        if (params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.width = mCurDisplayWidth;
            isWidthMeasured = false;
        } else if (params.width == DISPLAY_WIDTH) {
            params.width = mDefaultDisplayWidth;
            isWidthMeasured = false;
        } else if (params.width == DISPLAY_HEIGHT) {
            params.width = mDefaultDisplayHeight;
            isWidthMeasured = false;
        } else if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mView.measure(mCurDisplayWidth, mCurDisplayHeight);
            params.width = rootView.getMeasuredWidth();
            isWidthMeasured = true;
        }

        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = mCurDisplayHeight;
        } else if (params.height == DISPLAY_WIDTH) {
            params.height = mDefaultDisplayWidth;
        } else if (params.height == DISPLAY_HEIGHT) {
            params.height = mDefaultDisplayHeight;
        } else if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // Measures only if the width step did not already do so.
            if (!isWidthMeasured) {
                mView.measure(mCurDisplayWidth, mCurDisplayHeight);
            }
            params.height = rootView.getMeasuredHeight();
        }

        LayoutParams layoutParams = getWindowLayoutParams();
        // Only positive sizes are copied; otherwise the window keeps its previous size,
        // WRAP_CONTENT at first, and its position on that axis is not recomputed.
        if (params.width > 0) {
            layoutParams.width = params.width;
            layoutParams.x = (mCurDisplayWidth - layoutParams.width) * mVPosX / 100;
        }
        if (params.height > 0) {
            layoutParams.height = params.height;
            layoutParams.y = (mCurDisplayHeight - layoutParams.height) * mVPosY / 100;
        }
    }

    /**
     * Stores the params as the shared instance. Once the window exists, it clamps x between 0 and
     * display width minus window width, and y between the status bar and the display bottom.
     */
    private void updateWindowLayout(LayoutParams params) {
        mLayoutParams = params;
        if (mWindow != null) {
            if (mLayoutParams.x < 0) {
                mLayoutParams.x = 0;
            }
            // The far-edge clamp runs last, so a window wider than the display ends at a negative
            // x: width 1200 on a 1080 display gives x = -120.
            if (mLayoutParams.x + mLayoutParams.width > mCurDisplayWidth) {
                mLayoutParams.x = mCurDisplayWidth - mLayoutParams.width;
            }
            if (mLayoutParams.y < getStatusBarHeight()) {
                mLayoutParams.y = getStatusBarHeight();
            }
            if (mLayoutParams.y + mLayoutParams.height > mCurDisplayHeight) {
                mLayoutParams.y = mCurDisplayHeight - mLayoutParams.height;
            }
            // Pushes the layout to the WindowManager only while the decor view is shown; otherwise
            // the clamped params just wait in mLayoutParams.
            if (mWindow.getDecorView().isShown()) {
                mWindowManager.updateViewLayout(mWindow.getDecorView(), mLayoutParams);
            }
        }
    }

    /**
     * Reads the platform status_bar_height dimension; if the resource is missing, the height is 0
     * and only the margin remains.
     */
    private int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (id > 0) {
            height = getResources().getDimensionPixelSize(id);
        }

        // 2 pixel margin below the status bar
        return height + 2;
    }

    /**
     * True only when every bit of flag is set in mFlag: an mFlag of 6 passes for 2 but not for 3,
     * and a flag of 0 always passes.
     */
    protected boolean hasFlag(int flag) {
        return (mFlag & flag) == flag;
    }

    protected View getRootView() {
        return mRootView;
    }

    protected void setContentView(int resource) {
        setContentView(resource, SIZE_UNDEFINED, SIZE_UNDEFINED);
    }

    /**
     * Can be called more than once: the FrameLayout root is built on the first call, each later
     * call adds another view to it, and mView points at the newest.
     */
    protected void setContentView(int resource, int dw, int dh) {
        Log.i(TAG, "setContentView()");
        if (mRootView == null) {
            mRootView = new FrameLayout(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                   ViewGroup.LayoutParams.WRAP_CONTENT);
            mRootView.setLayoutParams(params);
        }
        // Inflating against the root without attaching gives the view FrameLayout params with a
        // gravity field, which initWindow() reads; the view is then added explicitly.
        View view = mLayoutInflater.inflate(resource, mRootView, false);
        mView = view;
        mRootView.addView(view);
        mDialog.setContentView(mRootView);
        // dw and dh accept the same codes as initWindow(): SIZE_UNDEFINED, a pixel size,
        // MATCH_PARENT, WRAP_CONTENT, DISPLAY_WIDTH or DISPLAY_HEIGHT.
        initWindow(view, dw, dh);
    }

    /**
     * Searches the dialog's view tree, so create() must have built the dialog first.
     */
    protected View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    protected View inflate(int resource, ViewGroup root) {
        return mLayoutInflater.inflate(resource, root);
    }

    protected Object getSystemService(String name) {
        return mContext.getSystemService(name);
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return mContext.registerReceiver(receiver, filter);
    }

    protected void unregisterReceiver(BroadcastReceiver receiver) {
        mContext.unregisterReceiver(receiver);
    }

    /**
     * Non-positive arguments leave the matching current value unchanged.
     */
    protected void setLongPressThreshold(int widthSize, int heightSize, int time) {
        if (widthSize > 0) {
            mLongPressThresholdWidth = widthSize;
            Log.i(TAG, "LongPressThresholdWidth : " + mLongPressThresholdWidth);
        }
        if (heightSize > 0) {
            mLongPressThresholdHeight = heightSize;
            Log.i(TAG, "LongPressThresholdHeight : " + mLongPressThresholdHeight);
        }
        if (time > 0) {
            mLongPressTime = time;
            Log.i(TAG, "LongPressTime : " + mLongPressTime);
        }
    }

    protected void lockTouchEvent() {
        mIsLockTouchEvent = true;
    }

    protected void releaseTouchEvent() {
        mIsLockTouchEvent = false;
    }

    protected void setTouchEventPriority(boolean isChildPrioity) {
        mIsTouchPrioityIsChild = isChildPrioity;
    }

    protected void enableSkipLongPress(boolean enable) {
        mSkipLongpress = enable;
    }

    protected boolean isSkipLongPress() {
        return mSkipLongpress;
    }

    protected void setIntent(Intent intent) {
        mIntent = intent;
    }

    protected void setFlag(int flag) {
        mFlag = flag;
    }

    protected String getParent() {
        return mParent;
    }

    protected void setParent(String parent) {
        mParent = parent;
    }

    protected STATE getState() {
        return mState;
    }

    protected Window getWindow() {
        return mWindow;
    }

    protected LayoutInflater getLayoutInflater() {
        return mLayoutInflater;
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * A non-null inset turns on cutout handling in the configuration methods.
     */
    protected void setDisplayCutoutSafeInset(Rect displayCutoutfInset) {
        mDisplayCutoutSafeInset = displayCutoutfInset;
        Log.i(TAG, "setDisplayCutoutSafeInset : " + mDisplayCutoutSafeInset);
    }

    /**
     * Returns true to consume the touch event before the window handles it.
     */
    protected boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    protected void onStart() {
    }

    protected void onStop() {
    }

    /**
     * Dialog that carries the window and handles its touches: it routes events to the content
     * views, runs two long-press timers and drags the window.
     */
    class MiniWindowDialog extends Dialog {
        /**
         * Message codes for the custom long-press timer and the system-timeout timer; they only
         * need to differ from each other.
         */
        private static final int MSG_LONG_PRESS         = 140725;
        private static final int MSG_SYSTEM_LONG_PRESS  = 140728;
        /**
         * Raw screen coordinates of the touch and the window position at ACTION_DOWN, the base for
         * each drag delta.
         */
        private float           mInitialTouchX;
        private float           mInitialTouchY;
        private int             mInitialX;
        private int             mInitialY;
        private boolean         mIsLongPressed          = false;
        private boolean         mIsMoving               = false;
        /**
         * Set while the content views have received a DOWN without a matching UP or CANCEL, so a
         * drag cancels their gesture exactly once.
         */
        private boolean         mIsChildTouchDown       = false;

        public MiniWindowDialog(Context context) {
            super(context);
        }

        @Override
        public void onAttachedToWindow() {
            super.onAttachedToWindow();
            MiniWindow.this.onAttachedToWindow();
        }

        @Override
        public void onWindowAttributesChanged(LayoutParams params) {
            super.onWindowAttributesChanged(params);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            Log.i(TAG, "onWindowFocusChanged()" + hasFocus);
        }

        /**
         * Created with the dialog, so it runs on the looper of the thread that calls create(). The
         * custom timer turns on long press and the system timer turns on move mode, each after
         * clearing duplicates of its own message.
         */
        private Handler         mHandler        = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                mHandler.removeMessages(message.what);
                switch (message.what) {
                    case MSG_LONG_PRESS :
                        setLongPressMode(true);
                        break;

                    case MSG_SYSTEM_LONG_PRESS :
                        setMoveMode(true);
                        break;
                }

                return false;
            }
        });

        /**
         * Turning long press off also drops both pending timers and, if long press was on, leaves
         * move mode.
         */
        protected void setLongPressMode(boolean isLongPressed) {
            if (!isLongPressed) {
                mHandler.removeMessages(MSG_LONG_PRESS);
                mHandler.removeMessages(MSG_SYSTEM_LONG_PRESS);
            }
            if (mIsLongPressed != isLongPressed) {
                Log.i(TAG, "setLongPressMode() : " + isLongPressed);
                if (!isLongPressed) {
                    setMoveMode(false);
                }
            }
            mIsLongPressed = isLongPressed;
        }

        /**
         * Shows move mode as the pressed state of the newest content view, changing it only on a
         * real transition.
         */
        protected void setMoveMode(boolean isMoving) {
            if (mIsMoving != isMoving) {
                Log.i(TAG, "setMoveMode() : " + isMoving);
                mView.setPressed(isMoving);
            }
            mIsMoving = isMoving;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // A subclass that consumes the event here skips routing, timers and dragging entirely.
            if (MiniWindow.this.dispatchTouchEvent(event)) {
                return true;
            }

            int action = event.getAction();
            if (mIsLockTouchEvent) {
                setLongPressMode(false);
            }

            // Content views get the event when they have priority or the window is not being
            // dragged. During a drag without child priority, they get nothing more after the one
            // cancel below.
            if (mIsTouchPrioityIsChild || !mIsMoving) {
                if (action == MotionEvent.ACTION_DOWN) {
                    mIsChildTouchDown = true;
                } else if (mIsChildTouchDown && (action == MotionEvent.ACTION_UP
                                                 || action == MotionEvent.ACTION_CANCEL)) {
                    mIsChildTouchDown = false;
                }
                super.dispatchTouchEvent(event);
            } else if (mIsChildTouchDown) {
                // Cancel the child's touch once the window starts moving
                int originalAction = event.getAction();
                // The action is rewritten to CANCEL for the children and then restored, so the
                // drag logic below still sees the real action.
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
                event.setAction(originalAction);
                mIsChildTouchDown = false;
            }

            LayoutParams windowParams = getWindowLayoutParams();
            switch (action) {
                case MotionEvent.ACTION_DOWN :
                    // Both timers start at DOWN; by default both fire after the system long-press
                    // timeout, unless setLongPressThreshold() changed the custom delay.
                    if (!isSkipLongPress()) {
                        mHandler.sendEmptyMessageDelayed(MSG_LONG_PRESS, mLongPressTime);
                        mHandler.sendEmptyMessageDelayed(MSG_SYSTEM_LONG_PRESS, SYSTEM_LONG_PRESS_TIMEOUT);
                    } else {
                        enableSkipLongPress(false);
                    }
                    mInitialX = windowParams.x;
                    mInitialY = windowParams.y;
                    mInitialTouchX = event.getRawX();
                    mInitialTouchY = event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE :
                    // Raw coordinates keep the delta independent of the window moving under the
                    // finger.
                    int deltaX = (int)(event.getRawX() - mInitialTouchX);
                    int deltaY = (int)(event.getRawY() - mInitialTouchY);

                    int absDeltaX = Math.abs(deltaX);
                    int absDeltaY = Math.abs(deltaY);
                    // With an area check on, the window never drags; moving past the thresholds,
                    // 30 pixels by default, only cancels long press.
                    if (mFullButtonAreaCheck || mCloseButtonAreaCheck || mMeanAreaCheck) {
                        if (absDeltaX > mLongPressThresholdWidth || absDeltaY > mLongPressThresholdHeight) {
                            setLongPressMode(false);
                        }
                    } else if (mIsMoving || (absDeltaX > MOVE_THRESHOLD_SIZE
                                             || absDeltaY > MOVE_THRESHOLD_SIZE)) {
                        // Once moving, every move drags. Before that, a drag starts after more
                        // than 15 pixels on either axis, so a move of 10 by 20 starts it.
                        setLongPressMode(true);

                        windowParams.x = mInitialX + deltaX;
                        windowParams.y = mInitialY + deltaY;

                        // updateWindowLayout() clamps this same params object, so ACTION_UP later
                        // reads the clamped position.
                        updateWindowLayout(windowParams);
                        setMoveMode(true);
                    }
                    break;

                case MotionEvent.ACTION_UP :
                    setLongPressMode(false);
                    if (mCurDisplayWidth > windowParams.width) {
                        // Converts the pixel displacement into a percentage of free space,
                        // truncated toward zero. With display width 1080 and window width 600,
                        // moving x from 240 to 480 adds 240 * 100 / 480 = 50. The check skips the
                        // division when the window fills the axis.
                        mVPosX += ((windowParams.x - mInitialX) * 100) / (mCurDisplayWidth - windowParams.width);
                    }
                    if (mCurDisplayHeight > windowParams.height) {
                        mVPosY += ((windowParams.y - mInitialY) * 100) / (mCurDisplayHeight - windowParams.height);
                    }
                    mVPosX = Math.min(mVPosX, 100);
                    mVPosY = Math.min(mVPosY, 100);
                    break;

                // getAction() keeps the pointer index, so pointer events and any other actions
                // land here and cancel long press.
                default :
                    Log.i(TAG, "wrong action !! : " + event.getAction());
                    setLongPressMode(false);
            }

            // The event counts as consumed only while long press is active; the children's result
            // is not used.
            return mIsLongPressed;
        }

    }

}
