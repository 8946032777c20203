/*
 * Image view that plays a frame animation from the src attribute, centered and scaled by a matrix,
 * with an optional outline circle. startLoading loads the drawable once and sets up the matrix and
 * circle at the next layout. It also posts a message whose handler restarts the animation and,
 * when repeat is set, posts itself again, and stopLoading removes the pending messages.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calroto.vr.R;

/**
 * 用于展示加载动画的ImageView
 */
public class VrLoadingView extends ImageView {
    private Handler mHandler;
    private final int drawableResId;
    private boolean repeat;
    private Paint mPaint;
    private AnimationDrawable animationDrawable;
    private RectF circleBounds;
    private boolean showCircle;

    public VrLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VrLoadingView);
        repeat = ta.getBoolean(R.styleable.VrLoadingView_repeat, false);
        showCircle = ta.getBoolean(R.styleable.VrLoadingView_showcircle, true);
        drawableResId = ta.getResourceId(R.styleable.VrLoadingView_src, R.drawable.vr_loading);
        ta.recycle();
        setScaleType(ScaleType.MATRIX);
        // A Handler made this way uses the constructing thread's looper, so the view must be built
        // on a looper thread.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                animationDrawable.stop();
                animationDrawable.start();
                if (repeat) {
                    // Re-arms every 1580 * 2 = 3160 ms while repeat is true.
                    mHandler.sendEmptyMessageDelayed(0, 1580 * 2);
                }
            }
        };

        mPaint = new Paint();
        mPaint.setColor(0xccffffff);
        mPaint.setStrokeWidth(2);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCircle && circleBounds != null) {
            // circleBounds exists only after the first layout following startLoading, so no circle
            // is drawn before that.
            canvas.drawArc(circleBounds, 0, 360, false, mPaint);
        }
    }

    public void startLoading() {
        if (animationDrawable == null) {
            // The src resource must be an AnimationDrawable, or this cast fails.
            animationDrawable = (AnimationDrawable)
                    getResources().getDrawable(drawableResId);
            this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int h = animationDrawable.getIntrinsicHeight();
                    int viewHeight = bottom - top;
                    // Scales the drawable to 80% of the view height. For example, a square
                    // drawable of intrinsic height 100 in a 200 px view gets scale 1.6 and is
                    // drawn 160 px tall, centered at (100, 100).
                    float scale = viewHeight * 0.8f / h;

                    Matrix mm = new Matrix();
                    mm.postTranslate(-h / 2, -h / 2);
                    mm.postScale(scale, scale);
                    mm.postTranslate(viewHeight / 2, viewHeight / 2);
                    VrLoadingView.this.setImageMatrix(mm);
                    // Removed after one run, so later size changes do not recompute the matrix or
                    // the circle.
                    VrLoadingView.this.removeOnLayoutChangeListener(this);

                    // Inset by 1 px, half the 2 px stroke, so the outline stays inside the view.
                    circleBounds = new RectF(1f, 1f, viewHeight - 1, viewHeight - 1);
                }
            });
            setImageDrawable(animationDrawable);
        }
        mHandler.sendEmptyMessageDelayed(0, 0);
    }

    public void stopLoading() {
        // Only pending restarts are dropped; the drawable itself is not stopped here.
        mHandler.removeCallbacksAndMessages(null);
    }
}
