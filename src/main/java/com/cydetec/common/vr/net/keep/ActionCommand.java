/*
 * Builds the app-info upload message. ActionCommand.newBuilder() collects an event and an
 * ActionData, and build() runs the private constructor, which fixes the command code to UPLOAD_APP
 * and fills the time, source scheme and connection id itself. ActionData is made the same way from
 * its own builder, which holds an int action and an ExtraDataBean. BaseCommand.toString() turns
 * the finished object into JSON.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;

/**
 * 动作命令结构体
 */
@Keep
public class ActionCommand extends BaseCommand {
    private ActionData data;

    /**
     * The time and connection id are read when build() runs. A command built before a connection
     * id exists carries whatever WebSocketManager returns at that moment.
     */
    private ActionCommand(Builder builder) {
        command = CommandType.UPLOAD_APP.getCode();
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
    public static final class Builder {
        private String event;
        private ActionData data;

        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder data(ActionData data) {
            this.data = data;
            return this;
        }

        public ActionCommand build() {
            return new ActionCommand(this);
        }
    }

    @Keep
    public static class ActionData {

        /**
         * This is a primitive, so Gson always writes it, and an action that was never set goes out
         * as 0.
         */
        private int action;
        private ExtraDataBean extra;

        private ActionData(ActionDataBuilder builder) {
            action = builder.action;
            extra = builder.extra;
        }


        public static ActionDataBuilder newBuilder() {
            return new ActionDataBuilder();
        }

        public static final class ActionDataBuilder {
            private int action;
            private ExtraDataBean extra;

            public ActionDataBuilder action(int action) {
                this.action = action;
                return this;
            }

            public ActionDataBuilder extra(ExtraDataBean extra) {
                this.extra = extra;
                return this;
            }

            public ActionData build() {
                return new ActionData(this);
            }
        }
    }
}
