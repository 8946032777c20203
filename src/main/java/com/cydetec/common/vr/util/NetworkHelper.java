package com.cydetec.common.vr.util;

import android.content.Context;

/**
 * The SDK's network state holder: the application context that NetworkUtil's checks run on.
 */
public class NetworkHelper {
    private final Context context;

    public NetworkHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
