/*
 * Shows a title line, a round portrait and a name line at heights set as fractions of the view's
 * own height, with an optional white ring around the portrait and, when animation is on, fading
 * rings that spread out from behind it. onLayout works out the ring rectangle and the ripple
 * radius range, which onDraw and RippleProp then read. Once the view is attached, rippleRunnable
 * adds a ripple every 1.5 s. drawRipple redraws every 30 ms while any ripple is alive and drops
 * each one after 5 s. Detaching stops the runnable.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;
import com.zalrevio.ykxjlib.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CallUpperView extends ViewGroup {

    private ImageView ivPortrait;
    private TextView tvName;
    private TextView tvTitle;

    private Rect borderRect = new Rect();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float rippleMinRadius;
    private float rippleMaxRadius;
    private Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /**
     * The ripple alpha runs from 26 down to 0 on the 0–255 Paint scale, so the rings stay faint.
     */
    private static final int RIPPLE_MIN_ALPHA = 0;
    private static final int RIPPLE_MAX_ALPHA = 26;
    private static final long RIPPLE_INTERVAL = 1500;
    private static final long RIPPLE_DURATION = 5000;
    private Interpolator rippleInterpolator = new DecelerateInterpolator();
    /**
     * Live ripples, oldest first. The runnable adds to this list and drawRipple removes from it;
     * both run on the UI thread because they are posted through the view.
     */
    private List<RippleProp> rippleProps = new ArrayList<>();

    //轮询添加RippleProp
    private Runnable rippleRunnable = new Runnable() {
        // The runnable posts itself again, so it keeps adding ripples until onDetachedFromWindow
        // removes it. invalidate restarts the 30 ms draw loop if the list had run empty.
        @Override
        public void run() {
            RippleProp p = new RippleProp();
            rippleProps.add(p);
            invalidate();
            postDelayed(this, RIPPLE_INTERVAL);
        }
    };

    /**
     * Holds one ripple's creation time; alpha and radius are worked out again from the elapsed
     * time on every draw.
     */
    private class RippleProp {

        long createTime = System.currentTimeMillis();
        int alpha;
        float radius;

        void advance() {
            // f is the fraction of the 5 s lifetime that has passed, and drawRipple calls this
            // only while f < 1. At 2500 ms, f = 0.5; a decelerate curve with the default factor
            // gives 1-(1-0.5)^2 = 0.75, so alpha = (int)(26*0.25) = 6 and the radius is three
            // quarters of the way to its maximum.
            float f = (System.currentTimeMillis() - createTime) * 1F / RIPPLE_DURATION;
            f = rippleInterpolator.getInterpolation(f);
            alpha = (int) ((RIPPLE_MAX_ALPHA - RIPPLE_MIN_ALPHA) * (1 - f));
            radius = rippleMinRadius + f * (rippleMaxRadius - rippleMinRadius);
        }

    }

    /**
     * This default title is also used when the XML attribute is missing or empty.
     */
    private String title = "在线销讲";
    private boolean animEnable = true;
    private boolean portraitFrameEnable = true;

    public CallUpperView(@NonNull Context context) {
        this(context, null);
    }

    public CallUpperView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CallUpperView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CallUpperView);
            if (a != null) {
                title = a.getString(R.styleable.CallUpperView_upper_title);
                title = TextUtils.isEmpty(title) ? "在线销讲" : title;
                // Both flags default to true when the attributes are absent.
                animEnable = a.getBoolean(R.styleable.CallUpperView_upper_anim_enable, true);
                portraitFrameEnable = a.getBoolean(R.styleable.CallUpperView_upper_portrait_frame_enable, true);
                a.recycle();
            }
        }
        tvTitle = new TextView(context);
        tvTitle.setTextColor(0xFFFFFFFF);
        tvTitle.setTextSize(18);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setText(title);
        addView(tvTitle, new LayoutParams(-1, -2));

        ivPortrait = new ImageView(context);
        ivPortrait.setImageResource(R.drawable.ykxj_icon_placeholder);
        ivPortrait.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(ivPortrait, new LayoutParams(-1, -1));

        tvName = new TextView(context);
        tvName.setTextColor(0xFFFFFFFF);
        tvName.setTextSize(22);
        tvName.setGravity(Gravity.CENTER);
        addView(tvName, new LayoutParams(-1, -2));

        // A ViewGroup skips onDraw by default; without this line, neither the ring nor the ripples
        // would be drawn.
        setWillNotDraw(false);

        borderPaint.setColor(0xFFFFFFFF);
        ripplePaint.setColor(0xFFFFFFFF);

        // The view starts hidden and is shown by a post from onAttachedToWindow.
        if (animEnable) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The portrait's LayoutParams are match_parent on both axes. The fixed size set below
        // takes effect on the next measure pass, which setLayoutParams requests.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        //固定头像大小
        LayoutParams params = ivPortrait.getLayoutParams();
        // The diameter is 132/375 of the width with a frame, or 136/375 without one. For example,
        // a 750 px width gives 264 px with the frame, using integer division.
        params.width = params.height = (getMeasuredWidth() * (portraitFrameEnable ? 132 : 136)) / 375 /*头像包括边框直径*/;
        ivPortrait.setLayoutParams(params);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = getMeasuredWidth() / 2;
        // Vertical positions are 31, 127 and 284 out of 427 of the height. For example, an 854 px
        // height puts the title at 62, the portrait at 254 and the name at 568.
        int top = (getMeasuredHeight() * 31) / 427;
        tvTitle.layout(l, top, r, top + tvTitle.getMeasuredHeight());

        top = (getMeasuredHeight() * 127) / 427;
        ivPortrait.layout(centerX - ivPortrait.getMeasuredWidth() / 2, top, centerX + ivPortrait.getMeasuredWidth() / 2, top + ivPortrait.getMeasuredHeight());

        top = (getMeasuredHeight() * 284) / 427;
        tvName.layout(l, top, r, top + tvName.getMeasuredHeight());

        // The ring rectangle matches the portrait bounds and, with the frame on, grows by 4 dp on
        // each side.
        borderRect.set(ivPortrait.getLeft(), ivPortrait.getTop(), ivPortrait.getRight(), ivPortrait.getBottom());
        int offset = Utils.dp2px(4);
        if (portraitFrameEnable) {
            borderRect.inset(-offset, -offset);
        }

        // Ripples grow from the ring's edge out to half the view's height.
        rippleMinRadius = borderRect.width() / 2F;
        rippleMaxRadius = getMeasuredHeight() / 2F;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animEnable) {
            setVisibility(View.INVISIBLE);
            setTranslationY(-getTranslationY());
            // The view becomes visible and the ripples start one message later, after this attach
            // has finished.
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(View.VISIBLE);
                    post(rippleRunnable);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animEnable) {
            if (animator != null) {
                animator.cancel();
            }
            if (rippleRunnable != null)
                removeCallbacks(rippleRunnable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (portraitFrameEnable) {
            // onDraw runs before the children are drawn, so this filled white disc is covered by
            // the portrait and only the 4 dp margin shows as a ring.
            canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), borderRect.width() / 2F, borderPaint);
        }
        if (animEnable) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        for (Iterator<RippleProp> itr = rippleProps.iterator(); itr.hasNext(); ) {
            RippleProp p = itr.next();
            // A ripple older than RIPPLE_DURATION is removed through the iterator, which allows
            // removal while looping.
            if (System.currentTimeMillis() - p.createTime < RIPPLE_DURATION) {
                //绘制并更新rippleProp
                p.advance();
                ripplePaint.setAlpha(p.alpha);
                canvas.drawCircle(borderRect.centerX(), borderRect.centerY(), p.radius, ripplePaint);
            } else {
                itr.remove();
            }
        }
        // This redraws about 33 times a second and stops once no ripple is left.
        if (!rippleProps.isEmpty()) {
            postInvalidateDelayed(30);
        }
    }

    /**
     * 设置销讲员头像
     *
     * @param url 销讲员头像位置
     */
    public void setPortrait(String url) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Loads the image asynchronously through the shared ImageLoader. A failed load shows the
        // same placeholder that init sets.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                .displayer(new CircleBitmapDisplayer(0xFFFFFFFF, 5))
                .build();
        imageLoader.displayImage(url, ivPortrait, options);
    }

    /**
     * 设置销讲员名称
     *
     * @param name 销讲员名称
     */
    public void setName(String name) {
        // A null or empty name shows a fixed fallback label.
        if (TextUtils.isEmpty(name)) {
            tvName.setText("微信客户");
        } else {
            tvName.setText(name);
        }
    }

    /**
     * 获取销讲员头像ImageView对象，可以自定义加载头像
     */
    public ImageView getIvPortrait() {
        // Lets callers load the portrait with their own loader instead of setPortrait.
        return ivPortrait;
    }
}
