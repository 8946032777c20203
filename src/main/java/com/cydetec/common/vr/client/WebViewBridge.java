/*
 * Implements WebHost over a real WebView that it holds weakly, so the bridge does not keep the
 * view alive. Every call that needs the view first resolves the reference, and once the view has
 * been collected it does nothing or returns "" or null.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cydetec.common.vr.base.VrSdkManager;

import java.lang.ref.WeakReference;

public class WebViewBridge implements WebHost {
    private WeakReference<WebView> webViewRef;

    private WebViewBridge() {
    }

    public WebViewBridge(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    @Override
    public void loadUrl(String url) {
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void runTask(Runnable runnable) {
        // A null task is skipped; any other task runs inline on the caller's thread.
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.evaluateJavascript(script, resultCallback);
        }
    }

    @Override
    public Context getContext() {
        return VrSdkManager.getApplicationContext();
    }

    @Override
    public String getUrl() {
        WebView webView = webViewRef.get();
        if (webView != null) {
            return webView.getUrl();
        }
        // Returns an empty string rather than null when the view is gone, unlike getSettings.
        return "";
    }

    @Override
    public WebSettings getSettings() {
        WebView webView = webViewRef.get();
        if (webView != null) {
            return webView.getSettings();
        }
        return null;
    }

    @Override
    public void loadUrlWithFlag(String url, boolean source) {
        // The flag is ignored, so this loads exactly as loadUrl does.
        WebView webView = webViewRef.get();
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
