/*
 * Stand-in for Tencent TRTC's TRTCCloudDef (com.tencent.liteav:LiteAVSDK_TRTC, whose native
 * engine cannot load on a JVM). Only the constants and parameter/data classes the project uses.
 */
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTCRoleAnchor = 20;
    public static final int TRTC_AUDIO_ROUTE_SPEAKER = 0;
    public static final int TRTC_AUDIO_ROUTE_EARPIECE = 1;
    public static final int TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT = 1;

    /** Room entry parameters, in the older six-argument form the callers use. */
    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public String userSig;
        public int roomId;
        public String privateMapKey;
        public String businessInfo;
        public int role = TRTCRoleAnchor;

        public TRTCParams() {
        }

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId,
                          String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }

    public static class TRTCVideoEncParam {
        public int videoResolution;
        public int videoResolutionMode;
        public int videoFps;
        public int videoBitrate;
        public boolean enableAdjustRes;
    }

    /** One block of 16-bit PCM. */
    public static class TRTCAudioFrame {
        public byte[] data;
        public int sampleRate;
        public int channel;
        public long timestamp;
    }

    /** Volume of one user, 0 to 100. */
    public static class TRTCVolumeInfo {
        public String userId;
        public int volume;
    }

    public static class TRTCQuality {
        public String userId;
        public int quality;
    }
}
