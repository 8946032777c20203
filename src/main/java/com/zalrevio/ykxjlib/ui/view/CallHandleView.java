/*
 * Lays out two image buttons, reject on the left and answer on the right, sized and placed as
 * fractions of the view's own size. When the view is attached, it slides up from below. Clicks go
 * to an OnHandleListener as onRefused or onAnswer.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.zalrevio.ykxjlib.R;

public class CallHandleView extends ViewGroup implements View.OnClickListener {

    private boolean animEnable = true;
    private ImageView refusedBtn, answerBtn;
    private int answerIcon = R.drawable.ykxj_icon_vr_answer;
    private ValueAnimator animator;
    private OnHandleListener onHandleListener;
    /**
     * One LayoutParams instance is shared by both buttons, so resizing it in onMeasure resizes
     * both at once.
     */
    private LayoutParams layoutParams;

    public CallHandleView(Context context) {
        this(context, null);
    }

    public CallHandleView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CallHandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        // Without attributes, or with either attribute missing, the animation stays on and the
        // default answer icon is used.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CallHandleView);
            if (array != null) {
                animEnable = array.getBoolean(R.styleable.CallHandleView_handle_anim_enable, true);
                answerIcon = array.getResourceId(R.styleable.CallHandleView_answer_icon, R.drawable.ykxj_icon_vr_answer);
                array.recycle();
            }
        }
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        refusedBtn = new ImageView(context);
        refusedBtn.setImageResource(R.drawable.ykxj_icon_refused);
        refusedBtn.setOnClickListener(this);
        addView(refusedBtn, layoutParams);

        answerBtn = new ImageView(context);
        answerBtn.setImageResource(answerIcon);
        answerBtn.setOnClickListener(this);
        addView(answerBtn, layoutParams);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Children are measured with their current params before the new size is written. The size
        // computed here reaches them on the next measure pass, which setLayoutParams requests.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Buttons are square at 70/375 of the width; for example, a 750 px wide view gives 140 px
        // buttons.
        int size = getMeasuredWidth() * 70 / 375;

        layoutParams.width = layoutParams.height = size;

        refusedBtn.setLayoutParams(layoutParams);
        answerBtn.setLayoutParams(layoutParams);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        int mw = getMeasuredWidth();
        int mh = getMeasuredHeight();

        int left, top, right, bottom;

        // Offsets follow a 375 by 240 reference. At 750 by 480, the reject button sits at left 138
        // and top 118, and the answer button is mirrored so its right edge is at 750 − 138 = 612.
        left = 69 * mw / 375;
        top = 59 * mh / 240;
        right = left + refusedBtn.getMeasuredWidth();
        bottom = top + refusedBtn.getMeasuredHeight();

        refusedBtn.layout(left, top, right, bottom);

        int aw = answerBtn.getMeasuredWidth();
        right = mw - left;
        left = right - aw;
        bottom = top + answerBtn.getMeasuredHeight();

        answerBtn.layout(left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (animEnable) {
            setVisibility(INVISIBLE);
            // The view stays hidden and offset until the posted runnable runs. That runnable reads
            // the measured height again and animates the offset from that height down to 0 over
            // 500 ms, slowing near the end.
            setTranslationY(getMeasuredHeight());
            post(() -> {
                setVisibility(VISIBLE);
                animator = ValueAnimator.ofFloat(getMeasuredHeight(), 0);
                animator.setDuration(500);
                animator.setInterpolator(new DecelerateInterpolator());

                animator.addUpdateListener(valueAnimator -> setTranslationY((float) valueAnimator.getAnimatedValue()));
                animator.start();
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animEnable) {
            // The animator stays null until the posted runnable has run.
            if (animator != null)
                animator.cancel();
        }
    }

    @Override
    public void onClick(View view) {

        // Buttons are matched by identity; with no listener set, a click is ignored.
        if (view == refusedBtn) {
            if (onHandleListener != null) {
                onHandleListener.onRefused();
            }
        } else if (view == answerBtn) {
            if (onHandleListener != null) {
                onHandleListener.onAnswer();
            }
        }
    }

    public void setOnHandleListener(OnHandleListener onHandleListener) {
        this.onHandleListener = onHandleListener;
    }

    public interface OnHandleListener {
        void onAnswer();

        void onRefused();
    }
}
