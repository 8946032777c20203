/*
 * Routes TrtcDependency calls either to a delegate supplied by the host or to a built-in
 * RtcDependencyImpl, depending on coreType. Host-only calls always go to the delegate: log level,
 * login, live-room pages, sharing, web handlers and room members. RTC calls go to whichever target
 * selectTarget picks. createRoomForCore and joinRoomForCore set coreType before forwarding.
 * bindErrorCallback only stores the error callback and a weak context; createRoom and joinRoom
 * bind them onto the chosen target just before the request. quitRoom resets all three fields. With
 * a null delegate, every call that would reach it does nothing.
 */
package com.cydetec.common.vr.bridge.impl;

import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;

import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.webview.TrtcDependency;
import com.cydetec.common.vr.webview.UserVolumeSink;
import com.cydetec.common.vr.webview.WebErrorCallback;
import com.cydetec.common.vr.webview.WebHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class RtcDependencyProxy implements TrtcDependency {

    /**
     * Held weakly, so the proxy does not keep the context reachable. It is null until
     * bindErrorCallback runs and again after quitRoom.
     */
    private WeakReference<Context> contextRef;
    /**
     * Stored by bindErrorCallback and read only when an error arrives, by the wrappers that
     * createRoom and joinRoom install. A later bindErrorCallback therefore still reaches targets
     * bound earlier, and once quitRoom nulls this field those errors are dropped.
     */
    private WebErrorCallback errorCallback;
    /**
     * Zero selects delegate and any other value selects defaultDependency. It is set by
     * createRoomForCore and joinRoomForCore and reset to 0 by quitRoom.
     */
    private int coreType = 0;
    private TrtcDependency delegate;
    /**
     * Created in the constructor and never reassigned, so the non-zero core path always has a
     * target.
     */
    private TrtcDependency defaultDependency;


    /**
     * liveRoomDependency may be null; then only calls made while coreType is non-zero have any
     * effect.
     */
    public RtcDependencyProxy(TrtcDependency liveRoomDependency) {
        this.delegate = liveRoomDependency;
        this.defaultDependency = new RtcDependencyImpl();
    }

    @Override
    public void setLogLevel(int logLevel) {
        if (delegate != null) {
            delegate.setLogLevel(logLevel);
        }
    }

    @Override
    public void requestLogin(Context activity, String channel, int action) {
        // A null activity is logged and dropped before the delegate is even checked.
        if (activity == null) {
            Log.e("vr_error", "requestLogin activity is null");
            return;
        }
        if (delegate != null) {
            delegate.requestLogin(activity, channel, action);
        }
    }

    @Override
    public void openLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType, boolean isReplay) {
        if (delegate != null) {
            delegate.openLiveRoom(context, workCode, roomNo, cityCode, schemeType,
                    isReplay);
        }
    }

    @Override
    public void closeLiveRoom(Context context, String workCode, String roomNo, String cityCode, String schemeType, boolean isReplay) {
        if (delegate != null) {
            delegate.closeLiveRoom(context, workCode, roomNo, cityCode, schemeType,
                    isReplay);
        }
    }

    @Override
    public void onShareResult(Context activity, String json, String channel) {
        if (delegate != null) {
            delegate.onShareResult(activity, json, channel);
        }
    }

    @Override
    public void registerWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap) {
        if (delegate != null) {
            delegate.registerWebHandlers(handlerArrayMap);
        }
    }

    @Override
    public void unregisterWebHandlers(ArrayMap<String, WebHandler> handlerArrayMap) {
        if (delegate != null) {
            delegate.unregisterWebHandlers(handlerArrayMap);
        }
    }

    @Override
    public void syncRoomMembers(List<String> members) {
        if (delegate != null) {
            delegate.syncRoomMembers(members);
        }
    }

    @Override
    public void pauseRtc() {
        // With coreType 0 and no delegate, selectTarget returns null and the pause is skipped. The
        // same guard appears in each RTC method.
        if (selectTarget()!=null){
            selectTarget().pauseRtc();
        }
    }

    @Override
    public void resumeRtc() {
        if (selectTarget()!=null){
            selectTarget().resumeRtc();
        }
    }

    @Override
    public void destroyRtc() {
        if (selectTarget()!=null){
            selectTarget().destroyRtc();
        }
    }

    @Override
    public void bindErrorCallback(Context context, WebErrorCallback errorCallback) {
        // Nothing is forwarded to a target here. The callback takes effect through wrappers that
        // read the field when an error arrives, but the context reaches a target only at its next
        // createRoom or joinRoom.
        VrLogger.d("setGlobalCallback core = %s", coreType);
        this.errorCallback = errorCallback;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public String getErrorMessage(int errorCode) {
        VrLogger.d("rtcMakeErrorMsg core = %s", coreType);
        if (selectTarget()!=null){
            return selectTarget().getErrorMessage(errorCode);
        }
        // Falls back to an empty string when there is no target, for example coreType 0 with a
        // null delegate.
        return "";
    }

    /**
     * For example, core 1 sends this room and the later mic, volume, lifecycle and quit calls to
     * RtcDependencyImpl, until quitRoom sets coreType back to 0.
     */
    public void createRoomForCore(int core, int workId, String uid, int rid, String token,
                                  WebErrorCallback callback) {
        coreType = core;
        VrLogger.d("createRtcRoom vrrc = %s", core);
        createRoom(workId, uid, rid, token, callback);
    }

    @Override
    public void createRoom(int workId, String uid, int rid, String token, WebErrorCallback callback) {
        VrLogger.d("createRtcRoom version = %s uid = %s rid = %s", workId, uid, rid);
        TrtcDependency target = selectTarget();
        if (target != null) {
            // The wrapper is bound first, so errors the target reports globally reach whatever
            // errorCallback holds at that moment. The context passed is null if bindErrorCallback
            // was never called or quitRoom has since cleared it.
            target.bindErrorCallback(contextRef == null ? null : contextRef.get()
                    , new WebErrorCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            if (errorCallback != null) {
                                errorCallback.onError(errorMsg);
                            }
                        }
                    });
            // The per-request callback goes straight to the target, separately from the global
            // wrapper bound above.
            target.createRoom(workId, uid, rid, token, callback);
        }
    }

    public void joinRoomForCore(int core, int workId, String uid, int rid, String token,
                                  WebErrorCallback callback) {
        VrLogger.d("joinRtcRoom vrrtc = %s", core);
        coreType = core;
        joinRoom(workId, uid, rid, token, callback);
    }

    @Override
    public void joinRoom(int workId, String uid, int rid, String token, WebErrorCallback callback) {
        VrLogger.d("joinRtcRoom version = %s uid = %s rid = %s", workId, uid, rid);
        TrtcDependency target = selectTarget();
        if (target != null) {
            target.bindErrorCallback(contextRef == null ? null : contextRef.get(),
                    new WebErrorCallback() {
                        @Override
                        public void onError(String errorMsg) {
                            if (errorCallback != null) {
                                errorCallback.onError(errorMsg);
                            }
                        }
                    });
            target.joinRoom(workId, uid, rid, token, callback);
        }
    }

    @Override
    public void fetchMicState(WebErrorCallback callback) {
        if (selectTarget()!=null) {
            TrtcDependency target = selectTarget();
            target.fetchMicState(callback);
        }
    }

    @Override
    public void setMicEnabled(boolean enable, WebErrorCallback callback) {
        if (selectTarget()!=null){
            selectTarget().setMicEnabled(enable, callback);
        }
    }

    @Override
    public void quitRoom(WebErrorCallback callback) {
        // The quit must go out before coreType is reset. Resetting first would send it to the
        // delegate instead of the built-in implementation that created the room.
        if (selectTarget()!=null){
            selectTarget().quitRoom(callback);
        }
        // Clearing errorCallback makes the wrappers already bound on targets drop later errors.
        // The next create or join falls back to the delegate unless a ForCore method sets the core
        // again.
        coreType = 0;
        errorCallback = null;
        contextRef = null;
    }

    @Override
    public void setVolumeCallback(Context context, int intervalMs, UserVolumeSink volumeSink) {
        if (selectTarget()!=null) {
            selectTarget().setVolumeCallback(context, intervalMs, volumeSink);
        }
    }

    // A non-zero core uses the built-in RTC implementation, zero forwards to the host dependency.
    private TrtcDependency selectTarget() {
        // Logs on every call, and most RTC methods call this twice: once for the null check and
        // once to forward.
        VrLogger.d("getTarget core = %s", coreType);
        if (coreType != 0) {
            return defaultDependency;
        }

        // May be null when no delegate was supplied, which is why every caller checks the result.
        return delegate;
    }
}
