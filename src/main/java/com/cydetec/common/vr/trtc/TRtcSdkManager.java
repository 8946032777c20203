/*
 * Runs audio rooms on the TRTC SDK as a process-wide singleton that implements RtcEngine. A create
 * or join call lazily sets up the SDK through _init and moves to the entering state. requestSign
 * then fetches an identifier and user signature over the network, and enterRoom hands them to the
 * SDK. The SDK's answer comes back through the listener into handleEnterRoomResult, which answers
 * the pending room callback. Listener events are turned into JSON UniformCallbackBean messages for
 * the global callback, reported through ReportUtils and forwarded to TrtcEventDispatcher.
 * currentStatus is shared by all of these, and a Handler tick throttles volume uploads; most
 * public calls must run on the main thread.
 */
package com.cydetec.common.vr.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.event.EventBuilder;
import com.cydetec.common.vr.log.VrLogger;
import com.cydetec.common.vr.net.keep.CommandType;
import com.cydetec.common.vr.rtc.ErrorMsgBean;
import com.cydetec.common.vr.rtc.GsonUtils;
import com.cydetec.common.vr.rtc.NetworkQualityCallback;
import com.cydetec.common.vr.rtc.RoomStatus;
import com.cydetec.common.vr.rtc.RtcCallback;
import com.cydetec.common.vr.rtc.RtcEngine;
import com.cydetec.common.vr.rtc.RtcLogger;
import com.cydetec.common.vr.rtc.TimeCostStstatisticsBean;
import com.cydetec.common.vr.rtc.TrimOnAddCompositeSubscription;
import com.cydetec.common.vr.rtc.TrtcStatisticsCallback;
import com.cydetec.common.vr.rtc.UserVoiceVolumeCallback;
import com.cydetec.common.vr.rtc.net.ImParam;
import com.cydetec.common.vr.rtc.net.RequestSigner;
import com.cydetec.common.vr.rtc.net.api.RtcClient;
import com.cydetec.common.vr.rtc.net.response.SignResponse;
import com.cydetec.common.vr.rtc.report.ReportUtils;
import com.cydetec.common.vr.trtc.report.RtcDigManager;
import com.cydetec.common.vr.trtc2.TrtcEventDispatcher;
import com.cydetec.common.vr.util.StaticDataHelper;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Every answer, success or failure, is delivered through RtcCallback.onError as a JSON string
 * carrying a numeric code together with the current userId and roomId.
 */
public class TRtcSdkManager implements RtcEngine {

    private static final String TAG = "TRtcSdkManager";
    private static final String PURE_AUDIO_PUSH_MOD_KEY = "pure_audio_push_mod";
    private static final String STR_UC_PARAMS_KEY = "Str_uc_params";
    private static final String BIZ_INIT = "init";
    private static final String BIZ_DO_ENTER = "doEnter";
    private static final String BIZ_ROOM_ENTERED = "roomEntered";
    private static final String APP_TAG = "vr";
    private static final int DEFAULT_SDK_APP_ID = 1400240464;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile TRtcSdkManager INSTANCE;
    /**
     * Static and overwritten from ImParam.isDebug on each setRtcIMParam call.
     */
    private static boolean debugMode = true;
    /**
     * The message what value that drives the periodic volume upload in VolumeTickHandler.
     */
    private static final int MSG_VOLUME_TICK = 1;

    /**
     * _init moves Idle through Initing to Inited, create or join moves Inited to Entering, and a
     * good enter result moves Entering to Establish. quitRoom passes through End and returns to
     * Inited before it finishes. onDestory drops back to Idle so the next create or join runs
     * _init again.
     */
    enum RoomState {
        eLiveIdle,
        eLiveIniting,
        eLiveInited,
        eLiveEntering,
        eLiveEstablish,
        eLiveEnd
    }

    /**
     * Context handed to the SDK and to RtcClient; it must be set by an initApp call or _init does
     * nothing.
     */
    private Context mContext;
    /**
     * Context passed to every ReportUtils and RtcDigManager call.
     */
    private Context pluginContext;
    private TRTCCloud trtcCloud;
    private String userId;
    private int roomId;

    /**
     * Set true on a successful enter and changed by enableMic; getMicState reads it, and volume
     * reports send its negation as the muted flag.
     */
    private boolean micEnabled;
    private TrtcStatisticsCallback statisticsCallback;
    private NetworkQualityCallback networkQualityCallback;
    private UserVoiceVolumeCallback volumeCallback;
    private TRTCCloudListener trtcListener;
    /**
     * Receives the event notifications built by the listener; cleared by the listener's onError
     * and by onDestory.
     */
    private RtcCallback globalCallback;
    /**
     * The callback of the create or join in progress, held until the enter result or an SDK error
     * answers it; it is nulled once answered so that it gets at most one answer.
     */
    private RtcCallback roomCallback;
    /**
     * Chooses the success code in handleEnterRoomResult: 1 after a create, 4 after a join.
     */
    private boolean isCreateRoom;
    private RoomState currentStatus = RoomState.eLiveIdle;
    /**
     * Stored by create or join, reset to 0 on sign failure and in quitRoom, and passed with each
     * volume report.
     */
    private int businessId = 0;
    /**
     * Starts at the default and is replaced by the app id from a successful sign response, which
     * then also applies to later enters.
     */
    private int sdkAppId = DEFAULT_SDK_APP_ID;
    private int sdkAccountType = 23399;

    private ImParam rtcConfigParam;
    private TRTCCloudDef.TRTCParams TRTCParams;
    private String sigIdentifier;
    /**
     * Filled with the sign cost by requestSign and handed to enterRoom; handleEnterRoomResult or
     * onError adds the enter cost and then clears it.
     */
    private TimeCostStstatisticsBean timeCostStatistics; //统计SigServer, enterRoom耗时信息；
    /**
     * A fresh one is made for each create or join to hold the sign request, and quitRoom
     * unsubscribes it so that a late sign response is dropped.
     */
    private TrimOnAddCompositeSubscription subscriptions;
    /**
     * Interval for SDK volume evaluation, set by setUserVoiceVolumeCallback or raised to the dig
     * interval inside enterRoom.
     */
    private int volumeCallbackIntervalMs = 300;
    private int audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER; //默认扬声器播放
    /**
     * Wall-clock start of the current enter; reset to 0 whenever the enter is answered.
     */
    private long enterStartTime = 0;

    /**
     * Whether volume samples are uploaded through RtcDigManager; reloaded by loadVolumeDigConfig
     * on every enter.
     */
    private boolean volumeDigOpen;
    private int volumeDigIntervalTime;

