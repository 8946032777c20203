package com.cydetec.common.vr.callback;

public interface ResultCallback {
    /**
     * 结果回调
     *
     * @param result 结果
     * @param reason 原因
     */
    void onResult(int result, String reason);
}
