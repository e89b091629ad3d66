/*
 * Answers device, connectivity, settings, locale, input-method and display-cutout questions
 * through static methods, most reading from MireZaSDKApp.getContext() and the rest from a passed
 * Context, View or Window. The store-mode checks isAdminStoreDB and isSellerQAStoreDB feed getMCC,
 * getPD and getModelName, so a test store overrides carrier and model values. Carrier data flows
 * from TelephonyManager through isWifiOnlyModel into getMCC and getMNC. getCSC reads a sales-code
 * file through isCSCExistFile and getCSCVersion. Cutout helpers read window insets directly or by
 * reflection, and fall back to getDisplayCutoutInset on the default display when a view gives no
 * cutout.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;
import com.cylazo.sec.lookup.dictionary.R;
import com.google.common.base.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers that read device, network, settings and display state through
 * MireZaSDKApp.getContext(). The class keeps no state of its own.
 */
public class SystemInfo {
    /**
     * Empty result that getMCC, getImei and getPD return when they have no value to report.
     */
    public final static String NULL_STRING = "";

    private static final String TAG = "SystemInfo";
    /**
     * MNC reported by getMNC on devices that isWifiOnlyModel classes as having no telephony.
     */
    private static final String WIFI_MNC_VALUE = "00";
    /**
     * MCC that getMCC returns when either test store mode is active; getMCCValue parses it to 0.
     */
    private static final String MCC_TEST_CODE = "000";

    /**
     * CSC that getCSC reports when the sales-code file is absent.
     */
    private static final String CSC_WIFI_VALUE = "WIFI";

    private static final int MCC_KOREA = 450;
    private static final int MCC_JAPAN = 440;
    /**
     * Hashed in place of the device ID when TelephonyManager returns null, so getImei still
     * produces a digest.
     */
    private static final String DEFAULT_IMEI = "000000000000000";

    /**
     * Resolved once, when the class is loaded; isSellerQAStoreDB only checks whether this marker
     * file exists.
     */
    public static final String VERIFY_QA_STORE_FILE = Environment.getExternalStorageDirectory().getAbsolutePath() + "/go_to_andromeda.test";
    /**
     * Sales-code file: getCSCVersion reads its first bytes and isCSCExistFile tests for its
     * presence.
     */
    private static final String CSC_PATH = "/system/csc/sales_code.dat";
    /**
     * Failure marker returned by getCSCVersion and passed through by getCSC, which compares
     * against it with equals.
     */
    private static final String FAIL_VALUE = "FAIL";
    private static final String CSC_DOCOMO = "DCM";

    public static float getDensity() {
        return MireZaSDKApp.getContext().getResources().getDisplayMetrics().density;
    }

    public static boolean isTablet() {
        // Matches any characteristics value that contains "tablet", such as "tablet,nosdcard"; a
        // null property gives false.
        String buildCharacteristics = SystemProperties.get("ro.build.characteristics");
        return Boolean.valueOf(buildCharacteristics != null && buildCharacteristics.contains("tablet"));
    }

    public static int dpToPx(int dp) {
        float density = getDensity();
        // The product is cast, so it is truncated, not rounded: 10 dp at density 2.625 gives
        // 26.25, returned as 26.
        return (int) (dp * density);
    }

    public static int pxToDp(int px) {
        float density = getDensity();
        // Truncates as well: 100 px at density 2.625 gives 38.09, returned as 38.
        return (int) (px / density);
    }

