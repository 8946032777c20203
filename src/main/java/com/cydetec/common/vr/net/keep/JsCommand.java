/*
 * Builds a JS event upload with command code UPLOAD_JS_EVENT. JsCommandBuilder.newBuilder() is the
 * only way to get a builder, and build() sets every header field directly on a new JsCommand.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;

@Keep
public class JsCommand extends BaseCommand {

    /**
     * This is a plain string, so Gson writes it as a quoted, escaped JSON string even when it
     * holds JSON text.
     */
    private String data;

    public static final class JsCommandBuilder {
        protected String event;
        private String data;

        private JsCommandBuilder() {
        }

        public static JsCommandBuilder newBuilder() {
            return new JsCommandBuilder();
        }

        public JsCommandBuilder data(String data) {
            this.data = data;
            return this;
        }

        public JsCommandBuilder event(String event) {
            this.event = event;
            return this;
        }

        /**
         * The time, source scheme and connection id are read here, at build time.
         */
        public JsCommand build() {
            JsCommand js = new JsCommand();
            js.event = event;
            js.data = data;
            js.command = CommandType.UPLOAD_JS_EVENT.getCode();
            js.client_time = HttpDateUtil.currentTimeMillisString();
            js.source = VrSdk.scheme();
            js.connection_id = WebSocketManager.getInstance().getConnectionId();
            return js;
        }
    }
}
