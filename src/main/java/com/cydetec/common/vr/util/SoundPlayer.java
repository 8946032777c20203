/*
 * Plays a raw sound resource through one shared AsyncPlayer, held by a lazily created singleton.
 * Each play first stops what is playing, so this player sounds at most one resource at a time.
 * AsyncPlayer does the playback work on its own thread.
 */
package com.cydetec.common.vr.util;

import android.content.Context;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.net.Uri;

/**
 * 用于将原始资源文件中的声音文件播放出来
 */
public class SoundPlayer {
    private static final String RESOURCE_URI_PREFIX = "android.resource://";
    private AsyncPlayer asyncPlayer = null;
    /**
     * Passed to AsyncPlayer as its tag.
     */
    private static final String TAG;
    static{
        TAG = "ao";
    }

    private SoundPlayer() {
        asyncPlayer = new AsyncPlayer(TAG);
    }

    public static SoundPlayer getInstance(){
        return SingletonHolder.INSTANCE;
    }

    public void playResource(Context context, int resourceId, boolean looping){
        if(context == null) {
            return;
        }
        stopPlaying();
        asyncPlayer.play(context, Uri.parse(RESOURCE_URI_PREFIX
                + context.getPackageName() + "/" + resourceId), looping, AudioManager.STREAM_MUSIC);
    }

    public void stopPlaying() {
        asyncPlayer.stop();
    }

    /**
     * The holder class is initialized on the first getInstance call, which creates the instance
     * exactly once under the class initialization rules.
     */
    private static class SingletonHolder{
        private static final SoundPlayer INSTANCE = new SoundPlayer();
    }
}
