/*
 * Builds the client-exception report. Builder gathers an event and an ExceptionData, and the
 * private constructor sets command code EXCEPTION and stamps time, source scheme and connection id
 * at build(). ExceptionData holds two strings, error and des, filled through its own nested
 * Builder.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;

/**
 * 异常命令结构体
 */
@Keep
public class ExceptionCommand extends BaseCommand {
    private ExceptionData data;

    /**
     * Each call to build() creates a new command with a fresh time stamp, so reusing a builder
     * gives messages that differ in client_time.
     */
    private ExceptionCommand(Builder builder) {
        command = CommandType.EXCEPTION.getCode();
        event = builder.event;
        client_time = HttpDateUtil.currentTimeMillisString();
        source = VrSdk.scheme();
        connection_id = WebSocketManager.getInstance().getConnectionId();
        data = builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Keep
    public final static class Builder {
        private String event;
        private ExceptionData data;

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder data(ExceptionData data) {
            this.data = data;
            return this;
        }

        public ExceptionCommand build() {
            return new ExceptionCommand(this);
        }
    }

    @Keep
    public static class ExceptionData {

        /**
         * Gson writes these under the keys "error" and "des", and omits either one when it is
         * null.
         */
        private String error;
        private String des;

        /**
         * Values are copied when build() runs, so later builder calls do not alter an
         * ExceptionData already built.
         */
        private ExceptionData(Builder builder) {
            error = builder.error;
            des = builder.des;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Keep
        public final static class Builder {
            private String error;
            private String des;

            /**
             * action(...) fills error and desc(...) fills des, so the JSON key for the description
             * is "des".
             */
            public Builder action(String error) {
                this.error = error;
                return this;
            }

            public Builder desc(String des) {
                this.des = des;
                return this;
            }

            public ExceptionData build() {
                return new ExceptionData(this);
            }
        }
    }
}
