package com.cydetec.common.vr.callback;

/**
 * 可被释放的
 */
public interface Releasable {
    /**
     * 释放
     */
    void release();
}
