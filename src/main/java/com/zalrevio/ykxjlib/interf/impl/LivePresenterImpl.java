/*
 * Drives one live video session for an Activity. The constructor registers for EventBus events,
 * TIM messages and TRTC room callbacks and initializes TRTC; onDestroy undoes those registrations.
 * startLive enters the room, marks TRTC busy, and starts a one-second timer that sends formatted
 * elapsed time to the view and rewrites the end time of the call record in the database. When the
 * session continues from VR (a positive duration is passed in), start and end markers are appended
 * to a JSON track list in shared preferences. The session ends through finishLive, a remote leave,
 * a disconnect event or a restore message, and each of these stores an end type before exiting the
 * room or finishing the Activity.
 */
package com.zalrevio.ykxjlib.interf.impl;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.SwitchBean;
import com.zalrevio.ykxjlib.bean.TrackBean;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.interf.ILivePresenter;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.trtc.TIM;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.view.LiveVideoView;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LivePresenterImpl implements ILivePresenter {

    /**
     * Session set by startLive and read by the listeners; most callbacks that arrive before
     * startLive find it null and do nothing.
     */
    private MessageInfo messageInfo;
    private TRTCAudioRecordInfoDao recordInfoDao;
    private Disposable timeDisposable;
    /**
     * Stays -1 until the first timer tick fetches it; after that it is fixed, and the tick count
     * is added to it to get the current server second.
     */
    private long serverTimeSecond = -1;//服务器时间戳，精度为秒
    private ILiveInfoCallBack liveInfoCallBack;
    /**
     * Milliseconds already elapsed before this live session, added to the timer display; a
     * positive value marks the session as coming from VR.
     */
    private long vrDuration;
    /**
     * Set in startLive from duration > 0; finishCacheTrack clears it after writing an end marker,
     * so later end paths write no second one.
     */
    private boolean isFromVR;
    private Activity activity;
    /**
     * Wall-clock start in ms, set only for VR sessions; finishCacheTrack measures live time from
     * it.
     */
    private long startLive;
    private LiveVideoView myDisplayView;
    private LiveVideoView callerDisplayView;

    /**
     * Room callbacks from TRTC; registered in the constructor and removed in onDestroy.
     */
    private TRTC.TRTCListener mTRTCListener = new TRTC.TRTCListener() {

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Only non-VR sessions end when the other side leaves: the session is marked not live,
            // end type 1 is stored and the room is exited. VR sessions ignore this callback.
            if (!isFromVR) {
                TRTC.getInstance().isLive = false;
                setEndType(1);
                ToastUtils.show(activity, "对方已断开，带看结束");
                TRTC.getInstance().exitRoom();
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            super.onRemoteUserEnterRoom(userId);
            Timber.e("远端进入房间");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // Binds or unbinds the remote user's video to the caller view, then tells the view
            // whether to show it.
            TRTC.getInstance().setRemoteCamera(available, userId, callerDisplayView);
            liveInfoCallBack.remoteUserVideoAvailable(available);
        }

        @Override
        public void onExitRoom(int reason) {
            Timber.d("isFromVR :%s", isFromVR);
            // Every room exit closes the Activity, whatever the reason code.
            activity.finish();
        }
    };

    private TIM.SimpleMsgListener mSimpleMsgListener = new TIM.SimpleMsgListener() {

        @Override
        public void processRequestModeChange(String model) {
            if (messageInfo == null) return;
            // Any requested mode other than live is passed to the view along with the current
            // session.
            if (!model.equals("live")) {
                liveInfoCallBack.receiveChangeModel(messageInfo);
            }
        }

        @Override
        public void processResponseModeChange(String type, String statu) {
            // Only replies about vr are handled: grant sets TRTC's isSwitch, and any other status
            // clears it.
            if (type.equals("vr")) {

                if (statu.equals("grant")) {
                    ToastUtils.show(activity, "请稍候，等待切换VR带看");
                    TRTC.getInstance().isSwitch = true;
                } else {
                    ToastUtils.show(activity, "对方拒绝VR带看");
                    TRTC.getInstance().isSwitch = false;
                }
            }
        }

        @Override
        public void fetchRTCInRoom() {
            //XXX 尾巴用户收到 c2c 请求
            if (messageInfo != null) {
                /**尾巴用户* 当前在房间时才调用*/
                if (TRTC.getInstance().isInRoom())
                    TIM.replyRTCInRoom(messageInfo);//回复已接通trtc
            }
        }

        @Override
        public void restoreVR() {
            //XXX 尾巴用户回到首页
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This runs on the UI thread because it finishes the Activity. End type 0 and
                    // the VR end marker are written before the cameras close and the Activity
                    // finishes.
                    setEndType(0);
                    finishCacheTrack();
                    TRTC.getInstance().closeAllCamera();
                    activity.finish();
                    //尾巴用户退出房间置为false
                    TRTC.getInstance().isLive = false;
                }
            });
        }
    };

    public LivePresenterImpl(Activity context, ILiveInfoCallBack callBack) {
        // Registers this presenter and both listeners before initializing TRTC with the
        // application context cast to Application; every presenter needs a matching onDestroy to
        // undo these registrations.
        activity = context;
        liveInfoCallBack = callBack;
        EventBus.getDefault().register(this);
        TIM.addSimpleMsgListener(mSimpleMsgListener);
        TRTC.getInstance().addListener(mTRTCListener);
        TRTC.getInstance().init((Application) context.getApplicationContext());
        recordInfoDao = DBStore.trtcAudioRecordInfoDao(context);
    }


    @Override
    public void startLive(MessageInfo messageInfo, long duration, LiveVideoView myDisplayView, LiveVideoView otherDisplayView) {
        vrDuration = duration;
        this.myDisplayView = myDisplayView;
        this.callerDisplayView = otherDisplayView;
        // A positive duration means the session continues from VR; for example, 90000 ms carried
        // over sets isFromVR and makes the first tick show 01:30.
        isFromVR = duration > 0;
        this.messageInfo = messageInfo;
        // The start marker is cached only for VR sessions, before the room is entered.
        if (isFromVR) {
            setStartLiveCache();
        }
        TRTC.getInstance().isLive = true;
        TRTC.getInstance().enterRoom(isFromVR, messageInfo);
        // Hands the room id to the message listener; messageInfo must be non-null here.
        mSimpleMsgListener.setRtcRoomId(this.messageInfo.getRtcRoomId());
        // The first tick arrives after one second with value 0, so the tick value is the elapsed
        // whole seconds; ticks run until onDestroy disposes them.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        // Server time is fetched on the first tick, off the main thread because
                        // map runs before observeOn, and is cut from ms to seconds.
                        if (serverTimeSecond < 0) {
                            serverTimeSecond = Utils.getServerTime(activity) / 1000;
                        }

                        Timber.d("serverTimeSecond: %s", serverTimeSecond);
                        return aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        //计时
                        SimpleDateFormat durationFormat;
                        //大于一小时，需要加上小时
                        if (aLong * 1000 + vrDuration >= 3600 * 1000) {
                            durationFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
                        } else {
                            durationFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
                        }
                        // The zone offset is subtracted so SimpleDateFormat, which formats in
                        // local time, shows pure elapsed time. For example, tick 65 with
                        // vrDuration 0 shows 01:05. The callback's second argument is the
                        // elapsed time itself, unshifted.
                        long durationMillis = aLong * 1000 + vrDuration;
                        liveInfoCallBack.durationTime(durationFormat.format(durationMillis - TimeZone.getDefault().getRawOffset()), durationMillis);
                        //更新结束时间
                        if (recordInfoDao == null || LivePresenterImpl.this.messageInfo == null)
                            return;
                        // End time is the fetched server second plus the tick count. It is
                        // rewritten every second, so the record holds the last second reached, and
                        // vrDuration is not included.
                        recordInfoDao.setEndTime(LivePresenterImpl.this.messageInfo
                                .getNoticeId(), serverTimeSecond + aLong);
                    }
                });
        TRTC.getInstance().setBusyStatus(this.messageInfo);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitch(SwitchBean switchBean) {
        if (switchBean.getCode() == -1) {
            TRTC.getInstance().isLive = false;
            setEndType(1);
            if (isFromVR)
                finishCacheTrack();
            ToastUtils.show(activity, "对方已断开，带看结束");
            TRTC.getInstance().exitRoom();
        }
    }

    /**
     * Stores how the session ended on the record keyed by notice id: 0 on restore, 1 on remote
     * disconnect, 2 from finishLive.
     */
    private void setEndType(int type) {
        if (recordInfoDao == null || messageInfo == null) return;
        recordInfoDao.setEndType(messageInfo.getNoticeId(), type);
    }

    /**
     * Appends a start marker holding the carried-over seconds to the JSON list under tracks in the
     * vr_tracks preferences, creating the list when none is stored; for example, vrDuration 90000
     * stores 90. It also records startLive.
     */
    private void setStartLiveCache() {
        if (isFromVR) {
            long live = vrDuration / 1000;
            startLive = System.currentTimeMillis();
            SharedPreferences prefs = PrefsMgr.getPrefs(activity, "vr_tracks");
            String trackStr = prefs.getString("tracks", "");
            TrackBean bean = new TrackBean(String.valueOf(live), "直播带看开始");
            if (TextUtils.isEmpty(trackStr)) {
                List<TrackBean> list = new ArrayList<>();
                list.add(bean);
                prefs.edit().putString("tracks", Utils.gson.toJson(list).trim()).apply();
            } else {
                Type type = new TypeToken<List<TrackBean>>() {
                }.getType();
                List<TrackBean> list = Utils.gson.fromJson(trackStr, type);
                list.add(bean);
                prefs.edit().putString("tracks", Utils.gson.toJson(list).trim()).apply();
            }
        }
    }

    private void finishCacheTrack() {
        // Runs only for VR sessions that have not already written an end marker; a vrDuration of
        // -1 also skips it.
        if (!isFromVR || vrDuration == -1) return;
        // The marker holds total seconds, with carried and live time truncated separately; for
        // example, 90500 ms carried and 61900 ms live give 90 + 61 = 151.
        long live = System.currentTimeMillis() - startLive;
        String durations = String.valueOf(vrDuration / 1000 + live / 1000);
        String trackStr = PrefsMgr.getPrefs(activity, "vr_tracks").getString("tracks", "");
        if (TextUtils.isEmpty(trackStr)) return;//没有缓存的直接结束
        Type type = new TypeToken<List<TrackBean>>() {
        }.getType();
        List<TrackBean> list = Utils.gson.fromJson(trackStr, type);
        TrackBean bean = new TrackBean(durations, "直播带看结束");
        list.add(bean);
        PrefsMgr.getPrefs(activity, "vr_tracks").edit()
                .putString("tracks", Utils.gson.toJson(list).trim()).apply();
        // Cleared only after the marker is written, so another end path in the same session adds
        // nothing.
        isFromVR = false;
    }

    @Override
    public void switchCamera() {
        TRTC.getInstance().switchCamera();
    }

    @Override
    public void openOrCloseCamera(boolean open) {
        if (open) {
            // Both branches use the local view saved by startLive.
            TRTC.getInstance().setLocalCamera(true, myDisplayView);
        } else {
            TRTC.getInstance().setLocalCamera(false, myDisplayView);
        }
    }

    @Override
    public void sendSwitchVR() {
        // Without a session nothing is sent; the toast appears only once TIM reports the request
        // as sent.
        if (messageInfo != null) {
            TIM.requestModeChange(messageInfo, "vr", new TIM.OnMsgSendListener() {
                @Override
                public void onSuccess() {
                    ToastUtils.show(activity, "已发送VR带看请求");
                }
            });
        }

    }

    @Override
    public void finishLive() {
        // Writes the VR end marker and end type 2 before exitRoom; unlike the remote-disconnect
        // paths, isLive is cleared only after exitRoom.
        finishCacheTrack();
        //更新结束类型
        setEndType(2);
        ToastUtils.show(activity, "当前带看已结束");
        TRTC.getInstance().exitRoom();
        TRTC.getInstance().isLive = false;

    }

    @Override
    public void onDestroy() {
        // Undoes the constructor's registrations and stops the timer; it neither exits the room
        // nor writes end data.
        TRTC.getInstance().removeListener(mTRTCListener);
        TIM.removeSimpleMsgListener(mSimpleMsgListener);
        mSimpleMsgListener = null;
        EventBus.getDefault().unregister(this);
        if (timeDisposable != null) {
            timeDisposable.dispose();
        }
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        TRTC.getInstance().muteLocalAudio(mute);
    }

    @Override
    public void agreeSwitch() {
        // Sends a grant for vr; the wait toast and isSwitch are set only once the send succeeds,
        // matching what a received grant reply does.
        TIM.responseModeChange(messageInfo, "vr", "grant", new TIM.OnMsgSendListener() {
            @Override
            public void onSuccess() {
                ToastUtils.show(activity, "请稍候，等待切换VR带看");
                TRTC.getInstance().isSwitch = true;
            }
        });
    }

    @Override
    public void refuseSwitch() {
        // Sends denied; isSwitch is cleared only once the send succeeds, and no toast is shown.
        TIM.responseModeChange(messageInfo, "vr", "denied", new TIM.OnMsgSendListener() {
            @Override
            public void onSuccess() {
                TRTC.getInstance().isSwitch = false;
            }
        });
    }

}
