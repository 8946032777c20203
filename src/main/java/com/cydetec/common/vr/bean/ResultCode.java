package com.cydetec.common.vr.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 描述：请求结果码
 */

public final class ResultCode {
    private ResultCode() {

    }

    @Retention(RetentionPolicy.SOURCE)
//     这个注解典型使用方式是：@ResultCodeDef int code=...;

    public @interface ResultCodeDef {};

    public static final int CODE_0 = 0; // 请求成功
    public static final int CODE_1 = 1; // 账号已注册
    public static final int CODE_2 = 2; // 账号未注册
    public static final int CODE_3 = 3; // 密码错误
    public static final int CODE_5 = 5; // 短信验证码错误
    public static final int CODE_6 = 6; // 账号不在通行列表内
    public static final int CODE_7 = 7; // 未获取到新的pid
    public static final int CODE_8 = 8; // IM服务登录密码已更改（请退出IM重新登录）
    public static final int CODE_99 = 99; // api默认错误码
    public static final int CODE_100 = 100; // no sign -- 请求没带sign
    public static final int CODE_101 = 101; // params error -- 请求参数不正确
    public static final int CODE_105 = 105; // string length error -- 请求参数不正确
    public static final int CODE_109 = 109; // 请重试（IM请求拍照授权确定时，若所需参数未找到）
    public static final int CODE_120 = 120; // decode failed -- sign校验失败
    public static final int CODE_121 = 121; // 设备信息错误(需要判断有没有在线的设备)
    public static final int CODE_122 = 122; // token过期
    public static final int CODE_124 = 124; // sign生成失败
    public static final int CODE_125 = 125; // 用户名或者密码错误
    public static final int CODE_126 = 126; // 签名过期
    public static final int CODE_127 = 127; // 获取token失败
    public static final int CODE_160 = 160; // 域账号关联关系不存在
    public static final int CODE_161 = 161; // 私有账号无法登录
    public static final int CODE_162 = 162; // 该域账号禁止登陆登陆（incorrectpwcount > 3，密码错误次数过多）
    public static final int CODE_163 = 163; // 域账号被锁
    public static final int CODE_164 = 164; // 真实信息无法识别
    public static final int CODE_211 = 211; // 用户信息修改失败
    public static final int CODE_310 = 310; // 当前帐号iemi与上次登陆iemi不符
    public static final int CODE_320 = 320; // 当前帐号尚未登陆
    public static final int CODE_330 = 330; // 当前帐号在其他设备登陆
    public static final int CODE_331 = 331; // imei持续变更
    public static final int CODE_600 = 600; // 您未获得授权~~~
    public static final int CODE_800 = 800; // 第三方接口错误
    public static final int CODE_802 = 802; // 服务器给的数据错误
    public static final int CODE_804 = 804; // 第三方接口无返回值
    public static final int CODE_999 = 999; // Exception异常
    public static final int CODE_901 = 901; // jn_d字段问题
    /**
     * Negative codes are assigned on the client for local failures: caught exceptions, network,
     * database, request and JSON errors. The non-negative codes are result codes from the API.
     */
    public static final int CODE_NEG_1 = -1; // 自定义错误返回码，返回信息在msg中（一般是local catch到的异常）
    public static final int CODE_NEG_2 = -2; // 自定义错误返回码，返回信息在msg中
    public static final int CODE_NEG_3 = -3; // network is not available   网络不可用
    public static final int CODE_NEG_6 = -6; // 数据库异常
    public static final int CODE_NEG_7 = -7; // api request error
    public static final int CODE_NEG_8 = -8; // 程序不想继续往下执行了，已中止
    public static final int CODE_NEG_9 = -9; // JSONException error  json解析异常
    /**
     * Codes are not contiguous and not sorted, so never derive one from another by arithmetic.
     */
    public static final int CODE_NEG_9999 = -9999; // login already,cannot changelangauge    已登录，无法修改语言


}
