/*
 * Floating recorder badge built on FloatBase. The constructor inflates the badge layout, starts a
 * looping fade on its tip image and puts a touch listener on the inflated root. Dragging moves the
 * window by changing mLayoutParams and calling updateViewLayout on mWindowManager. A touch that
 * ends within the system touch slop of where it began counts as a tap and goes to the
 * FloatClickListener set through setFloatClickListener.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.zalrevio.ykxjlib.R;

public class RecorderFloatView extends FloatBase {
    private FloatClickListener floatClickListener;
    private final int mScaledTouchSlop;

    public RecorderFloatView(Context context) {
        super(context);
        mViewMode = 3;
        mGravity = Gravity.TOP | Gravity.START;
        // 100 dp converted to pixels with the system density, for example 300 px at density 3.
        mAddY = dp2px(100);

        // If the layout has no R.id.tipIma, findViewById returns null and blinAnimation skips the
        // fade.
        blinAnimation(inflate(R.layout.ykxj_record_float_view).findViewById(R.id.tipIma));
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Touch slop is device dependent and in pixels; ACTION_UP compares the total finger travel
        // against it.
        mScaledTouchSlop = configuration.getScaledTouchSlop();//可以拖动的最小值
        mInflate.setOnTouchListener(new View.OnTouchListener() {

            private float mDownX;
            private float mDownY;
            private float mLastX;
            private float mLastY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float x = motionEvent.getRawX();
                float y = motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownX = x;
                        mDownY = y;
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas come from the previous event, not from the down point, so each
                        // move shifts the window only by the travel since the last event; the int
                        // casts drop any fraction.
                        float moveX = x - mLastX;
                        float moveY = y - mLastY;
                        mLayoutParams.x = (int) (mLayoutParams.x + moveX);
                        mLayoutParams.y = (int) (mLayoutParams.y + moveY);
                        mWindowManager.updateViewLayout(mInflate, mLayoutParams);
                        mLastX = x;
                        mLastY = y;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Straight-line distance between the down and up points; down (100,200)
                        // and up (103,204) give 5, which is a tap whenever the slop exceeds 5 px.
                        double distance = Math.sqrt(Math.pow((x - mDownX), 2) + Math.pow((y - mDownY), 2));
                        if (distance < mScaledTouchSlop) {
                            jumpHome();
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void jumpHome() {
        if (floatClickListener != null) {
            floatClickListener.onClick();
        }
    }

    /**
     * Fades the view from 10% to full opacity over 1500 ms, then jumps back to 10%, repeating
     * without end.
     */
    private void blinAnimation(View view) {
        if (view == null) {
            return;
        }
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
        alphaAnimation.setDuration(1500);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.RESTART);
        view.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }

    @Override
    protected void onAddWindowFailed(Exception e) {

    }


    public void setFloatClickListener(FloatClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }

    /**
     * Rounds half up with the system display density; 100 dp at density 2.75 gives 275.5, which
     * casts to 275.
     */
    public static int dp2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public interface FloatClickListener {
        void onClick();
    }
}
