/*
 * Frame layout that inflates a video view and an image view and plays the video as a loading
 * animation. startLoading notifies the listener's onStart and starts the video, and stopLoading or
 * detaching from the window stops it. A ValueAnimator field, when present, drives an end animation
 * whose finish calls the listener's onEnd.
 */
package com.cydetec.common.vr.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydetec.common.vr.video.SimpleVideoView;
import com.calroto.vr.R;

public class VideoLoadingView extends FrameLayout {
    private ValueAnimator animator;
    /**
     * Cleared by startLoading; the end animation reports onEnd only while this is true.
     */
    private boolean endPending;
    private AnimateListener animateListener;

    private SimpleVideoView videoView;
    private ImageView imageView;


    public VideoLoadingView(@NonNull Context context) {
        super(context);
        init();
    }

    public VideoLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this frame and
        // findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.cl_loading_video, this, true);
        videoView = (SimpleVideoView) findViewById(R.id.videoView);
        imageView = (ImageView) findViewById(R.id.imageView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public SimpleVideoView getVideoView() {
        // Looks the child up by id on each call instead of returning the field set in init.
        return (SimpleVideoView) findViewById(R.id.videoView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void startLoading() {
        if (animateListener != null) {
            animateListener.onStart();
        }
        endPending = false;
        videoView.start();
    }

    public void stopLoading() {
        videoView.stop();
    }

    public boolean isAnimating() {
        // Reports only the ValueAnimator's state, not whether the video is playing.
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
        // Only a running animator is cancelled; a null or finished one is left as it is.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    private void animateToEnd() {
        // Reads the current value through its string form, so the animator must exist and animate
        // floats. For example, at 0.6 it restarts from 0.6 to 1.0 over 200 ms.
        float lastValue = Float.parseFloat(animator.getAnimatedValue().toString());
        animator.cancel();
        animator = ValueAnimator.ofFloat(lastValue, 1.0f);
        animator.setDuration(200)
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (endPending && animateListener != null) {
                    animateListener.onEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void setAnimateListener(AnimateListener animateListener) {
        this.animateListener = animateListener;
    }

    public interface AnimateListener {
        void onStart();

        void onEnd();
    }

}
