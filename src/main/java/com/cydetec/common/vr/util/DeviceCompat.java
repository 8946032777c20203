package com.cydetec.common.vr.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * False on the device whose web view needs VrSdk.applyDeviceWorkaround (NX563J on Android 9+).
 */
public class DeviceCompat {
    public static boolean isCompatible() {
        return !(Build.VERSION.SDK_INT >= 28 && TextUtils.equals(Build.MODEL, "NX563J"));
    }
}
