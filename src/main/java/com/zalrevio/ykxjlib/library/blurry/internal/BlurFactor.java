package com.zalrevio.ykxjlib.library.blurry.internal;

/**
 * Blur settings: output size, blur radius (px of the scaled-down image) and down-sampling factor.
 */
public class BlurFactor {
    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SAMPLING = 1;

    public int width;
    public int height;
    public int radius = DEFAULT_RADIUS;
    public int sampling = DEFAULT_SAMPLING;
}
