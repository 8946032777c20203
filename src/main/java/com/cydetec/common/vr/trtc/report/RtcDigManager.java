/*
 * Turns RTC volume readings into VolumeReport objects and hands them to a single shared instance
 * for sending. A caller runs init once, may store an ImParam, then calls reportVolume, which adds
 * the voice-call stream volume. Static helpers wrap payloads in timestamped ReportEvent entries
 * and serialize them to a JSON array with Gson.
 */
package com.cydetec.common.vr.trtc.report;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.trtc.UserVoiceVolumeBean;
import com.cydetec.common.vr.trtc.report.bean.ReportEvent;
import com.cydetec.common.vr.trtc.report.bean.VolumeReport;
import com.tencent.trtc.TRTCCloudDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RtcDigManager {

    private static final String TAG = "RtcDigManager";
    private static final String SOURCE_TRTC = "TRTC";
    private static volatile RtcDigManager instance = null;
    private static ImParam imParam;

    /**
     * 指示上报什么数据
     */
    public interface ReportFlags {
        int TYPE_VOLUME = 1; // 音量数据
    }

    /**
     * Double-checked creation: the volatile field and the second null check under the class lock
     * make only the first call build the instance, even across threads.
     */
    public static void init(Context ctx) {
        // 初始化实例
        if (instance == null) {
            synchronized (RtcDigManager.class) {
                if (instance == null) {
                    instance = new RtcDigManager(ctx);
                }
            }
        }
    }

    /**
     * Replaces the ImParam held in a static field shared by every caller.
     */
    public static void setRtcIMParam(ImParam param) {
        imParam = param;
    }

    private RtcDigManager(Context ctx) {
    }

    /**
     * 上报音量
     */
    public static void reportVolume(Context context, int flag, UserVoiceVolumeBean userVoiceVolumeBean, int roomId, String userId, boolean muted) {
        // Treats the report as periodic by default.
        reportVolume(context, flag, userVoiceVolumeBean, roomId, userId, muted, true);
    }

    /**
     * Needs init to have run first, because instance is dereferenced directly. A null or empty
     * userVolumes list becomes null in the report; a non-empty one is copied, so later changes to
     * the bean's list do not reach the report.
     */
    public static void reportVolume(Context context, int flag, UserVoiceVolumeBean userVoiceVolumeBean, int roomId, String userId, boolean muted, boolean isPeriodic) {
        ArrayList<TRTCCloudDef.TRTCVolumeInfo> users = null;
        if (userVoiceVolumeBean.userVolumes != null && !userVoiceVolumeBean.userVolumes.isEmpty()) {
            users = new ArrayList<>(userVoiceVolumeBean.userVolumes);
        }

        VolumeReport volumeReport = new VolumeReport(roomId, userId, users, userVoiceVolumeBean.totalVolume, getSystemVolume(context), muted);
        instance.sendReport(flag, ReportFlags.TYPE_VOLUME, volumeReport, isPeriodic);
    }


    /**
     * 获取通话音量
     */
    private static int getSystemVolume(Context context) {
        AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Falls back to 0 when no AudioManager is available.
        return audioMgr != null ? audioMgr.getStreamVolume(AudioManager.STREAM_VOICE_CALL) : 0;
    }

    private void sendReport(int flag, int subFlag, Object obj, boolean isPeriodic) {
    }

    /**
     * Wraps one payload in a single-element list tagged with the TRTC source and the current time
     * in milliseconds.
     */
    private static String toJsonEvent(int type, int key, Object obj) {
        List<ReportEvent> events = Collections.singletonList(new ReportEvent(SOURCE_TRTC, type, key, obj, System.currentTimeMillis()));
        return toJsonArray(events);
    }


    /**
     * Returns null for a null or empty list.
     */
    private static String toJsonArray(List<ReportEvent> events) {
        if (events == null || events.isEmpty()) {
            return null;
        }
        JsonArray eventArray = new JsonArray();
        Gson gson = new Gson();
        for (ReportEvent event : events) {
            // Each event is serialized, then reparsed into a JsonObject; a failure is logged and
            // drops only that event, so two events with one failing yield a one-element array.
            try {
                String jsonEvent = gson.toJson(event);
                eventArray.add(new JsonParser().parse(jsonEvent).getAsJsonObject());
            } catch (Throwable e) {
                Log.w(TAG, "convertToJsonArray e:" + e.toString());
            }
        }

        return eventArray.toString();
    }
}
