/*
 * Bundles one TRTC quality reading with a list of readings; the constructor stores both references
 * as given, without copying the list.
 */
package com.cydetec.common.vr.trtc;

import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;

public class QualityStats {
    public TRTCCloudDef.TRTCQuality quality;
    public ArrayList<TRTCCloudDef.TRTCQuality> qualities;

    public QualityStats(TRTCCloudDef.TRTCQuality quality, ArrayList<TRTCCloudDef.TRTCQuality> qualities) {
        this.quality = quality;
        this.qualities = qualities;
    }
}
