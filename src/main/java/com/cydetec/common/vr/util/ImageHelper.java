package com.cydetec.common.vr.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Lets go of an image view's picture: its Glide load is cleared and the drawable dropped.
 */
public class ImageHelper {
    public static void recycle(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Glide.clear(imageView);
        imageView.setImageDrawable(null);
    }
}
