/*
 * Implements TrtcDependency by forwarding the RTC operations to the LiveRoomManager singleton:
 * room create, join and quit, microphone, voice volume, lifecycle and error text. The host-side
 * operations are empty bodies: log level, login, live-room pages, sharing, web handlers and room
 * members. Each forwarded call logs through VrLogger. Each RtcCallback error passes through
 * notifyError, which logs it and then hands it to the caller's WebErrorCallback when there is one.
 * RtcDependencyProxy uses this class as its built-in target when a non-zero core is selected.
 */
package com.cydetec.common.vr.bridge.impl;

import android.content.Context;
import android.util.ArrayMap;

import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.rtc.LiveRoomManager;
import com.cydetec.common.vr.rtc.RtcCallback;
import com.cydetec.common.vr.rtc.UserVoiceVolumeCallback;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.webview.UserVolumeSink;
import com.cydetec.common.vr.webview.WebErrorCallback;
import com.cydetec.common.vr.webview.WebHandler;

import java.util.List;

public class RtcDependencyImpl implements TrtcDependency {
    private static final String TAG = "InnerTrtcDependency";
    /**
     * Room type sent to LiveRoomManager by both createRoom and joinRoom.
     */
    private static final int ROOM_TYPE = 1;

    /**
     * This method and the other empty host-side methods do nothing here. RtcDependencyProxy sends
     * these calls only to its host delegate, never to this class.
     */
    @Override
    public void setLogLevel(int logLevel) {
    }

    @Override
    public void requestLogin(Context activity, String channel, int action) {
    }

    @Override
    public void openLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType, boolean isReplay) {
    }

    @Override
    public void closeLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType,
                              boolean isReplay) {
    }

    @Override
    public void onShareResult(Context activity, String json, String channel) {
    }

    @Override
    public void registerWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap) {

    }

    @Override
    public void unregisterWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap) {

    }

    @Override
    public void syncRoomMembers(List<String> members) {

    }

    @Override
    public void pauseRtc() {
        VrLogger.d("rtcPause");
        // Each lifecycle method maps one to one onto LiveRoomManager: pause to onPause, resume to
        // onResume, destroy to onDestory.
        LiveRoomManager.getInstance().onPause();
    }

    @Override
    public void resumeRtc() {
        VrLogger.d("resume");
        LiveRoomManager.getInstance().onResume();
    }

    @Override
    public void destroyRtc() {
        VrLogger.d("rtcOnDestory ");
        LiveRoomManager.getInstance().onDestory();
    }

    @Override
    public void bindErrorCallback(Context context, WebErrorCallback errorCallback) {
        VrLogger.d("setGlobalCallback");
        // The context argument is not used. Errors that LiveRoomManager reports through its global
        // callback are passed to errorCallback through notifyError.
        LiveRoomManager.getInstance().setGlobalCallback(new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, errorCallback);
            }
        });
    }

    @Override
    public String getErrorMessage(int errorCode) {
        // The text comes from LiveRoomManager.makeErrorMsg and is logged together with the code
        // before it is returned unchanged.
        String errorMsg = LiveRoomManager.getInstance().makeErrorMsg(errorCode);
        VrLogger.d("rtcMakeErrorMsg code = %s msg = %s", errorCode, errorMsg);
        return errorMsg;
    }

    @Override
    public void createRoom(int workId, String uid, int rid, String token, final WebErrorCallback callback) {
        VrLogger.d("createRtcRoom version = %s uid = %s rid = %s", workId, uid, rid);
        // workId is passed as its decimal string, so 42 becomes "42". rid and token are passed as
        // given, and errors for this request go to callback.
        LiveRoomManager.getInstance().createRoom(String.valueOf(workId), uid, rid, ROOM_TYPE, token, new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, callback);
            }
        });
    }

    @Override
    public void joinRoom(int workId, String uid, int rid, String token, final WebErrorCallback callback) {
        VrLogger.d("joinRtcRoom version = %s uid = %s rid = %s", workId, uid, rid);
        LiveRoomManager.getInstance().joinRoom(String.valueOf(workId), uid, rid, ROOM_TYPE, token, new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, callback);
            }
        });
    }

    @Override
    public void fetchMicState(final WebErrorCallback callback) {
        VrLogger.d("getMicState ");
        // Only onError is overridden here, so callback hears about failures while fetching the mic
        // state.
        LiveRoomManager.getInstance().getMicState(new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, callback);
            }
        });
    }

    @Override
    public void setMicEnabled(boolean open, final WebErrorCallback callback) {
        VrLogger.d("enableMic enable = %s", open);
        LiveRoomManager.getInstance().enableMic(open, new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, callback);
            }
        });
    }

    @Override
    public void quitRoom(final WebErrorCallback callback) {
        VrLogger.d("quitRoom ");
        LiveRoomManager.getInstance().quitRoom(new RtcCallback() {
            @Override
            public void onError(String error) {
                notifyError(error, callback);
            }
        });
    }

    @Override
    public void setVolumeCallback(Context context, int intervalMs, UserVolumeSink volumeSink) {
        VrLogger.d("setUserVoiceVolume intervalMs = %s", intervalMs);
        // intervalMs goes straight to LiveRoomManager. Each volume report arrives as a String,
        // which is logged and then passed unchanged to volumeSink.
        LiveRoomManager.getInstance().setUserVoiceVolumeCallback(intervalMs, new UserVoiceVolumeCallback() {
            @Override
            public void onUserVoiceVolume(String volumes) {
                VrLogger.d("onUserVoiceVolume vlumes = %s", volumes);
                volumeSink.onVolumeChanged(volumes);
            }
        });
    }

    /**
     * Shared by every forwarded request: the error is always logged, but it is delivered only when
     * callback is non-null, so callers may pass null.
     */
    private void notifyError(String error, WebErrorCallback callback) {
        VrLogger.d("onError error = %s", error);
        if (callback != null) {
            callback.onError(error);
        }
    }
}
