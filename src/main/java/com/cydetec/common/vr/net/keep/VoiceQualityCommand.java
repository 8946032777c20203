/*
 * Builds the voice bit-rate upload with command code UPLOAD_VOICE_RATE. The caller supplies the
 * event, client time and a VoiceQualityData, and the constructor adds the source scheme and
 * connection id. VoiceQualityData pairs a room id, stored as text, with a TRTCStatistics object
 * parsed from a JSON string.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.server.WebSocketManager;
import com.tencent.trtc.TRTCStatistics;

@Keep
public class VoiceQualityCommand extends BaseCommand {

    private VoiceQualityData data;

    private VoiceQualityCommand(Builder builder) {
        command = CommandType.UPLOAD_VOICE_RATE.getCode();
        event = builder.event;
        // The client time comes from the builder, not the clock. If clientTime() is never called
        // it stays null and Gson leaves it out.
        client_time = builder.client_time;
        source = VrSdk.scheme();
        connection_id = WebSocketManager.getInstance().getConnectionId();
        this.data = builder.data;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Keep
    public static final class Builder {
        private String event;
        private String client_time;
        private VoiceQualityData data;


        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder clientTime(String time) {
            this.client_time = time;
            return this;
        }

        public Builder data(VoiceQualityData data) {
            this.data = data;
            return this;
        }

        public VoiceQualityCommand build() {
            return new VoiceQualityCommand(this);
        }
    }

    @Keep
    public static class VoiceQualityData {

        private String voice_room_id;
        @Keep
        private TRTCStatistics voice_rate;

        private VoiceQualityData(Builder builder) {
            voice_room_id = builder.voice_room_id;
            voice_rate = builder.voice_rate;
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        @Keep
        public final static class Builder {
            private String voice_room_id;
            private TRTCStatistics voice_rate;

            public Builder roomId(int roomId) {
                // The int is turned into decimal text, so 1234 becomes "1234" and the JSON carries
                // a string.
                this.voice_room_id = roomId + "";
                return this;
            }

            public Builder rate(String rate) {
                try {
                    // A malformed string throws JsonSyntaxException, which is swallowed.
                    // voice_rate keeps its previous value (null on a fresh builder), and build()
                    // still succeeds.
                    voice_rate = new Gson().fromJson(rate, TRTCStatistics.class);
                } catch (JsonSyntaxException e) {
                }
                return this;
            }

            public VoiceQualityData build() {
                return new VoiceQualityData(this);
            }
        }
    }
}
