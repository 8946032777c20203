/*
 * Maps bridge command names to the kind of process that must handle them, and classifies incoming
 * request URLs by searching them for a registered command. The static table is filled once when
 * the class loads. getProcessType scans it and returns the type of the first command found inside
 * the URL, falling back to the service process. The three is… predicates wrap that lookup, and
 * each handles an empty URL as its own special case.
 */
package com.cydetec.common.vr.base;

import android.text.TextUtils;

import com.cydetec.common.vr.log.VrLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProcessRouter {
    private static final String SERVICE_PROCESS = "service";
    private static final String ACTIVITY_FOR_RESULT = "ActivityForResult";
    /**
     * Most registered commands get this type; actionlogin is the only one registered as
     * ACTIVITY_FOR_RESULT.
     */
    private static final String ACTIVITY_AUTO_CLOSE = "ActivityAutoClose";

    /**
     * Keyed by command name, so registering the same command twice keeps only the later process
     * type.
     */
    private static Map<String,String> sCommandProcessMap = new HashMap<String, String>();

    static {
        register("LJVRNotifyVRBusinessType", ACTIVITY_AUTO_CLOSE);
        register("setLJBizDataExtend", ACTIVITY_AUTO_CLOSE);
        register("LJIMQuitRoom", ACTIVITY_AUTO_CLOSE);// 退出房间
        register("setLJIMGlobalCallback", ACTIVITY_AUTO_CLOSE);
        register("LJIMCreateRoom", ACTIVITY_AUTO_CLOSE);// 创建房间
        register("LJIMJoinRoom", ACTIVITY_AUTO_CLOSE);// 加入房间
        register("getLJIMMicStatus", ACTIVITY_AUTO_CLOSE);// 获取麦克风状态
        register("userVoiceVolumeCallback", ACTIVITY_AUTO_CLOSE);// 用户说话状态回调
        register("LJIMEnableMic", ACTIVITY_AUTO_CLOSE);// 设置麦克风状态
        register("setLJClosePageCommand", ACTIVITY_AUTO_CLOSE);
        register("sendVRCommonHouseCardCommand", ACTIVITY_AUTO_CLOSE);// 发送普通房源卡片
        register("sendVRLiveHouseCardCommand", ACTIVITY_AUTO_CLOSE);// 发送直播房源卡片
        register("enterConversation", ACTIVITY_AUTO_CLOSE);// 进入会话

        // actionlogin 需要在单独的activty 进程启动登陆页面
        register("actionlogin", ACTIVITY_FOR_RESULT);//登录请求


        register("LJIMConversationUnreadCountCallBackSet", ACTIVITY_AUTO_CLOSE);// 注册会话未读消息数回调
        register("LJIMLoadConversationUnreadCount", ACTIVITY_AUTO_CLOSE);// 拉取会话未读消息数
        register("LJIMConversationUnreadCountCallBackUnSet", ACTIVITY_AUTO_CLOSE);// 注销会话未读消息数回调

        register("enableMic", ACTIVITY_AUTO_CLOSE);// 设置麦克风状态
        register("enableSpeaker", ACTIVITY_AUTO_CLOSE);// 设置扬声器状态

        register("getMicState", ACTIVITY_AUTO_CLOSE);// 获取麦克风状态
        register("setLJIMNetworkQuality", ACTIVITY_AUTO_CLOSE);// 获取房间网络状态变化回调
        register("setLJIMStatistics", ACTIVITY_AUTO_CLOSE);// 获取网络状态质量变化回调
        register("isIdleState", ACTIVITY_AUTO_CLOSE);

        register("getLJIMVoiceIsConnected", ACTIVITY_AUTO_CLOSE);
        register("isSpeakerMode", ACTIVITY_AUTO_CLOSE);
    }

    private static void register(String command, String processType) {
        sCommandProcessMap.put(command, processType);
    }

    /**
     * Matching is a case-sensitive substring test over the whole URL, not a parse of it. For
     * example, a URL containing "LJIMJoinRoom" yields ACTIVITY_AUTO_CLOSE, while one naming no
     * registered command keeps SERVICE_PROCESS. If a URL contains several registered commands, the
     * one reached first in HashMap iteration order decides, so registration order does not settle
     * the choice.
     */
    public static String getProcessType(String url) {
        String processType = SERVICE_PROCESS;

        // Null or empty URLs skip the scan and keep the service default.
        if (!TextUtils.isEmpty(url)) {
            Set set = sCommandProcessMap.keySet();
            Iterator it = set.iterator();
            while (it.hasNext()) {
                String command = (String) it.next();
                if (url.contains(command)) {
                    processType = sCommandProcessMap.get(command);
                    break;
                }
            }
        }

        return processType;
    }

    /**
     * 未登记的指令默认在服务进程中处理
     */
    public static boolean isServiceProcess(String url) {
        // An empty URL answers true here but false in the other two checks, so it still counts as
        // handled by the service process.
        if (TextUtils.isEmpty(url)) {
            VrLogger.log("isServiceProcess url is null !");
            return true;
        }

        return TextUtils.equals(getProcessType(url), SERVICE_PROCESS);
    }

    /**
     * 在单独的activity进程中处理
     */
    public static boolean isActivityForResultProcess(String url) {
        if (TextUtils.isEmpty(url)) {
            VrLogger.log("isActivityProcessIt url is null !");
            return false;
        }

        return TextUtils.equals(getProcessType(url), ACTIVITY_FOR_RESULT);
    }

    public static boolean isActivityAutoCloseProcess(String url) {
        if (TextUtils.isEmpty(url)) {
            VrLogger.log("isActivityAutoCloseProcessIt url is null !");
            return false;
        }

        return TextUtils.equals(getProcessType(url), ACTIVITY_AUTO_CLOSE);
    }
}
