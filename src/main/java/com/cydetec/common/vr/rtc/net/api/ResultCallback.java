/*
 * Receives a single result of type T through deliver.
 */
package com.cydetec.common.vr.rtc.net.api;

public interface ResultCallback<T> {

    void deliver(T responseInfo);
}
