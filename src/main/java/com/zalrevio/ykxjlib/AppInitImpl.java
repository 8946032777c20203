/*
 * Sets up the application's SDKs and services when the application is created, and watches
 * activity lifecycles to schedule recent-message requests and a delayed YKService start. onCreate
 * stores the application in a static field that getApplication serves. It then initialises YKXSDJ,
 * push, MMKV, TRTC and the activity manager, and records the app version in Constants.platform. A
 * shared handler and the isCreate flag tie the lifecycle callbacks together. Destroying a
 * SplashActivity clears isCreate and schedules both tasks, while creating a DaemonActivity sets
 * the flag, which stops its resumes from posting further requests.
 */
package com.zalrevio.ykxjlib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.zalrevio.core.activity.DaemonActivity;
import com.zalrevio.core.activity.SplashActivity;
import com.zalrevio.core.base.AppInit;
import com.zalrevio.library_push_base.Push;
import com.zalrevio.ykxjlib.bean.config.YKinitConfig;
import com.zalrevio.ykxjlib.manager.ActivityManager;
import com.zalrevio.ykxjlib.service.YKService;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.util.Constants;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.mmkv.MMKV;

import io.reactivex.plugins.RxJavaPlugins;

import timber.log.Timber;

public class AppInitImpl implements AppInit, Application.ActivityLifecycleCallbacks {
    /**
     * Shared by the recent-message task and the delayed YKService start, so onActivityDestroyed
     * can clear everything queued for both at once.
     */
    private Handler handler = new Handler();

    /**
     * True from the creation of a DaemonActivity until a SplashActivity is destroyed; while it is
     * true, DaemonActivity resumes post no recent-message request.
     */
    private boolean isCreate = false;
    private static Application sApplication;

    /**
     * Kept as one shared instance so that removeCallbacks can find and drop earlier posts of the
     * same task.
     */
    private final Runnable recentMessageTask = new Runnable() {
        @Override
        public void run() {
            Utils.requestRecentMessage(sApplication);
            Timber.d("onActivityResumed --> requestRecentMessage");
        }
    };

    @Override
    public void onCreate(Application application) {
        // Set first, because getApplication, used below for the package lookup, reads this field.
        sApplication = application;
        YKXSDJ.INSTANCE.initSdk(sApplication, new YKinitConfig(),
                (code, errorMsg) -> Timber.d("resultOnThread() called with: code = [" + code + "], errorMsg = [" + errorMsg + "]"));
        Push.getInstance().init(sApplication);
        application.registerActivityLifecycleCallbacks(this);
        MMKV.initialize(application);
        TRTC.getInstance().init(application);
        ActivityManager.getInstance().init(application);
        RxJavaPlugins.setErrorHandler(throwable ->
                Timber.e("accept() called with: throwable = [" + throwable + "]"));
        PackageManager packageManager = getApplication().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
            // For a versionName of "1.2.0" this gives "Android1.2.0"; if the lookup throws,
            // platform keeps whatever value it had before.
            Constants.platform = "Android" + packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        // YKXJApp hands itself: its URL set-up, run before onCreate here, already sends a log,
        // which reads the application from here.
        sApplication = (Application) base;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof DaemonActivity) {
            isCreate = true;
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only reached while no DaemonActivity has been created since the last SplashActivity was
        // destroyed.
        if (!isCreate) {
            if (activity instanceof DaemonActivity) {
                // Drops every pending recent-message post, so only the newest request within
                // 500 ms runs. A YKService start still waiting from onActivityDestroyed is kept.
                handler.removeCallbacks(recentMessageTask);
                handler.postDelayed(recentMessageTask, 500);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof SplashActivity) {
            isCreate = false;
            // Clears every pending post, including a YKService start left from an earlier splash
            // destruction, so after repeated destructions only the latest pair of tasks runs.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(recentMessageTask, 500);
            // 延迟启动 YKService
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    YKService.init(sApplication);
                }
            }, 2000);
        }
    }

}
