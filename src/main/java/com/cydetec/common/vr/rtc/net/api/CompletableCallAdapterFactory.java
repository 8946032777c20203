/*
 * Adapts a Retrofit Call into an RxJava 1 Completable that signals only success or failure. Each
 * subscription clones the call and runs it synchronously on the subscribing thread. The raw
 * response goes to the optional ResultListener, and then the Completable finishes for a successful
 * status or fails with HttpException otherwise. Unsubscribing cancels the clone.
 */
package com.cydetec.common.vr.rtc.net.api;

import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;

import rx.Completable;
import rx.CompletableSubscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

final class CompletableCallAdapterFactory {

    /**
     * Every adapter built here shares the given listener, which may be null.
     */
    static CallAdapter<Object, Completable> createAdapter(ObservableAdapterFactory.ResultListener callback) {
        return new CompletableAdapter(callback);
    }

    private static class CompletableAdapter implements CallAdapter<Object, Completable> {
        private ObservableAdapterFactory.ResultListener callback;

        CompletableAdapter(ObservableAdapterFactory.ResultListener callback) {
            this.callback = callback;
        }

        @Override
        public Type responseType() {
            // Void tells Retrofit that no body value is wanted, so only the status matters.
            return Void.class;
        }

        @Override
        public Completable adapt(Call<Object> call) {
            return Completable.create(new CompletableCallAdapterFactory.CompletableOnSubscribe(call, callback));
        }
    }

    private static final class CompletableOnSubscribe implements Completable.OnSubscribe {
        private final Call call;
        private ObservableAdapterFactory.ResultListener callback;

        CompletableOnSubscribe(Call call, ObservableAdapterFactory.ResultListener callback) {
            this.call = call;
            this.callback = callback;
        }

        @Override
        public void call(final CompletableSubscriber subscriber) {
            // Since Call is a one-shot type, clone it for each new subscriber.

            final Call clonedCall = call.clone();

            // Attempt to cancel the call if it is still in-flight on unsubscription.
            Subscription subscription =
                    Subscriptions.create(new Action0() {
                        @Override
                        public void call() {
                            clonedCall.cancel();
                        }
                    });
            subscriber.onSubscribe(subscription);

            // The listener sees every response, successful or not, before the status is checked;
            // if the listener throws, the catch reports that as onError. Results are dropped once
            // the subscriber has unsubscribed.
            try {
                Response response = clonedCall.execute();

                if (callback != null) {
                    callback.onResponse(response);
                }
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        subscriber.onCompleted();
                    } else {
                        // Any status outside 2xx, e.g. 404, becomes an HttpException that carries
                        // the response.
                        subscriber.onError(new HttpException(response));
                    }
                }
            } catch (Throwable t) {
                if (!subscription.isUnsubscribed()) {
                    subscriber.onError(t);
                }
            }
        }
    }
}
