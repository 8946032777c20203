package com.cydetec.common.vr.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.cache.CacheManager;
import com.cydetec.common.vr.log.VrLogger;

/**
 * VrView's web view client: remembers whether the main page loaded without error, and lets the
 * web cache answer requests and see finished pages.
 */
public class VrWebViewClient extends WebViewClient {
    private final VrView vrView;
    private boolean loadSuccess = true;

    public VrWebViewClient(VrView vrView) {
        this.vrView = vrView;
    }

    /**
     * False once the main page failed since it last started loading.
     */
    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        loadSuccess = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        CacheManager.getInstance().onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        VrLogger.d("onReceivedError code = %s url = %s view = %s", errorCode, failingUrl, vrView);
        loadSuccess = false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            super.onReceivedError(view, request, error);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse cached = CacheManager.getInstance().shouldInterceptRequest(request);
        return cached != null ? cached : super.shouldInterceptRequest(view, request);
    }
}
