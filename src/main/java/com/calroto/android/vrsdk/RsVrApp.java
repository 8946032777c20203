/*
 * Application subclass that forwards attachBaseContext, onCreate and the memory and configuration
 * callbacks to the matching static RsVrSdk methods, each after the superclass call.
 * attachBaseContext runs before onCreate, so RsVrSdk already holds this Application when onCreate
 * calls initVrProcess.
 */
package com.calroto.android.vrsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class RsVrApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        RsVrSdk.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RsVrSdk.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        RsVrSdk.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RsVrSdk.onTrimMemory(level);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RsVrSdk.onConfigurationChanged(newConfig);
    }
}
