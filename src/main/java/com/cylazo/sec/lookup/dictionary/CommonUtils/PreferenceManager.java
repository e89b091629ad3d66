package com.cylazo.sec.lookup.dictionary.CommonUtils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cylazo.sec.lookup.dictionary.MireZaSDKApp;

import java.util.HashMap;
import java.util.Set;

/**
 * Typed access to the app's private preference file. Only keys present in DEFAULT_MAP can be
 * written, and each key's default value also fixes the type used to read it.
 */
@SuppressWarnings("UnusedDeclaration")
public class PreferenceManager {
    public static final String PREFERENCE_FILENAME = "PrefenceData";

    public static final String PREF_RUNTIME_PERMISSION_KEY = "PermissionDontNeverAsk";
    private static final boolean PREF_RUNTIME_PERMISSION_DEFAULT_VALUE = false;

    public static final String PREF_CSS_FILE_SIZE_KEY = "CSSFileSize";
    private static final Long PREF_CSS_FILE_SIZE_DEFULAT_VALUE = 0L;

    public static final String PREF_MAIN_VERSION_DB_FILE_COPIED_KEY = "MainVersionDBFileCopied";
    private static final Integer PREF_MAIN_VERSION_DB_FILE_COPIED_DEFAULT_VALUE = -1;

    /**
     * Base URL of the server that answers StubInfo's requests in the store's place, ending in
     * "/stub/" as the store stand-in prints it. Empty keeps the store's address.
     */
    public static final String PREF_STORE_SERVER_KEY = "StoreServer";
    private static final String PREF_STORE_SERVER_DEFAULT_VALUE = "";

    /**
     * Whitelist and type table. For example, PREF_CSS_FILE_SIZE_KEY has default 0L, so it is read
     * with getLong and returns 0 until a Long is stored. A new key must be added here, or its
     * writes are dropped and its reads return null.
     */
    private static final HashMap<String, Object> DEFAULT_MAP = new HashMap<String, Object>()
    {
        private static final long serialVersionUID = 1L;
        {
            put(PREF_CSS_FILE_SIZE_KEY, PREF_CSS_FILE_SIZE_DEFULAT_VALUE);
            put(PREF_MAIN_VERSION_DB_FILE_COPIED_KEY, PREF_MAIN_VERSION_DB_FILE_COPIED_DEFAULT_VALUE);
            put(PREF_RUNTIME_PERMISSION_KEY, PREF_RUNTIME_PERMISSION_DEFAULT_VALUE);
            put(PREF_STORE_SERVER_KEY, PREF_STORE_SERVER_DEFAULT_VALUE);
        }
    };

    /**
     * Description : Get shared preference editor
     * Param : -
     * return : SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getSharedPreferenceEditor() {
        Context application = MireZaSDKApp.getContext();
        SharedPreferences preferences = application.getSharedPreferences(PreferenceManager.PREFERENCE_FILENAME, Context.MODE_PRIVATE);
        return preferences.edit();
    }

    /**
     * Description : put int shared preference int to application
     * Param :
     *       key(String) : key
     *       value(int) : value
     * return : -
     */
    private static void setIntSharedPreference(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        if (editor == null) {
            return;
        }
        // A key missing from DEFAULT_MAP is ignored without any error being reported.
        if (key != null && DEFAULT_MAP.containsKey(key)) {
            editor.putInt(key, value);
            // commit writes to disk synchronously, so the call blocks the calling thread.
            editor.commit();
        }
    }

    /**
     * Description : put long shared preference long to application
     * Param :
     *       key(String) : key
     *       value(long) : value
     * return : -
     */
    private static void setLongSharedPreference(String key, long value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        if (editor == null) {
            return;
        }
        if (key != null && DEFAULT_MAP.containsKey(key)) {
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Description : put boolean shared preference type to application
     * Param :
     *       key(String) : key
     *       value(boolean) : value
     * return : -
     */
    private static void setBooleanSharedPreference(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        if (editor == null) {
            return;
        }
        if (key != null && DEFAULT_MAP.containsKey(key)) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Description : put string shared preference type to application
     * Param :
     *       key(String) : key
     *       value(String) : value
     * return : -
     */
    private static void setStringSharedPreference(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        if (editor == null) {
            return;
        }
        if (key != null && DEFAULT_MAP.containsKey(key)) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    /**
     * Description : put string-set shared preference type to application
     * Param :
     *       key(String) : key
     *       value(Set) : value
     * return : -
     */
    private static void setStringSetSharedPreference(String key, Set<String> value) {
        SharedPreferences.Editor editor = getSharedPreferenceEditor();
        if (editor == null) {
            return;
        }
        if (key != null && DEFAULT_MAP.containsKey(key)) {
            editor.putStringSet(key, value);
            editor.commit();
        }
    }

    /**
     * Description : saving setting value to preference
     * Param :
     *       settingKey(String) : String setting key
     *       value(Object) : Object settings value
     * return : -
     */
    public static void setSettingValueToPreference(String settingKey, Object value) {

        // The runtime type of value picks the setter; null or any other type is ignored. The type
        // must match the key's default: storing an Integer under the Long key makes a later read
        // fall back to the default.
        if (value instanceof String) {
            setStringSharedPreference(settingKey, (String) value);
        } else if (value instanceof Integer) {
            setIntSharedPreference(settingKey, (Integer) value);
        } else if (value instanceof Long) {
            setLongSharedPreference(settingKey, (Long) value);
        } else if (value instanceof Boolean) {
            setBooleanSharedPreference(settingKey, (Boolean) value);
        } else if (value instanceof Set) {
            // The elements are assumed to be Strings; the cast is unchecked.
            setStringSetSharedPreference(settingKey, (Set<String>) value);
        }
    }

    /**
     * Description : getting setting value from preference
     * Param :
     *       settingKey(String) : key value
     * return : Object setting value, or the default value
     */
    public static Object getSettingValueFromPreference(String settingKey)
    {
        // Null for a key that is not in DEFAULT_MAP, which also sends it to the final else and
        // returns null.
        Object result = DEFAULT_MAP.get(settingKey);

        Context application = MireZaSDKApp.getContext();
        SharedPreferences preferences = application.getSharedPreferences(PreferenceManager.PREFERENCE_FILENAME, Context.MODE_PRIVATE);

        // Only ClassCastException is caught; it leaves result at the default.
        try {
            if (result instanceof String) {
                result = preferences.getString(settingKey, (String) result);
            } else if (result instanceof Integer) {
                result = preferences.getInt(settingKey, (Integer) result);
            } else if (result instanceof Boolean) {
                result =  preferences.getBoolean(settingKey, (Boolean) result);
            } else if (result instanceof Long) {
                result =  preferences.getLong(settingKey, (Long) result);
            } else if (result instanceof Set) {
                result = preferences.getStringSet(settingKey, (Set<String>) result);
            }else {
                result = null;
            }
        }
        catch (ClassCastException e) {
            // stored value has another type; the default value is returned
        }

        return result;
    }
}
