package com.cydetec.common.vr.rtc.net.api;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.Subscriber;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Call adapters for RxJava 1 return types: Observable<T> (the body; non-2xx, 204 and 205 become
 * HttpException), Observable<Response<T>> (the whole response), Single<T> and Completable. Each
 * request runs synchronously on the subscribing thread, and every response is first shown to the
 * ResultListener.
 */
public final class ObservableAdapterFactory extends CallAdapter.Factory {

    public interface ResultListener {
        void onResponse(Response response);
    }

    private final ResultListener listener;

    private ObservableAdapterFactory(ResultListener listener) {
        this.listener = listener;
    }

    public static ObservableAdapterFactory create(ResultListener listener) {
        return new ObservableAdapterFactory(listener);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        if (rawType == Completable.class) {
            return CompletableCallAdapterFactory.createAdapter(listener);
        }
        if (rawType != Observable.class && rawType != Single.class) {
            return null;
        }
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        Type itemType = getParameterUpperBound(0, (ParameterizedType) returnType);
        boolean wholeResponse = getRawType(itemType) == Response.class;
        if (wholeResponse) {
            if (!(itemType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized");
            }
            itemType = getParameterUpperBound(0, (ParameterizedType) itemType);
        }
        CallAdapter<Object, Observable<?>> adapter = new ObservableAdapter(itemType, wholeResponse, listener);
        return rawType == Single.class ? RxSingleAdapter.toSingle2(adapter) : adapter;
    }

    private static final class ObservableAdapter implements CallAdapter<Object, Observable<?>> {
        private final Type responseType;
        private final boolean wholeResponse;
        private final ResultListener listener;

        ObservableAdapter(Type responseType, boolean wholeResponse, ResultListener listener) {
            this.responseType = responseType;
            this.wholeResponse = wholeResponse;
            this.listener = listener;
        }

        @Override
        public Type responseType() {
            return responseType;
        }

        @Override
        public Observable<?> adapt(final Call<Object> call) {
            Observable<Response<Object>> responses = Observable.create(new Observable.OnSubscribe<Response<Object>>() {
                @Override
                public void call(Subscriber<? super Response<Object>> subscriber) {
                    // A Call runs once, so each subscriber gets its own clone, cancelled on
                    // unsubscription.
                    final Call<Object> cloned = call.clone();
                    subscriber.add(Subscriptions.create(new Action0() {
                        @Override
                        public void call() {
                            cloned.cancel();
                        }
                    }));
                    try {
                        Response<Object> response = cloned.execute();
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        }
                    } catch (Throwable t) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(t);
                        }
                    }
                }
            });
            if (wholeResponse) {
                return responses;
            }
            return responses.lift(ResponseBodyOperator.<Object>getInstance());
        }
    }
}
