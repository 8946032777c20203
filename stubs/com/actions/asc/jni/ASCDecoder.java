/*
 * Stand-in for the ASC decoder (com.actions.asc.jni.ASCDecoder: a vendor audio codec shipped as a
 * jar with a native library; no registry serves it and its format is not public). A plain
 * stand-in with the members the project calls: it has no codec, so it answers as a decoder
 * that cannot start: init gives no frame size (-1), readHead finds no frame head (0), decode
 * gives no samples (null). The callers' failure paths (logged "init decoder failure", frames
 * skipped) then run.
 */
package com.actions.asc.jni;

public class ASCDecoder {

    /** Samples per channel of one frame for frameCode, or a value <= 0 when it cannot start. */
    public int init(short frameCode) {
        return -1;
    }

    /** 1 when data starts with a frame head, else 0. */
    public int readHead(short[] data) {
        return 0;
    }

    /** The decoded samples of length shorts of data, or null. */
    public short[] decode(short[] data, short length, short frameCode) {
        return null;
    }

    /** Frees the native decoder state; the stand-in holds none. */
    public static void destroy() {
    }
}
