/*
 * Builds the voice volume upload with command code UPLOAD_VOICE_VOLUME. The caller sets the client
 * time through clientTime(), while the constructor reads the source scheme and connection id.
 * VoiceVolumeData joins a room id, stored as text, with a UserVoiceVolumeBean parsed from JSON.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.server.WebSocketManager;
import com.cydetec.common.vr.trtc.UserVoiceVolumeBean;

@Keep
public class VoiceVolumeCommand extends BaseCommand {

    private VoiceVolumeData data;

    private VoiceVolumeCommand(Builder builder) {
        command = CommandType.UPLOAD_VOICE_VOLUME.getCode();
        event = builder.event;
        // Not stamped here, so a builder without clientTime() produces a command whose client_time
        // is null and omitted from the JSON.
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
        private VoiceVolumeData data;


        public Builder event(String event) {
            this.event = event;
            return this;
        }

        public Builder clientTime(String time) {
            this.client_time = time;
            return this;
        }

        public Builder data(VoiceVolumeData data) {
            this.data = data;
            return this;
        }

        public VoiceVolumeCommand build() {
            return new VoiceVolumeCommand(this);
        }
    }

    @Keep
    public static class VoiceVolumeData {

        private String voice_room_id;
        /**
         * When set, Gson nests this bean as a JSON object under "volume_info".
         */
        private UserVoiceVolumeBean volume_info;

        private VoiceVolumeData(Builder builder) {
            voice_room_id = builder.voice_room_id;
            volume_info = builder.volume_info;
        }


        public static Builder newBuilder() {
            return new Builder();
        }

        @Keep
        public final static class Builder {
            private String voice_room_id;
            private UserVoiceVolumeBean volume_info;

            public Builder roomId(int roomId) {
                // Converts the int to decimal text, so 42 becomes "42".
                this.voice_room_id = roomId + "";
                return this;
            }

            public Builder volume(String volume) {
                try {
                    // On malformed JSON the exception is printed and swallowed. volume_info keeps
                    // its old value (null on a fresh builder), and the command still builds
                    // without it.
                    volume_info = new Gson().fromJson(volume, UserVoiceVolumeBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return this;
            }

            public VoiceVolumeData build() {
                return new VoiceVolumeData(this);
            }
        }
    }
}
