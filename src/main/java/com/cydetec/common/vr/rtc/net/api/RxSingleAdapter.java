/*
 * Wraps a Retrofit call adapter that produces Observables so that it produces Singles instead. The
 * wrapped adapter's response type is kept unchanged.
 */
package com.cydetec.common.vr.rtc.net.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;

import rx.Observable;
import rx.Single;

public final class RxSingleAdapter {

    public static CallAdapter<Object, Single<?>> toSingle2(final CallAdapter<Object, Observable<?>> callAdapter) {
        return new CallAdapter<Object, Single<?>>() {

            @Override
            public Single<?> adapt(Call call) {
                return adaptToSingle(call);
            }

            @Override
            public Type responseType() {
                return callAdapter.responseType();
            }

            public Single<?> adaptToSingle(Call<Object> call) {
                // toSingle makes the Single fail if the Observable emits more than one item or
                // completes without emitting any.
                return callAdapter.adapt(call).toSingle();
            }
        };
    }
}
