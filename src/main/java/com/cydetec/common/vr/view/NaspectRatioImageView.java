/*
 * Makes an ImageView keep a fixed width-to-height ratio. After the normal ImageView measurement,
 * one dimension is kept and the other is derived from it. The ratio and which dimension leads come
 * from styled attributes or from setters, and each setter requests a new layout so that the change
 * takes effect.
 */
package com.cydetec.common.vr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calroto.vr.R;

public class NaspectRatioImageView extends ImageView {

    /**
     * These are the only two accepted values of the dominant measurement; any other value makes
     * onMeasure throw IllegalStateException.
     */
    public static final int DOMINANT_WIDTH = 0;
    public static final int DOMINANT_HEIGHT = 1;

    private static final float DEFAULT_ASPECT_RATIO = 1f;
    private static final int DEFAULT_DOMINANT_MEASUREMENT = DOMINANT_WIDTH;

    private float aspectRatio;
    private int dominantMeasurement;

    public NaspectRatioImageView(Context context) {
        super(context);
        // Built from code without attributes, the view uses a 1:1 ratio led by width.
        aspectRatio = DEFAULT_ASPECT_RATIO;
        dominantMeasurement = DEFAULT_DOMINANT_MEASUREMENT;
    }

    public NaspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NaspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * The attribute path does not validate the dominant measurement, so an unknown XML value only
     * fails later, in onMeasure.
     */
    private void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable
                .cl_aspectRatioImageView);
        try {
            aspectRatio = attributes.getFloat(R.styleable.cl_aspectRatioImageView_aspect_ratio,
                    DEFAULT_ASPECT_RATIO);
            dominantMeasurement = attributes.getInt(R.styleable.cl_aspectRatioImageView_dominant_measurement,
                    DEFAULT_DOMINANT_MEASUREMENT);
        } finally {
            // Recycling in finally returns the TypedArray to the pool even if a read throws.
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so that the measured width or height holds the ImageView's own result
        // for the leading dimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth;
        int measuredHeight;

        switch (dominantMeasurement) {
            case DOMINANT_WIDTH:
                measuredWidth = getMeasuredWidth();
                // The height is the width divided by the ratio, truncated; for example, width 320
                // with ratio 16/9 gives height 180.
                measuredHeight = (int) (measuredWidth / aspectRatio);
                break;

            case DOMINANT_HEIGHT:
                measuredHeight = getMeasuredHeight();
                // The width is the height times the ratio, truncated; for example, height 180 with
                // ratio 16/9 gives width 320.
                measuredWidth = (int) (measuredHeight * aspectRatio);
                break;

            default:
                throw new IllegalStateException(
                        "Unknown measurement with ID " + dominantMeasurement);
        }

        // The derived size replaces what super measured, regardless of the parent's constraints on
        // that dimension.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Get ratio.
     * e.g. ratio should be 16/9 for aspectRatio of 16:9
     */
    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Set ratio.
     * e.g. ratio should be 16/9 for aspectRatio of 16:9
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /**
     * Get dominant measurement that affects measurement in other dimension.
     */
    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    /**
     * Set dominant measurement that affects measurement in other dimension.
     *
     * @param dominantMeasurement Either {@link #DOMINANT_HEIGHT} or {@link #DOMINANT_WIDTH}.
     * @throws IllegalArgumentException invalid dominantMeasurement type, not any of defined types
     */
    public void setDominantMeasurement(int dominantMeasurement) {
        // Unlike the XML attribute, a value passed here is rejected immediately, before it can
        // reach onMeasure.
        if ((dominantMeasurement != DOMINANT_HEIGHT)
                && (dominantMeasurement != DOMINANT_WIDTH)) {
            throw new IllegalArgumentException("Invalid measurement type.");
        }

        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}
