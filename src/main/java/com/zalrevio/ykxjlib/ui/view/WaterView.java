/*
 * Ripple animation view: a filled disc of radius 50 px sits at the centre and rings grow outward
 * from its edge. Attributes from the mRippleView styleable set the colour, growth per frame, ring
 * spacing, and whether rings are filled or fade. onMeasure records the size that fixes the centre
 * and ring limits. Each onDraw grows, prunes and adds rings, then calls invalidate so drawing
 * repeats every frame.
 */
package com.zalrevio.ykxjlib.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zalrevio.ykxjlib.R;

import java.util.ArrayList;
import java.util.List;

public class WaterView extends View {

    private Paint mPaint, mPaint2;

    private Context mContext;

    private boolean mIsFill;     //是否填充
    private boolean mIsAlpha;    //是否透明

    private int mColor;      //颜色
    private int mSpeed;        //波纹扩散速度
    private int mDensity;      //波纹扩散密度
    private float mWidth, mHeight;

    private List<Circle> mRipples;

    private final int CircleRadius = 50;

    public WaterView(Context context) {
        this(context, null);
    }

    public WaterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        // Defaults: opaque blue, 1 px of growth per frame, 10 dp spacing, stroked rings, no
        // fading.
        mColor = a.getColor(R.styleable.mRippleView_cColor, 0xff0000ff);
        mSpeed = a.getInt(R.styleable.mRippleView_cSpeed, 1);
        mDensity = a.getInt(R.styleable.mRippleView_cDensity, 10);
        mIsFill = a.getBoolean(R.styleable.mRippleView_cIsFill, false);
        mIsAlpha = a.getBoolean(R.styleable.mRippleView_cIsAlpha, false);

        a.recycle();

        init();
    }

    /**
     * dp 转 px
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void init() {

        mContext = getContext();

        mPaint = new Paint();        //画笔
        mPaint2 = new Paint();      //画笔

        mPaint.setColor(mColor);    //波纹颜色
        mPaint2.setColor(mColor);   //圆颜色
        mPaint2.setStyle(Paint.Style.FILL); //充满
        mPaint2.setStrokeCap(Paint.Cap.ROUND);//圆角

        // A 1 dp stroke for the rings, rounded to whole pixels.
        mPaint.setStrokeWidth(dip2px(mContext, 1));    //设置画笔粗细
        if (mIsFill)
            mPaint.setStyle(Paint.Style.FILL);      //设实心
        else
            mPaint.setStyle(Paint.Style.STROKE);     //设空心
        mPaint.setStrokeCap(Paint.Cap.ROUND);//圆角
        mPaint.setAntiAlias(true);      //消除锯齿

        mRipples = new ArrayList<>();
        // The list starts with one ring at the disc edge so the first frame has a ring to draw.
        Circle circle = new Circle(CircleRadius, 255);
        mRipples.add(circle);

        // Spacing comes in dp and is converted once here; 10 dp at density 2 becomes 20 px, so
        // with 1 px growth a new ring starts every 20 frames.
        mDensity = dip2px(mContext, mDensity);
        setBackgroundColor(0x00000000);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    private void drawInCircle(Canvas canvas) {

        canvas.save();
        // The centre disc is drawn before the rings, with the fill paint.
        canvas.drawCircle(mWidth / 2, mHeight / 2, CircleRadius, mPaint2);

        for (int i = 0; i < mRipples.size(); ++i) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width, mPaint);

            //是否透明
            if (mIsAlpha) {
                // Opacity falls linearly with radius to zero at half the width; with mWidth 300, a
                // 50 px ring gets 255 - 50 × 1.7 = 170, and a 149 px ring gets 1, under the cutoff
                // of 2.
                circle.alpha = (int) (255.0 - circle.width * (255 / (mWidth / 2.0)));
                if (circle.alpha <= 2) {     //减少无用绘制
                    mRipples.remove(i);
                    // Setting -1 makes ++i restart the scan at the first ring; the removed ring
                    // still gets its width bumped below but is no longer in the list.
                    i = -1;
                }
            } else if (circle.width > mWidth / 2) {
                mRipples.remove(i);
                i = -1;
            }
            circle.width += mSpeed;
        }

        //绘制一定距离后添加一条
        if (mRipples.isEmpty() || (mIsAlpha ? mRipples.get(mRipples.size() - 1).alpha < 70
                : mRipples.get(mRipples.size() - 1).width - CircleRadius >= mDensity)) {
            mRipples.add(new Circle(CircleRadius, 255));
        }

        // Asking for another draw from inside onDraw keeps the animation running.
        invalidate();
        canvas.restore();
    }

    class Circle {
        int width;
        int alpha;

        Circle(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size (wrap_content or unspecified) each side becomes 120 dp, and any
        // AT_MOST limit is ignored.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = dip2px(mContext, 120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = dip2px(mContext, 120);
        }

        setMeasuredDimension((int) mWidth, (int) mHeight);
    }
}
