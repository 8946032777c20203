package com.cydetec.common.vr.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view that shows the VR page inside VrView.
 */
public class VrWebView extends WebView {

    public VrWebView(Context context) {
        super(context);
    }

    public VrWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
