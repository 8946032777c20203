package com.cydetec.common.vr.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client for full-screen video: a custom view the page asks for replaces the web view
 * (in the web view's parent) until the page hides it; the given progress view shows while the
 * video loads. The listener is told when the full-screen video starts (true) and ends (false).
 */
public class ProgressWebChromeClient extends WebChromeClient {

    public interface ChromeProgressListener {
        void onLoadingStateChanged(boolean isLoading);
    }

    private final View progressView;
    private final WebView webView;
    private ChromeProgressListener progressListener;
    private View customView;
    private CustomViewCallback customViewCallback;

    public ProgressWebChromeClient(View progressView, WebView webView) {
        this.progressView = progressView;
        this.webView = webView;
    }

    public void setProgressListener(ChromeProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public View getVideoLoadingProgressView() {
        return progressView;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent == null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        webView.setVisibility(View.GONE);
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (progressListener != null) {
            progressListener.onLoadingStateChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) customView.getParent();
        if (parent != null) {
            parent.removeView(customView);
        }
        customView = null;
        webView.setVisibility(View.VISIBLE);
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
        if (progressListener != null) {
            progressListener.onLoadingStateChanged(false);
        }
    }
}
