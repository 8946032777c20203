/*
 * Carries video and audio settings plus user_sig and sdk_app_id. The seven-argument constructor
 * overrides five video values, while the two-argument one keeps the field defaults and sets only
 * the two strings. Values cannot change after construction because no setters are declared.
 */
package com.zalrevio.ykxjlib.bean.config;

public class TRTCconfigBean {

    //视频采集分辨率
    private int videoResolution = 108;

    //视频采集帧率
    private int videoFps = 15;

    //视频编码码率
    private int videoBitrate = 1000;

    private int videoResolutionMode = 1;

    private boolean enableAdjustRes = true;

    //音量大小提示的回调间隔，单位为ms
    private int audioVolumeEvaluation = 30;

    private int audioRoute = 0;

    private int scene = 3;


    private String user_sig;
    private String sdk_app_id;


    /**
     * Sets five video values and the two strings; audioVolumeEvaluation, audioRoute and scene keep
     * their initial values of 30, 0 and 3.
     */
    public TRTCconfigBean(int videoResolution, int videoFps,
                          int videoBitrate,
                          int videoResolutionMode,
                          boolean enableAdjustRes,
                          String user_sig, String sdk_app_id
                          ) {
        this.videoResolution = videoResolution;
        this.videoFps = videoFps;
        this.videoBitrate = videoBitrate;
        this.videoResolutionMode = videoResolutionMode;
        this.enableAdjustRes = enableAdjustRes;
        this.user_sig = user_sig;
        this.sdk_app_id = sdk_app_id;
    }

    /**
     * Only the two strings are set, so the getters return the defaults, e.g. getVideoFps() gives
     * 15 and getVideoBitrate() gives 1000.
     */
    public TRTCconfigBean(String user_sig, String sdk_app_id) {
        this.user_sig = user_sig;
        this.sdk_app_id = sdk_app_id;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public int getVideoFps() {
        return videoFps;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoResolutionMode() {
        return videoResolutionMode;
    }

    public boolean isEnableAdjustRes() {
        return enableAdjustRes;
    }

    public String getUser_sig() {
        return user_sig;
    }


    public String getSdk_app_id() {
        return sdk_app_id;
    }
}
