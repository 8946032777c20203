package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.net.ImParam;

/**
 * Contract for a room-based RTC session. Operations that take an RtcCallback return void, so their
 * outcome can only arrive through that callback.
 */
public interface RtcEngine {
    void initApp(Context androidContext);

    /**
     * Variant of initApp that also receives the plugin id and the plugin version code.
     */
    void initApp(Context androidContext, int pluginId, int pluginVersionCode);

    /**
     * Variant for callers that hold a plugin Context separate from the host application Context.
     */
    void initAppWithPluginContext(Context androidContext, Context pluginContext);

    /**
     * 远程连接接口
     *
     * @param identifier 埋点传输标识
     * @param roomId   频道id
     * @param businessType 业务类型
     * @param userSig    用户签名
     * @param callback             回调
     */
    void createRoomWithIdentifier(String identifier,int roomId, int businessType, String userSig,
                          RtcCallback callback);

    /**
     * 加入到远程频道
     */
    void joinRoomWithIdentifier(String identifier,int roomId, int businessType, String userSig,
                     RtcCallback callback);

    /**
     * 启用/禁用远程推流
     *
     * @param enabled 是否启用麦克风
     * @param callback       回调
     */
    void enableMic(boolean enabled, RtcCallback callback);

    /**
     * 启用/禁用扬声器
     *
     * @param enabled 是否启用扬声器
     * @param callback 回调
     */
    void enableSpeaker(boolean enabled, RtcCallback callback);

    void getMicState(RtcCallback callback);

    /**
     * 退出房间
     *
     * @param callback 回调
     */
    void quitRoom(RtcCallback callback);

    /**
     * 释放资源
     */
    void onDestory();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 恢复
     */
    void onResume();

    /**
     * These state queries return their answer directly instead of through a callback.
     */
    boolean isConnectEstablished();

    boolean isSpeakerMode();

    boolean isIdleState();

    String makeErrorMsg(int code);

    /**
     * 设置全局回调
     * */
    void setGlobalCallback(RtcCallback callback);

    /**
     * 设置 IM 参数
     * */
    void setRtcIMParam(ImParam param);

    void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback callback);

    void setTrtcStatisticsCallback(TrtcStatisticsCallback callback);

    void setNetworkQualityCallback(NetworkQualityCallback callback);
}
