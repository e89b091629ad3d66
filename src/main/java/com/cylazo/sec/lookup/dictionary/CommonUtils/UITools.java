/*
 * Static helpers that launch screens and outside activities through Intents and ask the
 * PackageManager and ActivityManager about component state. The moveToActivity overloads and
 * moveToActivityForResult follow one pattern: they log and return when the context is null, point
 * the Intent at the target class, add any extras and flags, and start it. They catch
 * ActivityNotFoundException, so a missing target only prints a stack trace. The string and int
 * constants hold extra keys, intent actions, and request or result codes for callers to share;
 * apart from TAG, these methods use none of them.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;

import java.util.List;

public class UITools {
    public static final String DB_PACKAGE_ACTIVITY_NAME = "com.cylazo.mireza.MainActivity";
    public static final String MEANING_VIEW_ACTIVITY_NAME = "MeaningView";
    public static final String SEARCH_VIEW_ACTIVITY_NAME = "SearchView";
    public static final String FAVORITE_VIEW_ACTIVITY_NAME = "FavoriteView";
    public static final String MANAGE_DICT_VIEW_ACTIVITY_NAME = "ManageDictView";

    public static final int RESULT_CODE_DB_PACKAGE = 326;

    /**
     * Keys for Intent and Bundle extras are matched by exact string, so changing a value stops
     * lookups of extras that were put under the old string.
     */
    public static final String EXTRA_ANIMATION_DURATION = "duration";
    public static final String EXTRA_KEY_BIXBY_DBTYPE = "dbType";
    public static final String EXTRA_KEY_FILE_LIST = "fileList";
    public static final String EXTRA_KEY_DB_TYPE_LIST = "dbTypeList";
    public static final String EXTRA_KEY_KEYWORD = "keyword";
    public static final String EXTRA_KEY_PACKAGE_NAME = "packageName";
    public static final String EXTRA_KEY_UNIQUEID = "uniqueId";
    public static final String EXTRA_KEY_VERSION_CODE = "versionCode";
    public static final String EXTRA_KEY_EXTERNAL_TYPE = "externalType";
    public static final String EXTRA_KEY_MULTI_DELETE_LIST = "multiDeleteList";
    public static final String EXTRA_KEY_TO_HAN = "toHan";
    public static final String EXTRA_KEY_NORMALIZED_WORD = "normailzed_word";
    public static final String EXTRA_KEY_DBTYPE = "dbtype";
    public static final String EXTRA_KEY_IS_FAVORITE_MEANVIEW = "is_favorite_meanview";
    public static final String EXTRA_KEY_IS_BIXBY = "isBixby";
    public static final String EXTRA_KEY_SPINNER_DBTYPE_LIST = "spinner_dbtype_list";
    public static final String EXTRA_KEY_NEED_TO_SAVE_HISROTY = "need_to_save_history";
    public static final String EXTRA_KEY_NEED_OVERLAY_PERMISSION = "need_overlay_permission";
    public static final String EXTRA_KEY_BIXBY_ACTION = "action";
    public static final String EXTRA_KEY_BIXBY_SEARCH = "search";
    public static final String EXTRA_KEY_BIXBY_ACTION_MENU = "menu";
    public static final String EXTRA_KEY_BIXBY_ACTION_FUNCTION = "function";
    public static final String EXTRA_KEY_CURRENT_PAGE_INDEX = "current_page_list";
    public static final String EXTRA_KEY_SCREEN = "screen";

    public static final String INTENT_ACTION_CLOSE = "com.sec.android.app.dictionary.CLOSE";

    public static final String INTENT_ACTION_SEARCH_WORD = "com.sec.android.app.dictionary.SEARCH_WORD";
    public static final String INTENT_ACTION_SEARCH = "com.sec.android.app.dictionary.SEARCH";

    public static final String INTENT_ACTION_DESKTOP_ENTER = "android.app.action.ENTER_KNOX_DESKTOP_MODE";
    public static final String INTENT_ACTION_DESKTOP_EXIT = "android.app.action.EXIT_KNOX_DESKTOP_MODE";
    public static final String INTENT_ACTION_SIP_SHOWN = "com.sec.android.inputmethod.SIPShown";

    public static final String LIST_ADAPTER_HEADER = "SDKSearchHeader";

    public static final String EXTRA_KEY_MINIWINDOW_START = "miniwindow_start";

    /**
     * Request codes 322 to 325 and result codes 326 and 327 are all distinct, so a handler
     * comparing them cannot mistake one for another.
     */
    public static final int REQUEST_CODE_MEANING_VIEW  = 322;
    public static final int REQUEST_CODE_ABOUT_VIEW  = 323;
    public static final int REQUEST_CODE_FAVORITES_VIEW  = 324;
    public static final int REQUEST_CODE_MANAGE_DICT_VIEW  = 325;
    public static final int RESULT_CODE_NOT_SAMSUNG_DEVICE = 327;

    protected final static String TAG = "UITools";

    /**
     * Delegates to the Bundle overload with a null bundle, so the Intent carries only the target
     * class and the given flags. With no flags, the loop there adds nothing.
     */
    public static <T> void moveToActivity(Context context, Class<T> cls, int... intentFlags){
        moveToActivity(context, cls, null, intentFlags);
    }

    /**
     * Uses the caller's Intent as given, replacing any component already set on it with cls.
     * Extras and flags must already be on the Intent, because none are added here.
     */
    public static <T> void moveToActivity(Context context, Class<T> cls, Intent intent) {
        if(context == null) {
            Log.e(TAG, "context is null");
            return;
        }

        intent.setClass(context, cls);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static <T> void moveToActivity(Context context, Class<T> cls, Bundle bundle, int... intentFlags) {
        if(context == null) {
            Log.e(TAG, "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, cls);
        if(bundle != null)
            intent.putExtras(bundle);
        try {
            // Each flag is OR-ed in with addFlags, so several flags accumulate rather than replace
            // one another, and repeating a flag has no extra effect.
            for(int intentFlag : intentFlags) {
                intent.addFlags(intentFlag);
            }
        	context.startActivity(intent);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the Bundle overload of moveToActivity, but the context must be an Activity
     * because it is cast for startActivityForResult. The result comes back to that Activity tagged
     * with requestCode, such as REQUEST_CODE_MEANING_VIEW.
     */
    public static <T> void moveToActivityForResult(Context context, Class<T> cls, Bundle bundle, int requestCode, int... intentFlags) {
        if(context == null) {
            Log.e(TAG, "context is null");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, cls);
        if(bundle != null)
            intent.putExtras(bundle);
        try {
            for(int intentFlag : intentFlags) {
                intent.addFlags(intentFlag);
            }
            ((Activity)context).startActivityForResult(intent, requestCode);
        } catch(ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void startWebSearch(Context context, String keyword) {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra("new_search", true);
        intent.putExtra(SearchManager.QUERY, keyword);
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        try {
            // setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity
            // context start the search. If no app handles ACTION_WEB_SEARCH, the exception is
            // swallowed and nothing appears; isExistWebSearchActivity lets callers check this
            // beforehand.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns the label of the first running process marked IMPORTANCE_FOREGROUND whose process
     * name also resolves as an installed package. It returns null when the process list is null or
     * when no foreground process resolves.
     */
    public static String getTopActivityInfo(Context context){
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        String appName = null;
        List<ActivityManager.RunningAppProcessInfo> foregroundTaskInfo = am.getRunningAppProcesses();
        if(foregroundTaskInfo != null){
            for(ActivityManager.RunningAppProcessInfo info : foregroundTaskInfo){
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    String foregroundPkg = info.processName;
                    ApplicationInfo appInfo = null;
                    try {
                        // The process name is used as a package name. When it is not one,
                        // NameNotFoundException is printed and the loop moves on to the next
                        // foreground process; a successful lookup breaks out of the loop.
                        appInfo = pm.getApplicationInfo(foregroundPkg, PackageManager.GET_META_DATA);
                        appName = pm.getApplicationLabel(appInfo).toString();
                        Log.i("Foreground App", "package: " + foregroundPkg + " App: " + appName);
                        break;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return appName;
    }

    /**
     * Switches cls between the explicitly enabled and disabled states in the package manager.
     * DONT_KILL_APP keeps this app's process running while the change is applied.
     */
    public static void setActivityEnabled(Context context, Class<? extends Activity> cls, boolean value){
        Log.i(TAG, "setActivityEnabled() value:" + value);
        PackageManager packageManager = context.getPackageManager();
        int newState;
        if(value)
            newState = PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        else
            newState = PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        packageManager.setComponentEnabledSetting(new ComponentName(context, cls)
                , newState
                , PackageManager.DONT_KILL_APP);
    }

    public static boolean isActivityEnabled(Context context, Class<? extends Activity> cls){
        PackageManager packageManager = context.getPackageManager();
        int value = packageManager.getComponentEnabledSetting(new ComponentName(context, cls));
        Log.i(TAG, "isActivityEnabled() value:" + value);
        // Only the explicit ENABLED state returns true. COMPONENT_ENABLED_STATE_DEFAULT, which is
        // reported while no state has been set for cls, returns false even if the manifest leaves
        // the activity enabled.
        if(value == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
            return true;
        else
            return false;
    }

    public static boolean isExistWebSearchActivity(Context context){
        return isExistActivitiesForAction(context, Intent.ACTION_WEB_SEARCH, 0);
    }

    /**
     * Asks the package manager for every activity that can handle an Intent carrying only this
     * action, passing flags straight to queryIntentActivities. The result is true when at least
     * one match exists.
     */
    public static boolean isExistActivitiesForAction(Context context, String action, int flags){
        PackageManager pm = context.getPackageManager();
        Intent condition = new Intent(action);
        List<ResolveInfo> list = pm.queryIntentActivities(condition, flags);
        return !list.isEmpty();
    }
}
