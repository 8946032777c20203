/*
 * Masks a view's corners outside a rounded rectangle. The radii and size are kept in a Path, and
 * clipCanvas paints the fill color over everything outside that path. The owning view must pass
 * its size through setSize and call clipCanvas after its own drawing.
 */
package com.cydetec.common.vr.view;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.ColorInt;
import android.view.View;

import com.cydetec.common.vr.util.VersionUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RoundCornerClipper {

    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 2;
    public static final int CORNER_BOTTOM_LEFT = 1 << 3;
    public static final int ALL = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT | CORNER_TOP_LEFT | CORNER_TOP_RIGHT;

    private final Path path = new Path();
    private final RectF rect = new RectF();
    /**
     * Eight values, an x and a y radius per corner, clockwise from top-left: indexes 0-1 top-left,
     * 2-3 top-right, 4-5 bottom-right, 6-7 bottom-left.
     */
    private final float[] radii = new float[8];
    @ColorInt
    private int fillColor = 0x00000000;

    public RoundCornerClipper(View view) {
        useSoftwareLayer(view);
    }

    private void useSoftwareLayer(View view) {
        if (VersionUtils.isSdkAtLeast(19))
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setSize(int width, int height) {
        rect.set(0, 0, width, height);
        updatePath();
    }

    private void updatePath() {
        // rewind clears the old shape, so each rebuild holds exactly one rounded rectangle.
        path.rewind();
        path.addRoundRect(rect, radii, Path.Direction.CW);
    }

    public void clipCanvas(Canvas canvas) {
        canvas.save();
        // DIFFERENCE keeps only the area outside the rounded rectangle, and SRC mode replaces
        // those pixels with fillColor, so the default transparent color clears the corners.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawColor(fillColor, PorterDuff.Mode.SRC);
        canvas.restore();
    }

    /**
     * 设置圆角以外区域的填充颜色
     */
    public void setFillColor(@ColorInt int color) {
        fillColor = color;
    }

    public void setRadius(float radius, int corners) {
        this.setRadiusPair(radius, radius, corners);
    }

    public void setRadiusPair(float horizontalRadius, float verticalRadius, int corners) {
        // Only flagged corners change; for example setRadius(8, CORNER_TOP_LEFT |
        // CORNER_BOTTOM_RIGHT), that is 5, sets indexes 0, 1, 4 and 5 to 8 and leaves the rest.
        if (hasFlag(corners, CORNER_TOP_LEFT)) {
            radii[0] = horizontalRadius;
            radii[1] = verticalRadius;
        }
        if (hasFlag(corners, CORNER_TOP_RIGHT)) {
            radii[2] = horizontalRadius;
            radii[3] = verticalRadius;
        }
        if (hasFlag(corners, CORNER_BOTTOM_RIGHT)) {
            radii[4] = horizontalRadius;
            radii[5] = verticalRadius;
        }
        if (hasFlag(corners, CORNER_BOTTOM_LEFT)) {
            radii[6] = horizontalRadius;
            radii[7] = verticalRadius;
        }

        // Rebuilds the path only if at least one known corner flag is set, so corners of 0 changes
        // nothing.
        if ((corners & ALL) > 0) {
            updatePath();
        }
    }

    public void setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each corner gets one radius for both axes, and the path is always rebuilt.
        this.radii[0] = topLeft;
        this.radii[1] = topLeft;
        this.radii[2] = topRight;
        this.radii[3] = topRight;
        this.radii[4] = bottomRight;
        this.radii[5] = bottomRight;
        this.radii[6] = bottomLeft;
        this.radii[7] = bottomLeft;
        updatePath();
    }

    private static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface CornerFlag {
    }
}
