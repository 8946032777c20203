package com.cydetec.common.vr.callback;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.cydetec.common.vr.client.MessageWebBridge;

/**
 * 平台解释器
 */
public interface VrExplainer {
    /**
     * 销毁实例
     *
     * @param context 上下文
     */
    void destroy2(Context context);

    /**
     * 处理来自webView的url
     *
     * @param context        上下文
     * @param webView        返回和jsCallback时，使用的webView实例
     * @param url            需要处理的url
     * @param jsCallback     处理完后的jsCallback
     * @param actionCallback 用于申请权限等操作
     */
    boolean handleWebViewUrl(Context context, WebView webView, String url, String jsCallback, WebExplainer.ActionHandler actionCallback);

    /**
     * 生命周期
     */
    void onStart();

    /**
     * 生命周期
     */
    void onResume();

    /**
     * 生命周期
     */
    void onPause();

    /**
     * 生命周期
     */
    void onStop();

    /**
     * 生命周期
     */
    void onDestroyView();

    /**
     * 处理来自vrClient的url
     *
     * @param context        上下文
     * @param vrClient       返回和jsCallback时，使用的VrClient实例
     * @param url            需要处理的url
     * @param jsCallback     处理完后的jsCallback
     * @param actionCallback 用于申请权限等操作
     */
    boolean handleVrClientUrl(Context context, MessageWebBridge vrClient, String url, String jsCallback, WebExplainer.ActionHandler actionCallback);

    /** 权限申请结果 */
    void onPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, boolean hasPermission);

    void onActivityResult(int requestCode, int resultCode, Intent data);


    int STATUS_ERROR = 0;
    int STATUS_OK = 1;
    int STATUS_UNKNOWN = -1;

    int REQUEST_CODE_RECORD_AUDIO = 102;
    
    interface PermissionCallback {
        /** 请求权限 */
        void requestPermissions(String[] permissions, int requestCode);
    }
}
