/*
 * Callback receiving user voice volume updates as a single audioSource string.
 */
package com.cydetec.common.vr.rtc;

public interface UserVoiceVolumeCallback {

    void onUserVoiceVolume(String audioSource);
}
