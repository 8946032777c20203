package com.zalrevio.ykxjlib.library.timber;

import timber.log.Timber;

/**
 * A debug tree whose tags also name the thread that logged.
 */
public class ThreadAwareDebugTree extends Timber.DebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        super.log(priority, tag == null ? Thread.currentThread().getName()
                : tag + "|" + Thread.currentThread().getName(), message, t);
    }
}
