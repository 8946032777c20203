package com.cydetec.common.vr.net.keep;

/**
 * 长连接命令类型
 */
public enum CommandType {
    /**
     * ping
     */
    PING(0),
    /**
     * dig打点消息
     */
    DIG_LOG(1),
    /**
     * 上报客户端异常
     */
    EXCEPTION(2),
    DIG(3),
    API(4),
    /**
     * 关闭长连接
     */
    CLOSE(5),
    /**
     * 服务端push的消息
     */
    PUSH(6),
    /**
     * 连接消息
     */
    CONNECT(7),
    /**
     * app信息
     */
    UPLOAD_APP(8),
    /**
     * 客户端系统信息
     */
    UPLOAD_SYSTEM(9),
    /**
     * js 与 app 通信消息
     */
    UPLOAD_BRIDGE(12),
    /**
     * 上报语音码率
     */
    UPLOAD_VOICE_RATE(19),
    /**
     * 上报语音音量
     */
    UPLOAD_VOICE_VOLUME(21),
    /**
     * 上传JS事件
     */
    UPLOAD_JS_EVENT(1001);

    /**
     * These numbers are sent as the command field, so changing one changes what the server
     * receives. The codes are not contiguous: 12 follows 9, and 1001 is the last.
     */
    private Integer code;

    CommandType(Integer code) {
        this.code = code;
    }

    /**
     * Returns a boxed Integer, which is unboxed when assigned to the int command field.
     */
    public Integer getCode() {
        return code;
    }
}
