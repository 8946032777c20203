/*
 * Wraps a Retrofit Call so that asynchronous sends retry on transport failure and responses are
 * sorted by status code into RtcCallback methods. enqueue2 enqueues the delegate. Each failure
 * that is not a cancel re-enqueues a clone as the new delegate until maxRetries retries are used,
 * and then the failure is reported on the callback executor. Every response is handed to the
 * interceptor and classified on that executor. cancel, isExecuted, isCanceled and request act on
 * whichever delegate is current, while execute sends synchronously with no retry or
 * classification.
 */
package com.cydetec.common.vr.rtc.net.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetryingCall<T> implements RtcCall<T> {
    /**
     * Counts retries for this instance and is never reset; cloneCall starts a fresh instance at
     * zero.
     */
    private int retryCount = 0;
    private static int HTTP_OK = 200;
    private static int HTTP_NO_CONTENT = 204;
    private static int HTTP_RESET_CONTENT = 205;
    private static int HTTP_REDIRECT = 300;
    private static int HTTP_CLIENT_ERROR = 400;
    private static int HTTP_UNAUTHORIZED = 401;
    private static int HTTP_SERVER_ERROR = 500;
    private static int HTTP_LIMIT = 600;
    /**
     * Receives the body of each non-empty 2xx response before onSuccess. cloneCall does not carry
     * it over.
     */
    private ResultCallback<T> bodyListener;

    /**
     * 自定义一个Retrofit的Call 支持重试
     */
    private final int maxRetries;
    /**
     * Volatile because onFailure replaces it with a retry clone on the network thread while cancel
     * may be called from another thread.
     */
    private volatile Call<T> delegate;
    private CallbackAdapterFactory.CallbackExecutor callbackExecutor;
    private CallbackAdapterFactory.ResponseListener interceptor;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return cloneCall();
    }

    public RetryingCall(Call<T> delegate, CallbackAdapterFactory.CallbackExecutor callbackExecutor, int maxRetries, CallbackAdapterFactory.ResponseListener interceptor) {
        this.delegate = delegate;
        this.callbackExecutor = callbackExecutor;
        this.maxRetries = maxRetries;
        this.interceptor = interceptor;
    }

    public void setBodyListener(ResultCallback<T> bodyListener) {
        this.bodyListener = bodyListener;
    }

    /**
     * Goes straight to the current delegate, with no retries and no callback classification.
     */
    @Override
    public Response<T> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue2(final RtcCallback<T> callback) {
        NetUtils.checkNotNull(callback, "callback == null");

        delegate.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, final Response<T> response) {
                callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // The interceptor sees every response, including error statuses, before it
                        // is classified.
                        if (interceptor != null) {
                            interceptor.onResponse(response);
                        }
                        if (callback == null) {
                            Log.e("HttpService", "callback is null when onResponse invoke");
                            return;
                        }
                        // 401 is tested before the 4xx range so it reaches onUnauthorized. For
                        // example, 404 goes to onClientError, 503 goes to onServerError, and a 302
                        // or a 1xx falls to onError.
                        int httpCode = response.code();
                        // 发送成功,2xx做一些特殊处理
                        if (httpCode >= HTTP_OK && httpCode < HTTP_REDIRECT) {
                            T body = response.body();
                            // Within [200, 300) isSuccessful is true, so a 204, a 205 or a null
                            // body yields onEmpty and anything else yields onSuccess.
                            if (response.isSuccessful()) {
                                // 204、205或body为空时回调onEmpty
                                if ((httpCode == HTTP_NO_CONTENT || httpCode == HTTP_RESET_CONTENT) || body == null) {
                                    callback.onEmpty(response, RetryingCall.this);
                                } else {
                                    if (bodyListener != null) {
                                        bodyListener.deliver(body);
                                    }
                                    callback.onSuccess(response, RetryingCall.this);
                                }
                            }
                        } else if (httpCode == HTTP_UNAUTHORIZED) {
                            callback.onUnauthorized(response, RetryingCall.this);
                        } else if (httpCode >= HTTP_CLIENT_ERROR && httpCode < HTTP_SERVER_ERROR) {
                            callback.onClientError(response, RetryingCall.this);
                        } else if (httpCode >= HTTP_SERVER_ERROR && httpCode < HTTP_LIMIT) {
                            callback.onServerError(response, RetryingCall.this);
                        } else {
                            callback.onError(new RuntimeException("Unexpected response " + response), RetryingCall.this);
                        }
                        return;
                    }
                });
            }

            @Override
            public void onFailure(Call<T> call, final Throwable t) {
                // retryCount++ compares the old count, so maxRetries 2 lets the first two failures
                // retry and reports the third, three attempts in all. Canceled calls never retry.
                if (!call.isCanceled() && retryCount++ < maxRetries) {
                    // Clone the request and make another call; keep it as delegate so cancel() reaches it.
                    delegate = call.clone();
                    delegate.enqueue(this);
                } else {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // An IOException marks a transport failure such as a timeout; other
                            // throwables go to onError.
                            if (t instanceof IOException) {
                                callback.onNetworkError((IOException) t, RetryingCall.this);
                            } else {
                                callback.onError(t, RetryingCall.this);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public RtcCall<T> cloneCall() {
        // Builds a separate wrapper around a clone of the current delegate, sharing the executor,
        // retry limit and interceptor.
        return new RetryingCall<>(delegate.clone(), callbackExecutor, maxRetries, interceptor);
    }

    @Override
    public Request request() {
        return delegate.request();
    }
}
