package com.fenrorex.library.opus;

/**
 * Opus encoder and decoder handles of the native library "opusjni" (JNI glue on libopus).
 * A negative handle means the codec could not be created; results are counts or negative codes.
 */
public class OpusJNI {
    static {
        System.loadLibrary("opusjni");
    }

    public native long createDecoder(int sampleRate, int channels);

    public native int decode(long handle, byte[] packet, short[] pcm);

    public native void destroyDecoder(long handle);

    public native long createEncoder(int sampleRate, int channels, int mode);

    public native int encode(long handle, short[] pcm, int offset, byte[] packet);

    public native void destroyEncoder(long handle);
}
