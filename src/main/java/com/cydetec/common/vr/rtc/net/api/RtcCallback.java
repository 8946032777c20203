package com.cydetec.common.vr.rtc.net.api;

import java.io.IOException;

import retrofit2.Response;

/**
 * For each enqueue2, exactly one of these methods runs, on the call's callback executor.
 */
public interface RtcCallback<T> {

    /** Called for [200, 300) responses. */
    void onSuccess(Response<T> response, RtcCall<T> call);

    /** Called when http code = 204 or 205 or response body is null.. */
    void onEmpty(Response<T> response, RtcCall<T> call);

    /** Called for 401 responses. */
    void onUnauthorized(Response<T> response, RtcCall<T> call);

    /** Called for [400, 500) responses. */
    void onClientError(Response<T> response, RtcCall<T> call);

    /** Called for [500, 600) response. */
    void onServerError(Response<T> response, RtcCall<T> call);

    /**
     * Called for unexpected status codes, and for non-IO failures once retries are used up.
     */
    void onError(Throwable throwable, RtcCall<T> call);

    /**
     * Called when the last attempt fails with an IOException.
     */
    void onNetworkError(IOException e, RtcCall<T> call);
}
