package com.cydetec.common.vr.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Volumes of an audio stream, by AudioManager's stream number (0 voice call, 1 system, 2 ring,
 * 3 music, 4 alarm).
 */
public class VolumeUtil {
    public static int getVolume(int streamType, Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(streamType);
    }

    public static int getMaxVolume(int streamType, Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(streamType);
    }
}
