/*
 * Scales a Glide-loaded bitmap so its long side matches an enlarged target size while keeping the
 * source aspect ratio. transform reads the source size, picks the longer target side, and resizes
 * in one createScaledBitmap call, while getId hands Glide the caller's key.
 */
package com.cydetec.common.vr.view.gyroscope;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class AspectScaleTransformation extends BitmapTransformation {
    /**
     * Overwritten on every transform call.
     */
    private double scaledHeight;
    private double scaledWidth;
    private int targetWidth;
    private int targetHeight;
    private String mKey;

    public AspectScaleTransformation(Context context, int targetWidth, int targetHeight, String key) {
        super(context);
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        mKey = key;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Returning zero-size bitmaps unchanged also keeps the aspect-ratio division below from
        // dividing by zero.
        if ((toTransform.getWidth() == 0) || (toTransform.getHeight() == 0)) {
            return toTransform;
        }

        scaledWidth = toTransform.getWidth();
        scaledHeight = toTransform.getHeight();
        double aspectRatio = scaledWidth / scaledHeight;
        // enlarge the longer target side by a quarter of the shorter one, keeping the aspect ratio
        if (targetHeight <= targetWidth) {
            // Example: a 1000x600 target gives 600/8=75, so the width is 1000+150=1150, and a
            // 2000x1000 source (ratio 2) gets height 575.
            scaledWidth = targetWidth + (targetHeight / 8) * 2;
            scaledHeight = scaledWidth / aspectRatio;
        } else {
            scaledHeight = targetHeight + (targetWidth / 8) * 2;
            scaledWidth = scaledHeight * aspectRatio;
        }

        // Math.max keeps each side at least 1 pixel after truncation, since createScaledBitmap
        // rejects zero sizes.
        return Bitmap.createScaledBitmap(toTransform, Math.max(1, (int) scaledWidth),
                Math.max(1, (int) scaledHeight), false);
    }

    @Override
    public String getId() {
        return mKey;
    }
}
