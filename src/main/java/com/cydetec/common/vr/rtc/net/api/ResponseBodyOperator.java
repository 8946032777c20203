/*
 * Turns a stream of Retrofit responses into a stream of their bodies. Each subscription wraps the
 * downstream subscriber in a BodySubscriber. That wrapper passes successful bodies on and turns
 * failed or bodiless responses into an HttpException error. A done flag lets at most one terminal
 * event reach downstream.
 */
package com.cydetec.common.vr.rtc.net.api;

import java.net.HttpURLConnection;

import retrofit2.Response;

import rx.Observable;
import rx.Producer;
import rx.Subscriber;
import rx.plugins.RxJavaHooks;

final class ResponseBodyOperator<T> implements Observable.Operator<T, Response<T>>{

    /**
     * The operator holds no state, so one shared instance is cast to whatever body type the caller
     * needs.
     */
    private static final ResponseBodyOperator<Object> INSTANCE = new ResponseBodyOperator<>();

    @SuppressWarnings("unchecked")
    static <R> ResponseBodyOperator<R> getInstance() {
        return (ResponseBodyOperator<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super Response<T>> call(Subscriber<? super T> subscriber) {

        BodySubscriber<T> parent = new BodySubscriber<>(subscriber);
        // Registering the wrapper on the downstream subscriber means unsubscribing downstream also
        // unsubscribes upstream.
        subscriber.add(parent);
        return parent;
    }


    private static final class BodySubscriber<T> extends Subscriber<Response<T>>{
        private Subscriber<? super T> mActual;
        /**
         * Set by the first terminal event. After that, completions are dropped and errors go to
         * RxJavaHooks instead of downstream.
         */
        private boolean done;

        @Override
        public void onNext(Response<T> tResponse) {
            deliverBody(tResponse);
        }

        BodySubscriber(Subscriber<?> actual) {
            mActual = (Subscriber<? super T>) actual;
        }

        @Override
        public void onCompleted() {
            if (done)
                return;

            done = true;
            mActual.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            if (done) {
                RxJavaHooks.onError(e);
                return;
            }
            done = true;
            mActual.onError(e);
        }

        public void deliverBody(Response<T> response) {
            if (mActual.isUnsubscribed() || isUnsubscribed())
                return;

            // 1 - response with unsuccessful http status code
            // 2 - response with empty body (204 no content or 205 reset content)
            // 3 - OK
            Integer httpCode = response.code();
            // A 404 fails isSuccessful. A 204 or 205 passes it but has no body, so both cases
            // raise HttpException. That also sets done, so a later onCompleted is swallowed.
            if ( !response.isSuccessful() || (httpCode == HttpURLConnection.HTTP_NO_CONTENT || httpCode == HttpURLConnection.HTTP_RESET)) {
                onError(new HttpException(response));
            }else {
                mActual.onNext(response.body());
            }
        }

        @Override
        public void setProducer(Producer p) {
            // Forwarding the producer lets downstream backpressure requests reach the upstream
            // source directly.
            mActual.setProducer(p);
        }
    }
}