    /**
     * Holds only the latest SDK volume sample; each new callback overwrites it, and an upload
     * consumes it.
     */
    private UserVoiceVolumeBean pendingVolumeBean;
    /**
     * Re-entrancy guard for handleVolumeTick.
     */
    private boolean volumeDigRunning;
    /**
     * True when the upload interval is longer than the SDK callback interval, so uploads wait for
     * the Handler tick instead of following every callback.
     */
    private boolean volumeDigCallbackEnabled;
    /**
     * Created with the instance; it is bound to the Looper of the thread that first calls
     * getInstance.
     */
    private VolumeTickHandler volumeHandler = new VolumeTickHandler();

    private TRtcSdkManager() {
    }

    /**
     * Double-checked locking: the unsynchronized read skips the lock once the instance exists.
     */
    public static TRtcSdkManager getInstance() {
        if (INSTANCE == null) {
            synchronized (TRtcSdkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TRtcSdkManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void initApp(Context context) {
        // Uses the default app id and account type.
        initApp(context, DEFAULT_SDK_APP_ID, 23399);
    }

    @Override
    public void initAppWithPluginContext(Context context, Context pluginContext) {
        RtcLogger.i(TAG, "initAppWithPluginContext...");
        this.mContext = context;
        this.pluginContext = pluginContext;
        sdkAppId = DEFAULT_SDK_APP_ID;
        sdkAccountType = 23399;
    }

    @Override
    public void initApp(Context context, int sdkAppId, int accountType) {
        RtcLogger.i(TAG, "initAPP...");
        // Stores the application context so that the singleton does not hold an Activity;
        // reporting then uses the same context.
        this.mContext = context.getApplicationContext();
        this.pluginContext = this.mContext;
        this.sdkAppId = sdkAppId;
        this.sdkAccountType = accountType;
    }

    /**
     * Reads the upload interval from config. For example, "1000" gives an interval of 1000 and
     * turns the upload on, "0" or a negative value turns it off, and text that fails to parse
     * falls back to volumeCallbackIntervalMs (300 unless changed) and turns it on.
     */
    private void loadVolumeDigConfig() {
        String volumeDigConfig = ExperimentKeys.emptyString();
        // With no config value the upload is off, and volumeDigIntervalTime keeps whatever value
        // it held before.
        if (TextUtils.isEmpty(volumeDigConfig)) {
            volumeDigOpen = false;
            RtcLogger.i(TAG, "volumeDigOpen:" + volumeDigOpen);
            return;
        }
        try {
            volumeDigIntervalTime = Integer.parseInt(volumeDigConfig);
            RtcLogger.i(TAG, "volumeDigIntervalTime:" + volumeDigIntervalTime);
        } catch (Exception e) {
            volumeDigIntervalTime = volumeCallbackIntervalMs;
        }
        // Only a positive interval enables the upload.
        volumeDigOpen = volumeDigIntervalTime > 0;
        RtcLogger.i(TAG, "volumeDigOpen:" + volumeDigOpen);
    }

    @Override
    public void setRtcIMParam(ImParam rtcParam) {

        debugMode = rtcParam.isDebug;

        RtcLogger.i(TAG, "setRtcIMParam...");
        // Later passed to RtcClient.init on the first _init and to RtcDigManager before every
        // volume report.
        rtcConfigParam = rtcParam;
    }

    @Override
    public void setGlobalCallback(RtcCallback callback) {
        RtcLogger.i(TAG, "setGlobalCallback...");
        globalCallback = callback;
    }

    //初始化SDK
    private void _init() {
        if (currentStatus != RoomState.eLiveIdle || mContext == null) {
            return;
        }
        // Marks the state as Initing before any work, so that a second call during setup returns
        // at once.
        currentStatus = RoomState.eLiveIniting;
        RtcLogger.i(TAG, "_init set mCurrentStatus eLiveIniting");
        RtcClient.getInstance().init(mContext, rtcConfigParam);
        // The handlers below follow one pattern: log, send a coded UniformCallbackBean to
        // globalCallback if one is set, report through ReportUtils, and forward the raw event to
        // TrtcEventDispatcher.
        trtcListener = new TRTCCloudListener() {
            @Override
            public void onError(final int errCode, final String errMsg, Bundle extraInfo) {
                RtcLogger.e(TAG, "onError: errCode = " + errCode + ";errMsg = " + errMsg);
                try {
                    EventBuilder.start("VrCopyRtcSoError")
                            .message("trtc onError")
                            .params(new JSONObject().put("errCode", errCode).put("errMsg",errMsg).put("roomId",roomId).put("uid",userId))
                            .throwable(new Throwable())
                            .report();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Leaves Entering or Establish at once. quitRoom below then moves through End back
                // to Inited, and the onDestory in its callback ends at Idle.
                currentStatus = RoomState.eLiveInited;
                // quitRoom always calls its callback synchronously, so onDestory runs within it.
                // The branches below build their reports before calling it.
                // A pending create/join is answered with code 6, error 54 and the SDK error. It is
                // then consumed and the timing fields are reset.
                if (roomCallback != null) {
                    // For example, an enter started at 1000 ms that fails at 1450 ms records 450
                    // ms as the enter cost.
                    long costTime = System.currentTimeMillis() - enterStartTime;
                    if (timeCostStatistics != null) {
                        timeCostStatistics.enterCostTime = costTime;
                    }
                    // The bean and report read userId and roomId, which onDestory inside quitRoom
                    // sets to null and 0, so they must be built first.
                    UniformCallbackBean bean = makeUniformCallbackBean(6);
                    bean.errorJson = new ErrorMsgBean(String.valueOf(54),
                            String.valueOf(errCode),
                            errMsg);
                    if (timeCostStatistics != null) {
                        bean.setTimeCostStstatistics(timeCostStatistics);
                    }
                    ReportUtils.reportRoomAction(pluginContext, "onError",
                            userId, roomId, errCode, errMsg, costTime);
                    quitRoom(new RtcCallback() {
                        @Override
                        public void onError(String errorJson) {
                            onDestory();
                        }
                    });
                    // roomCallback survives quitRoom and onDestory because neither clears it, so
                    // it can still be answered here.
                    roomCallback.onError(GsonUtils.toJson(bean));
                    roomCallback = null;
                    timeCostStatistics = null;
                    enterStartTime = 0;
                    // The return means this branch does not reach the TrtcEventDispatcher forward
                    // at the end of the method.
                    return;
                } else {
                    RtcLogger.i(TAG, "set mCurrentStatus eLiveInited");
                    ReportUtils.reportRoomAction(pluginContext, "onError",
                            userId, roomId, errCode, errMsg, -1);
                    if (globalCallback != null) {
                        UniformCallbackBean bean = makeUniformCallbackBean(6);
                        bean.errorJson = new ErrorMsgBean(String.valueOf(54),
                                String.valueOf(errCode),
                                errMsg);
                        globalCallback.onError(GsonUtils.toJson(bean));
                    }
                    // Cleared after its last notification, so the SDK's later events are not
                    // delivered to it.
                    globalCallback = null;
                    quitRoom(new RtcCallback() {
                        @Override
                        public void onError(String errorJson) {
                            onDestory();
                        }
                    });
                }
                //全局监听错误码，用于其他逻辑处理
                TrtcEventDispatcher.getInstance().onError(errCode, errMsg, extraInfo);
            }

            @Override
            public void onWarning(int errCode, String errMsg, Bundle extraInfo) {
                RtcLogger.w(TAG, "onWarning: warningCode = " + errCode + "; warningMsg = " + errMsg);
                if (globalCallback != null) {
                    // Code 200, with the SDK's warning code and message placed in info.
                    UniformCallbackBean bean = makeUniformCallbackBean(200);
                    bean.info = new TRtcInfoBean(errCode, errMsg);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportActionError(pluginContext, "warning", userId, roomId, errCode, errMsg);
                //全局监听提醒码，用于其他逻辑处理
                TrtcEventDispatcher.getInstance().onWarning(errCode, errMsg, extraInfo);
            }

            @Override
            public void onEnterRoom(long result) {
                handleEnterRoomResult(result);
            }

            @Override
            public void onExitRoom(int reason) {
                RtcLogger.i(TAG, "onExitRoom:" + reason);
                // Marks the room as not connected in RoomStatus, which requestSign and quitRoom
                // consult for reuse.
                RoomStatus.setRoomStatus(String.valueOf(roomId), false);
            }

            @Override
            public void onSwitchRole(int errCode, String errMsg) {
                super.onSwitchRole(errCode, errMsg);
                TrtcEventDispatcher.getInstance().onSwitchRole(errCode, errMsg);
            }

            @Override
            public void onConnectOtherRoom(String userID, int errCode, String errMsg) {
                super.onConnectOtherRoom(userID, errCode, errMsg);
                TrtcEventDispatcher.getInstance().onConnectOtherRoom(userID, errCode, errMsg);
            }

            @Override
            public void onDisConnectOtherRoom(int errCode, String errMsg) {
                super.onDisConnectOtherRoom(errCode, errMsg);
                TrtcEventDispatcher.getInstance().onDisConnectOtherRoom(errCode, errMsg);
            }

            @Override
            public void onUserEnter(String s) {
                RtcLogger.i(TAG, "onUserEnter:" + s);
                notifyUserEnter(s);
            }

            @Override
            public void onUserExit(String s, int i) {
                // Only logs; no callback, report or forward is made for this event.
                RtcLogger.i(TAG, "onUserExit: userId = " + s + ";reason = " + i);
            }

            @Override
            public void onRemoteUserEnterRoom(String userId) {
                RtcLogger.i(TAG, "onRemoteUserEnterRoom:" + userId);
                if (globalCallback != null) {
                    UniformCallbackBean bean = makeUniformCallbackBean(101);
                    bean.info = new TRtcInfoBean(userId);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                // The report passes the manager's own userId, read through TRtcSdkManager.this
                // because the parameter has the same name, and the remote user's id as the last
                // argument.
                ReportUtils.reportError(pluginContext, TRtcSdkManager.this.userId, roomId, 101, null, userId);
                TrtcEventDispatcher.getInstance().onRemoteUserEnterRoom(userId);

            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                RtcLogger.i(TAG, "onRemoteUserLeaveRoom:" + userId);
                if (globalCallback != null) {
                    UniformCallbackBean bean = makeUniformCallbackBean(102);
                    TRtcInfoBean infoBean = new TRtcInfoBean(userId);
                    infoBean.status = reason;
                    bean.info = infoBean;
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportRouteChange(pluginContext,
                        TRtcSdkManager.this.userId,
                        roomId,
                        102,
                        null,
                        userId,
                        null,
                        null,
                        String.valueOf(reason),
                        null);
                TrtcEventDispatcher.getInstance().onRemoteUserLeaveRoom(userId, reason);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                RtcLogger.i(TAG, "onUserAudioAvailable: userId = " + userId + ";available = " + available);
                if (globalCallback != null) {
                    UniformCallbackBean bean = makeUniformCallbackBean(103);
                    // Code 103, with availability encoded as 1 or 0.
                    bean.info = new TRtcInfoBean(available? 1:0, null, userId);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportRouteChange(pluginContext, TRtcSdkManager.this.userId, roomId,
                        103, null, userId, null, null, null, available ? "1" : "0");
                TrtcEventDispatcher.getInstance().onUserAudioAvailable(userId, available);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                super.onUserVideoAvailable(userId, available);
                TrtcEventDispatcher.getInstance().onUserVideoAvailable(userId, available);

            }

            @Override
            public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
                super.onFirstVideoFrame(userId, streamType, width, height);
                TrtcEventDispatcher.getInstance().onFirstVideoFrame(userId, streamType, width, height);

            }

            @Override
            public void onUserSubStreamAvailable(String userId, boolean available) {
                super.onUserSubStreamAvailable(userId, available);
                TrtcEventDispatcher.getInstance().onUserSubStreamAvailable(userId, available);
            }

            @Override
            public void onSendFirstLocalAudioFrame() {
                RtcLogger.i(TAG, "onSendFirstLocalAudioFrame");
                if (globalCallback != null) {
                    // Code 105.
                    UniformCallbackBean bean = makeUniformCallbackBean(105);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext, userId, roomId,
                        105, null, null);
                TrtcEventDispatcher.getInstance().onSendFirstLocalAudioFrame();

            }

            @Override
            public void onSendFirstLocalVideoFrame(int streamType) {
                super.onSendFirstLocalVideoFrame(streamType);
                TrtcEventDispatcher.getInstance().onSendFirstLocalVideoFrame(streamType);

            }

            @Override
            public void onFirstAudioFrame(String userId) {
                RtcLogger.i(TAG, "onFirstAudioFrame");
                if (globalCallback != null) {
                    // Code 104; the bean carries no user id, but the report includes the remote
                    // user's id.
                    UniformCallbackBean bean = makeUniformCallbackBean(104);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext,
                        TRtcSdkManager.this.userId, roomId,
                        104, null, userId);
                TrtcEventDispatcher.getInstance().onFirstAudioFrame(userId);
            }

            @Override
            public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
                RtcLogger.d(TAG, "onUserVoiceVolume:" + totalVolume);
                if (volumeCallback != null) {
                    volumeCallback.onUserVoiceVolume(GsonUtils.toJson(new UserVoiceVolumeBean(userVolumes, totalVolume)));
                }
                pendingVolumeBean = new UserVoiceVolumeBean(userVolumes, totalVolume);
                if (!volumeDigCallbackEnabled) {
                    uploadPendingVolume();
                }
                TrtcEventDispatcher.getInstance().onUserVoiceVolume(userVolumes, totalVolume);
                // Also sends the sample over the keep-alive channel when ReportUtils enables it.
                if (ReportUtils.isVoiceVolumeEnable()) {
                    ReportUtils.sendKeepMessage(CommandType.UPLOAD_VOICE_VOLUME, roomId,
                            GsonUtils.toJson(new UserVoiceVolumeBean(userVolumes, totalVolume)));
                }

            }

            @Override
            public void onNetworkQuality(TRTCCloudDef.TRTCQuality trtcQuality, ArrayList<TRTCCloudDef.TRTCQuality> arrayList) {
                if (networkQualityCallback != null) {
                    QualityStats qualityStats = new QualityStats(trtcQuality, arrayList);
                    networkQualityCallback.onNetworkQuality(GsonUtils.toJson(qualityStats));
                }
                TrtcEventDispatcher.getInstance().onNetworkQuality(trtcQuality, arrayList);
            }

            @Override
            public void onStatistics(TRTCStatistics statistics) {
                if (statisticsCallback != null) {
                    statisticsCallback.onStatistics(GsonUtils.toJson(statistics));
                }
                TrtcEventDispatcher.getInstance().onStatistics(statistics);
                // Statistics are sent over the keep-alive channel only when ReportUtils enables
                // it.
                if (ReportUtils.isVoiceRateEnable()) {
                    ReportUtils.sendKeepMessage(CommandType.UPLOAD_VOICE_RATE, roomId,
                            GsonUtils.toJson(statistics));
                }
            }

            @Override
            public void onConnectionLost() {
                RtcLogger.i(TAG, "onConnectionLost");
                if (globalCallback != null) {
                    // Connection lost, retrying and recovered are reported as codes 106, 107 and
                    // 108 in turn.
                    UniformCallbackBean bean = makeUniformCallbackBean(106);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext, userId, roomId,
                        106, null, null);
                TrtcEventDispatcher.getInstance().onConnectionLost();

            }

            @Override
            public void onTryToReconnect() {
                RtcLogger.i(TAG, "onTryToReconnect");
                if (globalCallback != null) {
                    UniformCallbackBean bean = makeUniformCallbackBean(107);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext, userId, roomId,
                        107, null, null);
                TrtcEventDispatcher.getInstance().onTryToReconnect();
            }

            @Override
            public void onConnectionRecovery() {
                RtcLogger.i(TAG, "onConnectionRecovery");
                if (globalCallback != null) {
                    UniformCallbackBean bean = makeUniformCallbackBean(108);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext, userId, roomId,
                        108, null, null);
                TrtcEventDispatcher.getInstance().onConnectionRecovery();

            }

            @Override
            public void onCameraDidReady() {
                super.onCameraDidReady();
                TrtcEventDispatcher.getInstance().onCameraDidReady();
            }

            @Override
            public void onMicDidReady() {
                RtcLogger.i(TAG, "onMicDidReady");
                if (globalCallback != null) {
                    // Code 100.
                    UniformCallbackBean bean = makeUniformCallbackBean(100);
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportError(pluginContext, userId, roomId,
                        100, null, null);
                TrtcEventDispatcher.getInstance().onMicDidReady();
            }

            @Override
            public void onAudioRouteChanged(int newRoute, int oldRoute) {
                RtcLogger.i(TAG, "newRouter = " + newRoute + ";oldRoute = " + oldRoute);
                // Tracks the route the SDK reports, so isSpeakerMode also reflects route changes
                // that enableSpeaker did not make.
                audioRoute = newRoute;
                if (globalCallback != null) {
                    // Code 109, with the old and new routes placed in fromRoute and toRoute.
                    UniformCallbackBean bean = makeUniformCallbackBean(109);
                    TRtcInfoBean infoBean = new TRtcInfoBean();
                    infoBean.fromRoute = oldRoute;
                    infoBean.toRoute = newRoute;
                    bean.info = infoBean;
                    globalCallback.onError(GsonUtils.toJson(bean));
                }
                ReportUtils.reportRouteChange(pluginContext, userId,
                        roomId, 109, null, null, String.valueOf(oldRoute), String.valueOf(newRoute), null, null);
                TrtcEventDispatcher.getInstance().onAudioRouteChanged(newRoute, oldRoute);
            }

            @Override
            public void onSetMixTranscodingConfig(int errCode, String errMsg) {
                RtcLogger.i(TAG, "onSetMixTranscodingConfig: err = " + errCode + "; errMsg = " + errMsg);
                // Only reported; no callback or forward is made.
                ReportUtils.reportActionError(pluginContext, "mixtranscoding", userId, roomId,
                        errCode, errMsg);
            }
        };
        // The listener is attached to the shared SDK instance before the state becomes Inited, so
        // every later enter goes through these handlers.
        trtcCloud = TRTCCloud.sharedInstance(mContext);
        trtcCloud.setListener(trtcListener);
        RtcLogger.i(TAG, "set mCurrentStatus eLiveInited");
        currentStatus = RoomState.eLiveInited;
    }

    /**
     * 根据进入房间响应结果，更新房间状态以及回调OnEnterRoom
     */
    private void handleEnterRoomResult(long result) {
        VrLogger.d("%s onEnterRoom mCurrentStatus %s result %s", "vr_rtc", currentStatus, result);
        RtcLogger.i(TAG, "enter Room success, curStatus = " + currentStatus + ";result = " + result);
        // A negative result only logs: the state and the pending roomCallback are left as they
        // are.
        if (result < 0) {
            RtcLogger.e(TAG, "onEnterRoom callback, but result < 0");
            return;
        }
        //enterRoom 回调耗时统计时间
        long enterCostTime = System.currentTimeMillis() - enterStartTime;

        //enterRoom成功后的回调日志埋点
        ReportUtils.reportRoomAction(pluginContext, "callback", userId, roomId,
                0, String.valueOf(result), enterCostTime);

        // A success arriving when no enter is pending tears everything down: quitRoom, then
        // onDestory through its callback. A leftover roomCallback is dropped without an answer.
        if (currentStatus != RoomState.eLiveEntering) {
            RtcLogger.e(TAG, "onEnterRoom Success,but status error");
            ReportUtils.reportPositionChange(pluginContext, BIZ_ROOM_ENTERED, userId, roomId, roomId, currentStatus.name());
            quitRoom(new RtcCallback() {
                @Override
                public void onError(String errorJson) {
                    onDestory();
                }
            });
            roomCallback = null;
            timeCostStatistics = null;
            enterStartTime = 0;
            return;
        } else {
            // 进房成功后，默认开启麦克风
            micEnabled = true;
            currentStatus = RoomState.eLiveEstablish;
        }
        VrLogger.d("%s onEnterRoom mCurrentStatus %s", "vr_rtc", currentStatus);
        if (roomCallback != null) {
            TimeCostStstatisticsBean timeCostStatisticsBean = timeCostStatistics;
            if (timeCostStatisticsBean != null) {
                timeCostStatisticsBean.enterCostTime = enterCostTime;
            }
            // The code is 1 after a create and 4 after a join.
            UniformCallbackBean bean = makeUniformCallbackBean(isCreateRoom ? 1 : 4);
            if (timeCostStatistics != null) {
                bean.setTimeCostStstatistics(timeCostStatisticsBean);
            }
            String jsonInfo = GsonUtils.toJson(bean);
            RtcLogger.i(TAG, "onEnterRoom cost msg = " + jsonInfo);
            roomCallback.onError(jsonInfo);
        }
        // Cleared even when no callback was set, so that the next enter starts with no timing left
        // over.
        roomCallback = null;
        timeCostStatistics = null;
        enterStartTime = 0;
        // Marks the room as connected, which the reuse checks in requestSign and quitRoom read.
        RoomStatus.setRoomStatus(String.valueOf(roomId), true);
        //全局监听rtc进房事件
        TrtcEventDispatcher.getInstance().onEnterRoom(result);
    }

    //创建房间
    @Override
    public void createRoomWithIdentifier(String uid, final int roomId,
                                         int busId, String data, final RtcCallback callback) {
        RtcLogger.i(TAG, "createRoomWIthIdentifier:" + roomId + ":uid:" + uid);
        assertMainThread();
        _init();
        if (currentStatus != RoomState.eLiveInited) {
            RtcLogger.i(TAG, "createRoomWithIdentifier error,curStatus = " + currentStatus.name() + "("
                    + currentStatus.ordinal() +
                    "); uid = " + uid + ";curRoomId = " + roomId + ";previousRoomId = " + this.roomId);
            if (callback != null) {
                UniformCallbackBean bean = makeUniformCallbackBean(3);
                bean.businessID = this.businessId;
                bean.errorJson = new ErrorMsgBean(String.valueOf(56),
                        String.valueOf(currentStatus.ordinal()),
                        currentStatus.name());
                callback.onError(GsonUtils.toJson(bean));
            }
            ReportUtils.reportPositionChange(pluginContext, BIZ_INIT, uid, roomId, this.roomId, currentStatus.name());
            return;
        }
        // All room fields are stored before requestSign, because its reuse path calls
        // handleEnterRoomResult directly and reads roomCallback, isCreateRoom and roomId.
        this.businessId = busId;
        this.subscriptions = new TrimOnAddCompositeSubscription();
        currentStatus = RoomState.eLiveEntering;
        RtcLogger.i(TAG, "set mCurrentStatus entering(create)");
        this.userId = uid;
        this.roomId = roomId;
        this.roomCallback = callback;
        this.isCreateRoom = true;
        requestSign(uid, roomId, callback, true, data);
    }

    //进入房间
    @Override
    public void joinRoomWithIdentifier(String uid, final int roomId,
                                       int busId, String data,
                                       final RtcCallback callback) {
        RtcLogger.i(TAG, "joinRoomWithIdentifier:" + roomId + ";uid = " + uid);
        assertMainThread();
        _init();
        if (currentStatus != RoomState.eLiveInited) {
            RtcLogger.i(TAG, "joinRoomWithIdentifier error,curStatus = " + currentStatus.name() + "("
                    + currentStatus.ordinal() +
                    "); uid = " + uid + ";curRoomId = " + roomId + ";previousRoomId = " + this.roomId);
            if (callback != null) {
                UniformCallbackBean bean = makeUniformCallbackBean(6);
                bean.businessID = this.businessId;
                bean.errorJson = new ErrorMsgBean(String.valueOf(56),
                        String.valueOf(currentStatus.ordinal()),
                        currentStatus.name());
                callback.onError(GsonUtils.toJson(bean));
            }
            ReportUtils.reportPositionChange(pluginContext, BIZ_INIT,
                    uid, roomId, this.roomId, currentStatus.name());
            return;
        }
        this.businessId = busId;
        this.subscriptions = new TrimOnAddCompositeSubscription();
        currentStatus = RoomState.eLiveEntering;
        RtcLogger.i(TAG, "set mCurrentStatus entering(join)");
        this.userId = uid;
        this.roomId = roomId;
        this.roomCallback = callback;
        this.isCreateRoom = false;
        requestSign(uid, roomId, callback, false, data);
    }

    //退出房间
    @Override
    public void quitRoom(RtcCallback callback) {
        RtcLogger.i(TAG, "quitRoom,curStatus = " + currentStatus);
        assertMainThread();
        // Sent before roomId and businessId are reset, so the final volume report carries the
        // room's values.
        uploadVolumeOnQuit();
        RtcLogger.i(TAG,"quitRoom upload volume instance");
        businessId = 0;
        if (subscriptions != null) {
            RtcLogger.i(TAG, "quitRoom unsubscribe");
            // Cancels a sign request still in flight, so that its handlers do not run after the
            // quit.
            subscriptions.unsubscribe();
        }

        currentStatus = RoomState.eLiveEnd;
        RtcLogger.i(TAG, "set mCurrentStatus end(quitRoom)");
        // Puts the route back to speaker for the next room. The SDK is only told in the branch
        // where it really exits.
        audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
        if (trtcCloud != null) {
            boolean needReusedRoom = RoomStatus.isReusedRoom(String.valueOf(roomId));
            boolean reusedRoomStatus = RoomStatus.isReconnect(String.valueOf(roomId));
            // A reusable room whose RoomStatus reports reconnection stays connected in the SDK,
            // and only this manager's state is reset.
            if (needReusedRoom && reusedRoomStatus) {
                VrLogger.d("%s quitRoom 复用房间，不真正退出", "vr_rtc");
            } else {
                trtcCloud.setAudioRoute(audioRoute);
                RtcLogger.i(TAG, "quitRoom exitRoom");
                trtcCloud.stopLocalAudio();
                trtcCloud.exitRoom();
                RoomStatus.setRoomStatus(String.valueOf(roomId), false);
            }
        }
        // The dispatcher hears an exit with reason 0 whether or not the SDK really left.
        TrtcEventDispatcher.getInstance().onExitRoom(0);
        // The volume callback is dropped, so callers have to set it again before each enter.
        volumeCallback = null;
        roomId = 0;
        // Ends in Inited, so a later create or join skips _init and reuses the same SDK instance
        // and listener.
        currentStatus = RoomState.eLiveInited;
        if (volumeHandler != null) {
            RtcLogger.i(TAG, "quitRoom handler remove");
            // Stops the self-rescheduling volume tick.
            volumeHandler.removeCallbacksAndMessages(null);
        }
        if (callback != null) {
            callback.onError(makeErrorMsg(9));
        }
    }

    //打开或禁用麦克风(默认是打开的)
    @Override
    public void enableMic(boolean enable, RtcCallback callback) {
        RtcLogger.i(TAG, "enableMic:" + enable);
        assertMainThread();
        if (trtcCloud != null) {
            micEnabled = enable;
            trtcCloud.muteLocalAudio(!micEnabled);
        }
        if (callback != null) {
            callback.onError(makeErrorMsg(7));
        }
    }

    @Override
    public void getMicState(RtcCallback callback) {
        RtcLogger.i(TAG, "getMicState...");
        assertMainThread();
        callback.onError(makeErrorMsg(micEnabled ? 11 : 12));
    }

    //打开或禁用扬声器(默认是打开的)
    @Override
    public void enableSpeaker(boolean enable, RtcCallback callback) {
        RtcLogger.i(TAG, "enableSpeaker : " + enable);
        assertMainThread();
        if (trtcCloud != null) {
            audioRoute = enable ? TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER : TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE;
            trtcCloud.setAudioRoute(audioRoute);
        }
        if (callback != null) {
            callback.onError(makeErrorMsg(9));
        }
    }

    @Override
    public void setUserVoiceVolumeCallback(int intervalMs, UserVoiceVolumeCallback callback) {
        RtcLogger.i(TAG, "setUserVoiceVolumeCallback:intervalMs = " + intervalMs + ";callback = " + callback);
        volumeCallback = callback;
        volumeCallbackIntervalMs = intervalMs;
    }

    @Override
    public void setNetworkQualityCallback(NetworkQualityCallback callback) {
        RtcLogger.i(TAG, "setNetworkQualityCallback:callback = " + callback);
        networkQualityCallback = callback;
    }

    @Override
    public void setTrtcStatisticsCallback(TrtcStatisticsCallback callback) {
        RtcLogger.i(TAG, "setTrtcStatisticsCallback:callback = " + callback);
        statisticsCallback = callback;
    }

    @Override
    public void onPause() {
        RtcLogger.i(TAG, "onPause...");
    }

    @Override
    public void onResume() {
        RtcLogger.i(TAG, "onResume...");
    }

    @Override
    public void onDestory() {
        RtcLogger.i(TAG, "onDestory...");
        if (currentStatus == RoomState.eLiveIdle) {
            return;
        }

        assertMainThread();
        if (trtcCloud != null) {
            RtcLogger.i(TAG, "onDestory mTRTCCloud.setListener(null)");
            trtcCloud.setListener(null);
        }
        trtcListener = null;
        trtcCloud = null;
        globalCallback = null;
        userId = null;
        roomId = 0;
        currentStatus = RoomState.eLiveIdle;
        RtcLogger.i(TAG, "onDestory mCurrentStatus to idle");
        if (volumeHandler != null) {
            RtcLogger.i(TAG, "onDestory mHandler remove");
            volumeHandler.removeCallbacksAndMessages(null);
        }
        // Flushes any pending volume sample after the tick has been cancelled.
        uploadVolumeOnQuit();
        RtcLogger.i(TAG,"onDestory upload volume instance");
    }

    //开始通话
    private void enterRoom(final String uidSig, final String UserSig, final int roomIdx, TimeCostStstatisticsBean timeCostStstatistics, final RtcCallback callback, String data) {
        // onDestory may have already cleared the SDK.
        // The enter is then abandoned and only reported.
        if (trtcCloud == null) {
            ReportUtils.reportPositionChange(pluginContext, BIZ_DO_ENTER,
                    userId, roomIdx, roomId, currentStatus.name());
            RtcLogger.e(TAG, "_enterRoom abort because mTRTCCloud is null, ucid = " + uidSig + ";roomId = " + roomIdx);
            businessId = 0;
            return;
        }
        // Stops audio and leaves any earlier SDK session before entering, without touching
        // RoomStatus or callbacks.
        exitRoomQuietly();

        enterStartTime = System.currentTimeMillis();
        ReportUtils.reportRoomEnter(pluginContext,
                userId,
                roomIdx,
                enterStartTime);
        // The dig config is read again for every enter, so config changes apply from the next room
        // on.
        loadVolumeDigConfig();
        timeCostStatistics = timeCostStstatistics;
        // businessInfo becomes {"Str_uc_params":{"pure_audio_push_mod":2}}.
        JSONObject jsonObject = new JSONObject();
        JSONObject strUcParamsJsonObj = new JSONObject();
        try {
            strUcParamsJsonObj.put(PURE_AUDIO_PUSH_MOD_KEY, 2);
            jsonObject.put(STR_UC_PARAMS_KEY, strUcParamsJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A caller's callback with an interval of at least 100 ms takes priority. Without one, the
        // dig interval is used with a floor of 100: for example, a dig interval of 50 gives 100
        // and 1000 gives 1000.
        if (volumeCallback != null && volumeCallbackIntervalMs >= 100) {
            RtcLogger.i(TAG, "enableAudioVolumeEvaluation:" + volumeCallbackIntervalMs);
            trtcCloud.enableAudioVolumeEvaluation(volumeCallbackIntervalMs);
        } else if (volumeDigOpen) {
            volumeCallbackIntervalMs = volumeDigIntervalTime < 100 ? 100 : volumeDigIntervalTime;
            trtcCloud.enableAudioVolumeEvaluation(volumeCallbackIntervalMs);
            RtcLogger.i(TAG, "needDigVolumeEnableAudioVolumeEvaluation:settingDigInterval:" + volumeDigIntervalTime +
                    "callbackInterval:" + volumeCallbackIntervalMs);
            TrtcEventDispatcher.getInstance().enableAudioVolumeEvaluation(volumeCallbackIntervalMs);
        }
        // For example, a callback interval of 300 and a dig interval of 1000 turn throttling on,
        // with the first tick after 1000 ms. With no volume callback and a dig interval of 1000,
        // both values are 1000 and each SDK sample is uploaded as it arrives.
        volumeDigCallbackEnabled = volumeDigIntervalTime > volumeCallbackIntervalMs;
        if (volumeDigCallbackEnabled) {
            volumeHandler.sendEmptyMessageDelayed(MSG_VOLUME_TICK, volumeDigIntervalTime);
        }
        // Local audio is started before enterRoom, so the microphone is capturing when the room is
        // joined.
        trtcCloud.startLocalAudio();
        TRTCParams = new TRTCCloudDef.TRTCParams();
        TRTCParams.sdkAppId = sdkAppId;
        TRTCParams.userId = uidSig;
        TRTCParams.userSig = UserSig;
        TRTCParams.roomId = roomIdx;
        TRTCParams.businessInfo = jsonObject.toString();
        // The SDK answers through the listener's onEnterRoom or onError, not through a return
        // value.
        trtcCloud.enterRoom(TRTCParams, 0);
        TrtcEventDispatcher.getInstance().enterRoom(VrSdkManager.getApplicationContext(), APP_TAG,TRTCParams,data,VrSdkManager.isDebug());
    }

    /**
     * Used only before a new enter; it leaves audioRoute, RoomStatus and state alone, unlike
     * quitRoom.
     */
    private void exitRoomQuietly() {
        if (trtcCloud != null) {
            RtcLogger.i(TAG, "quitRoom exitRoom");
            trtcCloud.stopLocalAudio();
            trtcCloud.exitRoom();
        }
    }

    /**
     * Gets the identifier and user signature, then calls enterRoom. Failures answer the callback
     * with 3 for a create or 6 for a join, with an inner error: 51 for no identifier, 52 for no
     * signature, 50 for a server code, and 53 for a thrown error or null response. A missing token
     * instead uses 301 or 300.
     */
    private void requestSign(String ucid, int roomId, RtcCallback callback, boolean isCreate, String data) {
        VrLogger.d("%s getSig id %s roomId %s isCreate %s bizData %s", "vr_rtc", ucid, roomId, isCreate, data);
        boolean isReuseRoom = RoomStatus.isReusedRoom(String.valueOf(roomId));
        VrLogger.d("%s getSig isReusedRoom %s", "vr_rtc", isReuseRoom);
        if (isReuseRoom) {
            boolean reusedRoomStatus = RoomStatus.isReconnect(String.valueOf(roomId));
            VrLogger.d("%s getSig reusedRoomStatus %s", "vr_rtc", reusedRoomStatus);
            if (reusedRoomStatus) {
                // A reusable room that is still connected skips the server: the state is set to
                // Entering because handleEnterRoomResult accepts only that state, and it answers
                // success with result 0.
                currentStatus = RoomState.eLiveEntering;
                handleEnterRoomResult(0);
                return;
            }
        }
        // Start of the sign timing; for example, a response at +320 ms records a sigCostTime of
        // 320.
        final long startTime = System.currentTimeMillis();

        ReportUtils.reportRoomStart(pluginContext, ucid, roomId, startTime);

        String token = null;
        StaticDataHelper.StaticData staticData = VrSdkManager.getStaticData();
        if (staticData != null) {
            token = staticData.getAccessToken();
        }

        // The token itself is never logged, only whether it is present.
        VrLogger.d("getSig token = %s", token == null ? null : "***");
        if (token == null) {
            final int errorCode = isCreate ? 301 : 300;
            handleSigError(new Throwable("token null"), startTime, ucid, roomId, callback, errorCode);
            return;
        }

        String roomChannel = RoomStatus.getReusedChannel(String.valueOf(roomId));
        VrLogger.d("%s getSig roomChannel %s", "vr_rtc", roomChannel);
        String signRequest = RequestSigner.signVoiceRequest(token, String.valueOf(roomId), roomChannel);
        final String id = ucid;
        final int rId = roomId;
        // Added to the composite subscription so that quitRoom can cancel it.
        subscriptions.add(RtcClient.getInstance().getRtcApi()
                .sign(VrSdkManager.getHtmlUrl(), VrSdkManager.getAppId(), signRequest, token,
                        new FormBody.Builder()
                                .add("token", token)
                                .add("voice_channel", roomChannel)
                                .add("voice_id", String.valueOf(roomId))
                                .build()
                        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SignResponse>() {
                    @Override
                    public void call(SignResponse response) {
                        TimeCostStstatisticsBean sigTimeCostStatisticsBean = new TimeCostStstatisticsBean();
                        long sigCostTime = System.currentTimeMillis() - startTime;
                        sigTimeCostStatisticsBean.sigCostTime = sigCostTime;
                        VrLogger.d("call signResponse = %s", response);
                        // Success needs a response, its data, and code 0; anything else goes to
                        // the else branch with error 50.
                        if (response != null && response.data != null && response.getCode() == 0) {
                            ReportUtils.reportRoomCallback(pluginContext, id, rId, response.data.identifier,
                                    response.data.user_sig, response.getCode(), response.getStatus(), sigCostTime);
                            // A missing identifier is answered with error 51, and onDestory then
                            // returns the state to Idle.
                            if (TextUtils.isEmpty(response.data.identifier)) {
                                businessId = 0;
                                if (callback != null) {
                                    int errorCode = isCreate ? 3 : 6;
                                    UniformCallbackBean bean = makeUniformCallbackBean(errorCode);
                                    bean.errorJson = new ErrorMsgBean(String.valueOf(51));
                                    bean.setTimeCostStstatistics(sigTimeCostStatisticsBean);
                                    callback.onError(GsonUtils.toJson(bean));
                                }
                                onDestory();
                                return;
                            }

                            // A missing signature is answered with error 52, and onDestory then
                            // returns the state to Idle.
                            if (TextUtils.isEmpty(response.data.user_sig)) {
                                businessId = 0;
                                if (callback != null) {
                                    int errorCode = isCreate ? 3 : 6;
                                    UniformCallbackBean bean = makeUniformCallbackBean(errorCode);
                                    bean.errorJson = new ErrorMsgBean(String.valueOf(52));
                                    bean.setTimeCostStstatistics(sigTimeCostStatisticsBean);
                                    callback.onError(GsonUtils.toJson(bean));
                                }
                                onDestory();
                                return;
                            }
                            sigIdentifier = response.data.identifier;
                            try {
                                // The app id from the response replaces sdkAppId, and enterRoom
                                // uses it.
                                sdkAppId = Integer.parseInt(response.getData().getConfig().getApp_id());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mContext, "id invalidate", Toast.LENGTH_SHORT).show();
                                // Answered like other sign failures; handleSigError also runs
                                // onDestory, so the enter is not attempted.
                                handleSigError(e, startTime, id, rId, callback, isCreate ? 3 : 6);
                                return;
                            }
                            enterRoom(response.data.identifier, response.data.user_sig, rId, sigTimeCostStatisticsBean, callback, data);
                        } else {
                            RtcLogger.e(TAG, "get sig error: errno = " + (response != null ? response.getCode() : null)
                                    + ";status = " + (response != null ? response.getStatus() : null));
                            businessId = 0;
                            currentStatus = RoomState.eLiveInited;
                            RtcLogger.i(TAG, "set mCurrentStatus eLiveInited(get Sing success)");
                            int errno;
                            String status = null;
                            if (response == null) {
                                // A null response is reported with error number 53 and no status.
                                errno = 53;
                            } else {
                                errno = response.getCode();
                                status = response.getStatus();
                            }
                            ReportUtils.reportRoomCallback(pluginContext, id, rId, null, null, errno, status, sigCostTime);
                            if (callback != null) {
                                int errorCode = isCreate ? 3 : 6;
                                UniformCallbackBean bean = makeUniformCallbackBean(errorCode);
                                bean.errorJson = new ErrorMsgBean(String.valueOf(50),
                                        String.valueOf(errno), status);
                                bean.setTimeCostStstatistics(sigTimeCostStatisticsBean);
                                callback.onError(GsonUtils.toJson(bean));
                            }
                            // Even after the state was set to Inited above, onDestory moves it on
                            // to Idle.
                            onDestory();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        int errorCode = isCreate ? 3 : 6;
                        handleSigError(throwable, startTime, id, rId, callback, errorCode);
                    }
                })
        );
    }

    /**
     * Shared by the token-missing path, the app id parse failure and the thrown-error path. It
     * records the sign time, reports error 53, answers with errorCode and the throwable's text,
     * and ends with onDestory.
     */
    private void handleSigError(Throwable throwable, long startTime, String id, int rId, RtcCallback callback, final int errorCode) {
        businessId = 0;
        TimeCostStstatisticsBean sigTimeCostStatisticsBean1 = new TimeCostStstatisticsBean();
        long sigCostTime1 = System.currentTimeMillis() - startTime;
        sigTimeCostStatisticsBean1.sigCostTime = sigCostTime1;
        RtcLogger.e(TAG, "get sig error:" + throwable.getMessage());
        currentStatus = RoomState.eLiveInited;
        RtcLogger.i(TAG, "set mCurrentStatus eLiveInited(get Sig failed)");
        ReportUtils.reportRoomCallback(pluginContext, id, rId, null, null, 53, null, sigCostTime1);
        if (callback != null) {
            UniformCallbackBean bean = makeUniformCallbackBean(errorCode);
            bean.errorJson = new ErrorMsgBean(String.valueOf(53),
                    "", throwable.toString() + ":" + throwable.getMessage());
            bean.setTimeCostStstatistics(sigTimeCostStatisticsBean1);
            callback.onError(GsonUtils.toJson(bean));
        }
        onDestory();
    }

    private void assertMainThread() {
        // Compares thread ids with the main Looper's thread and throws a RuntimeException when
        // they differ.
        if (Looper.getMainLooper().getThread().getId() != Thread.currentThread().getId()) {
            throw new RuntimeException("not called in main thread...");
        }
    }

    @Override
    public String makeErrorMsg(int code) {
        return GsonUtils.toJson(new UniformCallbackBean(userId, roomId, code));
    }

    /**
     * Public builder that the listener and the sign handlers fill with extra fields before
     * serializing.
     */
    public UniformCallbackBean makeUniformCallbackBean(int code) {
        return new UniformCallbackBean(userId, roomId, code);
    }

    @Override
    public boolean isIdleState() {
        RtcLogger.i(TAG, "isIdleState:currentState=" + currentStatus);
        // End counts as idle too, although quitRoom returns to Inited before it finishes.
        return currentStatus == RoomState.eLiveIdle || currentStatus == RoomState.eLiveEnd;
    }

    /**
     * 判断trtc通话是否建立成功
     */
    @Override
    public boolean isConnectEstablished() {
        RtcLogger.i(TAG, "isConnectEstablished : currentState= " + currentStatus);
        return currentStatus == RoomState.eLiveEstablish;
    }

    @Override
    public boolean isSpeakerMode() {
        // Reflects the last route set by enableSpeaker, by an SDK route-change event, or by the
        // reset in quitRoom.
        assertMainThread();
        return audioRoute == TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER;
    }

    public void notifyUserEnter(String userId) {

    }

    /**
     * Sends the pending sample only when the upload is enabled, then clears it so that each sample
     * is sent at most once. RtcDigManager gets the config and is initialized before every report.
     */
    private void uploadPendingVolume() {
        if (volumeDigOpen && pendingVolumeBean != null) {
            RtcDigManager.setRtcIMParam(rtcConfigParam);
            RtcDigManager.init(pluginContext);
            RtcDigManager.reportVolume(pluginContext, businessId, pendingVolumeBean, roomId, userId, !micEnabled);
            pendingVolumeBean = null;
        }
    }

    /**
     * Same as uploadPendingVolume but passes an extra false flag; quitRoom and onDestory use it.
     */
    private void uploadVolumeOnQuit() {
        if (volumeDigOpen && pendingVolumeBean != null) {
            RtcDigManager.setRtcIMParam(rtcConfigParam);
            RtcDigManager.init(pluginContext);
            RtcDigManager.reportVolume(pluginContext, businessId, pendingVolumeBean, roomId, userId, !micEnabled, false);
            pendingVolumeBean = null;
        }
    }

    /**
     * The guard stops the method from running again while it is already running. Earlier tick
     * messages are removed before one new tick is queued, so at most one tick is ever pending
     * until quitRoom or onDestory removes it.
     */
    private void handleVolumeTick() {
        if (volumeDigRunning) return;
        volumeDigRunning = true;
        volumeHandler.removeMessages(MSG_VOLUME_TICK);
        uploadPendingVolume();
        volumeHandler.sendEmptyMessageDelayed(MSG_VOLUME_TICK, volumeDigIntervalTime);
        volumeDigRunning = false;
    }

    /**
     * Static nested class, so it holds no outer reference; it reaches the manager through
     * INSTANCE.
     */
    private static class VolumeTickHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_VOLUME_TICK) {
                INSTANCE.handleVolumeTick();
            }
        }
    }
}
