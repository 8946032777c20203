package com.cydetec.common.vr.rtc;

/**
 * RTC SDK 的常量数据
 */
public class RtcConstants {
    //腾讯云 SDK APP ID
    public static final int TENCENT_SDK_APP_ID = 0;
    //TRTC application id
    public static final int TRTC_APP_ID = 0;

    /**
     * SDK类型 ——>腾讯 IM
     */
    @Deprecated
    public static final String ILIVE_SDK_TYPE = "ilive";

    /**
     * SDK类型 ——>腾讯 trtc
     */
    @Deprecated
    public static final String TRTC_SDK_TYPE = "trtc";

    /**
     * SDK类型 ——> 腾讯 IM
     */
    public static final String ILIVE_SDK_KEY = "tencent_ilive";

    /**
     * SDK类型 ——>腾讯 trtc
     */
    public static final String TRTC_SDK_KEY = "tencent_trtc";

    /**
     * Key names are matched as exact strings by whoever reads them, so changing a value breaks the
     * lookup.
     */
    public static final String AVLIB_VERSION_KEY = "avlib_version";
    public static final String ERROR_JSON_KEY = "errorJson";
}
