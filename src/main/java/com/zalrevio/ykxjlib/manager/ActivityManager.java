package com.zalrevio.ykxjlib.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity in front of the app, once init has registered it with the Application.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private WeakReference<Activity> current = new WeakReference<>(null);
    private boolean registered;

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    /** The resumed activity, or null when none is in front. */
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (current.get() == activity) current = new WeakReference<>(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
