package com.cydetec.common.vr.util;

import android.os.Build;

public class VersionUtils {
    public static boolean isSdkAtLeast(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
