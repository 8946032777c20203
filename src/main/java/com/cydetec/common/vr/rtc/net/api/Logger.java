/*
 * Declares a package-private logging contract with one method per severity, from verbose through
 * wtf, plus a raw log call that takes the level as an int priority.
 */
package com.cydetec.common.vr.rtc.net.api;

import android.support.annotation.Nullable;

interface Logger {

    /**
     * Tag, message and each vararg may all be null, so implementations must accept null anywhere.
     */
    void verbose(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void debug(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void info(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void warn(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void error(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void wtf(@Nullable String tag, @Nullable String message, @Nullable String... args);

    void log(int priority, @Nullable String tag, @Nullable String message);
}
