/*
 * An abstract FrameLayout base for overlay pages hosted in a FragmentActivity. A page starts GONE
 * and moves in and out with a 300 ms alpha animation. It tracks its own visibility flag and
 * reports each change to an optional listener. It also owns a lazily created loading dialog tied
 * to the host activity.
 */
package com.zalrevio.ykxjlib.ui.page.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.ui.view.LoadingView;

/**
 * 基础页面
 */

public abstract class BasePage extends FrameLayout {

    public interface OnVisibleChangedListener {
        void onVisibleChanged(boolean isVisible);
    }

    protected FragmentActivity hostActivity;

    private OnVisibleChangedListener onVisibleChangedListener;

    public BasePage(@NonNull Context context, int hostId) {
        super(context);
        // Stores hostId as the view's tag, as a boxed Integer.
        setTag(hostId);
        setFocusable(true);
        // A clickable, focusable page consumes the touches that land on it, so views underneath do
        // not receive them.
        setClickable(true);
        // The context must be a FragmentActivity. Any other context makes this cast throw a
        // ClassCastException.
        this.hostActivity = (FragmentActivity) context;
        setVisibility(GONE);
    }

    public void setOnVisibleChangedListener(OnVisibleChangedListener onVisibleChangedListener) {
        this.onVisibleChangedListener = onVisibleChangedListener;
    }

    public void show() {
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is turned on at the start so the fade from 0 to 1 can be seen. hide()
                // does the opposite and turns it off only at the end.
                isVisible = true;
                setVisibility(VISIBLE);
                if (onVisibleChangedListener != null) {
                    onVisibleChangedListener.onVisibleChanged(isVisible);
                }
            }
        });
        animator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        animator.start();
    }

    public void hide() {
        final ValueAnimator animator = ValueAnimator.ofFloat(1f, 0);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // isVisible stays true for the whole 300 ms fade-out and becomes false only here.
                isVisible = false;
                setVisibility(GONE);
                if (onVisibleChangedListener != null) {
                    onVisibleChangedListener.onVisibleChanged(isVisible);
                }
            }
        });
        animator.addUpdateListener(animation -> setAlpha((float) animation.getAnimatedValue()));
        animator.start();
    }

    /**
     * Only detaches the page from its parent. There is no animation, and neither the visibility
     * flag nor the loading dialog is changed.
     */
    public void destroy() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private boolean isVisible;

    public boolean isVisible() {
        return isVisible;
    }

    private LoadingView loadingView;

    public void showLoadingView(final String tip) {
        // The dialog is created once and reused on later calls.
        if (loadingView == null) {
            loadingView = new LoadingView(hostActivity,R.style.YkxjDialogStyle);
        }
        // A null or empty tip keeps whatever text the dialog showed last.
        if(!TextUtils.isEmpty(tip)){
            loadingView.setText(tip);
        }
        try {
            // Any Throwable thrown by show is printed and swallowed, so the caller never sees the
            // failure.
            loadingView.show();
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
    }

    public void hideLoadingView() {
        // Returns without doing anything if showLoadingView was never called.
        if (loadingView == null) {
            return;
        }
        loadingView.dismiss();
    }
}