    public static int getDeviceWindowBackgroundColor() {
        TypedValue typedValue = new TypedValue();
        int value = 0;
        // The final true resolves references, so typedValue holds either an inline color or a
        // resourceId for a drawable.
        MireZaSDKApp.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        // An inline color type carries its ARGB value in data, so no drawable lookup is needed.
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            value = typedValue.data;
            Log.i(TAG, "getDeviceWindowBackgroundColor() type:color");
        } else {
            Drawable drawable = MireZaSDKApp.getContext().getResources().getDrawable(typedValue.resourceId);
            if (null != drawable) {
                // getCurrent unwraps state-based drawables to the one now shown, so a color or
                // bitmap inside a selector is still recognised.
                drawable = drawable.getCurrent();
                if (drawable instanceof ColorDrawable) {
                    value = ((ColorDrawable) drawable).getColor();
                } else if (drawable instanceof BitmapDrawable) {
                    // A bitmap background is reduced to its top-left pixel; any other drawable
                    // type leaves value at 0.
                    value = ((BitmapDrawable) drawable).getBitmap().getPixel(0, 0);
                }
            }
            Log.i(TAG, "getDeviceWindowBackgroundColor() type:Drawable" + drawable);
        }
        // %08X prints all eight ARGB hex digits, for example FFFFFFFF for opaque white.
        Log.i(TAG, String.format("getDeviceWindowBackgroundColor() value:%08X", value));
        return value;
    }

    public static boolean isWIFIorETHERNETConnected()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) MireZaSDKApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
        // Any connected active network whose type is not TYPE_MOBILE counts; no active network
        // gives false.
        if(nwInfo != null && nwInfo.isConnected() && nwInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    public static boolean isMobileDataOff() {
        // The setting defaults to 1 when missing, so only an explicit value other than 1 counts as
        // data off.
        if (Settings.Secure.getInt(MireZaSDKApp.getContext().getContentResolver(), "mobile_data",
                1) != 1) { // off
            return true;
        } else if (((TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE))
                .getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
            return true;
        }

        return false;
    }

    public static boolean isFlightMode() {

        // A missing setting defaults to 0, so flight mode is reported only when the stored value
        // is non-zero.
        if (Settings.Global.getInt(MireZaSDKApp.getContext().getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0) { // 1 : on
            return true;
        }

        return false;
    }

    public static boolean isRoamming() {
        TelephonyManager tm = (TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    public static boolean isDataRoammingOff()
    {
        int DataRoamingVal;
        try {
            // Read without a default, so a missing setting throws and is handled below.
            DataRoamingVal = Settings.Global.getInt(MireZaSDKApp.getContext().getContentResolver(),Settings.Global.DATA_ROAMING);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // A missing roaming setting is treated as roaming off.
            return true;
        }
        // Only the value 1 means roaming is on; 0 and any other value are reported as off.
        if(DataRoamingVal == 1/*0:off , 1:on*/)
            return false;
        else
            return true;
    }

    /**
     * Package name compared against each enabled accessibility service in isTalkBackOn.
     */
    private static final String DEFAULT_SCREENREADER_NAME =
            "com.google.android.marvin.talkback";

    /**
     * Second screen-reader package name accepted by isTalkBackOn.
     */
    private static final String SAMSUNG_SCREENREADER_NAME =
            "com.samsung.android.app.talkback";

    /**
     * The enabled-services setting stores "package/class" entries joined by this character.
     */
    private static final char ENABLED_SERVICES_SEPARATOR = ':';

    public static boolean isTalkBackOn() {

        TextUtils.SimpleStringSplitter mStringColonSplitter
                = new TextUtils.SimpleStringSplitter(ENABLED_SERVICES_SEPARATOR);

        // Checked before any resolver access, so a missing app context reports the screen reader
        // as off instead of throwing.
        if(MireZaSDKApp.getContext() == null) return false;

        String settingValue = "";
        if (MireZaSDKApp.getContext() != null) {
            settingValue = Settings.Secure.getString(
                    MireZaSDKApp.getContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        }
        // The setting is null when no service was ever enabled; an empty string makes the loop
        // below run zero times.
        String enabledServicesSetting = (settingValue == null) ? "" : settingValue;

        mStringColonSplitter.setString(enabledServicesSetting);

        while (mStringColonSplitter.hasNext()) {

            final String componentNameString = mStringColonSplitter.next();

            // Parses "package/class"; entries without a slash give null and are skipped.
            final ComponentName enabledService =
                    ComponentName.unflattenFromString(componentNameString);

            // A match needs the entry's package and the full service component in the whole
            // setting, e.g.
            // "com.google.android.marvin.talkback/com.google.android.marvin.talkback.TalkBackService";
            // an entry naming only the package with another class is accepted only if that full
            // component also appears elsewhere.
            if (enabledService != null &&
                    ((DEFAULT_SCREENREADER_NAME.equals(enabledService.getPackageName()) &&
                        enabledServicesSetting.contains(DEFAULT_SCREENREADER_NAME + "/" + "com.google.android.marvin.talkback.TalkBackService"))
                    || (SAMSUNG_SCREENREADER_NAME.equals(enabledService.getPackageName()) &&
                        enabledServicesSetting.contains(SAMSUNG_SCREENREADER_NAME + "/" + "com.samsung.android.app.talkback.TalkBackService"))))
                return true;
        }

        return false;
    }

    public static boolean isAdminStoreDB() {
        // Admin store mode is the inverse of the use_seller_account resource flag, so it is fixed
        // per build, not per device.
        return !MireZaSDKApp.getContext().getResources().getBoolean(R.bool.use_seller_account);
    }

    public static boolean isSellerQAStoreDB() {

        File sellerFile = new File(VERIFY_QA_STORE_FILE);
        // Presence alone decides; the file's contents are never read.
        if(sellerFile.exists()) {
            Log.i(TAG, "QA Store file exist:" + VERIFY_QA_STORE_FILE);
            return true;
        }
        return false;
    }

    public static boolean inKeyguardRestrictedInputMode() {
        KeyguardManager manager = (KeyguardManager)MireZaSDKApp.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the lock screen restricts input; the result is logged on each call.
        boolean ret = manager.inKeyguardRestrictedInputMode();
        Log.i(TAG, "inKeyguardRestrictedInputMode() : " + ret);
        return ret;
    }

    public static boolean isUserSetupCompleted() {
        // Defaults to 0, so a missing setting reads as setup not completed.
        return (Settings.Secure.getInt(MireZaSDKApp.getContext().getContentResolver(),
                "user_setup_complete", 0) != 0);
    }

    public static Locale getSystemLanguage() {
        return Locale.getDefault();
    }

    public static ArrayList<Locale> getLanguageKeyboard() {

        // Pipeline: installed input methods, then their enabled subtypes, then only keyboard-mode
        // subtypes, then one Locale per subtype.
        ArrayList<List<InputMethodInfo>> enabledInputMethod = getInputMethodInfo();
        ArrayList<List<InputMethodSubtype>> subList = getEnabledInputMethodSubtypeList(enabledInputMethod);
        ArrayList<InputMethodSubtype> keyboardSub = getKeyboardSubType(subList);

        ArrayList<Locale> language = new ArrayList<Locale>();
        for (InputMethodSubtype temp : keyboardSub) {
            String languageLocale = temp.getLocale();
            // The limit of 3 keeps later underscores in the variant: "a_b_c_d" splits to "a", "b",
            // "c_d".
            String[] localeParts = languageLocale.split("_", 3);
            // "en_US" gives Locale("en","US"); "ko" gives Locale("ko"); a three-part tag fills
            // language, country and variant.
            Locale locale = localeParts.length == 3 ? new Locale(localeParts[0], localeParts[1], localeParts[2])
                    : localeParts.length == 2 ? new Locale(localeParts[0], localeParts[1])
                    : new Locale(languageLocale);
            language.add(locale);
        }
        return language;
    }


    /**
     * Wraps the installed input-method list in a one-element outer list, or returns an empty list
     * when the service is unavailable.
     */
    private static ArrayList<List<InputMethodInfo>> getInputMethodInfo() {

        InputMethodManager imManager = (InputMethodManager) MireZaSDKApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ArrayList<List<InputMethodInfo>> imPropertiesList = new ArrayList<List<InputMethodInfo>>();

        if (null != imManager) {
            imPropertiesList.add(imManager.getInputMethodList());
        }

        return imPropertiesList;
    }

    private static ArrayList<List<InputMethodSubtype>> getEnabledInputMethodSubtypeList(ArrayList<List<InputMethodInfo>> imPropertiesList, String packageName) {

        InputMethodManager imManager = (InputMethodManager)MireZaSDKApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ArrayList<List<InputMethodSubtype>> subtypeList = new ArrayList<List<InputMethodSubtype>>();

        if (null != imManager && null != imPropertiesList) {

            for (List<InputMethodInfo> propertyList : imPropertiesList) {

                for (InputMethodInfo inputMethodInfo : propertyList) {

                    if (inputMethodInfo.getId().equalsIgnoreCase(packageName)) {
                        subtypeList.add(imManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true));
                    }
                }
            }
        }

        return subtypeList;
    }

    private static ArrayList<List<InputMethodSubtype>> getEnabledInputMethodSubtypeList(ArrayList<List<InputMethodInfo>> imPropertiesList) {

        InputMethodManager imManager = (InputMethodManager)MireZaSDKApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        ArrayList<List<InputMethodSubtype>> subtypeList = new ArrayList<List<InputMethodSubtype>>();

        if (null != imManager && null != imPropertiesList) {

            for (List<InputMethodInfo> propertyList : imPropertiesList) {

                for (InputMethodInfo inputMethodInfo : propertyList) {
                    // The true flag includes implicitly enabled subtypes, so a method with no
                    // explicit choice still reports its defaults.
                    subtypeList.add(imManager.getEnabledInputMethodSubtypeList(inputMethodInfo, true));
                }
            }
        }

        return subtypeList;
    }

    private static ArrayList<InputMethodSubtype> getKeyboardSubType(ArrayList<List<InputMethodSubtype>> subTypeList) {
        ArrayList<InputMethodSubtype> subType = new ArrayList<InputMethodSubtype>();

        if (subTypeList != null) {
            for (List<InputMethodSubtype> subList : subTypeList) {
                for (InputMethodSubtype inputMethodSubtype : subList) {
                    // Mode is compared case-insensitively with "keyboard", dropping voice and
                    // other non-keyboard subtypes.
                    if(inputMethodSubtype != null && inputMethodSubtype.getMode().equalsIgnoreCase("keyboard")) {
                        subType.add(inputMethodSubtype);
                    }
                }
            }
        }

        return subType;
    }

    public static boolean isRTLLayoutDirection() {

        // Reads the layout direction of the current configuration, which follows the active
        // locale.
        return (MireZaSDKApp.getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static String getMCC() {

        // Test store modes take priority, so "000" is returned even on devices without telephony.
        if (isAdminStoreDB() || isSellerQAStoreDB()) {
            return MCC_TEST_CODE;
        }

        // Devices without telephony report an empty MCC instead of reading the SIM.
        if (isWifiOnlyModel()) {
            return NULL_STRING;
        } else {
            String strOperator = null;
            TelephonyManager tManager = null;
            try {
                tManager = (TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The SIM is consulted only when ready; absent, locked or loading states fall
                // through to the empty result.
                if(tManager != null && tManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    strOperator = tManager.getSimOperator();
                    if(strOperator != null && strOperator.length() >= 3) {
                        // The operator string is MCC followed by MNC, so "45005" yields "450".
                        return strOperator.substring(0, 3);
                    } else if(strOperator != null && (TextUtils.isEmpty(strOperator) || strOperator.contains(",")) && isChinaModel()) {
                        Log.i(TAG, "get MCC China ");
                        return "460";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return NULL_STRING;
    }

    public static boolean isChinaModel() {
        final String CHINA = "CHINA";
        // Compared without case, so "china" and "CHINA" both match; a missing property returns
        // false.
        String countryCode = SystemProperties.get("ro.csc.country_code");
        return CHINA.equalsIgnoreCase(countryCode);
    }

    public static int getMCCValue() {

        String mccStr = getMCC();
        // An empty MCC, for wifi-only devices or a SIM not ready, maps to 0, the same value that
        // test mode's "000" parses to.
        if (Strings.isNullOrEmpty(mccStr)) {
            return 0;
        }

        int mccVal = 0;
        try {
            mccVal = Integer.parseInt(mccStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return mccVal;
    }

    public static String getMNC() {

        String mnc;
        // Unlike getMCC, test store modes do not change the MNC.
        if (isWifiOnlyModel()) {
            mnc = WIFI_MNC_VALUE;

        } else {

            TelephonyManager tManager = (TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (tManager != null) {
                String strOperator = tManager.getSimOperator();
                // Everything after the three-digit MCC is the MNC: "45005" gives "05", and an
                // operator of exactly three characters gives "".
                if (strOperator != null && strOperator.length() >= 3) {
                    return strOperator.substring(3);
                }
            }
            // Operator missing or shorter than three characters: the MNC falls back to "0".
            mnc = "0";
        }

        return mnc;
    }

    public static String getCSC() {
        String csc = CSC_WIFI_VALUE;
        // No sales-code file means the device reports the wifi value, not a failure.
        if(!isCSCExistFile()) {
            return CSC_WIFI_VALUE;
        }

        String cscVersion = getCSCVersion();

        // A read failure is reported as FAIL, distinct from the missing-file case above.
        if (cscVersion.equals(FAIL_VALUE)) {
            MSG.log(1, "getCSC::getCSCVersion::Fail to read CSC Version");
            return FAIL_VALUE;
        }
        if (3 <= cscVersion.length()) {
            // Only the first three characters form the CSC, e.g. "ABCDEF" gives "ABC".
            csc = cscVersion.substring(0, 3);

        } else {
            // A version shorter than three characters also becomes FAIL.
            MSG.log(1, "getCSC::getCSCVersion:: length");
            csc = FAIL_VALUE;
        }

        return csc;
    }

    public static String getCSCVersion() {

        String cscVersion = FAIL_VALUE;
        File file = new File(CSC_PATH);

        if (file.isFile()) {
            // At most 20 bytes are read in one call; the whole buffer is decoded below, so callers
            // use only its leading characters.
            byte[] bRead = new byte[20];
            InputStream in = null;

            try {
                in = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // An unopenable file returns FAIL before any read.
                return cscVersion;
            }

            try {
                int intRead = in.read(bRead);

                // A read returning 0 or -1 leaves the FAIL result unchanged.
                if (0 < intRead) {
                    cscVersion = new String(bRead);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The stream is closed whether or not the read succeeded.
            if (null != in) {
                try {
                    in.close();
                    in = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cscVersion;
    }

    public static boolean isCSCExistFile() {
        boolean isExist = false;

        File file = new File(CSC_PATH);
        try {
            // Existence only; a directory at this path would also count, while getCSCVersion
            // requires a regular file.
            isExist = file.exists();
            if(!isExist) MSG.log(1, "CSC is not exist");
        }catch(Exception e) {
            MSG.log(1, "isCSCExistFile::" + e.getMessage());
        }

        return isExist;
    }

    public static String getImei() {

        String identifier = NULL_STRING;

        TelephonyManager telManager = (TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Without a telephony service the result is empty instead of a hashed value.
        if (null == telManager) {
            return NULL_STRING;
        }

        identifier = telManager.getDeviceId();

        if (null == identifier) {
            identifier = DEFAULT_IMEI;
        }

        MessageDigest messageDigest = null;
        byte[] digest = null;
        StringBuffer strBuffer = new StringBuffer();

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset; the 16-byte MD5 digest is then written
            // out as hex.
            digest = messageDigest.digest(identifier.getBytes());
        } catch (NoSuchAlgorithmException e) {

            e.printStackTrace();
        }

        if (digest != null) {
            for (int i = 0; i < digest.length; ++i) {
                // Each byte becomes two lowercase hex digits, high nibble first: 0xA3 gives "a"
                // then "3". Masking first removes sign extension of negative bytes.
                strBuffer.append(Integer.toString((digest[i] & 0xf0) >> 4, 16));
                strBuffer.append(Integer.toString(digest[i] & 0xf, 16));
            }
        }

        // The 32-character hex string is Base64-encoded to 44 characters; trim drops the line
        // break that Base64.DEFAULT appends.
        return Base64.encodeToString(strBuffer.toString().getBytes(), Base64.DEFAULT).trim();
    }

    public static String getPD() {

        // Reports "1" in either test store mode and an empty string otherwise.
        if (isAdminStoreDB() || isSellerQAStoreDB()) {
            return "1";
        }

        return NULL_STRING;
    }

    private static boolean isWifiOnlyModel() {

        PackageManager packageManager = MireZaSDKApp.getContext().getPackageManager();
        TelephonyManager telephonyManager = (TelephonyManager) MireZaSDKApp.getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // Short-circuits: a missing manager, a phone type of NONE, or no telephony feature each
        // mark the device as wifi-only.
        boolean isWifiOnly = null == packageManager || null == telephonyManager || telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE ||
                !packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        return isWifiOnly;
    }

    public static String getModelName() {

        String modelName = Build.MODEL;

        // Admin store mode reports a fixed model string instead of the device's own; QA store mode
        // keeps the real model.
        if (isAdminStoreDB()) {
            modelName = "SM-G900F";
        }

        return modelName;
    }

    public static int getSDKVersion() {

        return Build.VERSION.SDK_INT;
    }

    public static int getStatusBarHeight() {
        int result = 0;
        // Looks up the framework's dimension by name; getIdentifier returns 0 when none exists,
        // which leaves the height at 0.
        int resourceId = MireZaSDKApp.getContext().getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = MireZaSDKApp.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Asks the "desktopmode" system service by reflection whether desktop mode is enabled. A null
     * context or missing service gives false, and a reflection failure defers to isDexModeVer2.
     */
    public static boolean isDexModeVer3(Context context) {
        boolean ret = false;
        if (context == null) {
            return ret;
        }

        android.content.Context appContext = context.getApplicationContext();
        Object dexServiceObj = appContext.getSystemService("desktopmode");
        if (dexServiceObj == null) {
            return ret;
        }

        try {
            Method getDesktopModeStateMethod = dexServiceObj.getClass().getDeclaredMethod("getDesktopModeState");
            Object desktopModeStateObj = getDesktopModeStateMethod.invoke(dexServiceObj);

            Method getEnabledMethod = desktopModeStateObj.getClass().getDeclaredMethod("getEnabled");
            // The state object's getEnabled value is compared below with its class's ENABLED
            // constant.
            int desktopModeStateValue = ((Integer) (getEnabledMethod.invoke(desktopModeStateObj))).intValue();

            Field enabledField = desktopModeStateObj.getClass().getDeclaredField("ENABLED");
            // For a static field the argument to getInt is ignored, so passing the class object
            // reads the constant.
            int desktopModeEnabledValue = enabledField.getInt(desktopModeStateObj.getClass());

            if (desktopModeStateValue == desktopModeEnabledValue) {
                ret = true;
            }
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();

            // The fallback check reads configuration fields instead of the service.
            ret = isDexModeVer2(context);
        }

        return ret;
    }

    /**
     * Compares the configuration's semDesktopModeEnabled field with its SEM_DESKTOP_MODE_ENABLED
     * constant, read through public reflection; fields that are missing or unreadable leave the
     * result false.
     */
    public static boolean isDexModeVer2(Context context) {
        boolean result = false;
        Configuration config = context.getResources().getConfiguration();
        try {
            Class<?> configClass = config.getClass();
            Field desktopModeEnabledConstField = configClass.getField("SEM_DESKTOP_MODE_ENABLED");
            int desktopModeEnabledConst = desktopModeEnabledConstField.getInt(configClass);

            Field desktopModeField = configClass.getField("semDesktopModeEnabled");
            int desktopModeValue  = desktopModeField.getInt(config);

            if (desktopModeValue == desktopModeEnabledConst) {
                result = true;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isEngineerMode() {
        String type = Build.TYPE;
        if (type != null) {
            // Lowercasing lets "eng" match whatever case the build type uses; "userdebug" and
            // "user" do not match.
            type = type.toLowerCase();
        }

        if (type != null && type.contains("eng")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the view's cutout, or null when the view has no root insets yet, such as before
     * attachment, or when the display has no cutout.
     */
    public static DisplayCutout getDisplayCutout(View rootView) {
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        if (windowInsets == null) {
            Log.i(TAG, "getDisplayCutout: getRootWindowInsets == null");
            return null;
        }

        DisplayCutout displayCutout =  windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            Log.i(TAG, "getDisplayCutout: displayCutout == null");
            return null;
        }

        return displayCutout;
    }

    /**
     * Despite the name, returns all four safe insets as a Rect.
     */
    public static Rect getDisplayCutoutSafeInsetTop(View rootView, Context context) {
        Rect displayCutoutOut = new Rect();
        DisplayCutout displayCutout = getDisplayCutout(rootView);

        if (displayCutout == null) {
            // fall back to the default display's cutout
            Rect displayCutoutRect = getDisplayCutoutInset(context);
            if (displayCutoutRect != null) {
                Log.i(TAG, "getDisplayCutoutSafeInsetTop : displayCutout " + displayCutoutRect);
                return displayCutoutRect;
            } else {
                Log.i(TAG, "getDisplayCutoutSafeInsetTop : displayCutout == null");
                return null;
            }
        }

        // Each Rect side holds the safe-inset distance for that edge, not a coordinate.
        displayCutoutOut.top = displayCutout.getSafeInsetTop();
        displayCutoutOut.bottom = displayCutout.getSafeInsetBottom();
        displayCutoutOut.left = displayCutout.getSafeInsetLeft();
        displayCutoutOut.right = displayCutout.getSafeInsetRight();
        Log.i(TAG, "getDisplayCutoutSafeInsetTop : displayCutout " + displayCutoutOut);

        return displayCutoutOut;
    }

    /**
     * Same result as getDisplayCutoutSafeInsetTop, but every cutout call goes through reflection
     * on the insets object.
     */
    public static Rect getReflectionDisplayCutoutSafeInset(View rootView, Context context) {
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        Rect displayCutoutOut = new Rect();

        if (windowInsets == null) {
            Log.i(TAG, "getReflectionDisplayCutoutSafeInset: getRootWindowInsets == null");
            return null;
        }

        // insets read before a reflection failure are kept
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;

        try {
            Method method = windowInsets.getClass().getDeclaredMethod("getDisplayCutout");
            Object displayCutoutInstance = method.invoke(windowInsets);

            if (displayCutoutInstance == null) {
                // No cutout in the view's insets: the display-level insets are used instead.
                Rect displayCutoutRect = getDisplayCutoutInset(context);
                if (displayCutoutRect != null ) {
                    Log.i(TAG, "getReflectionDisplayCutoutSafeInset : displayCutout " + displayCutoutRect);
                    return displayCutoutRect;
                }
                else {
                    Log.i(TAG, "getReflectionDisplayCutoutSafeInset : displayCutoutInstance == null");
                    return null;
                }
            }

            Class<?> displayCutout = displayCutoutInstance.getClass();

            method = displayCutout.getDeclaredMethod("getSafeInsetTop");
            // Each reflective result is unboxed from Integer; a failure at any step skips the
            // remaining reads.
            top = (int) method.invoke(displayCutoutInstance);

            method = displayCutout.getDeclaredMethod("getSafeInsetBottom");
            bottom = (int) method.invoke(displayCutoutInstance);

            method = displayCutout.getDeclaredMethod("getSafeInsetLeft");
            left = (int) method.invoke(displayCutoutInstance);
            
            method = displayCutout.getDeclaredMethod("getSafeInsetRight");
            right = (int) method.invoke(displayCutoutInstance);
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        displayCutoutOut.top = top;
        displayCutoutOut.bottom = bottom;
        displayCutoutOut.left = left;
        displayCutoutOut.right = right;

        Log.i(TAG, "getReflectionDisplayCutoutSafeInset : displayCutout " + displayCutoutOut);
        return displayCutoutOut;
    }

    /**
     * Returns a copy of the cutout's bounding rectangles, or null when insets or cutout are
     * missing or reflection fails.
     */
    public static List<Rect> getReflectionDisplayCutoutGetBoundRect(View rootView) {
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        List<Rect> result = null;

        if (windowInsets == null) {
            Log.i(TAG, "getReflectionDisplayCutoutGetBoundRect : getRootWindowInsets == null");
            return null;
        }

        try {
            Method method = windowInsets.getClass().getDeclaredMethod("getDisplayCutout");
            Object displayCutoutInstance = method.invoke(windowInsets);
            if (displayCutoutInstance == null) {
                Log.i(TAG, "getReflectionDisplayCutoutGetBoundRect : displayCutoutInstance == null");
                return null;
            }
            Class<?> displayCutout = displayCutoutInstance.getClass();

            method = displayCutout.getDeclaredMethod("getBoundingRects");

            // The raw list is copied into a new ArrayList before the rectangles are logged and
            // returned.
            result = new ArrayList((List) method.invoke(displayCutoutInstance));

            for (Rect rect : result) {
                Log.i(TAG, "getBoundingRects = " + rect);
            }

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Invokes consumeDisplayCutout by reflection, giving insets with the cutout part removed;
     * returns null when insets are missing or the call fails.
     */
    private static WindowInsets getReflectionConsumeDisplayCutout(View rootView) {
        WindowInsets windowInsets = rootView.getRootWindowInsets();
        WindowInsets result = null;

        if (windowInsets == null) {
            Log.i(TAG, "getReflectionConsumeDisplayCutout : getRootWindowInsets == null");
            return null;
        }

        try {
            Class<?> clz = windowInsets.getClass();
            Method method = clz.getDeclaredMethod("consumeDisplayCutout");
            result = (WindowInsets) method.invoke(windowInsets);

        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int getReflectionConsumeDisplayCutoutStableInsetTop(View rootView) {
        WindowInsets windowInsets = getReflectionConsumeDisplayCutout(rootView);

        // No insets or a failed reflective call reports a top inset of 0.
        if (windowInsets == null) {
            return 0;
        }

        // Stable insets are read after the cutout is consumed; all four are logged, but only the
        // top is returned.
        int stableInsetTop = windowInsets.getStableInsetTop();
        int stableInsetBottom = windowInsets.getStableInsetBottom();
        int stableInsetLeft = windowInsets.getStableInsetLeft();
        int stableInsetRight = windowInsets.getStableInsetRight();

        Log.i(TAG, "stableInsetTop = " + stableInsetTop + " stableInsetBottom = " + stableInsetBottom +
                    " stableInsetLeft = " + stableInsetLeft + " stableInsetRight = " + stableInsetRight);

        return stableInsetTop;

    }

    /**
     * Sets the layout's cutout mode to the NEVER constant, both read reflectively by name; any
     * failure is logged and the window is left unchanged.
     */
    public static void setLayoutCutoutModeNever(Window window) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();

            Class clazz = WindowManager.LayoutParams.class;
            Field cutoutModeField = clazz.getDeclaredField("layoutInDisplayCutoutMode");
            cutoutModeField.setInt(attributes,
                    clazz.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER").getInt(null));

            // The copy from getAttributes must be set back for the window to apply the new mode.
            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setLayoutCutoutModeNever, but restores the DEFAULT cutout mode.
     */
    public static void setLayoutCutoutModeDefault(Window window) {
        try {
            WindowManager.LayoutParams attributes = window.getAttributes();

            Class clazz = WindowManager.LayoutParams.class;
            Field cutoutModeField = clazz.getDeclaredField("layoutInDisplayCutoutMode");
            cutoutModeField.setInt(attributes,
                    clazz.getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT").getInt(null));

            window.setAttributes(attributes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the safe insets of the default display's cutout, or an empty Rect when there is none
     * or any lookup fails, so the result is never null.
     */
    public static Rect getDisplayCutoutInset(Context context) {
        // returns Rect(left, top, right, bottom)
        Rect displayCutoutInset = new Rect();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if(windowManager != null)
        {
            DisplayCutout displayCutout = null;
            try {
                Display display = windowManager.getDefaultDisplay();

                // From API level Q, Display.getCutout is public and used directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    displayCutout = display.getCutout();
                    if (displayCutout != null)
                    {
                        int top = displayCutout.getSafeInsetTop();
                        int bottom = displayCutout.getSafeInsetBottom();
                        int left = displayCutout.getSafeInsetLeft();
                        int right = displayCutout.getSafeInsetRight();
                        displayCutoutInset = new Rect(left, top, right, bottom);
                    }
                }
                else {
                    Class<?> displayCls = null;
                    Field displayInfo = null;
                    Object displayInfoObj = null;

                    displayCls = display.getClass();
                    displayInfo = displayCls.getDeclaredField("mDisplayInfo");
                    // The display-info field is private, so access must be opened before reading
                    // it.
                    displayInfo.setAccessible(true);

                    displayInfoObj = displayInfo.get(display);
                    Class<?> displayInfoCls = displayInfoObj.getClass();
                    // Unlike mDisplayInfo, this field is read without setAccessible; a refusal is
                    // caught below and leaves the empty Rect.
                    Field displayCutOutField = displayInfoCls.getDeclaredField("displayCutout");

                    Object displayCutOutObj = displayCutOutField.get(displayInfoObj);
                    if (displayCutOutObj != null) {

                        // Reflect methods of DisplayCutOut
                        Class<?> displayCutOut = displayCutOutObj.getClass();
                        Method method = null;
                        method = displayCutOut.getDeclaredMethod("getSafeInsetTop");
                        int top = (int) method.invoke(displayCutOutObj);

                        method = displayCutOut.getDeclaredMethod("getSafeInsetBottom");
                        int bottom = (int) method.invoke(displayCutOutObj);

                        method = displayCutOut.getDeclaredMethod("getSafeInsetLeft");
                        int left = (int) method.invoke(displayCutOutObj);

                        method = displayCutOut.getDeclaredMethod("getSafeInsetRight");
                        int right = (int) method.invoke(displayCutOutObj);

                        // The Rect constructor order is left, top, right, bottom, so the four
                        // values are passed in that order.
                        displayCutoutInset = new Rect(left, top, right, bottom);
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return displayCutoutInset;
    }

}
