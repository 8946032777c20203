/*
 * Wraps one shared TRTCCloud session in which the local seller joins a call as anchor. init
 * configures the SDK and its listeners. enterRoom fetches a user signature over the network and
 * only then enters the room. SDK callbacks in TRTCCloudListenerImpl update room state, pass each
 * event on to the registered TRTCListener objects and trigger side effects. A successful entry
 * announces a busy status over socket.io, starts an audio processor fed by
 * TRTCAudioFrameListenerImpl and, for VR calls, logs into TIM. Exiting undoes all of this,
 * destroys the SDK instance and later drops the singleton; init must run before any method that
 * touches mTRTCCloud.
 */
package com.zalrevio.ykxjlib.trtc;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.SwitchBean;
import com.zalrevio.ykxjlib.bean.TRTCUserSig;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.socketio.socketio.client.IO;
import com.zalrevio.ykxjlib.library.socketio.socketio.client.Socket;
import com.zalrevio.ykxjlib.service.TRTCController;
import com.zalrevio.ykxjlib.util.NetWorkUtils;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TRTC {

    /**
     * Volatile so double-checked locking in getInstance publishes a fully built object; onExitRoom
     * may later set it back to null.
     */
    private static volatile TRTC sInstance;
    /**
     * A no-argument Handler binds to the Looper of the thread running this static initializer, so
     * the class must first be loaded on a thread that has a Looper (normally the main thread).
     */
    private static final Handler mHandler = new Handler();

    private Application mApplication;
    private TRTCCloud mTRTCCloud;

    /**
     * Plain ArrayList iterated by every callback; adding or removing listeners from inside a
     * callback during that iteration would throw ConcurrentModificationException.
     */
    private final List<TRTCListener> mTRTCListeners = new ArrayList<>();

    /**
     * Set by enterRoom and read later by onEnterRoom for the busy payload and the audio processor.
     */
    private volatile MessageInfo mMessageInfo;

    /**
     * 是否已初始化
     */
    private volatile boolean isInitialized;
    /**
     * True only after onEnterRoom reports a positive result, false again in onExitRoom; enterRoom
     * does nothing while it is true.
     */
    private volatile boolean isInRoom = false;
    private volatile String localUserId;
    private volatile String userSig;
    /**
     * Tracks only the first remote user to enter; later entrants are ignored until that user
     * leaves or the room is exited.
     */
    private volatile String remoteUserId;
    /**
     * While false, each captured local frame is paired with a silent remote frame so the recorded
     * remote track keeps pace.
     */
    private volatile boolean isRemoteUserAudioAvailable = true;
    /**
     * Created on room entry and cleared by its own finish listener, so a later entry builds a
     * fresh one.
     */
    private volatile TRTCAudioProcessor mAudioProcessor;
    private volatile boolean isVR = false;
    /**
     * When true, a remote departure starts a 60 second wait for the peer instead of ending the
     * call; a remote entry during the wait cancels it and posts success.
     */
    public volatile boolean isSwitch = false;
    public boolean isLive = false;
    private io.reactivex.disposables.Disposable waitRestoreVRDisposable;
    /**
     * Created lazily by setBusyStatus and set to null by setUnBusyStatus.
     */
    private Socket mSocket;


    public static TRTC getInstance() {
        if (sInstance == null) {
            synchronized (TRTC.class) {
                if (sInstance == null) {
                    sInstance = new TRTC();
                }
            }
        }
        return sInstance;
    }

    /**
     * onExitRoom resets isInitialized after destroying the SDK instance, so every new session
     * needs init again before enterRoom.
     */
    public void init(Application application) {
        if (isInitialized) return;
        mApplication = application;
        mTRTCCloud = TRTCCloud.sharedInstance(mApplication);
        TRTCCloud.setConsoleEnabled(false);
/////    设置事件回调
        mTRTCCloud.setListener(new TRTCCloudListenerImpl());
        mTRTCCloud.setAudioFrameListener(new TRTCAudioFrameListenerImpl());
        /////    设置分辨率
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 1000;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        // 允许根据网络情况调整分辨率
        encParam.enableAdjustRes = true;
        mTRTCCloud.setVideoEncoderParam(encParam);

        isInitialized = true;
    }

    /**
     * Each value goes through JSONObject.quote, so quotes or backslashes cannot break the payload;
     * for example a sellerId of a"b becomes "a\"b". A null field becomes the text "null" through
     * String.valueOf.
     */
    public void setBusyStatus(MessageInfo messageInfo) {
        Timber.d(new Throwable("stack"),"setBusyStatus() called with: mMessageInfo = [" + messageInfo + "]");
        // 值经过 JSON 转义后再拼接
        String orgCode = JSONObject.quote(String.valueOf(messageInfo.getOrgCode()));
        String projectId = JSONObject.quote(String.valueOf(messageInfo.getProjectId()));
        String sellerId = JSONObject.quote(String.valueOf(messageInfo.getSellerId()));
        String msg = "{" +
                "\"orgCode\": " + orgCode + "," +
                "\"projectId\": " + projectId + "," +
                " \"userId\": " + sellerId + "," +
                "\"role\": \"saler\" }";

        // An existing socket is reconnected if needed and the join is emitted straight away.
        if (null != mSocket) {
            if (!mSocket.connected()) {
                mSocket.connect();
            }
            try {
                mSocket.emit("ov-join", new JSONObject(msg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // A new socket emits the join from its connect handler, so the join is sent again on
            // every later connect, including reconnects.
            try {
                String url = Utils.getStatusReqUrlWithEnv();
                IO.Options opts = new IO.Options();
                opts.path = "/xsdj-vrol/socket.io";
                // forceNew makes socket.io create a new manager rather than reuse a cached
                // connection for the same URL.
                opts.forceNew = true;
                mSocket = IO.socket(url, opts);
            } catch (Exception e) {
                // On failure mSocket stays null, so nothing is emitted and the next call tries to
                // create the socket again.
                Timber.d("IO.socket init is fail: Message : %s", e.getMessage());
            }

            if (null != mSocket) {
                mSocket.connect();
                mSocket.on("connect", args -> {
                    try {
                        mSocket.emit("ov-join", new JSONObject(msg));
                        Timber.d("置为忙碌状态: %s", msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

        }


    }


    /**
     * off() removes every handler, including the connect handler that re-sends the join, and the
     * null makes the next setBusyStatus build a fresh socket.
     */
    public void setUnBusyStatus() {
        if (null != mSocket) {
            mSocket.disconnect();
            Timber.d("释放忙碌状态");
            mSocket.off();
            mSocket = null;
        }
    }

    public void addListener(TRTCListener listener) {
        mTRTCListeners.add(listener);
    }

    public void removeListener(TRTCListener listener) {
        if (mTRTCListeners != null) {
            mTRTCListeners.remove(listener);
        }
    }



    /**
     * The room is entered only in the signature callback, and isInRoom stays false until
     * onEnterRoom, so the early return guards only against an entry that has already completed.
     */
    public void enterRoom(boolean vr, MessageInfo messageInfo) {
        TRTCController.closeVibrateRing();
        if (isInRoom) {
            Timber.d("TRTC-->当前已在房间内");
            return;
        }
        isVR = vr;
        mMessageInfo = messageInfo;
        localUserId = mMessageInfo.getSellerId();
        Timber.d("TRTC-->localUserId = %s", localUserId);
        NetWorkUtils.requestUserId(mMessageInfo.getSellerId(), mMessageInfo.getProjectId(), mMessageInfo.getOrgCode(), (TRTCUserSig sig) -> {
            // An invalid or missing signature abandons the entry quietly; no listener is told.
            if (sig == null || !sig.isValid()) {
                Timber.e("onUserSig() called with: userSig = [" + null + "]");
                return;
            }
            // Kept for the TIM login in onEnterRoom. The SDK app id below is parsed with
            // Integer.parseInt, which throws NumberFormatException if the text is not numeric.
            userSig = sig.getData();
            //加入房间所需参数
            TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams(Integer.parseInt(sig.getSdkAppId()),
                    messageInfo.getSellerId(),
                    userSig,
                    messageInfo.getRtcRoomId(),
                    "",
                    "");
            //主播角色
            trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;
            // Passed unchanged as the application scene argument of enterRoom.
            int scene = 3;
            //开启音量大小回调
            mTRTCCloud.enableAudioVolumeEvaluation(300);
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            // Local audio capture starts before the room is entered, so capture is already running
            // when the entry succeeds.
            mTRTCCloud.startLocalAudio();
            mTRTCCloud.enterRoom(trtcParams, scene);
        });

    }

    /**
     * Only asks the SDK to leave; all state cleanup happens later in onExitRoom.
     */
    public void exitRoom() {
        Timber.d(new Throwable("stack"),"exitRoom() called");
        if(mTRTCCloud!=null){
            mTRTCCloud.exitRoom();
        }
    }

    public void muteLocalAudio(boolean mute) {
        //关闭本地音频采集(只暂停采集、不退出通话，对方听不到)
        mTRTCCloud.muteLocalAudio(mute);
    }

    //cloudVideoView 用来显示视频内容
    public void setRemoteCamera(boolean enabled, String userId, TXCloudVideoView cloudVideoView) {
        if (enabled) {
            //显示远端用户的视频
            mTRTCCloud.startRemoteView(userId, cloudVideoView);
        } else {
            mTRTCCloud.stopRemoteView(userId);
        }
    }

    //cloudVideoView 用来显示视频内容
    public void setLocalCamera(boolean enabled, TXCloudVideoView cloudVideoView) {
        //显示本地预览，是否前置摄像头，View 显示视频内容
        if (enabled) {
            // The first argument is the front-camera flag, so false opens the rear camera.
            mTRTCCloud.startLocalPreview(false, cloudVideoView);
        } else {
            //停止摄像头采集
            mTRTCCloud.stopLocalPreview();
        }
    }

    public void switchCamera() {
        mTRTCCloud.switchCamera();
    }

    public boolean isInRoom() {
        return isInRoom;
    }

    public boolean isRemoteInRoom() {
        return remoteUserId != null;
    }

    /**
     * @see TRTCCloudListener
     */
    private class TRTCCloudListenerImpl extends TRTCCloudListener {

        /**
         * 远端用户进房通知
         *
         * @param userId 用户标识
         */
        @Override
        public void onRemoteUserEnterRoom(String userId) {
            Timber.d("TRTC-->onRemoteUserEnterRoom: userId = %s", userId);
            // A second remote user still reaches the listeners but never replaces the tracked
            // peer.
            if (remoteUserId == null) {
                remoteUserId = userId;
                Timber.d("TRTC-->remoteUserId = %s", remoteUserId);
            }
            for (TRTCListener listener : mTRTCListeners) {
                listener.onRemoteUserEnterRoom(userId);
            }
            if (isSwitch) {
                if (waitRestoreVRDisposable != null) waitRestoreVRDisposable.dispose();
                isSwitch = false;
                switchSuccess();
            }
        }

        /**
         * @param result 进房结果，大于 0 表示进房成功
         */
        @Override
        public void onEnterRoom(long result) {
            Timber.d("TRTC-->onEnterRoom: result = %s", result);
            // A positive result is the time taken to enter; zero or negative means failure and
            // leaves all state unchanged.
            if (result > 0) {
                isInRoom = true;
                setBusyStatus(mMessageInfo);
                for (TRTCListener listener : mTRTCListeners) {
                    listener.onEnterRoom(result);
                }
                // The finish listener queues the recording for upload two seconds later and clears
                // the field so the next session can create a new processor.
                if (mAudioProcessor == null){
                    mAudioProcessor = new TRTCAudioProcessor(mApplication, mMessageInfo);
                    mAudioProcessor.start();
                    mAudioProcessor.setOnFinishListener(
                            info -> {

                                mHandler.postDelayed(() -> {
                                    TRTCAudioUploader.start(mApplication);
                                    TRTCAudioUploader.putAudioRecordInfo(info);
                                }, 2000);
                                mAudioProcessor = null;
                            }
                    );
                }
                // Uses the seller id and the signature stored by enterRoom.
                if (isVR) {
                    TIM.login(mApplication, localUserId, userSig);
                }

            }
        }

        /**
         * 错误回调
         *
         * @param errCode 错误码
         * @param errMsg  错误信息
         * @param extraInfo  额外信息
         */
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Timber.d("TRTC-->onError: errCode = %s, errMsg = %s", errCode, errMsg);
            for (TRTCListener listener : mTRTCListeners) {
                listener.onError(errCode, errMsg, extraInfo);
            }
        }

        /**
         * 退出房间的事件回调，在这里销毁 TRTCCloud
         *
         * @param reason 离开房间原因
         */
        @Override
        public void onExitRoom(int reason) {
            // Teardown order: stop the audio processor, log out of TIM, destroy the SDK, mark
            // uninitialized, notify and drop listeners, release the busy socket, post the exit
            // event, then schedule the singleton release.
            Timber.d("TRTC-->onExitRoom: result = %s", reason);
            isInRoom = false;
            remoteUserId = null;
            if (mAudioProcessor != null) mAudioProcessor.stop(isVR);
            if (isVR) TIM.logout();
            // mTRTCCloud still points at the destroyed instance until init replaces it.
            TRTCCloud.destroySharedInstance();
            //表明安全销毁
            isInitialized = false;
            // Each listener is removed right after being notified, so screens must register again
            // for the next session.
            Iterator<TRTCListener> iterator = mTRTCListeners.iterator();
            while (iterator.hasNext()) {
                TRTCListener listener = iterator.next();
                listener.onExitRoom(reason);
                iterator.remove();
            }

            setUnBusyStatus();

            exit();

            //延迟释放单例，期间未重新初始化才释放
            mHandler.postDelayed(() -> {
                // If init runs within the five seconds, isInitialized is true again and this
                // instance stays the singleton.
                if (!isInitialized) {
                    sInstance = null;
                }
            }, 5000);


        }


        /**
         * 远端用户退出房间
         *
         * @param userId 用户标识
         * @param reason 离开原因
         */
        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            Timber.d("TRTC-->onRemoteUserLeaveRoom: userId = %s, reason = %s", userId, reason);
            // Only the tracked peer clears remoteUserId; other users leaving change nothing.
            if (userId != null && userId.equals(remoteUserId)) {
                remoteUserId = null;
                Timber.d("TRTC-->remoteUserId = null");
            }
            for (TRTCListener listener : mTRTCListeners) {
                listener.onRemoteUserLeaveRoom(userId, reason);
            }

            // Without a switch in progress the call ends at once with SwitchBean(-1); during a
            // switch a fresh 60 second timer replaces any pending one.
            if (!isSwitch) {
                exit();
            }else {
                if (waitRestoreVRDisposable != null) waitRestoreVRDisposable.dispose();
                // On expiry the timer clears the switch flag, shows a timeout toast and ends the
                // call on the main thread.
                waitRestoreVRDisposable = Observable.timer(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    isSwitch = false;
                    ToastUtils.show(mApplication,"连接超时~");
                    exit();
                });
            }
        }


        /**
         * mTRTCCloud.enableAudioVolumeEvaluation(interval) 调用后，该回调会定时返回音量大小信息。
         *
         * @param userVolumes 各用户的音量
         * @param totalVolume 总音量
         */
        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            for (TRTCListener listener : mTRTCListeners) {
                listener.onUserVoiceVolume(userVolumes, totalVolume);
            }
        }

        /**
         * 有用户发布或取消了音频
         *
         * @param userId    用户标识
         * @param available true：该用户发布了音频；false：该用户取消发布音频
         */
        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Timber.d("TRTC-->onUserAudioAvailable: userId = %s, available = %s", userId, available);
            // The availability flag follows only the tracked peer.
            if (userId != null && userId.equals(remoteUserId)) {
                isRemoteUserAudioAvailable = available;
                Timber.d("TRTC-->isRemoteUserAudioAvailable = %s", isRemoteUserAudioAvailable);
            }
            for (TRTCListener listener : mTRTCListeners) {
                listener.onUserAudioAvailable(userId, available);
            }
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            Timber.d("TRTC-->onUserVideoAvailable: userId = %s, available = %s", userId, available);
            for (TRTCListener listener : mTRTCListeners) {
                listener.onUserVideoAvailable(userId, available);
            }
        }
    }

    private class TRTCAudioFrameListenerImpl implements TRTCCloudListener.TRTCAudioFrameListener {

        //采集到音频数据
        @Override
        public void onCapturedAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {
            // true marks the frame as local capture; remote frames are passed with false.
            if (mAudioProcessor != null) {
                mAudioProcessor.putAudioFrame(true, trtcAudioFrame);
            }
            if (!isRemoteUserAudioAvailable) {
                // tempFrame is null until the first remote frame arrives, so no silence is
                // produced before then.
                if (tempFrame != null) {
                    // 远端未发布音频时，用静音帧补齐远端音轨
                    TRTCCloudDef.TRTCAudioFrame f = new TRTCCloudDef.TRTCAudioFrame();
                    // A fresh byte array is all zeros, which is silence in PCM, and it matches the
                    // last remote frame in length, sample rate and channels.
                    f.data = new byte[tempFrame.data.length];
                    f.sampleRate = tempFrame.sampleRate;
                    f.channel = tempFrame.channel;
                    onPlayAudioFrame(f, remoteUserId);
                }
            }
        }

        /**
         * Last remote frame seen, used as the template for the silent frames.
         */
        private volatile TRTCCloudDef.TRTCAudioFrame tempFrame;

        //远端用户的音频数据
        @Override
        public void onPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame, String userID) {
            tempFrame = trtcAudioFrame;
            // Only frames from the tracked peer are recorded; a silent frame passed with a null
            // remoteUserId is dropped here.
            if (userID != null && userID.equals(remoteUserId) && mAudioProcessor != null) {
                mAudioProcessor.putAudioFrame(false, trtcAudioFrame);
            }
        }

        @Override
        public void onMixedPlayAudioFrame(TRTCCloudDef.TRTCAudioFrame trtcAudioFrame) {

        }
    }

    /**
     * Posts the exit event (-1) and cancels any pending switch timeout.
     */
    private void exit() {
        EventBus.getDefault().post(new SwitchBean(-1));
        if (waitRestoreVRDisposable!=null)waitRestoreVRDisposable.dispose();
    }


    public void closeAllCamera() {
        mTRTCCloud.stopLocalPreview();
        mTRTCCloud.stopAllRemoteView();
    }

    /**
     * No-op adapter so subscribers override only the callbacks they need.
     */
    public static class TRTCListener extends TRTCCloudListener {
        @Override
        public void onEnterRoom(long result) {
        }

        @Override
        public void onExitRoom(int reason) {

        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {

        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {

        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {

        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {

        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
        }
    }

    public interface OnUserSigCallback {
        void onUserSig(TRTCUserSig sig);
    }

    /**
     * Posts the success event (1) after a switch completes.
     */
    private void switchSuccess() {
        EventBus.getDefault().post(new SwitchBean(1));
    }
}
