/*
 * Wraps a native MP3 encoder from the mp3lame library behind a long handle that init returns and
 * the constructor stores in addr. Every encode, flush and close call passes that handle back to
 * native code, so an instance is built first, then encoded into, flushed and closed.
 */
package com.zalrevio.ykxjlib.util;

/**
 * MP3编码类
 */
public class Mp3Encoder {

    private static final int DEFAULT_OUT_SAMPLE_RATE = 16000;
    //输出采样率

    private static final int DEFAULT_BITRATE = 128;
    //压缩后的码率

    private static final int DEFAULT_QUALITY = 7;
    //编码质量

    private long addr;

    /**
     * Uses the defaults: 16000 output sample rate, 128 bitrate, quality 7.
     */
    public Mp3Encoder(int inSampleRate, int numChannels) {
        this(inSampleRate, numChannels, DEFAULT_OUT_SAMPLE_RATE, DEFAULT_BITRATE, DEFAULT_QUALITY);
    }

    public Mp3Encoder(int inSampleRate, int numChannels, int outSampleRate, int bitRate, int quality) {
        addr = init(inSampleRate, numChannels, outSampleRate, bitRate, quality);
    }

    public int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        return encode(addr, left, right, samples, mp3buf);
    }

    public int encode(short[] buf, int samples, byte[] mp3buf) {
        // For one channel, the same buffer goes in as both left and right.
        return encode(addr, buf, buf, samples, mp3buf);
    }

    /**
     * Raw PCM bytes use a separate native entry, encodeBytes, with no sample count.
     */
    public int encode(byte[] pcm, byte[] mp3buf) {
        return encodeBytes(addr, pcm, mp3buf);
    }

    public int flush(byte[] mp3buf) {
        return flush(addr, mp3buf);
    }

    public void close() {
        close(addr);
    }

    private static native void close(long addr);

    private static native int encodeBytes(long addr, byte[] pcm, byte[] mp3buf);

    private static native int encode(long addr, short[] left, short[] right, int samples, byte[] mp3buf);

    private static native int flush(long addr, byte[] mp3buf);

    private static native long init(int inSampleRate, int numChannels, int outSampleRate, int bitRate, int quality);

    static {
        // Runs when the class loads, before any native method can be reached; without it native
        // calls fail with UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }
}
