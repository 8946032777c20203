package com.zalrevio.ykxjlib.library.imageLoader.cache.disc.impl.ext;

import android.os.Looper;

/**
 * Thread helper.
 */
public final class Util {
    private Util() {
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
