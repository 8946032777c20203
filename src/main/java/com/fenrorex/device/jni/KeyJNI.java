/*
 * Loads the native library "KeyJNI" when the class initializes and exposes its static native
 * methods. If the library can't be loaded, initialization fails with UnsatisfiedLinkError.
 */
package com.fenrorex.device.jni;

public class KeyJNI {

    static {
        System.loadLibrary("KeyJNI");
    }

    public static native String getPaddleKey();

    public static native String getProvider0WsUrl();

    public static native String getProvider0WsNicheUrl();

    public static native String getDeploy();

    public static native String getIflytekAppid();

    public static native int getVolumeDB(short[] buffer, int readSize);
}
