/*
 * Holds the SDK's application and a list of live activities in one shared instance. initSdk stores
 * the application, sets up the image loader and registers a lifecycle listener that adds each
 * created activity to the list and removes it on destruction. It then reports success to the
 * callback. getsApplication and bindApplication reject use before the application is stored, and
 * loginOutCleanInfo leaves any TRTC room and clears the OSS header on logout.
 */
package com.zalrevio.ykxjlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalrevio.ykxjlib.bean.config.YKinitConfig;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoaderConfiguration;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.util.OSSHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK入口
 */
public class YKXSDJ {
    // VR模式
    public static final int VR_MODE = 0x0;
    // 直播模式
    public static final int LIVE_MODE = 0xa;

    // 内部单例
    public final static YKXSDJ INSTANCE = new YKXSDJ();

    // 应用实例
    private Application sApplication;
    /**
     * Created on the first activity creation, so it stays null until then; it holds activities in
     * creation order, minus those already destroyed.
     */
    private List<Activity> activities;

    /**
     * Reports code "0" with an empty message synchronously on the calling thread, after the
     * listener is registered; no other code is passed to the callback here.
     */
    public void initSdk(Application application, YKinitConfig config, InitSDKCallBack callBack) {
        sApplication = application;
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(application).build();
        ImageLoader.getInstance().init(configuration);
        // Needs sApplication set just above; if a null application gets this far, bindApplication
        // throws NullPointerException.
        bindApplication();
        callBack.resultOnThread("0", "");
    }

    /**
     * 登出的时候
     */
    public void loginOutCleanInfo() {
        // Exits only when a room is active, then clears the OSS header either way.
        if (TRTC.getInstance().isInRoom()) {
            TRTC.getInstance().exitRoom();
        }
        OSSHelper.cleanHeader();
    }

    private void bindApplication() {
        if (sApplication == null)
            throw new NullPointerException("YKXSDJ is not initSdk");
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activities == null) {
                    activities = new ArrayList<>();
                }
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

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
                if (activities != null) {
                    activities.remove(activity);
                }
            }
        });
    }

    public Application getsApplication() {
        // Throws IllegalArgumentException until initSdk has stored an application.
        if (sApplication == null)
            throw new IllegalArgumentException("YKXSDJ is not initSdk");
        return sApplication;
    }


    /**
     * SDK 初始化回调
     */
    public interface InitSDKCallBack {
        void resultOnThread(String code, String errorMsg);
    }


    /**
     * Returns the live list itself, not a copy, and null until an activity has been created after
     * initSdk.
     */
    public List<Activity> getActivities() {
        return activities;
    }
}
