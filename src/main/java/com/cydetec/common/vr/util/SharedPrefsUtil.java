/*
 * Static helpers over SharedPreferences. put and get choose the typed call from the runtime type
 * of the value or of the default. The other methods remove, clear, test or list keys in a named
 * file. Variants without a file name use the vr_share_data file. Their context comes from
 * VrSdkManager, except putDebug and getDebug, which take it from VrSdk. Writes go through apply,
 * so they reach memory at once and disk asynchronously.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;

import java.util.Map;

public class SharedPrefsUtil {

    /**
     * Default file used by put, get, putDebug, getDebug, remove, clear, contains and getAll.
     */
    private static final String SHARE_DATA_NAME = "vr_share_data";
    public static final String DEBUG_SHARE_DATA_NAME = "vr_debug_options_share_data";

    public static void put(String key, Object value) {
        putValue(key, value, SHARE_DATA_NAME, VrSdkManager.getApplicationContext());
    }

    public static void putDebug(String key, Object value) {
        putValue(key, value, SHARE_DATA_NAME, VrSdk.getApplicationContext());
    }

    /**
     * String, Integer, Boolean, Float and Long are stored natively. Any other value, Double
     * included, is written as a JSON string from JsonUtil. A null context drops the write
     * silently.
     */
    public static void putValue(String key, Object value, String fileName, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Reading such a value back with getValue needs a String default, which returns the
            // raw JSON text.
            editor.putString(key, JsonUtil.toJson(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        return getValue(key, defaultObject, SHARE_DATA_NAME, VrSdkManager.getApplicationContext());
    }

    public static Object getDebug(String key, Object defaultObject) {
        return getValue(key, defaultObject, SHARE_DATA_NAME, VrSdk.getApplicationContext());
    }

    /**
     * The type of the default selects the typed getter, so it must match what was stored. For
     * example, a key written as Integer and read with a Long default makes SharedPreferences throw
     * ClassCastException. A null default, or any type other than the five handled, returns null.
     */
    public static Object getValue(String key, Object defaultObject, String fileName, Context context) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }


    public static void remove(String key) {
        removeFrom(key, SHARE_DATA_NAME);
    }

    /**
     * Always uses the VrSdkManager application context, whichever file is named.
     */
    public static void removeFrom(String key, String sharedDataName) {
        SharedPreferences sp = VrSdkManager.getApplicationContext().getSharedPreferences(sharedDataName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    public static void clear() {
        clear(SHARE_DATA_NAME);
    }


    /**
     * Removes every key in the named file, not only keys written through this class.
     */
    public static void clear(String sharedDataName) {
        SharedPreferences sp = VrSdkManager.getApplicationContext().getSharedPreferences(sharedDataName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    public static boolean contains(String key) {
        return containsIn(key, SHARE_DATA_NAME);
    }

    public static boolean containsIn(String key, String fileName) {
        SharedPreferences sp = VrSdkManager.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static Map<String, ?> getAll() {
        return getAllFrom(SHARE_DATA_NAME);
    }

    /**
     * Values come back in their stored types; objects written through JsonUtil appear as strings.
     */
    public static Map<String, ?> getAllFrom(String sharedDataName) {
        SharedPreferences sp = VrSdkManager.getApplicationContext().getSharedPreferences(sharedDataName, Context.MODE_PRIVATE);
        return sp.getAll();
    }
}
