/*
 * Timber tree for release builds whose log rechecks isLoggable and returns early before delegating
 * to ThreadAwareDebugTree.
 */
package com.zalrevio.ykxjlib.library.timber;

import static android.util.Log.DEBUG;
import static android.util.Log.INFO;
import static android.util.Log.VERBOSE;

/**
 * 线上包日志管理，过滤 VERBOSE、DEBUG、INFO 级别日志
 */

public class ReleaseTree extends ThreadAwareDebugTree {
    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        if(!isLoggable(tag, priority)){
            return;
        }
        super.log(priority, tag, message, t);
    }

    @Override
    protected boolean isLoggable(String tag, int priority) {
        // Any other priority passes, such as WARN, ERROR or ASSERT, and goes on to super.log.
        return !(priority == VERBOSE || priority == DEBUG || priority == INFO);
    }
}
