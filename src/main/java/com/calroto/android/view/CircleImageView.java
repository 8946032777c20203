/*
 * Draws its image as a circle cropped to the view, optionally ringed by a stroke border. Every
 * image setter converts the drawable to a bitmap in mBitmap and calls setup, which builds a
 * clamped BitmapShader, sizes the border and image circles from the view bounds and border width,
 * and has updateShaderMatrix scale and center the bitmap in center-crop style. Setup is held back
 * until init has run, because the superclass constructor may already set an image, and it reruns
 * on every size change. onDraw then only paints the two circles.
 */
package com.calroto.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for drawing circular images
 */
public class CircleImageView extends AppCompatImageView {
    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    private static final int DEFAULT_SHAPE_TYPE = 2;
    private static final int DEFAULT_BORDER_WIDTH = 0;
    private static final int DEFAULT_BORDER_COLOR = Color.BLACK;

    /**
     * Inner area left for the image: the view bounds inset by borderWidth on every side.
     */
    private final RectF drawRect = new RectF();
    private final RectF viewRect = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();  // configured in setup
    private final Paint borderPaint = new Paint(); // configured in setup
    private int borderColor = DEFAULT_BORDER_COLOR;
    private int bitmapWidth;
    private int bitmapHeight;
    private float circleRadius;
    private int borderWidth = DEFAULT_BORDER_WIDTH;
    private float borderRadius;
    /**
     * This field has no initializer, so it stays false while the superclass constructor runs; any
     * setup call made then is only recorded in pendingSetup.
     */
    private boolean setupReady; // set to true in init
    private boolean pendingSetup; // true when setup called and not ready until setUpReady
    private Bitmap mBitmap; // assigned whenever setImageX is called
    private ColorFilter mColorFilter;
    private BitmapShader shader;


    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Runs after the superclass constructor and after the field initializers, so an image set
     * during construction is drawn by the deferred setup here. The call goes to super.setScaleType
     * because the override only validates its argument.
     */
    private void init() {
        super.setScaleType(DEFAULT_SCALE_TYPE);
        setupReady = true;

        if (pendingSetup) {
            setup();
            pendingSetup = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP is accepted silently without calling super, since init has already applied
        // it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return; // nothing to draw
        }

        // Both circles share the center, found by integer division of the view size, so the
        // stroke's inner edge meets the image circle's rim.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The radii and shader offsets depend on the view size, so they are rebuilt whenever it
        // changes.
        setup();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        // A color change only needs the paint updated and a redraw; a width change goes through
        // setup because it moves both radii and the image inset.
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        setup();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // super runs first because setImageResource and setImageURI read the drawable back through
        // getDrawable.
        super.setImageBitmap(bm);
        mBitmap = bm;
        setup();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        mBitmap = drawableToBitmap(drawable);
        setup();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        mBitmap = drawableToBitmap(getDrawable());
        setup();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        mBitmap = drawableToBitmap(getDrawable());
        setup();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compares references, so passing the same filter instance again causes no redraw.
        if (cf == mColorFilter) {
            return;
        }

        mColorFilter = cf;
        imagePaint.setColorFilter(mColorFilter);
        invalidate();
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            // A ColorDrawable, or any drawable without a positive intrinsic size, is drawn
            // stretched onto a 2x2 bitmap, which the shader then scales to fill the circle.
            if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Sets values needed for drawing bitmap, and utilizes some pre-calculated measurements
     */
    private void setup() {
        // Calls made before init are recorded and replayed by init.
        if (!setupReady) {
            pendingSetup = true;
            return;
        }
        if (mBitmap == null) {
            return;
        }

        // CLAMP repeats the edge pixels wherever the scaled bitmap does not reach.
        shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = mBitmap.getHeight();
        bitmapWidth = mBitmap.getWidth();

        viewRect.set(0f, 0f, getWidth(), getHeight());

        // The stroke is centered on borderRadius, so its outer edge reaches half the smaller view
        // side. Example: a 100x80 view with border 4 gives min(76/2, 96/2) = 38, and the stroke
        // covers radii 36 to 40.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2f, (viewRect.width() - borderWidth) / 2f);

        drawRect.set(viewRect.left + borderWidth, viewRect.top + borderWidth, viewRect.right - borderWidth, viewRect.bottom - borderWidth);
        // Continuing the example, drawRect is 92x72 and circleRadius is 36, exactly the stroke's
        // inner edge.
        circleRadius = Math.min(drawRect.height() / 2f, drawRect.width() / 2f);

        updateShaderMatrix();
        invalidate();

    }

    private void updateShaderMatrix() {
        // Resets the matrix to identity so that scales from earlier setups do not accumulate.
        shaderMatrix.set(null);

        float scale;
        float dx;
        float dy;

        // Compares aspect ratios by cross-multiplying. When the bitmap is relatively wider, its
        // height is fitted and its width is cropped evenly on both sides. Example: a 200x100
        // bitmap in a 92x72 rect gives 14400 > 9200, so scale = 0.72, scaled width = 144 and dx =
        // (92 - 144) / 2 = -26.
        if (bitmapWidth * drawRect.height() > drawRect.width() * bitmapHeight) {
            scale = drawRect.height() / (float) bitmapHeight;
            dx = (drawRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0f;
        } else {
            scale = drawRect.width() / (float) bitmapWidth;
            dx = 0f;
            dy = (drawRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adds 0.5 and truncates to whole pixels, then shifts by borderWidth to reach drawRect's
        // origin. In the example (int)(-25.5) = -25, so x = -25 + 4 = -21.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
