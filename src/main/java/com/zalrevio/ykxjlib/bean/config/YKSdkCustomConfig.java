/*
 * Mutable set of call-screen options: activity names held as strings for LiveCallActivity,
 * VRCallActivity and LiveActivity, flags for clearing the top activity, muting and vibrating, and
 * a ring resource id. The booleans start false and the strings start null until their setters run.
 */
package com.zalrevio.ykxjlib.bean.config;

public class YKSdkCustomConfig {
    private String LiveCallActivity;//直呼自定义activity
    private String VRCallActivity;//vr 远程协助自定义activity
    private boolean isCleanTopActivity;//是否清除顶部activity
    private boolean isCallMute;//是否静音
    private boolean isVibrate;//是否震动
    /**
     * The default -1 is kept until setRingResId is called, so callers can tell an unset ring apart
     * from a chosen resource.
     */
    private int ringResId = -1;//响铃res，默认-1
    private String LiveActivity;

    public String getLiveCallActivity() {
        return LiveCallActivity;
    }

    public void setLiveCallActivity(String liveCallActivity) {
        LiveCallActivity = liveCallActivity;
    }

    public String getVRCallActivity() {
        return VRCallActivity;
    }

    public void setVRCallActivity(String vrCallActivity) {
        VRCallActivity = vrCallActivity;
    }

    public boolean isCleanTopActivity() {
        return isCleanTopActivity;
    }

    /**
     * The setter drops the is prefix, so the property reads as cleanTopActivity while the field
     * stays isCleanTopActivity; setCallMute and setVibrate follow the same pattern.
     */
    public void setCleanTopActivity(boolean cleanTopActivity) {
        isCleanTopActivity = cleanTopActivity;
    }

    public boolean isCallMute() {
        return isCallMute;
    }

    public void setCallMute(boolean callMute) {
        isCallMute = callMute;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }

    public int getRingResId() {
        return ringResId;
    }

    public void setRingResId(int ringResId) {
        this.ringResId = ringResId;
    }

    public String getLiveActivity() {
        return LiveActivity;
    }

    public void setLiveActivity(String liveActivity) {
        LiveActivity = liveActivity;
    }
}
