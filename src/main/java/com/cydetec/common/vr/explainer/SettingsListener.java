package com.cydetec.common.vr.explainer;

/**
 * Told by the VR page's activity when the web view's GPU rendering crashed (seen in logcat).
 */
public interface SettingsListener {
    void onRenderCrash();
}
