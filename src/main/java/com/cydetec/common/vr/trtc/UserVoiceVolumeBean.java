package com.cydetec.common.vr.trtc;

import android.support.annotation.Keep;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

/**
 * Volumes of one onUserVoiceVolume event: each speaker's and the total.
 */
@Keep
public class UserVoiceVolumeBean {
    public ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes;
    public int totalVolume;

    public UserVoiceVolumeBean(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        this.userVolumes = userVolumes;
        this.totalVolume = totalVolume;
    }
}
