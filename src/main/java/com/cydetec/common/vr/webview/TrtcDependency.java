package com.cydetec.common.vr.webview;

import android.content.Context;
import android.util.ArrayMap;

import java.util.List;

/**
 * The RTC room and host operations the page's commands reach: login, live rooms, share results,
 * web handlers, room members, RTC lifecycle, room create/join/quit, microphone and volume.
 */
public interface TrtcDependency {

    void setLogLevel(int logLevel);

    void requestLogin(Context activity, String channel, int action);

    void openLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType, boolean isReplay);

    void closeLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType, boolean isReplay);

    void onShareResult(Context activity, String json, String channel);

    void registerWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap);

    void unregisterWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap);

    void syncRoomMembers(List<String> members);

    void pauseRtc();

    void resumeRtc();

    void destroyRtc();

    void bindErrorCallback(Context context, WebErrorCallback errorCallback);

    String getErrorMessage(int errorCode);

    void createRoom(int workId, String uid, int rid, String token, WebErrorCallback callback);

    void joinRoom(int workId, String uid, int rid, String token, WebErrorCallback callback);

    void fetchMicState(WebErrorCallback callback);

    void setMicEnabled(boolean open, WebErrorCallback callback);

    void quitRoom(WebErrorCallback callback);

    void setVolumeCallback(Context context, int intervalMs, UserVolumeSink volumeSink);
}
