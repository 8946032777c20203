package com.zalrevio.ykxjlib.library.performance.net;

import android.os.SystemClock;

import okhttp3.Call;
import okhttp3.EventListener;

import java.io.IOException;

import timber.log.Timber;

/**
 * Logs how long each HTTP call takes, from start to end or failure.
 */
public class OkHttpEventListener extends EventListener {
    public static final EventListener.Factory FACTORY = call -> new OkHttpEventListener();

    private long startMs;

    @Override
    public void callStart(Call call) {
        startMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void callEnd(Call call) {
        Timber.d("http %s %s took %d ms", call.request().method(), call.request().url(),
                SystemClock.elapsedRealtime() - startMs);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        Timber.w("http %s %s failed after %d ms: %s", call.request().method(), call.request().url(),
                SystemClock.elapsedRealtime() - startMs, ioe);
    }
}
