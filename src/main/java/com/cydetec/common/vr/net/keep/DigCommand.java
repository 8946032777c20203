/*
 * Builds a log message with command code DIG_LOG from an event and an org.json JSONObject. build()
 * runs the private constructor, which stamps time, source scheme and connection id and converts
 * the payload for Gson.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.server.WebSocketManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

/**
 * dig端发送消息结构体
 */
@Keep
public class DigCommand extends BaseCommand {
    @Keep
    private JsonObject data;

    private DigCommand(DigCommandBuilder builder) {
        command = CommandType.DIG_LOG.getCode();
        event = builder.event;
        client_time = HttpDateUtil.currentTimeMillisString();
        source = VrSdk.scheme();
        connection_id = WebSocketManager.getInstance().getConnectionId();
        // The JSONObject is printed to text and reparsed into a Gson JsonObject, so Gson writes it
        // as a nested JSON object. A null payload stays null and is left out of the JSON.
        data = builder.data == null ? null : JsonParser.parseString(builder.data.toString()).getAsJsonObject();
    }

    public static DigCommandBuilder newBuilder() {
        return new DigCommandBuilder();
    }

    public static final class DigCommandBuilder {
        private String event;
        private JSONObject data;


        public DigCommandBuilder event(String event) {
            this.event = event;
            return this;
        }

        public DigCommandBuilder data(JSONObject data) {
            this.data = data;
            return this;
        }

        public DigCommand build() {
            return new DigCommand(this);
        }
    }
}
