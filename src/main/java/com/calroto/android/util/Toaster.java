package com.calroto.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Shows a centred, long-duration toast built from a layout resource; safe to call from any thread.
 */
public class Toaster {

    public static void showLayoutToast(final Context context, @LayoutRes final int layout) {
        Runnable showToast = new Runnable() {
            @Override
            public void run() {
                Toast toast = new Toast(context);
                View view = View.inflate(context, layout, null);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();
            }
        };
        // A toast may only be built and shown from the main thread, so calls from any other
        // thread are posted to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showToast);
        }
    }
}
