package com.zalrevio.core;

import android.content.Context;

/**
 * The application context for code that has none at hand; set by the host activity.
 */
public class APPContext {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
