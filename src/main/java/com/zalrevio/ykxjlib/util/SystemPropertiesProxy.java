/*
 * Reads and writes Android system properties by calling android.os.SystemProperties through
 * reflection, because that class is not exposed for direct calls. Each getter loads the class
 * through the context's class loader and looks up the static method that matches its parameter
 * types. It then invokes that method with the key and the default. Any other reflective failure is
 * swallowed and the caller's default, or an empty string, is returned. An IllegalArgumentException
 * is the one exception passed back to the caller.
 */
package com.zalrevio.ykxjlib.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class SystemPropertiesProxy {

    /**
     * 获取属性
     */
    public static String get(Context context, String key) throws IllegalArgumentException {
        // The empty string is the result for every failure, so a missing property and a failed
        // lookup look the same.
        String ret = "";
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[1];
            typeArgs[0] = String.class;
            // Parameter types must match the target exactly, or getMethod throws
            // NoSuchMethodException, which falls through to the fallback below.
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[1];
            valueArgs[0] = new String(key);
            // The method is static, so invoke ignores the receiver; the class object only fills
            // that slot.
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            // IllegalArgumentException goes back to the caller instead of becoming the fallback
            // value.
            throw iAE;
        } catch (Exception e) {
            // Also catches the NullPointerException that new String(key) throws when key is null.
            ret = "";
        }
        return ret;
    }

    /**
     * 获取属性
     */
    public static String get(Context context, String key, String defaultValue)
            throws IllegalArgumentException {
        // Seeded with the default, so it is the result if anything before invoke fails.
        String ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method get = SystemProperties.getMethod("get", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            // A null defaultValue throws here and is caught, so the method then returns null.
            valueArgs[1] = new String(defaultValue);
            ret = (String) get.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }


    /**
     * 获取属性
     */
    @SuppressWarnings("unchecked")
    public static Integer getInt(Context context, String key, int defaultValue)
            throws IllegalArgumentException {
        Integer ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = int.class;
            // Uses the primitive int.class because the target takes an int; Integer.class would
            // not match and would end in the fallback.
            Method getInt = SystemProperties.getMethod("getInt", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Integer(defaultValue);
            // The boxed result is cast back; for example, with defaultValue 5 and the class
            // unavailable, the catch below returns 5.
            ret = (Integer) getInt.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }


    /**
     * 获取属性
     */
    @SuppressWarnings("unchecked")
    public static Long getLong(Context context, String key, long defaultValue)
            throws IllegalArgumentException {
        Long ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = long.class;
            // Matches getLong(String, long) through the primitive long.class, as with getInt.
            Method getLong = SystemProperties.getMethod("getLong", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Long(defaultValue);
            ret = (Long) getLong.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * 获取属性
     */
    @SuppressWarnings("unchecked")
    public static Boolean getBoolean(Context context, String key, boolean defaultValue)
            throws IllegalArgumentException {
        Boolean ret = defaultValue;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = boolean.class;
            // Matches getBoolean(String, boolean) through the primitive boolean.class.
            Method getBoolean = SystemProperties.getMethod("getBoolean", typeArgs);
            //参数
            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new Boolean(defaultValue);
            ret = (Boolean) getBoolean.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
            ret = defaultValue;
        }
        return ret;
    }

    /**
     * 设置属性
     */
    public static void set(Context context, String key, String val) throws IllegalArgumentException {
        try {
            try {
                DexFile df = new DexFile(new File("/system/app/Settings.apk"));
                df.close();
            } catch (IOException ignored) {
            }
            // Unlike the getters, the class is loaded with Class.forName rather than this class
            // loader, and nothing reports whether the set succeeded.
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = Class
                    .forName("android.os.SystemProperties");
            //参数类型

            @SuppressWarnings("rawtypes")
            Class[] typeArgs = new Class[2];
            typeArgs[0] = String.class;
            typeArgs[1] = String.class;
            Method set = SystemProperties.getMethod("set", typeArgs);
            //参数

            Object[] valueArgs = new Object[2];
            valueArgs[0] = new String(key);
            valueArgs[1] = new String(val);
            // An exception thrown by set itself arrives wrapped in InvocationTargetException and
            // is swallowed by the empty catch below.
            set.invoke(SystemProperties, valueArgs);
        } catch (IllegalArgumentException iAE) {
            throw iAE;
        } catch (Exception e) {
        }
    }
}
