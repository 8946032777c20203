/*
 * Builds analytics events for the RTC room flow and delivers each one twice: to the SDK event
 * dispatcher, and as a broadcast Intent to a web view service. Each report method fills a fresh
 * HashMap with app info, user and room ids and event-specific fields. It then passes the map
 * through insertEvent to insertEventInternal, which adds bu_unit and platform before dispatching.
 * sendKeepMessage uses the same broadcast path to carry a command message instead of an event.
 * Voice reporting settings are cached in static fields by readVoiceConfig and read back through
 * getters.
 */
package com.cydetec.common.vr.rtc.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.cache.util.HttpDateUtil;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.rtc.MapParam;
import com.cydetec.common.vr.server.WebViewInProcessService;
import com.cydetec.common.vr.server.WebViewServer;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点帮助类，上报执行时加上sdk公共信息，bundleName,packageName,userId等
 *
 */

public class ReportUtils {

    /**
     * Key under which each room event records which step it describes, such as start or callback.
     */
    static final String ACTION = "action";

    static final String EVENT_ROOM_ACTION = "31769";// 进房相关行为
    static final String EVENT_ROOM_STATE = "31770";// 实时房间状态
    static final String EVENT_POSITION_STATE = "31771";// 实时进房位置状态
    static final String EVENT_LIB_VERSION = "31772";// 记录rtc版本日志
    static final String EVENT_ERROR = "31773";// 可以补充各种情况的log
    static final String EVENT_ROUTE_CHANGE = "31774";// 通道变更

    static final String KEY_BUNDLE_IDENTIFIER = "bundleIdentifier";
    static final String KEY_BUNDLE_NAME = "bundleName";
    static final String KEY_UCID = "ucid";
    static final String KEY_ROOM_ID = "roomId";
    static final String KEY_ERRNO = "errno";
    static final String KEY_ERROR = "error";
    static final String KEY_TIME_CONSUMING = "timeConsuming";
    static final String KEY_TIMESTAMP = "timestamp";
    static final String KEY_IDENTIFIER = "identifier";
    static final String KEY_USER_SIG = "user_sig";
    static final String KEY_AVAILABLE = "available";

    static final String KEY_START = "start";

    public static final String ACTION_CALLBACK = "callback";
    public static final String ACTION_ON_ERROR = "onError";
    public static final String ACTION_MIX_TRANSCODING = "mixtranscoding";
    public static final String ACTION_WARNING = "warning";

    /**
     * Sentinel meaning there is no error code; reportRouteChange then omits the errno key, while
     * the other methods write whatever errno they receive.
     */
    public static final int NO_ERRNO = -1;

    static final String REPORT_MODULE = "calroto_apph5";// 埋点模块id

    /**
     * Voice settings cached by readVoiceConfig; they keep the Java defaults (false and 0) until a
     * non-null config Bundle has been read.
     */
    private static boolean voiceRateEnable;
    private static int voiceVolumeInterval;
    private static boolean voiceVolumeEnable;

    /**
     * 补充公共参数后上报埋点事件
     */
    public static void insertEventInternal(String module, String eventId, @MapParam Map<String, String> map) {
        // The caller's map is modified in place, so it must be mutable; bu_unit falls back to
        // unknown when the SDK has no static data.
        map.put("bu_unit",
                VrSdkManager.getStaticData() == null ? "unknown" : VrSdkManager
                        .getStaticData()
                        .getScheme());
        map.put("platform", "app");
        // The event reaches the dispatcher first, whether or not a broadcast context is found
        // below.
        VrSdkManager.getEventDispatcher().reportEventWithParams(module, eventId, map);

        // The default target is WebViewServer's action on the manager's context; the branch below
        // swaps both together, so the action always matches the context it is sent from.
        Context context = VrSdkManager.getApplicationContext();
        String action = WebViewServer.ACTION;
        if (context == null) {
            // context为null时改用本进程的服务
            context = VrSdk.getApplicationContext();
            action = WebViewInProcessService.ACTION;
        }

        Intent insertEventIntent = new Intent();
        insertEventIntent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putString("digId", eventId);
        // The services upload it as a dig of the "rtc" event, like WebSocketManager.recordDig.
        bundle.putString("digEvent", "rtc");
        // The cast requires the map to be a HashMap, which every report method here creates; the
        // Bundle then carries it as a Serializable extra.
        HashMap hashMap = (HashMap) map;
        bundle.putSerializable("actions", hashMap);
        insertEventIntent.putExtras(bundle);
        // sendKeepMessage sets the same key extra, 100002, so both kinds of broadcast carry it.
        insertEventIntent.putExtra("key", 100002);
        // If both contexts are null, the event has still reached the dispatcher but no broadcast
        // is sent; setPackage limits delivery to this app's own package.
        if (context != null) {
            VrLogger.log("broadcast insertEvent: " + Thread.currentThread());
            insertEventIntent.setPackage(context.getPackageName());
            context.sendBroadcast(insertEventIntent);
        }
    }

