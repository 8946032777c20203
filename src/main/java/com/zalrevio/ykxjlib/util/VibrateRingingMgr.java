/*
 * Starts a looping alert tone together with a repeating vibration, and stops both on request; play
 * first calls cancel, so each call releases the previous player and vibration before starting
 * fresh ones.
 */
package com.zalrevio.ykxjlib.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;

import com.zalrevio.ykxjlib.R;

/**
 * 响铃震动控制
 */
public class VibrateRingingMgr {

    private volatile MediaPlayer mediaPlayer;
    private volatile Vibrator vibrator;
    private final boolean isMute = false;
    private final boolean isNotVibrator = false;

    public void play(Context context) {
        cancel();
        if (mediaPlayer == null && !isMute) {
            mediaPlayer = MediaPlayer.create(context, R.raw.ykxj_tone);
            mediaPlayer.setLooping(true);
            mediaPlayer.setOnPreparedListener(mp -> mediaPlayer.start());
        }

        if (vibrator == null && !isNotVibrator) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Durations in milliseconds: wait 800, vibrate 1000, pause 800, vibrate 1000; repeat
            // index 0 restarts the pattern from its start until cancel is called.
            long[] ls = {800, 1000, 800, 1000};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AudioAttributes aa = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM).build();
                vibrator.vibrate(ls, 0, aa);
            } else {
                vibrator.vibrate(ls, 0);
            }
        }
    }

    public void cancel() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so the next play builds a new player instead of reusing a released one.
            mediaPlayer = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

}
