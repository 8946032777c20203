/*
 * Shows short or long toasts from any thread by posting each request to one background looper
 * thread started when the class loads. One short and one long toast are cached, so a repeated call
 * changes the text of the existing toast rather than queuing another.
 */
package com.zalrevio.ykxjlib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler mHandler;
    private static Toast sShortToast;
    private static Toast sLongToast;

    static {
        HandlerThread thread = new HandlerThread("toast");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    @SuppressLint("ShowToast")
    public static void show(Context context, String message) {
        mHandler.post(() -> {
            // Built once, from the first caller's application context; later calls only replace
            // its text.
            if (sShortToast == null) {
                sShortToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
            sShortToast.setText(message);
            sShortToast.show();
        });
    }

    @SuppressLint("ShowToast")
    public static void showLong(Context context, String message) {
        mHandler.post(() -> {
            if (sLongToast == null) {
                sLongToast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_LONG);
            }
            sLongToast.setText(message);
            sLongToast.show();
        });
    }
}
