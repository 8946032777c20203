package com.cydetec.common.vr.util;

import android.content.Context;
import android.os.BatteryManager;

import com.cydetec.common.vr.base.VrSdk;

/**
 * Battery charge in percent, for the keep-alive system info; -1 when unknown.
 */
public class BatteryUtil {
    public static int getBatteryLevel() {
        Context context = VrSdk.getApplicationContext();
        BatteryManager manager = context == null ? null : (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        if (manager == null) {
            return -1;
        }
        int level = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        return level == Integer.MIN_VALUE ? -1 : level;
    }
}
