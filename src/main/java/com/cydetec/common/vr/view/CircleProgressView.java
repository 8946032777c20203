/*
 * Draws a circular progress ring: a full background circle and, over it, an arc whose sweep is
 * proportional to a progress value from 0 to 100. Colours, start angle, stroke width and radius
 * start from defaults, are overridden by styled attributes, and can then be changed by setters.
 * onMeasure centres the circle in the measured view and shifts the radius by the horizontal
 * padding difference, and onDraw paints both shapes with one stroke Paint. The setters only store
 * values, so callers must invalidate the view to see a change.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.calroto.vr.R;

/**
 * 圆环形进度条
 */
public class CircleProgressView extends View {
    /**
     * View的宽度
     */
    private float width;

    /**
     * View的高度
     */
    private float height;

    /**
     * 圆心的X坐标
     */
    private float circleX;

    /**
     * 圆心的Y坐标
     */
    private float circleY;

    /**
     * 进度圆环半径，默认 45 dp
     */
    private float progressRadius = dpToPx(45);

    /**
     * 进度条背景颜色
     */
    private int progressBackgroundColor = Color.parseColor("#EDEDED");

    /**
     * 进度条颜色
     */
    private int progressColor = Color.parseColor("#358AFB");

    /**
     * 进度，范围是 0~100
     */
    private float progress = 0;

    /**
     * 圆环宽度
     */
    private float progressStrokeWidth = dpToPx(5);

    /**
     * 开始绘制圆环的度数 -90为竖直向上方向
     */
    private float progressStartAngle = -90f;

    /**
     * Paint object used to draw the background circle and the progress arc.
     */
    private Paint paint;

    /**
     * Padding offset last subtracted from the radius in onMeasure.
     */
    private float radiusPaddingOffset;

    public CircleProgressView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * Each attribute falls back to the field's current value, so a view built from code with no
     * attributes keeps the defaults.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet,
                R.styleable.CircleProgressView);

        progress = attributes.getFloat(R.styleable.CircleProgressView_vr_progress,
                progress);
        progressColor = attributes.getColor(R.styleable.CircleProgressView_vr_progress_color,
                progressColor);
        progressBackgroundColor = attributes.getColor(
                R.styleable.CircleProgressView_vr_progress_background_color,
                progressBackgroundColor);

        progressStartAngle = attributes.getFloat(R.styleable.CircleProgressView_vr_progress_start_angle,
                progressStartAngle);

        progressStrokeWidth = attributes.getDimension(R.styleable.CircleProgressView_vr_progress_stroke_width,
                progressStrokeWidth);
        progressRadius = attributes.getDimension(R.styleable.CircleProgressView_vr_progress_radius,
                progressRadius);


        // Set up the stroke Paint object
        paint = new Paint();
        // The stroke style is what makes drawCircle and drawArc render rings instead of filled
        // shapes.
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(progressStrokeWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        circleX = width / 2;
        circleY = height / 2;
        // The offset from the previous measure is added back before the new one is subtracted, so
        // repeated measures do not accumulate. For example, with radius 100 and padding left 10
        // and right 4, the offset is 6 and the radius becomes 94; on the next measure, 6 is added
        // back to give 100, then subtracted again to give 94.
        progressRadius += radiusPaddingOffset;
        radiusPaddingOffset = getPaddingLeft() - getPaddingRight();
        progressRadius -= radiusPaddingOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(progressBackgroundColor);
        canvas.drawCircle(circleX, circleY, progressRadius, paint);
        paint.setColor(progressColor);
        // The sweep is 360 * progress / 100, measured clockwise from the start angle; for example,
        // progress 25 sweeps 90 degrees from the top (-90) to the right (0).
        canvas.drawArc(new RectF(circleX - progressRadius, circleY - progressRadius, circleX + progressRadius,
                circleY + progressRadius), progressStartAngle, 360 * progress / 100, false, paint);
    }

    /**
     * Convert Dp to Pixel
     */
    private static float dpToPx(float dp) {
        // Uses the system resources' display density, which needs no Context, so the field
        // defaults can be computed before the constructor runs.
        return dp * getScreenDensity();
    }

    private static float getScreenDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Width, height and centre values set through these setters are overwritten on the next
     * onMeasure.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getCircleX() {
        return circleX;
    }

    public void setCircleX(float circleX) {
        this.circleX = circleX;
    }

    public float getCircleY() {
        return circleY;
    }

    public void setCircleY(float circleY) {
        this.circleY = circleY;
    }

    public float getProgressRadius() {
        return progressRadius;
    }

    public void setProgressRadius(float progressRadius) {
        this.progressRadius = progressRadius;
        // Zeroing the offset stops the next onMeasure from adding back padding that was never
        // subtracted from this new radius.
        radiusPaddingOffset = 0;
    }

    public float getProgressStartAngle() {
        return progressStartAngle;
    }

    public void setProgressStartAngle(float progressStartAngle) {
        this.progressStartAngle = progressStartAngle;
    }

    public int getProgressBackgroundColor() {
        return progressBackgroundColor;
    }

    public void setProgressBackgroundColor(int progressBackgroundColor) {
        this.progressBackgroundColor = progressBackgroundColor;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        // Progress is not clamped: a value above 100 draws the full ring, and the new value
        // appears only after a redraw.
        this.progress = progress;
    }

    public float getProgressStrokeWidth() {
        return progressStrokeWidth;
    }

    public void setProgressStrokeWidth(float progressStrokeWidth) {
        this.progressStrokeWidth = progressStrokeWidth;
        // The stroke width is also pushed to the Paint, because onDraw reads it only from the
        // Paint.
        paint.setStrokeWidth(progressStrokeWidth);
    }
}
