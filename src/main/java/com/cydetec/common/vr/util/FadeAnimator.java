/*
 * Fades a view from opaque to transparent over a given number of milliseconds, then hides it with
 * GONE and notifies an optional listener. The shorter overload passes no listener.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class FadeAnimator {
    /**
     * Fade out
     * @param activity The activity the view belongs to
     * @param view The view to be fade out
     */
    public static void fadeOut(Activity activity, final View view, int duration) {
        fadeOut(activity, view, duration, null);
    }

    public static void fadeOut(Activity activity, final View view, int duration, final FadeEndListener listener) {
        // Returns without animating or calling the listener when the view or activity is null or
        // the duration is negative; zero is allowed.
        if (view == null || duration < 0 || activity == null) {
            return;
        }
        AnimationSet amset = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1,0);
        alphaAnimation.setDuration(duration);
        // Keeps the transparent end state, so the view does not snap back to opaque before it is
        // hidden.
        alphaAnimation.setFillAfter(true);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs once the fade completes, so the view leaves the layout only after it is
                // invisible.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        amset.addAnimation(alphaAnimation);
        view.startAnimation(amset);
    }

    public interface FadeEndListener {
        void onAnimationEnd();
    }

}
