/*
 * Reaches the platform class android.os.SystemProperties by reflection, loading it once in the
 * static block and looking up its get method on each call. If loading fails, mClass stays null,
 * and any exception during the call makes get return null, or def in the two-argument form.
 */
package com.cylazo.sec.lookup.dictionary.CommonUtils;

import java.lang.reflect.Method;

public class SystemProperties {
    private static Class<?> mClass = null;

    static {
        try {
            mClass = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String get(String key){
        String ret = null;

        try {
            Method get = mClass.getMethod("get", String.class);
            ret = (String)get.invoke(null, key);
        }catch(Exception e){
            ret = null;
        }

        return ret;
    }

    public static String get(String key, String def){
        String ret = null;

        try {
            Method get = mClass.getMethod("get", String.class, String.class);
            ret = (String)get.invoke(null, key, def);
        }catch(Exception e){
            ret = def;
        }

        return ret;
    }
}
