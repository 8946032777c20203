package com.cydetec.common.vr;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.cydetec.common.vr.prompt.PromptManager;
import com.cydetec.common.vr.prompt.VrMsgRouter;

/**
 * Counts the app's started activities; when the app comes back to the foreground while a
 * house-viewing prompt is still running but its screen is not showing, the screen is shown again.
 */
public class ForegroundPromptTracker implements Application.ActivityLifecycleCallbacks {
    private int startedCount;

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        if (startedCount == 1) {
            PromptManager prompt = VrMsgRouter.getRouteState();
            if (prompt.isPromptEnabled() && !prompt.isMsgScreenShowing()) {
                prompt.showMsgScreen();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
