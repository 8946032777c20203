/*
 * Implements WebHost without a WebView by turning page loads and script runs into Messages. Each
 * load or script is sent through the MessageCallback as what 200031. The message carries the
 * string as its value and an orionTarget naming the request that created the bridge. Loads also
 * carry a trueLoadUrl flag.
 */
package com.cydetec.common.vr.client;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;

import com.cydetec.common.vr.base.MessageDispatcher.MessageCallback;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.util.MessageUtil;

public class MessageWebBridge implements WebHost {
    private MessageCallback messageSender;
    /**
     * The URL given at construction. getUrl returns it unchanged, because loads sent as messages
     * never update it.
     */
    private String currentUrl;
    private int orionTarget;

    public MessageWebBridge(MessageCallback sender, int target, String fromUrl) {
        this.messageSender = sender;
        this.orionTarget = target;
        this.currentUrl = fromUrl;
    }

    @Override
    public void loadUrl(String url) {
        loadUrlWithFlag(url, false);
    }

    @Override
    public void runTask(Runnable runnable) {
        // Runs inline on the calling thread, with no thread switch.
        runnable.run();
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (messageSender != null) {
            // Shares what 200031 with page loads, but carries no "trueLoadUrl" key.
            Message message = MessageUtil.buildMessage(200031, script);
            Bundle data = message.getData();
            data.putInt("orionTarget", orionTarget);
            message.setData(data);
            messageSender.onMessage(message);
        }

    }

    @Override
    public Context getContext() {
        return VrSdkManager.getApplicationContext();
    }

    @Override
    public String getUrl() {
        return this.currentUrl;
    }

    @Override
    public void loadUrlWithFlag(String url, boolean source) {
        if (messageSender != null) {
            // loadUrl passes false here, so "trueLoadUrl" is true only when a direct caller passes
            // true.
            Message message = MessageUtil.buildMessage(200031, url);
            Bundle data = message.getData();
            data.putInt("orionTarget", orionTarget);
            data.putBoolean("trueLoadUrl", source);
            message.setData(data);
            messageSender.onMessage(message);
        }
    }

    @Override
    public WebSettings getSettings() {
        return null;
    }
}
