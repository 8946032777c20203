package com.fenrorex.universal.entity.vad;

import java.util.HashMap;
import java.util.Map;

/**
 * The voice-activity settings a caller hands to a recognizer: on/off, the detection way, the
 * end-of-speech timeout (ms) and the mute threshold (dB).
 */
public class VadConfig {
    private boolean enabled = true;
    private int vadWay = 1;
    private int vadEos = 1800;
    private int muteDb = 15;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getVadWay() { return vadWay; }

    public void setVadWay(int vadWay) { this.vadWay = vadWay; }

    public int getVadEos() { return vadEos; }

    public void setVadEos(int vadEos) { this.vadEos = vadEos; }

    public int getMuteDb() { return muteDb; }

    public void setMuteDb(int muteDb) { this.muteDb = muteDb; }

    /** The settings as request parameters. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("vad_enable", String.valueOf(enabled));
        map.put("vad_way", String.valueOf(vadWay));
        map.put("vad_eos", String.valueOf(vadEos));
        map.put("mute_db", String.valueOf(muteDb));
        return map;
    }
}
