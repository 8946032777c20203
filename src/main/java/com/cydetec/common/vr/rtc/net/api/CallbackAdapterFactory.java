package com.cydetec.common.vr.rtc.net.api;

import android.os.Handler;
import android.os.Looper;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter for RtcCall<T> return types: a RetryingCall that retries a failed request as many
 * times as the method's @Retry says (none without it) and routes each answer by status on the main
 * thread, showing every response to the ResponseListener first.
 */
public final class CallbackAdapterFactory extends CallAdapter.Factory {

    public interface ResponseListener {
        void onResponse(Response response);
    }

    public interface CallbackExecutor {
        void execute(Runnable runnable);
    }

    private final ResponseListener listener;
    private final CallbackExecutor executor = new CallbackExecutor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    private CallbackAdapterFactory(ResponseListener listener) {
        this.listener = listener;
    }

    public static CallbackAdapterFactory create(ResponseListener listener) {
        return new CallbackAdapterFactory(listener);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(returnType) != RtcCall.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException("RtcCall must be parameterized");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) returnType);
        int retries = 0;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                retries = ((Retry) annotation).count();
            }
        }
        final int maxRetries = retries;
        return new CallAdapter<Object, RtcCall<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public RtcCall<?> adapt(Call<Object> call) {
                return new RetryingCall<>(call, executor, maxRetries, listener);
            }
        };
    }
}
