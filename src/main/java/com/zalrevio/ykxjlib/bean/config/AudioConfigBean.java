package com.zalrevio.ykxjlib.bean.config;

import android.media.AudioFormat;

public class AudioConfigBean {
    /**
     * With 16-bit mono PCM each frame is 2 bytes, so one 160-frame period is 320 bytes.
     */
    int periodInFrames = 640 / 4;//AudioRecord的一个重要回调，会在录制设置的 “160帧” 后进行回调一次
    int sampleRateInHz = 44100; //设置音频的录制的采样率，设置集中采样率： 44100   22050   16000   11025，目前这个可能是最流行且兼容最好的。
    int channelConfig = AudioFormat.CHANNEL_IN_MONO; //设置录制的通道数 CHANNEL_IN_MONO表示单声道   CHANNEL_IN_STEREO立体声
    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;  //音频数字表示的位数
    int bufferDataSize = 10240;
    //10 * 1024 size
}
