/*
 * Explainer variant for WebView pages: it is handed a VrBridgeApi and may consume key events,
 * returning true when it does.
 */
package com.cydetec.common.vr.callback;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.cydetec.common.vr.bridge2.VrBridgeApi;

public interface WebViewExplainer extends VrExplainer {
    /** client 设置 */
    void setVrClient(VrBridgeApi vrClient);

    /** key事件，用于拦截 */
    boolean onKeyEvent(WebView webView, int keyCode, KeyEvent event);
}