    /**
     * Broadcasts a keep-channel command for a room, choosing the target action the same way as
     * insertEventInternal. It carries the command code, room id, payload and client timestamp, and
     * does not go to the event dispatcher.
     */
    public static void sendKeepMessage(CommandType commandType, int roomId, String broadcast) {
        Context context = VrSdkManager.getApplicationContext();
        String action = WebViewServer.ACTION;
        if (context == null) {
            // context为null时改用本进程的服务
            context = VrSdk.getApplicationContext();
            action = WebViewInProcessService.ACTION;
        }

        Intent insertEventIntent = new Intent();
        insertEventIntent.setAction(action);
        Bundle bundle = new Bundle();
        bundle.putInt("command", commandType.getCode());
        bundle.putInt("roomId", roomId);
        bundle.putString("data", broadcast);
        bundle.putString("client_time", HttpDateUtil.currentTimeMillisString());
        insertEventIntent.putExtras(bundle);
        insertEventIntent.putExtra("key", 100002);
        // With no context at all, the command is dropped without notice.
        if (context != null) {
            VrLogger.log("broadcast insertEvent: " + Thread.currentThread());
            context.sendBroadcast(insertEventIntent);
        }
    }

    /**
     * 上报埋点事件
     */
    public static void insertEvent(String module, String eventId, @MapParam Map<String, String> map) {
        // Public entry used by every report method; the common fields are added to the given map
        // in place.
        insertEventInternal(module, eventId, map);
    }

    public static void reportError(Context context, String ucid, int roomId,
                                   int errno, String error, String relationshipUserId) {
        // An error is filed as a route-change event with every route field null. Only app info,
        // ucid, roomId, errno (unless NO_ERRNO), error and relationshipUserId can appear.
        reportRouteChange(context, ucid, roomId, errno, error, relationshipUserId, null, null, null,
                null);
    }

    public static void reportRouteChange(Context context, String ucid, int roomId,
                                         int errno, String error, String relationshipUserId, String fromRoute, String toRoute, String reason, String available) {
        // Optional fields are added only when non-null, and errno is left out when it equals
        // NO_ERRNO (-1).
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        addUserRoom(eventMap, ucid, roomId);
        if (errno != NO_ERRNO) {
            eventMap.put(KEY_ERRNO, String.valueOf(errno));
        }
        if (error != null) {
            eventMap.put(KEY_ERROR, error);
        }
        if (relationshipUserId != null) {
            eventMap.put("relationshipUserId", relationshipUserId);
        }
        if (fromRoute != null) {
            eventMap.put("fromRoute", fromRoute);
        }
        if (toRoute != null) {
            eventMap.put("toRoute", toRoute);
        }
        if (reason != null) {
            eventMap.put("reason", reason);
        }
        if (available != null) {
            eventMap.put(KEY_AVAILABLE, available);
        }
        insertEvent(REPORT_MODULE, EVENT_ROUTE_CHANGE, eventMap);
    }

    public static void reportLibVersion(Context context, String libVersion, String ucid, int roomId) {
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        // String.valueOf turns a null ucid into the text null here, whereas addUserRoom stores
        // ucid as it is.
        eventMap.put(KEY_UCID, String.valueOf(ucid));
        eventMap.put("avLibVersion", libVersion);
        eventMap.put(KEY_ROOM_ID, String.valueOf(roomId));
        // A fixed errno of 55 and an empty error tag this record; reportPositionChange uses 56 in
        // the same way.
        eventMap.put(KEY_ERRNO, String.valueOf(55));
        eventMap.put(KEY_ERROR, "");
        insertEvent(REPORT_MODULE, EVENT_LIB_VERSION, eventMap);
    }

    public static void reportPositionChange(Context context, String position, String ucid,
                                            int roomId, int previousRoomId, String curStatus) {
        // Records the new position, the current and previous room ids and a status string, all
        // converted to text.
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        eventMap.put("position", position);
        eventMap.put(KEY_UCID, ucid);
        eventMap.put(KEY_ROOM_ID, String.valueOf(roomId));
        eventMap.put("previousRoomId", String.valueOf(previousRoomId));
        eventMap.put("curStatus", curStatus);
        eventMap.put(KEY_ERRNO, String.valueOf(56));
        eventMap.put(KEY_ERROR, "");
        insertEvent(REPORT_MODULE, EVENT_POSITION_STATE, eventMap);
    }

    public static void reportRoomStart(Context context, String ucid, int roomId, long startTime) {
        // Builds the same fields as reportRoomEnter (action start plus timestamp); this one is
        // filed under the room-action event id, reportRoomEnter under room-state.
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        addUserRoom(eventMap, ucid, roomId);
        eventMap.put(ACTION, KEY_START);
        eventMap.put(KEY_TIMESTAMP, String.valueOf(startTime));
        insertEvent(REPORT_MODULE, EVENT_ROOM_ACTION, eventMap);
    }

