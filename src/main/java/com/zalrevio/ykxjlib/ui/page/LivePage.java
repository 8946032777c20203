/*
 * Runs the live video-viewing screen: the local camera feed, the remote party's video or avatar, a
 * running timer and a control bar that slides away on its own. The constructor registers with
 * EventBus, the TIM message listener and the TRTC listener, and turns audio and video on. The room
 * is entered only once setMessageInfo supplies the MessageInfo and any VR time already spent. That
 * call also starts a one-second ticker that updates the timer label and writes the record's end
 * time through TRTCAudioRecordInfoDao. Each way out writes an end type: 0 for restoring VR, 1 when
 * the remote side leaves, 2 for a local finish. For sessions continued from VR, it also appends a
 * closing entry to the "vr_tracks" preference list.
 */
package com.zalrevio.ykxjlib.ui.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.SwitchBean;
import com.zalrevio.ykxjlib.bean.TrackBean;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.library.imageLoader.core.DisplayImageOptions;
import com.zalrevio.ykxjlib.library.imageLoader.core.ImageLoader;
import com.zalrevio.ykxjlib.library.imageLoader.core.display.CircleBitmapDisplayer;
import com.zalrevio.ykxjlib.trtc.TIM;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.page.base.BasePage;
import com.zalrevio.ykxjlib.ui.view.FinishLivePageDialog;
import com.zalrevio.ykxjlib.ui.view.ModeChangeDialog;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.rtmp.ui.TXCloudVideoView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LivePage extends BasePage {

    private TXCloudVideoView myDisplayView;
    private View placeholderView;
    private TextView tvTime;

    private View callerView;
    private ImageView ivCallerPortrait;
    private TextView tvCallerName;
    private TXCloudVideoView callerDisplayView;

    private View handleView;
    private TextView btnVoice;
    private TextView btnVideo;
    private TextView btnCamera;
    private TextView btnVr;
    private TextView btnFinish;

    /**
     * Starts true and is flipped by each manual toggle. Each auto-hide sets it false before
     * animating, so it always matches the bar's last target position.
     */
    private boolean isHandleViewVisible = true;
    private ModeChangeDialog mModeChangeDialog;
    private MessageInfo messageInfo;
    private Context context;
    private TRTCAudioRecordInfoDao recordInfoDao;

    public LivePage(@NonNull Context context) {
        super(context, 2);
        this.context = context;
        // Each of these registrations is undone in onDetachedFromWindow, so events keep arriving
        // until the page is detached.
        EventBus.getDefault().register(this);
        TIM.addSimpleMsgListener(mSimpleMsgListener);
        TRTC.getInstance().addListener(mTRTCListener);
        TRTC.getInstance().init((Application) context.getApplicationContext());
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        LayoutInflater.from(context).inflate(R.layout.ykxj_live, this, true);
        initView();
        setListener();
        // Both buttons start unselected, so these clicks select them. Audio is unmuted, and the
        // local camera starts with the placeholder hidden. Each click also restarts the
        // five-second auto-hide timer.
        btnVoice.performClick();
        btnVideo.performClick();
        recordInfoDao = DBStore.trtcAudioRecordInfoDao(getContext());

    }

    @Override
    protected void onDetachedFromWindow() {
        TRTC.getInstance().removeListener(mTRTCListener);
        TIM.removeSimpleMsgListener(mSimpleMsgListener);
        // setMessageInfo calls a method on this field, so it must run before the page is detached.
        mSimpleMsgListener = null;
        EventBus.getDefault().unregister(this);
        if (hideHandleViewDisposable != null)
            hideHandleViewDisposable.dispose();
        if (timeDisposable != null)
            timeDisposable.dispose();
        // A dialog that is still showing is dismissed here so it does not outlive the page's
        // window.
        if (null != mModeChangeDialog && mModeChangeDialog.isShowing()) {
            mModeChangeDialog.dismiss();
            mModeChangeDialog = null;
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitch(SwitchBean switchBean) {
        // Only code -1 ends the session; any other code is ignored. End type 1 marks the remote
        // side as the one that ended it.
        if (switchBean.getCode() == -1) {
            TRTC.getInstance().isLive = false;
            setEndType(1);
            // finishCacheTrack checks isFromVR itself, so this outer check only skips the call.
            if (isFromVR) {
                finishCacheTrack();
            }
            ToastUtils.show(getContext(), "对方已断开，带看结束");
            TRTC.getInstance().exitRoom();
        }
    }

    private void initView() {
        myDisplayView = (TXCloudVideoView) findViewById(R.id.my_display_view);
        placeholderView = (View) findViewById(R.id.placeholder_view);
        tvTime = (TextView) findViewById(R.id.tv_time);

        callerView = (View) findViewById(R.id.caller_view);
        ivCallerPortrait = (ImageView) findViewById(R.id.iv_caller_portrait);
        tvCallerName = (TextView) findViewById(R.id.tv_caller_name);
        callerDisplayView = (TXCloudVideoView) findViewById(R.id.caller_display_view);

        handleView = (View) findViewById(R.id.handle_view);
        btnVoice = (TextView) findViewById(R.id.btn_voice);
        btnVideo = (TextView) findViewById(R.id.btn_video);
        btnCamera = (TextView) findViewById(R.id.btn_camera);
        btnVr = (TextView) findViewById(R.id.btn_vr);
        btnFinish = (TextView) findViewById(R.id.btn_finish);
        // The auto-hide timer starts as soon as the views are found. The bar therefore hides five
        // seconds after construction unless a click pushes the timer back.
        autoHideHandleView();
    }

    private void setListener() {
        myDisplayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancelling the pending auto-hide keeps it from flipping the flag after this
                // manual toggle. Showing the bar rearms the timer when its animation ends.
                if (hideHandleViewDisposable != null) {
                    hideHandleViewDisposable.dispose();
                }
                isHandleViewVisible = !isHandleViewVisible;
                setHandleViewVisible(isHandleViewVisible);
            }
        });
        btnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoHideHandleView();
                // Selected means audio on, so muting receives the inverse of the new state.
                v.setSelected(!v.isSelected());
                TRTC.getInstance().muteLocalAudio(!v.isSelected());


            }
        });
        btnVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                autoHideHandleView();
                v.setSelected(!v.isSelected());
                // The camera-switch button is offered only while the local camera is on.
                if (v.isSelected()) {
                    TRTC.getInstance().setLocalCamera(true, myDisplayView);
                    placeholderView.setVisibility(GONE);
                    btnCamera.setVisibility(VISIBLE);
                } else {
                    TRTC.getInstance().setLocalCamera(false, myDisplayView);
                    placeholderView.setVisibility(VISIBLE);
                    btnCamera.setVisibility(GONE);
                }
            }
        });
        btnCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TRTC.getInstance().switchCamera();
            }
        });
        btnVr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after setMessageInfo has supplied messageInfo. The
                // button itself is hidden unless the session came from VR.
                if (null != messageInfo) {
                    TIM.requestModeChange(messageInfo, "vr", new TIM.OnMsgSendListener() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.show(getContext(), "已发送VR带看请求");
                        }
                    });
                }
            }
        });

        btnFinish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new FinishLivePageDialog.Builder(getContext())
                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //继续直播带看，什么都不用做
                                return;
                            }
                        })
                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //关闭直播带看
                                finishCacheTrack();
                                // End type 2 marks a local finish. finishCacheTrack runs first and
                                // does nothing unless the session came from VR.
                                setEndType(2);
                                ToastUtils.show(getContext(), "当前带看已结束");
                                TRTC.getInstance().exitRoom();
                                TRTC.getInstance().isLive = false;

                            }
                        }).show();

            }
        });
    }

    private void autoHideHandleView() {
        if (hideHandleViewDisposable != null) {
            hideHandleViewDisposable.dispose();
        }
        // Disposing any earlier timer first means only one hide is pending, and each call moves
        // the hide to a full five seconds from now. The tick is observed on the main thread
        // because it animates a view.
        hideHandleViewDisposable = Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        isHandleViewVisible = false;
                        setHandleViewVisible(isHandleViewVisible);
                    }
                });
    }

    private void setHandleViewVisible(boolean isVisible) {
        ObjectAnimator animator = ObjectAnimator
                .ofFloat(handleView, "translationY", isVisible ? new float[]{handleView.getHeight(), 0f} : new float[]{0f, handleView.getHeight()});
        if (isVisible) {
            // Only the show animation rearms the auto-hide timer; after hiding, no timer is
            // pending.
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    autoHideHandleView();
                }
            });
        }
        animator.setDuration(200).start();

    }

    private Disposable hideHandleViewDisposable;
    private Disposable timeDisposable;
    /**
     * Server time in seconds, fetched once on the first timer tick. The value -1 means it has not
     * been fetched yet.
     */
    private long serverTimeSecond = -1L;
    private TRTC.TRTCListener mTRTCListener = new TRTC.TRTCListener() {

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            // Sessions continued from VR ignore the remote user leaving here. Other sessions
            // record end type 1 and exit the room.
            if (!isFromVR) {
                TRTC.getInstance().isLive = false;
                setEndType(1);
                ToastUtils.show(getContext(), "对方已离开，带看结束");
                TRTC.getInstance().exitRoom();

            }

        }

        @Override
        public void onRemoteUserEnterRoom(String uid) {
            super.onRemoteUserEnterRoom(uid);
            Timber.e("远端进入房间");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean available) {
            // While remote video is available it plays in callerDisplayView and the
            // avatar-and-name panel is hidden. When the video goes away, the panel comes back.
            TRTC.getInstance().setRemoteCamera(available, userId, callerDisplayView);
            callerView.setVisibility(available ? GONE : VISIBLE);
        }

        @Override
        public void onExitRoom(int reason) {
            Timber.d("isFromVR :%s",isFromVR);
            // An exit for any reason closes the host activity, when one is set.
            if (hostActivity != null) {
                hostActivity.finish();
            }
        }
    };
    private TIM.SimpleMsgListener mSimpleMsgListener = new TIM.SimpleMsgListener() {
        @Override
        public void processRequestModeChange(String requestMode) {
            // Requests for "live" are ignored, as is any request that arrives before messageInfo
            // is set. Any other mode opens the invite dialog.
            if (null != messageInfo && !requestMode.equals("live")) {
                //切换请求对话框正在显示，不重复弹出
                if (null != mModeChangeDialog && mModeChangeDialog.isShowing()) {
                    return;
                }
                mModeChangeDialog = new ModeChangeDialog.Builder(getContext())
                        .setPortraitUrl(messageInfo.getBuyerAvatar())
                        .setName(messageInfo.getBuyerName())
                        .setDescription("邀请你VR带看")
                        .setNegativeButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // isSwitch is changed only in the success callback, so a send that
                                // never succeeds leaves it as it was.
                                TIM.responseModeChange(messageInfo, "vr", "denied", new TIM.OnMsgSendListener() {
                                    @Override
                                    public void onSuccess() {
                                        TRTC.getInstance().isSwitch = false;
                                    }
                                });
                            }
                        })
                        .setPositiveButtonListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                TIM.responseModeChange(messageInfo, "vr", "grant", new TIM.OnMsgSendListener() {
                                    @Override
                                    public void onSuccess() {
                                        ToastUtils.show(hostActivity, "请稍候，等待切换VR带看");
                                        TRTC.getInstance().isSwitch = true;
                                    }
                                });

                            }
                        }).show();

            }
        }

        @Override
        public void processResponseModeChange(String responseMode, String responseType) {
            // Only replies about "vr" are handled. Any type other than "grant" counts as a
            // refusal.
            if (responseMode.equals("vr")) {
                if (responseType.equals("grant")) {
                    ToastUtils.show(hostActivity, "请稍候，等待切换VR带看");
                    TRTC.getInstance().isSwitch = true;

                } else {
                    ToastUtils.show(hostActivity, "对方拒绝VR带看");
                    TRTC.getInstance().isSwitch = false;
                }
            }
        }

        @Override
        public void fetchRTCInRoom() {
            // A reply is sent only when messageInfo is set and TRTC reports this client as in the
            // room.
            if (null != messageInfo && TRTC.getInstance().isInRoom()) {
                TIM.replyRTCInRoom(messageInfo);//响应是否在房间内
            }
        }

        @Override
        public void restoreVR() {
            // Posting with zero delay runs the teardown on the UI thread after the current work.
            // The steps run in order: end type 0, the closing VR track entry, cameras off, host
            // activity finished, then isLive cleared.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setEndType(0);
                    finishCacheTrack();
                    TRTC.getInstance().closeAllCamera();
                    hostActivity.finish();
                    TRTC.getInstance().isLive = false;
                }
            }, 0);


        }
    };
    /**
     * Wall-clock start of the live part, in ms. It is set only for sessions continued from VR and
     * is read by finishCacheTrack.
     */
    private long startLive;
    private boolean isFromVR;
    private SharedPreferences sp;
    /**
     * Milliseconds already spent in VR before this page. It stays -1 until setMessageInfo, and a
     * positive value marks the session as continued from VR.
     */
    private long vrDuration = -1;

    public void setMessageInfo(@NonNull MessageInfo messageInfo,
                               long vrDuration) {
        this.vrDuration = vrDuration;
        // vrDuration and isFromVR must be set before setStartLiveCache, which reads both. sp is
        // created only on this path, so other track code must stay behind the isFromVR check.
        isFromVR = vrDuration > 0L;
        btnVr.setVisibility(isFromVR ? VISIBLE : GONE);
        if (isFromVR) {
            sp = PrefsMgr.getPrefs(context, "vr_tracks");
            setStartLiveCache();
        }
        this.messageInfo = messageInfo;
        TRTC.getInstance().isLive=true;
        /** 加载图像 */
        ImageLoader.getInstance().displayImage(messageInfo.getBuyerAvatar(), ivCallerPortrait, new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.ykxj_icon_placeholder)
                .displayer(new CircleBitmapDisplayer(android.graphics.Color.WHITE, 5))
                .build());
        // A null or empty buyer name falls back to a fixed label.
        tvCallerName.setText(TextUtils.isEmpty(messageInfo.getBuyerName()) ? "微信客户" : messageInfo.getBuyerName());
        // This is the only place the room is entered, using the VR flag and the message data.
        TRTC.getInstance().enterRoom(isFromVR, messageInfo);

        mSimpleMsgListener.setRtcRoomId(this.messageInfo.getRtcRoomId());
        // The interval emits 0, 1, 2… one second apart, with the first tick after one second. The
        // map step runs off the main thread, so the server time is fetched there on the first tick
        // and then cached.
        timeDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(Long aLong) throws Exception {
                        if (serverTimeSecond < 0) {
                            serverTimeSecond = Utils.getServerTime(getContext()) / 1000L;
                        }
                        Timber.d("serverTimeSecond: %s", serverTimeSecond);
                        return aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        // The pattern switches to hours once live time plus earlier VR time
                        // reaches one hour.
                        SimpleDateFormat sdf = new SimpleDateFormat(aLong * 1000L + vrDuration >= 3600000L ? "HH:mm:ss" : "mm:ss", Locale.CHINA);
                        // The elapsed milliseconds are formatted as if they were a date, so the
                        // default zone's raw offset is subtracted to print plain elapsed time.
                        // Example: tick 65 with vrDuration 120000 gives 185000 ms. That is under
                        // one hour, so "mm:ss" shows 03:05.
                        long timeMills = aLong * 1000 - TimeZone.getDefault().getRawOffset() + vrDuration;
                        tvTime.setText(sdf.format(timeMills));
                        // End time is the cached server second plus the ticks so far, e.g. 1000 +
                        // 65 = 1065. It is rewritten every second, so the stored value trails the
                        // real end by under one second.
                        if (recordInfoDao != null && LivePage.this.messageInfo != null) {
                            recordInfoDao.setEndTime(LivePage.this.messageInfo.getNoticeId(),
                                    serverTimeSecond + aLong);
                        }
                    }
                });
        TRTC.getInstance().setBusyStatus(this.messageInfo);
    }

    /**
     * Writes the reason code for the record keyed by notice id. Nothing is written until both the
     * dao and messageInfo exist.
     */
    private void setEndType(int end_type) {
        if (recordInfoDao != null && messageInfo != null) {
            recordInfoDao.setEndType(messageInfo.getNoticeId(), end_type);
        }
    }


    /****************      埋点  *******************/
    private void setStartLiveCache() {

        // The start entry stores the VR time already spent, in whole seconds; for example, 90500
        // ms gives 90. startLive marks the wall-clock start for the later end entry.
        if (isFromVR) {
            long start = vrDuration / 1000;
            startLive = System.currentTimeMillis();
            // The "tracks" key holds a JSON array of TrackBean. An empty value starts a new list;
            // otherwise the entry is appended to the parsed list and the whole list is written
            // back.
            String tracks = sp.getString("tracks", "");
            TrackBean bean = new TrackBean(String.valueOf(start), "直播带看开始");
            if (TextUtils.isEmpty(tracks)) {
                List<TrackBean> trackBeanList = new ArrayList<>();
                trackBeanList.add(bean);
                sp.edit().putString("tracks", Utils.gson.toJson(trackBeanList).trim()).apply();
            } else {
                List<TrackBean> trackBeanList = Utils.gson.fromJson(tracks,
                        new TypeToken<List<TrackBean>>() {
                        }.getType());
                trackBeanList.add(bean);
                sp.edit().putString("tracks", Utils.gson.toJson(trackBeanList).trim()).apply();
            }
            Timber.e("直播开始埋点");
        }
    }


    private void finishCacheTrack() {
        // Runs at most once per VR session because isFromVR is cleared at the end. An empty track
        // list, however, returns early and leaves the flag set.
        if (isFromVR && vrDuration != -1) {
            long end = System.currentTimeMillis();
            // Total seconds is live seconds plus VR seconds, each truncated separately. For
            // example, 30.7 s of live time and 90500 ms of VR time give 30 + 90 = 120.
            long durationSecond = (end - startLive) / 1000 + vrDuration / 1000;
            String tracks = sp.getString("tracks", "");
            if (TextUtils.isEmpty(tracks))
                return;
            List<TrackBean> trackBeanList = Utils.gson.fromJson(tracks,
                    new TypeToken<List<TrackBean>>() {
                    }.getType());
            trackBeanList.add(new TrackBean(String.valueOf(durationSecond), "直播带看结束"));
            sp.edit().putString("tracks", Utils.gson.toJson(trackBeanList).trim()).apply();
            isFromVR = false;
        }
    }

}
