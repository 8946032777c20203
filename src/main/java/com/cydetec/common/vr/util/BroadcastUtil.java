package com.cydetec.common.vr.util;

import android.content.Context;
import android.content.Intent;

/**
 * Sends an in-app broadcast of the action with its value under "value".
 */
public class BroadcastUtil {
    public static void sendBroadcast(Context context, String action, String value) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("value", value);
        context.sendBroadcast(intent);
    }
}
