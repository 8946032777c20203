/*
 * Builds the JS-to-app bridge message. The builder stores an event and a BridgeData, and the
 * private constructor sets the command code to UPLOAD_BRIDGE and stamps time, source scheme and
 * connection id when build() is called. BridgeData carries type, desc and an ExtraDataBean, set
 * through its own nested Builder.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.bean.ExtraDataBean;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;

@Keep
public class BridgeCommand extends BaseCommand {

    private BridgeData data;

    /**
     * Callers cannot supply the time, source or connection id; these are taken at build time, and
     * the JSON comes from BaseCommand.toString().
     */
    private BridgeCommand(BridgeCommandBuilder builder) {
        command = CommandType.UPLOAD_BRIDGE.getCode();
        event = builder.event;
        client_time = HttpDateUtil.currentTimeMillisString();
        source = VrSdk.scheme();
        connection_id = WebSocketManager.getInstance().getConnectionId();
        this.data = builder.data;
    }

    public static BridgeCommandBuilder newBuilder() {
        return new BridgeCommandBuilder();
    }

    public static final class BridgeCommandBuilder {
        private String event;
        private BridgeData data;


        public BridgeCommandBuilder event(String event) {
            this.event = event;
            return this;
        }

        public BridgeCommandBuilder data(BridgeData data) {
            this.data = data;
            return this;
        }

        public BridgeCommand build() {
            return new BridgeCommand(this);
        }
    }

    @Keep
    public static class BridgeData {

        /**
         * All three fields are optional. Gson leaves out any field that is still null, so an unset
         * desc produces no "desc" key.
         */
        private String type;
        private String desc;
        private ExtraDataBean extra;

        /**
         * The builder's values are copied in once, so one builder can produce several BridgeData
         * objects with the same values.
         */
        private BridgeData(Builder builder) {
            this.type = builder.type;
            this.desc = builder.desc;
            this.extra = builder.extra;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        @Keep
        public final static class Builder {
            private String type;
            private String desc;
            private ExtraDataBean extra;

            public Builder type(String type) {
                this.type = type;
                return this;
            }

            public Builder desc(String desc) {
                this.desc = desc;
                return this;
            }

            public Builder extra(ExtraDataBean extra) {
                this.extra = extra;
                return this;
            }

            public BridgeData build() {
                return new BridgeData(this);
            }
        }
    }
}
