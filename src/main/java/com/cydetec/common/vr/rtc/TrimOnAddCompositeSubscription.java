package com.cydetec.common.vr.rtc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;

/**
 * A composite of subscriptions that drops the finished ones each time one is added, so a long
 * session of requests does not keep them all. After unsubscribe, added subscriptions are
 * unsubscribed at once.
 */
public class TrimOnAddCompositeSubscription implements Subscription {
    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    public void add(Subscription s) {
        if (s == null) {
            return;
        }
        synchronized (this) {
            if (!unsubscribed) {
                for (Iterator<Subscription> it = subscriptions.iterator(); it.hasNext(); ) {
                    if (it.next().isUnsubscribed()) {
                        it.remove();
                    }
                }
                subscriptions.add(s);
                return;
            }
        }
        s.unsubscribe();
    }

    @Override
    public void unsubscribe() {
        List<Subscription> list;
        synchronized (this) {
            if (unsubscribed) {
                return;
            }
            unsubscribed = true;
            list = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription s : list) {
            s.unsubscribe();
        }
    }

    @Override
    public synchronized boolean isUnsubscribed() {
        return unsubscribed;
    }
}
