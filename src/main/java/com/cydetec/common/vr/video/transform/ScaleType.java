package com.cydetec.common.vr.video.transform;

/**
 * How a video fits its view. FIT_CENTER: whole video shown, aspect kept, centred.
 */
public enum ScaleType {
    FIT_CENTER
}
