package com.zalrevio.ykxjlib.library.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventBusTest {

    static class Subscriber {
        Thread mainThread;
        Thread postingThread;
        Object lastNumber;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMain(String event) {
            mainThread = Thread.currentThread();
        }

        @Subscribe
        public void onPosting(String event) {
            postingThread = Thread.currentThread();
        }

        @Subscribe
        public void onNumber(Number event) {
            lastNumber = event;
        }
    }

    @Test
    public void deliversByTypeOnTheThreadItsModeAsks() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventBus.getDefault().register(subscriber);
        Thread poster = new Thread(() -> EventBus.getDefault().post("from a worker"));
        poster.start();
        poster.join();
        assertEquals(poster, subscriber.postingThread);
        assertNull(subscriber.lastNumber);
        assertNull(subscriber.mainThread);

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Looper.getMainLooper().getThread(), subscriber.mainThread);

        EventBus.getDefault().post(7);
        assertEquals(7, subscriber.lastNumber);

        EventBus.getDefault().unregister(subscriber);
        EventBus.getDefault().post(8);
        assertEquals(7, subscriber.lastNumber);
    }
}
