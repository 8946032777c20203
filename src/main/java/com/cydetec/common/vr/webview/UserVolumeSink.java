package com.cydetec.common.vr.webview;

/**
 * Receives the users' voice volumes (JSON text).
 */
public interface UserVolumeSink {
    void onVolumeChanged(String volumes);
}
