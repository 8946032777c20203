package com.zalrevio.library_push_base;

import android.app.Application;
import android.util.Log;

import com.zalrevio.library_push_base.callback.OnPushListener;

import push.channel.PushChannel;

/**
 * The push library: init registers the app with the push channel, whose pass-through messages go
 * to the receiver bound by bindPushReceiver (the latest one bound).
 */
public class Push {

    private static final String TAG = "Push";
    private static final Push INSTANCE = new Push();

    private Application application;
    private OnPushListener pushListener;

    public static Push getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
        PushChannel.register(application.getPackageName(), this::onPassThroughMessage);
    }

    public void bindPushReceiver(OnPushListener listener) {
        this.pushListener = listener;
    }

    private void onPassThroughMessage(String message) {
        OnPushListener listener = pushListener;
        if (listener == null) {
            Log.w(TAG, "pass-through message with no receiver bound: " + message);
            return;
        }
        listener.onPassThroughMessage(application, message);
    }
}
