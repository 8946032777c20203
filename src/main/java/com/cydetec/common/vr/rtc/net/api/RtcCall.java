package com.cydetec.common.vr.rtc.net.api;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Response;

/**
 * A Retrofit-style call whose async path reports through RtcCallback, with one callback method per
 * status class.
 */
public interface RtcCall<T> extends Cloneable{

    /**
     * Synchronously send the request and return its response.
     *
     * @throws IOException if a problem occurred talking to the server.
     * @throws RuntimeException (and subclasses) if an unexpected error occurs creating the request
     * or decoding the response.
     */
    Response<T> execute() throws IOException;

    /**
     * Asynchronously send the request and notify {@code callback} of its response or if an error
     * occurred talking to the server, creating the request, or processing the response.
     */
    void enqueue2(RtcCallback<T> callback);

    /**
     * Cancels the request, if possible. Requests that are already complete cannot be canceled.
     */
    void cancel();

    /**
     * Returns true if this call has been either {@linkplain #execute() executed} or {@linkplain
     * #enqueue2(RtcCallback) enqueued}. It is an error to execute or enqueue a call more than once.
     */
    boolean isExecuted();

    /**
     * Reports whether cancel has been requested for this call.
     */
    boolean isCanceled();

    /**
     * Create a new, identical call to this one which can be enqueued or executed even if this call
     * has already been.
     */
    RtcCall<T> cloneCall();

    /**
     * Returns the original request that initiated this call.
     */
    Request request();
}
