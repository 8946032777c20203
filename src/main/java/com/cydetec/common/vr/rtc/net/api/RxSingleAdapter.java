package com.cydetec.common.vr.rtc.net.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.Observable;
import rx.Single;

public final class RxSingleAdapter {

    /**
     * Wraps an Observable-producing adapter so the call yields a Single. toSingle errors if the
     * Observable completes empty or emits more than one item.
     */
    public static CallAdapter<Single<?>> toSingle2(final CallAdapter<Observable<?>> callAdapter) {
        return new CallAdapter<Single<?>>() {

            @Override
            public Object adapt(Call call) {
                return adaptToSingle(call);
            }

            @Override
            public Type responseType() {
                // The response type is delegated unchanged, so Retrofit still converts the body to
                // the same type.
                return callAdapter.responseType();
            }

            public <R> Single<?> adaptToSingle(Call<R> call) {
                return callAdapter.adapt(call).toSingle();
            }
        };
    }
}
