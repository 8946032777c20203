package com.cydetec.common.vr.cache;

import android.util.Log;

/**
 * Log of the web cache, tag "vr_cache"; debug lines only in debug mode.
 */
public class CacheLog {
    private static final String TAG = "vr_cache";
    private static volatile boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }
}
