package com.cydetec.common.vr.rtc;

import android.content.Context;

import com.cydetec.common.vr.rtc.net.ImParam;

/**
 * Facade over the registered RtcEngine implementations. Register engines before initApp, because
 * init only reaches engines already registered. createRoom or joinRoom chooses the engine, and
 * every later call goes to the engine chosen by the most recent of those two. Before any room call
 * there is no chosen engine, so calls return early or return defaults. The volume callback is only
 * cached and is applied at the next room call.
 */
public interface LiveRoomApi {

    /**
     * 注册SDK
     *
     * @param sdkType 用于判断是哪个SDK
     * @param sdk     具体的实现类
     */
    void registerSdk(String sdkType, RtcEngine sdk);

    /**
     * 初始化App
     *
     * @param context
     */
    void initApp(Context context);

    /**
     * 初始化App
     *
     * @param context
     * @param appContext
     */
    void initAppWithPluginContext(Context context, Context appContext);

    /**
     * 初始化App
     *
     * @param appId
     * @param appType
     */
    void initApp(Context context, int appId, int appType);

    /**
     * 传递IMParam
     *
     * @param param
     */
    void setRtcIMParam(ImParam param);

    /**
     * 设置全局回调
     *
     * @param callback
     */
    void setGlobalCallback(RtcCallback callback);

    /**
     * 创建聊天室
     *
     * @param roomName    用户名称
     * @param role        用户角色
     * @param roomId      房间号
     * @param rtcSdkType     SDK类型
     * @param identifier 用户标识
     */
    void createRoom(String rtcSdkType, String identifier, int roomId, int role,
                    String roomName, RtcCallback callback);

    /**
     * 加入聊天室
     *
     * @param rtcSdkType     SDK类型
     * @param identifier 用户标识
     * @param roomId     房间号
     * @param role       用户角色
     * @param roomName   用户名称
     */
    void joinRoom(String rtcSdkType, String identifier, int roomId, int role, String roomName, RtcCallback callback);

    /**
     * 退出聊天室
     */
    void quitRoom(RtcCallback callback);

    /**
     * 禁言
     *
     * @param enable
     */
    void enableMic(boolean enable, RtcCallback callback);

    /**
     * 获取麦克风状态
     */
    void getMicState(RtcCallback callback);

    /**
     * 开关扬声器
     *
     * @param enable
     */
    void enableSpeaker(boolean enable, RtcCallback callback);

    /**
     * 设置声量大小回调（需要在createRoom或joinRoom之前调用）
     */
    void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback callback);

    /**
     * 设置网络质量监听
     */
    void setNetworkQualityCallback(NetworkQualityCallback callback);

    /**
     * 设置网络质量数据统计
     */
    void setTrtcStatisticsCallback(TrtcStatisticsCallback callback);

    /**
     * 暂停
     */
    void onPause();

    /**
     * 恢复
     */
    void onResume();

    /**
     * 销毁
     */
    void onDestory();

    /**
     * 获取错误message
     *
     * @param errorCode
     */
    String makeErrorMsg(int errorCode);

    /**
     * 判断是否是未初始化状态
     */
    boolean isIdleState();

    /**
     * 判断是否是已连接状态
     */
    boolean isConnectEstablished();

    /**
     * 判断是否是扬声器或者耳机
     */
    boolean isSpeakerMode();
}