    public static void reportRoomCallback(Context context, String ucid, int roomId, String identifier, String userSig, int errno, String error, long timeConsuming) {
        // identifier and userSig are added only when non-empty; errno, error and timeConsuming are
        // always written, and action is set to callback.
        Map<String, String> eventMap = new HashMap<>();
        if (!TextUtils.isEmpty(identifier)) {
            eventMap.put(KEY_IDENTIFIER, identifier);
        }
        if (!TextUtils.isEmpty(userSig)) {
            eventMap.put(KEY_USER_SIG, userSig);
        }
        addAppInfo(context, eventMap);
        addUserRoom(eventMap, ucid, roomId);
        addErrorInfo(eventMap, errno, error, timeConsuming);
        eventMap.put(ACTION, ACTION_CALLBACK);
        insertEvent(REPORT_MODULE, EVENT_ROOM_ACTION, eventMap);
    }

    public static void reportRoomEnter(Context context, String ucid, int roomId, long startTime) {
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        addUserRoom(eventMap, ucid, roomId);
        eventMap.put(ACTION, KEY_START);
        eventMap.put(KEY_TIMESTAMP, String.valueOf(startTime));
        insertEvent(REPORT_MODULE, EVENT_ROOM_STATE, eventMap);
    }

    /**
     * 上报房间状态行为，如 mixtranscoding、warning、onError
     */
    public static void reportRoomAction(Context context, String action, String ucid, int roomId,
                                        int errno, String error, long timeConsuming) {
        // Same shape as reportRoomCallback without identifier or userSig, filed under room-state
        // with the caller's action.
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        addUserRoom(eventMap, ucid, roomId);
        addErrorInfo(eventMap, errno, error, timeConsuming);
        eventMap.put(ACTION, action);
        insertEvent(REPORT_MODULE, EVENT_ROOM_STATE, eventMap);
    }

    /**
     * 插入上报变化的事件日志
     */
    public static void reportActionError(Context context, String action, String ucid, int roomId, int errno, String error) {
        // Writes errno and error unconditionally to the error event, with no timeConsuming field.
        Map<String, String> eventMap = new HashMap<>();
        addAppInfo(context, eventMap);
        eventMap.put(ACTION, action);
        eventMap.put(KEY_UCID, ucid);
        eventMap.put(KEY_ROOM_ID, String.valueOf(roomId));
        eventMap.put(KEY_ERRNO, String.valueOf(errno));// 补充信息
        eventMap.put(KEY_ERROR, error);// 补充信息
        insertEvent(REPORT_MODULE, EVENT_ERROR, eventMap);
    }

    /**
     * bundleIdentifier ：包名
     * bundleName ：应用名称
     */
    private static void addAppInfo(Context context, @MapParam Map<String, String> eventMap) {
        // A null context skips bundleIdentifier and bundleName, but the rest of the event is still
        // reported.
        if (context == null) {
            return;
        }
        ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
        eventMap.put(KEY_BUNDLE_IDENTIFIER, info.packageName);
        String name = (String) context.getApplicationContext().getPackageManager().getApplicationLabel(info);
        eventMap.put(KEY_BUNDLE_NAME, name);
    }

    private static void addUserRoom(@MapParam Map<String, String> eventMap, String ucid, int roomId) {
        eventMap.put(KEY_UCID, ucid);
        eventMap.put(KEY_ROOM_ID, String.valueOf(roomId));
    }

    private static void addErrorInfo(@MapParam Map<String, String> eventMap, int errno, String error,
                                     long timeConsuming) {
        // String.valueOf keeps errno even when it is NO_ERRNO, so -1 appears here as the text -1.
        eventMap.put(KEY_ERRNO, String.valueOf(errno));
        eventMap.put(KEY_ERROR, error);
        eventMap.put(KEY_TIME_CONSUMING, String.valueOf(timeConsuming));
    }


    /**
     * Missing keys read as false or 0 under Bundle's defaults, and a null Bundle leaves the
     * previous values untouched.
     */
    public static void readVoiceConfig(Bundle config) {
        if (config != null) {
            voiceRateEnable = config.getBoolean("VoiceRateEnable");
            voiceVolumeInterval = config.getInt("VoiceVolumeInterval");
            voiceVolumeEnable = config.getBoolean("VoiceVolumeEnable");
        }
    }

    /**
     * Each getter returns the value from the last non-null config, or the Java default if none was
     * read.
     */
    public static boolean isVoiceRateEnable() {
        return voiceRateEnable;
    }

    public static int getVoiceVolumeInterval() {
        return voiceVolumeInterval;
    }

    public static boolean isVoiceVolumeEnable() {
        return voiceVolumeEnable;
    }
}
