/*
 * LinearLayout with optional rounded corners. Attributes supply a corner fill color and four radii
 * to a RoundCornerClipper, onSizeChanged keeps the clipper's rectangle matching the view, and draw
 * paints the corners after the normal drawing.
 */
package com.cydetec.common.vr.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.calroto.vr.R;

public class RoundCornerLinearLayout extends LinearLayout {
    /**
     * Field initializers run after the super constructor, so the view passed to the clipper is
     * already constructed when the clipper sets its layer type.
     */
    private final RoundCornerClipper cornerClipper = new RoundCornerClipper(this);

    public RoundCornerLinearLayout(Context context) {
        super(context);
        loadAttributes(context, null, 0, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
    }

    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle, 0);
    }

    @TargetApi(21)
    public RoundCornerLinearLayout(Context context, AttributeSet attrs, int defStyle, int defStyleResource) {
        super(context, attrs, defStyle, defStyleResource);
        loadAttributes(context, attrs, defStyle, defStyleResource);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleResource) {
        if (attrs == null) {
            // Views made without attributes keep zero radii and a transparent fill until set
            // through getRoundCornerClipper.
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.cl_roundCornerLinearLayout, defStyle, defStyleResource);

        // The default 0x00 is fully transparent, which with the clipper's SRC drawing clears the
        // corners.
        cornerClipper.setFillColor(ta.getColor(R.styleable.cl_roundCornerLinearLayout_corner_color, 0x00));

        cornerClipper.setRadii(
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_left_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_top_right_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_right_radius, 0),
                ta.getDimensionPixelSize(R.styleable.cl_roundCornerLinearLayout_bottom_left_radius, 0));

        ta.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        // Children and background are drawn first, then the clipper paints over the corner areas,
        // so children are masked too.
        super.draw(canvas);

        int state = canvas.save();

        cornerClipper.clipCanvas(canvas);

        canvas.restoreToCount(state);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cornerClipper.setSize(w, h);
    }

    public RoundCornerClipper getRoundCornerClipper() {
        return cornerClipper;
    }
}
