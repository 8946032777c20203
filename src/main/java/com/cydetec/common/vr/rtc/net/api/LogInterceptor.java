package com.cydetec.common.vr.rtc.net.api;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs requests and responses at the chosen level through RtcLog, under Settings' tag, while
 * Settings allows logging. The formatting is OkHttp's HttpLoggingInterceptor.
 */
public class LogInterceptor implements Interceptor {

    public enum LogLevel {
        NONE, BASIC, HEADERS, BODY
    }

    private final HttpLoggingInterceptor delegate = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            if (Settings.isLoggable()) {
                RtcLog.debugWithTag(Settings.getTag(), message);
            }
        }
    });

    public static LogInterceptor create() {
        return new LogInterceptor();
    }

    public LogInterceptor setLevel(LogLevel level) {
        delegate.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return delegate.intercept(chain);
    }
}
