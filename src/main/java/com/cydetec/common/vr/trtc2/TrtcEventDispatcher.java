/*
 * Gives one shared receiver for room actions and TRTC SDK events: starting and entering rooms,
 * remote users joining or leaving, connection loss and recovery, media readiness, volume, network
 * quality and statistics. Every method body is empty, so each call returns at once without
 * changing state or calling anything else.
 */
package com.cydetec.common.vr.trtc2;

import android.content.Context;
import android.os.Bundle;

import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

public class TrtcEventDispatcher {
    /**
     * The private constructor leaves the holder's field as the only instance.
     */
    private TrtcEventDispatcher() {
    }

    /**
     * The JVM initializes this nested class on first access from getInstance. That gives lazy
     * creation and thread-safe initialization without locking.
     */
    private static class InstanceHolder {
        private static TrtcEventDispatcher instance = new TrtcEventDispatcher();
    }

    public static TrtcEventDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    public void setUserId(String id) {
    }

    public void enableAudioVolumeEvaluation(int interval) {
    }

    /**
     * Room start and entry take the context, room or channel names and user id, but the bodies
     * ignore every argument.
     */
    public void startRoom(Context context, String vrId, String channelName, String userId, boolean withCamera) {
    }

    public void enterRoom(Context context, String channelName, TRTCCloudDef.TRTCParams params, String roomUrl, boolean hasCallBack) {
    }

    public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }

    public void onRemoteUserEnterRoom(String userId) {
    }

    public void onRemoteUserLeaveRoom(String userId, int reason) {
    }

    public void onTryToReconnect() {
    }

    public void onConnectionLost() {
    }

    public void onConnectionRecovery() {
    }

    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
    }

    public void onSwitchRole(int errCode, String errMsg) {
    }

    public void onEnterRoom(long elapsed) {
    }

    public void onExitRoom(int reason) {
    }

    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
    }

    public void onMicDidReady() {
    }

    public void onAudioRouteChanged(int newRoute, int oldRoute) {
    }

    public void onSendFirstLocalAudioFrame() {
    }

    public void onSendFirstLocalVideoFrame(int streamType) {
    }

    public void onUserAudioAvailable(String userId, boolean available) {
    }

    public void onUserSubStreamAvailable(String userId, boolean available) {
    }

    public void onError(int errCode, String errMsg, Bundle extraInfo) {
    }

    public void onCameraDidReady() {
    }

    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
    }

    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
    }

    public void onFirstAudioFrame(String userId) {
    }

    public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
    }

    public void onStatistics(TRTCStatistics trtcStatistics) {
    }

    public void onDisConnectOtherRoom(int errCode, String errMsg) {
    }
}
