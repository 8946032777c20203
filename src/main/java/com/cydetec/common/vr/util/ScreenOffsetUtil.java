package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

/**
 * Offsets for content drawn under the system bars: type 1 a fixed status-bar height (24dp), 2 the
 * status bar, 3 the navigation bar, 4 both. Devices with display cutouts (Android 9+) use 4,
 * older ones 2.
 */
public class ScreenOffsetUtil {

    public static int getOffsetType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 4 : 2;
    }

    public static int getFixedOffset() {
        return (int) (24 * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getSecondTypeOffset(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    public static int getThirdTypeOffset(Context context) {
        return ScreenUtil.getNavigationBarHeight(context);
    }

    public static int getFourthTypeOffset(Context context) {
        return getSecondTypeOffset(context) + getThirdTypeOffset(context);
    }
}
