package com.zalrevio.ykxjlib.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.library.net.model.BaseResponse;
import com.zalrevio.ykxjlib.library.net.rxjava.RetryWithDelay;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** The network layer's rules: the reply envelope's success code and the retry policy. */
public class NetRulesTest {

    private static Observable<String> failingTimes(AtomicInteger subscriptions, int failures) {
        return Observable.defer(() -> subscriptions.incrementAndGet() <= failures
                ? Observable.<String>error(new IOException("offline"))
                : Observable.just("ok"));
    }

    @Test
    public void retryWithDelayResubscribesUpToItsLimitThenPassesTheErrorOn() {
        AtomicInteger subscriptions = new AtomicInteger();
        assertEquals("ok", failingTimes(subscriptions, 3).retryWhen(new RetryWithDelay(3, 5)).blockingFirst());
        assertEquals(4, subscriptions.get());

        AtomicInteger again = new AtomicInteger();
        Throwable error = failingTimes(again, 10).retryWhen(new RetryWithDelay(3, 5))
                .ignoreElements().blockingGet();
        assertTrue(error instanceof IOException);
        assertEquals(4, again.get());
    }

    @Test
    public void onlyCodeZeroIsSuccessAndOnlySuccessReachesOnSuccess() {
        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<BaseResponse<String>>() {}.getType();
        BaseResponse<String> ok = gson.fromJson("{\"code\":0,\"msg\":\"\",\"data\":\"x\"}", type);
        BaseResponse<String> refused = gson.fromJson("{\"code\":401,\"msg\":\"no\",\"data\":\"x\"}", type);
        BaseResponse<String> noCode = gson.fromJson("{\"data\":\"x\"}", type);
        assertTrue(ok.isSuccess());
        assertFalse(refused.isSuccess());
        assertFalse(noCode.isSuccess());

        List<String> seen = new ArrayList<>();
        BaseObserver<String> observer = new BaseObserver<String>() {
            public void onSuccess(String s) { seen.add("success " + s); }
            public void onFailure(Throwable e) { seen.add("failure " + e.getMessage()); }
        };
        Observable.just(ok, refused).subscribe(observer);
        assertEquals(List.of("success x", "failure code 401: no"), seen);
    }
}
