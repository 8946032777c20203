/*
 * Routes room and audio calls to one of several registered RtcEngine implementations, keyed by
 * string. Engines are registered first, and the initialisation and parameter calls are then
 * broadcast to every registered engine. createRoom and joinRoom pick the active key from the SDK
 * type and remember it in currentSdkKey. Every later per-room call goes only to that engine. The
 * voice volume callback is the one setting held here and handed over when a room is created or
 * joined; calls made before any room, or when no engine matches, are logged and dropped.
 */
package com.cydetec.common.vr.rtc;

import android.content.Context;
import android.text.TextUtils;

import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.trtc.UniformCallbackBean;
import com.cydetec.common.vr.rtc.report.ReportUtils;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomManager implements LiveRoomApi {
    private static final String TAG = "LjIMLiveManager";

    private static final int DEFAULT_SDK_TYPE = 1;

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile LiveRoomApi instance;
    /**
     * Engines by key; a later registerSdk with the same key replaces the earlier engine.
     */
    private Map<String, RtcEngine> sdkInterfaces = new HashMap<>();
    /**
     * Key chosen by the last createRoom or joinRoom; it is set even when no engine is registered
     * under it, and it is null before either is called.
     */
    private String currentSdkKey;
    /**
     * Stored by the first two initApp overloads and used only for the version report when no
     * engine is found.
     */
    private Context context;


    // 缓存声量回调，在 createRoom/joinRoom 时设置给 sdk
    private UserVoiceVolumeCallback voiceVolumeCallback;
    private int voiceVolumeInterval;

    private LiveRoomManager() {
    }

    public static LiveRoomApi getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Register engines before the init calls, which iterate the engines present at that moment; an
     * engine added later does not receive them.
     */
    @Override
    public void registerSdk(String sdkType, RtcEngine sdk) {
        sdkInterfaces.put(sdkType, sdk);
    }

    @Override
    public void initApp(Context context) {
        this.context = context;
        for (RtcEngine item : sdkInterfaces.values()) {
            item.initApp(context);
        }
    }

    @Override
    public void initAppWithPluginContext(Context context, Context appContext) {
        this.context = appContext;
        for (RtcEngine item : sdkInterfaces.values()) {
            item.initAppWithPluginContext(context, appContext);
        }
    }

    /**
     * Unlike the other overloads, this one does not store the context.
     */
    @Override
    public void initApp(Context context, int appId, int appType) {
        for (RtcEngine item : sdkInterfaces.values()) {
            item.initApp(context, appId, appType);
        }
    }

    @Override
    public void setRtcIMParam(ImParam param) {
        for (RtcEngine item : sdkInterfaces.values()) {
            item.setRtcIMParam(param);
        }
    }

    @Override
    public void setGlobalCallback(RtcCallback callback) {
        for (RtcEngine item : sdkInterfaces.values()) {
            item.setGlobalCallback(callback);
        }
    }

    @Override
    public void createRoom(String rtcSdkType, String identifier, int roomId, int role, String roomName, RtcCallback callback) {
        // The type string only decides empty or not: null or empty selects ILIVE_SDK_KEY, and any
        // other text, whatever it says, selects TRTC_SDK_KEY.
        currentSdkKey = TextUtils.isEmpty(rtcSdkType) ? RtcConstants.ILIVE_SDK_KEY : RtcConstants.TRTC_SDK_KEY;
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.e(TAG, "createRoomWithIdentifier mSdkInterfaces size = " + sdkInterfaces.size());

            // The error sent is the JSON of a UniformCallbackBean with the value 3 (joinRoom uses
            // 6), followed by the error parameter carrying ERROR_NO_SDK, 55, as a string.
            if (callback != null) {
                callback.onError(GsonUtils.toJson(new UniformCallbackBean(identifier, roomId, 3)) +
                        GsonUtils.buildErrorParam(new ErrorMsgBean(String.valueOf(RtcCodes.ERROR_NO_SDK))));
            }
            ReportUtils.reportLibVersion(context, rtcSdkType, identifier, roomId);
            // The cached voice callback is dropped on failure as well, so a retry needs
            // setUserVoiceVolumeCallback again.
            voiceVolumeCallback = null;
            return;
        }
        // Handed to the engine before it creates the room and then cleared, so the callback
        // applies to exactly one room.
        if (voiceVolumeCallback != null) {
            sdkInterface.setUserVoiceVolumeCallback(voiceVolumeInterval, voiceVolumeCallback);
            voiceVolumeCallback = null;
        }
        sdkInterface.createRoomWithIdentifier(identifier, roomId, role, roomName, callback);
    }

    @Override
    public void joinRoom(String rtcSdkType, String identifier, int roomId, int role, String roomName, RtcCallback callback) {
        // Same key choice as createRoom: only empty or null selects ILIVE_SDK_KEY.
        currentSdkKey = TextUtils.isEmpty(rtcSdkType) ? RtcConstants.ILIVE_SDK_KEY : RtcConstants.TRTC_SDK_KEY;
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.e(TAG, "joinRoomWithIdentifier mSdkInterfaces size = " + sdkInterfaces.size());
            if (callback != null) {
                callback.onError(GsonUtils.toJson(new UniformCallbackBean(identifier, roomId, 6)) +
                        GsonUtils.buildErrorParam(new ErrorMsgBean(String.valueOf(RtcCodes.ERROR_NO_SDK))));
            }
            ReportUtils.reportLibVersion(context, rtcSdkType, identifier, roomId);
            voiceVolumeCallback = null;
            return;
        }
        if (voiceVolumeCallback != null) {
            sdkInterface.setUserVoiceVolumeCallback(voiceVolumeInterval, voiceVolumeCallback);
            voiceVolumeCallback = null;
        }
        sdkInterface.joinRoomWithIdentifier(identifier, roomId, role, roomName, callback);
    }

    @Override
    public void quitRoom(RtcCallback callback) {
        // Before any createRoom or joinRoom the key is null, so the lookup finds nothing and the
        // callback is never called.
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "quitRoom mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.quitRoom(callback);
    }

    @Override
    public void enableMic(boolean enable, RtcCallback callback) {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "enableMic mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.enableMic(enable, callback);
    }

    @Override
    public void getMicState(RtcCallback callback) {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "getMicState mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.getMicState(callback);
    }

    @Override
    public void enableSpeaker(boolean enable, RtcCallback callback) {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "enableSpeaker mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.enableSpeaker(enable, callback);
    }

    /**
     * The callback is only cached here and takes effect at the next createRoom or joinRoom, which
     * is why it must be set before them.
     */
    @Override
    public void setUserVoiceVolumeCallback(int interval, UserVoiceVolumeCallback callback) {
        this.voiceVolumeCallback = callback;
        this.voiceVolumeInterval = interval;

    }

    /**
     * Unlike the voice callback, this is not cached: it reaches the current engine only, so it
     * must be called after createRoom or joinRoom.
     */
    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback callback) {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "setNetworkQualityCallback mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.setNetworkQualityCallback(callback);
    }

    @Override
    public void setTrtcStatisticsCallback(TrtcStatisticsCallback callback) {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "setTrtcStatisticsCallback mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.setTrtcStatisticsCallback(callback);
    }

    @Override
    public void onPause() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "onPause mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.onPause();
    }

    @Override
    public void onResume() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "onResume mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.onResume();
    }

    @Override
    public void onDestory() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "onDestory mSdkInterfaces size = " + sdkInterfaces.size());
            return;
        }
        sdkInterface.onDestory();
    }

    @Override
    public String makeErrorMsg(int errorCode) {
        // With no engine, the result is null rather than a message.
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "makeErrorMsg mSdkInterfaces size = " + sdkInterfaces.size());
            return null;
        }
        return sdkInterface.makeErrorMsg(errorCode);
    }

    @Override
    public boolean isIdleState() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        // Having no engine counts as idle.
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "isIdleState mSdkInterfaces size = " + sdkInterfaces.size());
            return true;
        }
        return sdkInterface.isIdleState();
    }

    /**
     * Without an engine, this method and isSpeakerMode both report false.
     */
    @Override
    public boolean isConnectEstablished() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "isConnectEstablished mSdkInterfaces size = " + sdkInterfaces.size());
            return false;
        }
        return sdkInterface.isConnectEstablished();
    }

    @Override
    public boolean isSpeakerMode() {
        RtcEngine sdkInterface = sdkInterfaces.get(currentSdkKey);
        if (sdkInterface == null) {
            RtcLogger.i(TAG, "isSpeakerMode mSdkInterfaces size = " + sdkInterfaces.size());
            return false;
        }
        return sdkInterface.isSpeakerMode();
    }
}
