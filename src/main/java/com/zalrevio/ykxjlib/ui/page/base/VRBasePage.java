/*
 * Hosts a bridged WebView for a VR session and ties it to a real-time audio room and a messaging
 * channel. setMessageInfo starts a session: it loads the session URL, enters the TRTC room,
 * registers the room id with the message listener and, when the context is an Activity, binds the
 * page into a PageContainer with a floating view. Room events are forwarded to JavaScript handlers
 * named "ykTrtcAudioCallJs.*". The page calls back into the @JavascriptInterface methods here to
 * query room state, mute, save tracks and request mode changes. Switching between VR and live mode
 * runs through EventBus SwitchBean events, TIM mode-change messages and the isLive/isSwitch flags
 * on the TRTC singleton, with subclasses supplying the UI through the abstract hooks.
 */
package com.zalrevio.ykxjlib.ui.page.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.reflect.TypeToken;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.SwitchBean;
import com.zalrevio.ykxjlib.bean.TrackBean;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
import com.zalrevio.ykxjlib.library.event.EventBus;
import com.zalrevio.ykxjlib.library.event.Subscribe;
import com.zalrevio.ykxjlib.library.event.ThreadMode;
import com.zalrevio.ykxjlib.trtc.TIM;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.ui.activity.LivePageActivity;
import com.zalrevio.ykxjlib.ui.view.ContentView;
import com.zalrevio.ykxjlib.ui.view.PageContainer;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.tencent.trtc.TRTCCloudDef;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class VRBasePage extends BasePage {
    /**
     * Request code handed to Delegate.requirePermissions when asking for microphone and camera
     * before a switch to live mode.
     */
    public static final int CAMERA_PERMISSION = 101;
    /**
     * The pending 10-second wait started on room entry; any earlier one is disposed before a new
     * one is made, and it is disposed on detach.
     */
    Disposable waitRestoreVRDisposable;
    /**
     * Session data set by setMessageInfo; while it is null, mode-change requests, presence queries
     * and restoreVR are ignored.
     */
    MessageInfo messageInfo;
    DWebView webView;
    private final Context context;
    private ContentView.OnTelListener onTelListener;
    /**
     * Only onSwitch uses the delegate; without one, a switch into live mode does nothing.
     */
    private Delegate delegate;
    /**
     * Vr启动时间
     */
    long beginTimeMS = 0;
    /**
     * Every callback except onExitRoom does nothing while webView is null.
     */
    private final TRTC.TRTCListener mTRTCListener = new TRTC.TRTCListener() {
        @Override
        public void onEnterRoom(long result) {
            if (webView != null) {
                webView.callHandler("ykTrtcAudioCallJs.onEnterRoom", (Object[]) null);
                // If the other user has not joined yet, wait 10 s and exit the room if they still
                // have not arrived by then.
                if (!TRTC.getInstance().isRemoteInRoom()) {
                    Timber.e("本地用户进入房间，等待远端用户进入中........");
                    if (waitRestoreVRDisposable != null) {
                        waitRestoreVRDisposable.dispose();
                    }
                    // observeOn moves the timer result to the main thread, so the re-check and
                    // exitRoom run there.
                    waitRestoreVRDisposable = Observable.timer(10L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                        Timber.e("onEnterRoom() called with: aLong = [" + aLong + "]");
                        if (!TRTC.getInstance().isRemoteInRoom()) {
                            Timber.e("远端用户进入超时%s", aLong);
                            TRTC.getInstance().exitRoom();
                        }
                    });
                }
            }
        }

        @Override
        @SuppressLint("CheckResult")
        public void onExitRoom(int reason) {
            //退出房间
            localUserLeaveRoom();
            // The subclass hook runs first so it can reset its UI, then the page is hidden through
            // a one-item Observable.
            Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(integer -> hide());
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (webView != null) {
                Timber.d("VRPage-->ykTrtcAudioCallJs.onError:" + errCode + "  " + errMsg);
                webView.callHandler("ykTrtcAudioCallJs.onError", new Object[]{errMsg});
            }
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            if (webView != null) {
                // Paired with the leave callback below: an arrival clears the waiting view and a
                // departure shows it again.
                hideLoadingView();
                Timber.d("VRPage-->ykTrtcAudioCallJs.onRemoteUserEnterRoom");
                webView.callHandler("ykTrtcAudioCallJs.onRemoteUserEnterRoom", new Object[]{userId});
            }
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            if (webView != null) {
                Timber.d("VRPage-->ykTrtcAudioCallJs.onRemoteUserLeaveRoom");
                //显示等待
                showLoadingView("等待对方中...");
                webView.callHandler("ykTrtcAudioCallJs.onRemoteUserLeaveRoom", new Object[]{userId});
            }
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
            if (webView != null) {
                // One handler call per entry, passing that user's id and volume; totalVolume is
                // not forwarded.
                for (TRTCCloudDef.TRTCVolumeInfo trtcVolumeInfo : userVolumes) {
                    webView.callHandler("ykTrtcAudioCallJs.userVolumeChangeWithUserId", new Object[]{trtcVolumeInfo.userId, trtcVolumeInfo.volume});
                }
            }
        }
    };
    private final TIM.SimpleMsgListener mSimpleMsgListener = new TIM.SimpleMsgListener() {
        @Override
        public void processRequestModeChange(String mode) {
            // A request for "vr" is ignored, and any other mode is handed to receiveChangeModel.
            if (messageInfo == null || mode.equals("vr")) {
                return;
            }
            receiveChangeModel(messageInfo);
        }

        @Override
        public void processResponseModeChange(String mode, String result) {
            // Only responses about "live" change isSwitch: "grant" sets it, and any other result
            // clears it and shows a refusal toast.
            if (mode.equals("live")) {
                if (result.equals("grant")) {
                    TRTC.getInstance().isSwitch = true;
                } else {
                    TRTC.getInstance().isSwitch = false;
                    ToastUtils.show(getContext(), "对方拒绝直播带看");
                }
            }
        }

        @Override
        public void fetchRTCInRoom() {
            // Replies to the peer's presence query only when a session exists and the local user
            // is in the room.
            if (messageInfo != null && TRTC.getInstance().isInRoom()) {
                TIM.replyRTCInRoom(messageInfo);
            }
        }

        @Override
        public void restoreVR() {
            if (webView == null || messageInfo == null) {
                return;
            }
            // Reloads the session URL with the original start time in whole seconds, e.g.
            // beginTimeMS 1234567 gives 1234. It then clears isLive, makes the WebView visible and
            // shows the page 300 ms later.
            webView.loadUrl(Utils.buildTrtcUrl(getContext(), messageInfo, beginTimeMS / 1000));
            TRTC.getInstance().isLive = false;
            webView.setVisibility(View.VISIBLE);
            postDelayed(VRBasePage.this::show, 300L);
        }
    };

    /**
     * The application context must be an Application because it is cast for TRTC.init. Each
     * listener registered here is removed again in onDetachedFromWindow.
     */
    public VRBasePage(@NonNull Context context) {
        super(context, 1);
        this.context = context;
        EventBus.getDefault().register(this);
        TRTC.getInstance().init((Application) context.getApplicationContext());
        TRTC.getInstance().addListener(mTRTCListener);
        TIM.addSimpleMsgListener(mSimpleMsgListener);
        initWebView();
    }

    /**
     * Only an Activity context gets a PageContainer; with any other context there is no floating
     * view and no auto-destroy on hide.
     */
    private void checkContext(MessageInfo msgInfo) {
        if (context instanceof Activity) {
            PageContainer pageContainer = PageContainer.attachActivity((Activity) context);
            pageContainer.setMessageInfo(msgInfo);
            VRBasePage page = this;
            // Tapping the floating view reopens the page only while the room is still joined.
            pageContainer.setOnFloatViewClickListener(view -> {
                if (page.isInRoom()) {
                    page.show();
                }
            });
            // When the page is shown the float hides. When it is hidden inside the room the float
            // appears so the user can return. When it is hidden outside the room the page is
            // unbound, the container is detached and the page is destroyed.
            this.setOnVisibleChangedListener((boolean visible) -> {
                if (visible) {
                    pageContainer.setFloatViewVisible(false);
                } else {
                    if (page.isInRoom()) {
                        pageContainer.setFloatViewVisible(true);
                    } else {
                        //如果不在房间内就解绑，并移除，释放资源
                        pageContainer.setFloatViewVisible(false);
                        pageContainer.unBindView(page);
                        pageContainer.unAttachActivity(pageContainer);
                        page.destroy();
                    }
                }
            });
            pageContainer.bindView(this);
        }
    }

    /**
     * Each call creates a new DWebView and replaces the field. A subclass must add it to a parent
     * before setMessageInfo, which checks for this.
     */
    public void initWebView() {
        webView = new DWebView(context);
        WebSettings settings = webView.getSettings();
        if (settings != null) {
            // Lets page audio and video start without a user tap.
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        // WebView remote debugging is on only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are always consumed (returns true) and passed to onTelListener if one
                // is set; other URLs get default handling.
                if (url.startsWith("tel:")) {
                    if (onTelListener != null) {
                        onTelListener.onTelEvent(url);
                    }
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // Exposes this object's @JavascriptInterface methods to the page under the
        // "ykTrtcAudioCall" namespace.
        webView.addJavascriptObject(this, "ykTrtcAudioCall");
    }

    public void setOnTelListener(ContentView.OnTelListener onTelListener) {
        this.onTelListener = onTelListener;
    }

    /**
     * 切换音频或视频
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitch(SwitchBean switchBean) {
        // Code -1 ends the call: exit the room, then let the subclass reset. Code 1 toggles on
        // isLive: if not live, ask for permissions and prepare live; if live, unmute, clear isLive
        // and prepare VR. Any other code is ignored.
        if (switchBean.getCode() == -1) {
            TRTC.getInstance().exitRoom();
            remoteUserLeaveRoom();
        } else if (switchBean.getCode() == 1) {
            if (!TRTC.getInstance().isLive) {
                if (delegate != null) {
                    delegate.requirePermissions(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, CAMERA_PERMISSION);
                    prepereswitchToLive();
                    hideLoadingView();
                }
            } else {
                TRTC.getInstance().muteLocalAudio(false);
                TRTC.getInstance().isLive = false;
                prepereswitchToVR();
            }
        }
    }

    /**
     * Undoes the constructor's registrations and cancels the wait timer before the WebView is
     * destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        TIM.removeSimpleMsgListener(mSimpleMsgListener);
        TRTC.getInstance().removeListener(mTRTCListener);
        EventBus.getDefault().unregister(this);
        hideLoadingView();
        if (waitRestoreVRDisposable != null) {
            waitRestoreVRDisposable.dispose();
        }
        webView.destroy();
        super.onDetachedFromWindow();
    }

    /**
     * Both this and isRecording simply report isInRoom to the page.
     */
    @JavascriptInterface
    public boolean fetchCounselorInRoom(Object data) {
        Timber.d("VRPage-->fetchCounselorInRoom");
        return isInRoom();
    }

    /**
     * Expects JSON with a "tracks" string, which is appended to the cache and then passed to the
     * subclass; if parsing fails the room is exited instead.
     */
    @JavascriptInterface
    public void exitAudioRoom(Object data) {
        try {
            JSONObject object = new JSONObject(data.toString());
            String tracks = object.getString("tracks");
            setTracksCache(tracks);
            wasWriteVRTracks(tracks);
        } catch (JSONException e) {
            TRTC.getInstance().exitRoom();
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isRecording(Object data) {
        Timber.d("VRPage-->isRecording");
        return isInRoom();
    }

    /**
     * Returns the status built for code 2 while in the room and code 3 otherwise.
     */
    @JavascriptInterface
    public String getRecptingStatus(Object data) {
        Timber.d("VRPage-->getRecptingStatus");
        if (isInRoom()) {
            return Utils.getReceiptingStatus(2, null);
        } else {
            return Utils.getReceiptingStatus(3, null);
        }
    }

    /**
     * Expects {"mute": boolean}, where true mutes the microphone and the subclass is told the same
     * value. A parse failure is only logged.
     */
    @JavascriptInterface
    public void muteLocalAudio(Object data) {
        Timber.d("VRPage-->muteLocalAudio");
        try {
            JSONObject jsonObject = new JSONObject(data.toString());
            boolean notice = jsonObject.getBoolean("mute");
            TRTC.getInstance().muteLocalAudio(notice);
            muteOrNotice(notice);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the requested "mode" to the peer over TIM; both callbacks are empty, so the send
     * result is not acted on here.
     */
    @JavascriptInterface
    public void requestModeChange(Object data) {
        Timber.d("VRPage-->requestModeChange");
        try {
            JSONObject object = new JSONObject(data.toString());
            String mode = object.getString("mode");
            TIM.requestModeChange(messageInfo, mode, new TIM.OnMsgSendListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换到[直播模式]
     */
    public void switchToLive() {
        if (messageInfo != null) {
            // Elapsed session time goes to the live activity, e.g. a start 90000 ms ago gives
            // diffMillis 90000; this page hides 2.5 s later.
            long diffMillis = System.currentTimeMillis() - beginTimeMS;
            LivePageActivity.startWithVR(context, messageInfo, diffMillis);
            postDelayed(this::hide, 2500L);
        }
    }

    /**
     * 是否在房间内
     */
    public boolean isInRoom() {
        return TRTC.getInstance().isInRoom();
    }

    /**
     * Throws IllegalArgumentException if the WebView has no parent and NullPointerException for
     * null input. Only the first call (beginTimeMS still 0) clears the track cache, while every
     * call resets the start time.
     */
    public void setMessageInfo(MessageInfo msgInfo) {
        if (webView.getParent() == null) {
            throw new IllegalArgumentException("You cannot start VR," +
                    "You must add WebView to parent view in subclass to live VR");
        }
        if (msgInfo == null) throw new NullPointerException("MessageInfo is null");
        if (beginTimeMS == 0) {
            // 重置缓存
            PrefsMgr.getPrefs(context, "vr_tracks").edit().putString("tracks", "").apply();
        }
        this.messageInfo = msgInfo;
        beginTimeMS = System.currentTimeMillis();
        webView.loadUrl(Utils.buildTrtcUrl(getContext(), msgInfo, beginTimeMS / 1000));
        TRTC.getInstance().enterRoom(true, msgInfo);
        mSimpleMsgListener.setRtcRoomId(msgInfo.getRtcRoomId());
        checkContext(msgInfo);
    }

    /**
     * A null or empty string throws NullPointerException; otherwise the JSON is parsed into
     * MessageInfo and passed to setMessageInfo.
     */
    public void setMessageInfoString(String messageInfoString) {
        if (TextUtils.isEmpty(messageInfoString)) {
            throw new NullPointerException("messageInfo is null");
        }
        setMessageInfo(Utils.gson.fromJson(messageInfoString, MessageInfo.class));
    }

    /**
     * 记录 Vr 轨迹
     */
    private void setTracksCache(String json) {
        // An empty cache stores the new JSON as it is. Otherwise both are parsed as TrackBean
        // lists and the new ones are appended, e.g. cache [a,b] plus [c] becomes [a,b,c]. If
        // either parse is null, nothing is appended before rewriting.
        SharedPreferences prefs = PrefsMgr.getPrefs(context, "vr_tracks");
        String content_json = prefs.getString("tracks", "");
        if (TextUtils.isEmpty(content_json)) {
            prefs.edit().putString("tracks", json).apply();
        } else {
            List<TrackBean> old = Utils.gson.fromJson(content_json, new TypeToken<List<TrackBean>>() {
            }.getType());
            List<TrackBean> newT = Utils.gson.fromJson(json, new TypeToken<List<TrackBean>>() {
            }.getType());
            if (old != null && newT != null) {
                old.addAll(newT);
            }
            prefs.edit().putString("tracks", Utils.gson.toJson(old).trim()).apply();
        }
        Timber.d("VR tracks is write!");
    }

    /**
     * 同意连麦或者视频
     */
    public void agreeSwitch() {
        // isSwitch is set only after the grant message is sent successfully; refuseSwitch clears
        // it the same way.
        TIM.responseModeChange(messageInfo, "live", "grant", new TIM.OnMsgSendListener() {
            @Override
            public void onSuccess() {
                TRTC.getInstance().isSwitch = true;
            }
        });
    }

    /**
     * 拒绝切换音频视频
     */
    public void refuseSwitch() {
        TIM.responseModeChange(messageInfo, "live", "denied", new TIM.OnMsgSendListener() {
            @Override
            public void onSuccess() {
                TRTC.getInstance().isSwitch = false;
            }
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Adds nothing to the base hide; the float and destroy logic runs through the visibility
     * listener.
     */
    @Override
    public void hide() {
        super.hide();
    }

    /**
     * 本地人离开房间
     */
    protected abstract void localUserLeaveRoom();


    /**
     * 远程用户离开房间 <p/> 可以重置UI
     */

    protected abstract void remoteUserLeaveRoom();

    /**
     * 本地麦克风静音或取消静音<p/>
     * false 取消静音
     * true 静音
     */
    protected abstract void muteOrNotice(boolean isNotice);

    /**
     * 记录 Vr 轨迹
     */
    protected abstract void wasWriteVRTracks(String json);

    /**
     * VR模式切到video模式前的缓冲
     */
    protected abstract void prepereswitchToLive();

    /**
     * VR模式切回video模式后的缓冲
     */
    protected abstract void prepereswitchToVR();

    /**
     * 处理接收到对方请求切换VR已有改变模式
     */
    protected abstract void receiveChangeModel(MessageInfo msgInfo);

    /**
     * Lets subclasses attach the WebView to their layout, which setMessageInfo requires.
     */
    protected DWebView getWebView() {
        return this.webView;
    }

    /**
     * Implemented by the host to request runtime permissions; this page passes CAMERA_PERMISSION
     * as the request code.
     */
    public interface Delegate {
        void requirePermissions(String[] permissions, int requestCode);
    }

    public interface OnTelListener {
        void onTelEvent(String url);
    }

}
