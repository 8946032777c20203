package com.cydetec.common.vr.callback;

import com.cydetec.common.vr.bean.VRIMMsg;

public interface MessageListener {
    /**
     * 收到消息
     *
     * @param msg 消息
     */
    void onMessage(VRIMMsg msg);

    /**
     * 错误
     *
     * @param code 错误码
     */
    void onError(int code);
}
