/*
 * Integer constants shared by the RTC layer for roles, connection status, call modes, device
 * switches, event callbacks, success and errors, each group in its own block of numbers.
 */
package com.cydetec.common.vr.rtc;

/**
 * RTC SDK 回调、错误和状态码
 */
public class RtcCodes {
    public static final int RETRY_LIMIT = 3;//最多重试3次
    //角色
    public static final int ROLE_ANCHOR = 1;//主播
    public static final int ROLE_AUDIENCE = 2;//普通观众
    public static final int ROLE_GUEST = 3;//其他角色,观众,guest观众

    //状态码
    public static final int STATUS_CONNECTED = 2;
    /**
     * Status runs from 0 to 2 and overlaps the role values 1 and 2, so a bare int can only be read
     * by the field it came from.
     */
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_NONE = 0;

    //连麦模式（常见场景）
    public static final int MODE_VOICE = 4;//语音模式
    public static final int MODE_VIDEO = 5;//视频模式
    public static final int MODE_SCREEN_SHARE = 6;//屏幕分享模式
    public static final int MODE_MIXED = 7;//混合模式

    /**
     * Mic uses 8 and 9, speaker 10 and 11 and network 12, following the modes 4 to 7, so the mode
     * and device codes are all distinct.
     */
    public static final int MIC_ON = 8;
    public static final int MIC_OFF = 9;

    public static final int SPEAKER_ON = 10;//扬声器开
    public static final int SPEAKER_OFF = 11;//扬声器静音
    //网络状态
    public static final int NETWORK_GOOD = 12;

    //事件回调
    //正式事件
    public static final int EVENT_ROOM_CREATED = 100;
    /**
     * Events 100 to 110 are declared here and 111 to 120 are appended further down, so the event
     * range has no gaps or repeats.
     */
    public static final int EVENT_ROOM_JOINED = 101;
    public static final int EVENT_ROOM_QUIT = 102;
    public static final int EVENT_MIC_CHANGED = 103;
    public static final int EVENT_SPEAKER_CHANGED = 104;
    public static final int EVENT_KICKED = 105;

    public static final int EVENT_NETWORK_CHANGED = 106;
    public static final int EVENT_TIMEOUT = 107;

    public static final int EVENT_MEMBER_JOINED = 108;
    public static final int EVENT_MEMBER_LEFT = 109;

    public static final int EVENT_MESSAGE = 110;

    //回调成功
    public static final int CALLBACK_SUCCESS = 200;

    //错误回调
    public static final int ERROR_UNKNOWN = 56;
    /**
     * Errors occupy 50 to 56, with ERROR_UNKNOWN holding the top value 56; SDK errors start
     * separately at 300.
     */
    public static final int ERROR_CREATE_ROOM = 50;//创建房间失败
    public static final int ERROR_JOIN_ROOM = 51;//加入房间失败
    public static final int ERROR_QUIT_ROOM = 52;//退出房间失败
    public static final int ERROR_ENABLE_MIC = 53;
    public static final int ERROR_ENABLE_SPEAKER = 54;
    /**
     * LiveRoomManager reports this code, as a string in the error JSON, when no engine is
     * registered under the selected key.
     */
    public static final int ERROR_NO_SDK = 55;
    //Error 基础
    public static final int SDK_ERROR_BASE = 300;
    //初始化失败
    public static final int SDK_ERROR_INIT = 301;


    //追加回调事件，声音大小改变
    public static final int EVENT_VOLUME_CHANGED = 111;
    // 网络统计数据，回调
    public static final int EVENT_STATISTICS = 112;
    //连接建立
    public static final int EVENT_CONNECTED = 113;
    //连接断开
    public static final int EVENT_DISCONNECTED = 114;
    //重新连接中
    public static final int EVENT_RECONNECTING = 115;
    //重新建立连接
    public static final int EVENT_RECONNECTED = 116;
    //暂停
    public static final int EVENT_PAUSED = 117;
    //恢复
    public static final int EVENT_RESUMED = 118;
    //销毁
    public static final int EVENT_DESTROYED = 119;
    //未初始化
    public static final int EVENT_IDLE = 120;
}
