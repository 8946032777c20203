package com.zalrevio.ykxjlib.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One shared pool for short background work.
 */
public class GlobalThreadPools {
    private static final int CORE = Math.max(2, Runtime.getRuntime().availableProcessors());
    private static final ExecutorService POOL = new ThreadPoolExecutor(CORE, CORE, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "ykxj-pool");
                t.setDaemon(true);
                return t;
            });

    static {
        ((ThreadPoolExecutor) POOL).allowCoreThreadTimeOut(true);
    }

    public static ExecutorService get() {
        return POOL;
    }
}
