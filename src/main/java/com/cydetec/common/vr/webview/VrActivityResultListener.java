package com.cydetec.common.vr.webview;

import android.content.Intent;

/**
 * Told of an activity result meant for the VR page.
 */
public interface VrActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
