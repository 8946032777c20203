package com.cydetec.common.vr.bridge;

import android.support.annotation.Nullable;

import java.util.List;

public interface HybridHost {
    /**
     * 设置标题
     *
     * @param title title
     */
    void setPageTitle(String title, HybridBridge.ResultCallback resultCallback);

    /**
     * 顶部导航样式
     *
     * @param isShow isShow
     */
    void changeTitleBarStyle(String isShow, HybridBridge.ResultCallback resultCallback);

    /**
     * 复制字符串到剪切板
     *
     * @param string string
     */
    void copyString(String string, HybridBridge.ResultCallback resultCallback);

    /**
     * 保存图片到相册
     *
     * @param url url
     */
    void saveImageUrl(String url, HybridBridge.ResultCallback resultCallback);

    /**
     * 保存图片到相册
     *
     * @param data data
     */
    void saveImage(String data, HybridBridge.ResultCallback resultCallback);

    /**
     * 通知前端执行回调
     *
     * @param data     调用的方法名
     * @param callback 回调函数名
     */
    void notifyCallback(String data, String callback);

    /**
     * 事件发送
     *
     * @param name      事件名称
     * @param eventData 事件数据 json string
     */
    void sendEvent(String name, String eventData);

    /**
     * 错误信息发送
     *
     * @param name      事件名称
     * @param eventData 事件数据 json string
     */
    void sendError(String name, String eventData);

    /**
     * 设置导航右上按钮
     *
     * @param rightButtons 按钮集合
     */
    void setRightButtons(@Nullable List<ButtonInfo> rightButtons);


}
