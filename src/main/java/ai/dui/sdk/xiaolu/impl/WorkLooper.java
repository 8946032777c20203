/*
 * Starts one daemon HandlerThread when the class loads and hands its Looper to every caller, so
 * all posted work shares that single thread.
 */
package ai.dui.sdk.xiaolu.impl;

import android.os.HandlerThread;
import android.os.Looper;

class WorkLooper {

    private static final HandlerThread handlerThread = new HandlerThread("xiao-lu-sdk-worker");

    static {
        handlerThread.setDaemon(true);
        handlerThread.start();
    }

    public static Looper get() {
        return handlerThread.getLooper();
    }
}
