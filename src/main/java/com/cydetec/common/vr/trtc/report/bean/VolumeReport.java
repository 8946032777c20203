/*
 * Holds one volume sample for a room and user: per-user volumes, total volume, the device's
 * voice-call stream volume and a mute flag.
 */
package com.cydetec.common.vr.trtc.report.bean;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class VolumeReport {
    private int roomId;
    private String userId;
    /**
     * Null when no per-user volumes were supplied; the list reference is kept without copying.
     */
    private ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes;
    private int totalVolume;
    private int systemVolume;
    private boolean muted;

    public VolumeReport(int roomId, String userId, ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume, int systemVolume, boolean muted) {
        this.roomId = roomId;
        this.userId = userId;
        this.userVolumes = userVolumes;
        this.totalVolume = totalVolume;
        this.systemVolume = systemVolume;
        this.muted = muted;
    }
}
