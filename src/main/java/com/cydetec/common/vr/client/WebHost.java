package com.cydetec.common.vr.client;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

/**
 * Abstracts the page host, so modules can drive either a local WebView (WebViewBridge) or a page
 * reached through messages (MessageWebBridge).
 */
public interface WebHost {
    /**
     * Call when you wanna load url
     */
    void loadUrl(String url);

    /**
     * Runs the given task.
     */
    void runTask(Runnable runnable);

    /**
     * Call when you wanna evaluate JS on WebView
     */
    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    /**
     * Returns the context to use.
     */
    Context getContext();

    /**
     * Returns the current url.
     */
    String getUrl();

    /**
     * Returns the WebView's settings, or null when there are none.
     */
    WebSettings getSettings();

    /**
     * Loads the url, passing along the given flag.
     */
    void loadUrlWithFlag(String url, boolean source);
}
