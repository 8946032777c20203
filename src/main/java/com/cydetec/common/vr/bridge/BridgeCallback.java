package com.cydetec.common.vr.bridge;

import android.support.annotation.Nullable;

public interface BridgeCallback {

    void share(@Nullable ShareEntity shareEntity);

    /**
     * js 回调函数
     *
     * @param actionUrl    链接
     * @param functionName js函数调用方法名
     */
    void invokeAction(String actionUrl, String functionName);

    void openUrl(String actionUrl);

    /**
     * 关闭当前窗口
     *
     * @param msg 消息
     */
    void close(String msg);

    String getStaticData2();
}
