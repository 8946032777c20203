package com.zalrevio.ykxjlib.library.imageLoader.core.display;

/**
 * Shows an image as a circle with a stroke of the given colour and width (Universal-Image-Loader's).
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
    public CircleBitmapDisplayer(int strokeColor, float strokeWidth) {
        super(strokeColor, strokeWidth);
    }
}
