package com.cydetec.common.vr.rtc.net.api;

import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Logger on android.util.Log. Arguments, when given, fill the message's %s places.
 */
final class AndroidLogger implements Logger {

    static Logger create() {
        return new AndroidLogger();
    }

    private static String format(String message, String... args) {
        if (message == null) {
            return "";
        }
        return args == null || args.length == 0 ? message : String.format(message, (Object[]) args);
    }

    @Override
    public void verbose(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        log(Log.VERBOSE, tag, format(message, args));
    }

    @Override
    public void debug(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        log(Log.DEBUG, tag, format(message, args));
    }

    @Override
    public void info(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        log(Log.INFO, tag, format(message, args));
    }

    @Override
    public void warn(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        log(Log.WARN, tag, format(message, args));
    }

    @Override
    public void error(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        log(Log.ERROR, tag, format(message, args));
    }

    @Override
    public void wtf(@Nullable String tag, @Nullable String message, @Nullable String... args) {
        Log.wtf(tag, format(message, args));
    }

    @Override
    public void log(int priority, @Nullable String tag, @Nullable String message) {
        Log.println(priority, tag, message == null ? "" : message);
    }
}
