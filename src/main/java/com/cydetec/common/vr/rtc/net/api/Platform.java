package com.cydetec.common.vr.rtc.net.api;

/**
 * Tells whether the code runs on Android, where android.util.Log is there to log to.
 */
final class Platform {
    private Platform() {
    }

    static boolean isAndroid() {
        try {
            Class.forName("android.util.Log");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
