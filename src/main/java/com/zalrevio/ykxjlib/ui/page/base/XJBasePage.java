/*
 * An abstract page that hosts a DWebView and registers itself under the JS name "xjxtPlugin". Its
 * @JavascriptInterface methods let the loaded page start and stop recording, read upload progress
 * and durations from DBStore, keep key-value storage, share, open detail pages and store settings.
 * Recording takes two steps: the JS startRecord stores params and a handler and asks the Delegate
 * for permissions, and only the public startRecord() then starts the audio presenter with those
 * stored values. Native-to-JS traffic goes through webView.callHandler with "xjxtPluginJs..."
 * names, such as per-second upload progress after a phone recording stops. Subclasses must add
 * webView to a parent before show() and implement pageLoadFinish and telEvent.
 */
package com.zalrevio.ykxjlib.ui.page.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.ShareParams;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.LocalStorage;
import com.zalrevio.ykxjlib.db.entity.RecordDuration;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.interf.IAudioPersenter;
import com.zalrevio.ykxjlib.interf.impl.AudioPersenterImpl;
import com.zalrevio.ykxjlib.library.dsbridge.CompletionHandler;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.UploadManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.service.XJController;
import com.zalrevio.ykxjlib.ui.activity.BadgeSettingsActivity;
import com.zalrevio.ykxjlib.ui.activity.XJDetailActivity;
import com.zalrevio.ykxjlib.ui.view.PageContainer;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.ShareInvoke;
import com.zalrevio.ykxjlib.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 云扩小象部件基类
 */

public abstract class XJBasePage extends BasePage implements IAudioPersenter.AudioViewCallBack {
    /**
     * Created in the constructor but never added to a layout here; subclasses must attach it, or
     * show() throws.
     */
    protected DWebView webView;
    /**
     * 页面是否加载成功
     */
    protected boolean isLoadSuccess = true;
    /**
     * Set only by the JS startRecord and read by startRecord(), stopRecord, uploadProgress and
     * getRecptingStatus, so it holds the most recent recording request.
     */
    private RecordParams recordParams;
    private CompletionHandler<String> recordHandler;

    private final IAudioPersenter iAudioPersenter;
    private Delegate delegate;
    private PageContainer pageContainer;
    private Disposable uploadTimerDisposable;
    /**
     * Cleared when the context is not an Activity; pageContainer then stays null, so float-view
     * wiring and container unbinding are skipped.
     */
    private boolean isAttachActivity = true;
    Context context;
    /**
     * Read once from prefs in the constructor, default false; later pref changes do not reach an
     * existing page.
     */
    protected boolean isOpenzxxj;

    public XJBasePage(@NonNull Context context) {
        super(context, 0);
        this.context = context;
        // The presenter is built before initWebView loads the URL, so it already exists when the
        // page can first call the bridge.
        iAudioPersenter = new AudioPersenterImpl(context);
        initWebView(context);
        isOpenzxxj = PrefsMgr.getPrefs(context).getBoolean("isOpenzxxj", false);
        checkContext();
    }

    /**
     * Idempotent through the null check: a page binds to at most one container, and only when
     * built with an Activity context.
     */
    private void checkContext() {
        if (pageContainer != null) return;
        if (context instanceof Activity) {
            if (isAttachActivity) {
                pageContainer = PageContainer.attachActivity((Activity) context);
                pageContainer.bindView(this);
            }
        } else
            isAttachActivity = false;
    }

    private void initWebView(Context context) {
        webView = new DWebView(context);
        WebSettings settings = webView.getSettings();
        // Lets page media play without a user gesture.
        if (settings != null)
            settings.setMediaPlaybackRequiresUserGesture(false);
        // Remote WebView debugging follows the app's debuggable flag, so it is on only in
        // debuggable builds.
        DWebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)
                != 0);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {

            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoadFinish();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // tel: links are consumed (true) so the WebView never navigates to them; the URL
                // is not passed to telEvent.
                if (url.startsWith("tel:")) {
                    telEvent();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload reports errors for any request the page makes, so one failed
                // resource also marks the load as unsuccessful.
                isLoadSuccess = false;
                super.onReceivedError(view, request, error);
            }
        });
        // Bridge methods called from JS run on a WebView thread, not the main thread, which is why
        // UI work below is moved to the main thread.
        webView.addJavascriptObject(this, "xjxtPlugin");
        webView.loadUrl(Utils.buildRecordUrl(getContext()));
    }

    protected abstract void pageLoadFinish();

    protected abstract void telEvent();

    @Override
    protected void onDetachedFromWindow() {
        // Timers are disposed before webView.destroy(), so the progress timer cannot call
        // callHandler on a destroyed view.
        if (wxShareDisposable != null)
            wxShareDisposable.dispose();
        if (uploadTimerDisposable != null)
            uploadTimerDisposable.dispose();
        if (pageContainer != null) {
            pageContainer.unBindView(this);
            pageContainer.unAttachActivity(pageContainer);
        }

        iAudioPersenter.onDestrory();
        webView.destroy();
        super.onDetachedFromWindow();
    }

    /***** js 回调方法------------- */
    @JavascriptInterface
    public void startRecord(Object msg, CompletionHandler<String> handler) {
        // Nothing records here: params and handler are stored and the delegate is asked for three
        // permissions. Without a delegate the call is dropped and startRecord() later returns
        // early.
        Timber.d("startRecord: %s", msg.toString());
        if (delegate != null) {
            recordParams = Utils.gson.fromJson(msg.toString(), RecordParams.class);
            recordHandler = handler;
            delegate.requirePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                    .permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE});
        }
    }

    /**
     * 打开绑定智能工牌页面
     */
    @JavascriptInterface
    public String openSmartWorkCard(Object msg) {
        // Started from the application context, not the host Activity.
        BadgeSettingsActivity.start(AppInitImpl.getApplication());
        return "";
    }

    @JavascriptInterface
    public boolean isConnectBleRecorder(Object msg) {
        return BleManager.get().isBleConnected();
    }

    @JavascriptInterface
    public void stopRecord(Object msg) {
        Timber.d("stopRecord: %s", msg.toString());

        // Only a PHONE recording stops the controller, queues upload tasks and starts the progress
        // timer; for other types only the presenter call below runs.
        if (RecordManager.getInstance().getRecordType() == IRecorder.RecodeType.PHONE) {
            XJController.stopRecording(getContext());
            UploadManager.getInstance().storeToTasks(getContext());
            uploadProgress();
        } else {
            if (RecordManager.getInstance().getRecordType() == IRecorder.RecodeType.BLE) {
            }
        }
        // Runs for every recording type, using the last stored params, which are null if the JS
        // startRecord never ran.
        iAudioPersenter.stopRecord(recordParams);
    }

    @JavascriptInterface
    public float fetchRecordProgressWithSignId(Object msg) {
        Timber.d("fetchRecordProgressWithSignId: %s", msg.toString());
        try {

            JSONObject jsonObject = new JSONObject(msg.toString());
            String signId = jsonObject.optString("signId");
            int receiveType = jsonObject.optInt("receiveType");
            // Only receiveType 0 is answered; any other value, or a parse error, returns 0.
            if (receiveType == 0) {
                // 去掉 signId 中第一个 "_" 及其之前的前缀
                int index = signId.indexOf("_");
                // index > 0 keeps a leading "_": "ab_123" becomes "123", while "_123" and "123"
                // stay unchanged.
                if (index > 0)
                    signId = signId.substring(index + 1);
                Timber.d("signId: %s", signId);
                RecordUploadInfo infoWithSignId = DBStore.recordUploadInfoDao(getContext()).getInfoWithSignId(signId);
                // A missing row or zero total yields 0 instead of dividing by zero.
                if (infoWithSignId == null || infoWithSignId.getTotalCount() == 0) return 0;
                // Float division gives a fraction from 0 to 1; 3 of 4 chunks uploaded returns
                // 0.75.
                return 1f * infoWithSignId.getUploadedCount() / infoWithSignId.getTotalCount();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;

    }

    @JavascriptInterface
    public String fetchRecordVaildDurationData(Object msg) {
        Timber.d("fetchRecordVaildDurationData: %s", msg.toString());
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String signId = jsonObject.optString("signId");
            RecordDuration durationWithSignId = DBStore.recordDurationDao(getContext()).getDurationWithSignId(signId);
            // Gson writes a missing row as the string "null"; only a JSON parse error returns "".
            return Utils.gson.toJson(durationWithSignId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void loadUrl(Object msg) {
        Timber.d("loadUrl: %s", msg.toString());

        try {
            // Expects an array of two objects: index 0 holds "url", index 1 the title params. A
            // missing element or bad JSON fails inside the try and only prints the stack trace.
            JSONArray jsonArray = new JSONArray(msg.toString());
            JSONObject urlObj = jsonArray.optJSONObject(0);
            String url = urlObj.optString("url");
            JSONObject titleObj = jsonArray.optJSONObject(1);
            TitleParams params = Utils.gson.fromJson(titleObj.toString(), TitleParams.class);
            // subscribeOn(mainThread) moves the Activity start off the bridge thread; the
            // single-item subscription is not kept.
            Observable.just(0).subscribeOn(AndroidSchedulers.mainThread()).subscribe(integer -> XJDetailActivity.start
                    (getContext(), url, params));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getLocalStorage(Object msg) {
        Timber.d("getLocalStorage: %s", msg.toString());
        // The raw message is the key, not JSON; a key with no row returns "".
        String key = msg.toString();
        LocalStorage value = DBStore.localStorageDao(getContext()).getValue(key);
        if (value != null)
            return value.getValue();
        else
            return "";
    }

    @JavascriptInterface
    public void setLocalStorage(Object msg) {
        Timber.d("setLocalStorage: %s", msg.toString());

        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            LocalStorage localStorage = new LocalStorage(key, value);
            DBStore.localStorageDao(getContext()).insert(localStorage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The share handler is created once from hostActivity and reused; the disposable tracks the
     * pending share so a newer one can cancel it.
     */
    private Disposable wxShareDisposable;
    private Object wxShareHandler;

    @JavascriptInterface
    public void shareWebPage(Object msg) {
        Timber.d("shareWebPage: %s", msg.toString());
        ShareParams params = Utils.gson.fromJson(msg.toString(), ShareParams.class);
        // With no host Activity and no handler yet, the share request is silently ignored.
        if (wxShareHandler == null && hostActivity != null) {
            wxShareHandler = ShareInvoke.weixinInstance(hostActivity);
        }
        if (
                wxShareHandler != null) {

            // Cancels any share still pending, so only the newest request runs.
            if (wxShareDisposable != null) wxShareDisposable.dispose();

            // The share call itself runs on the io scheduler, off the bridge thread.
            wxShareDisposable = Observable.just(params).subscribeOn(Schedulers.io()).subscribe(shareParams -> ShareInvoke
                    .shareWebToWeixin(wxShareHandler,
                            shareParams));
        }
    }

    @JavascriptInterface
    public void setConfigFromJS(Object msg) {
        Timber.d("setConfigFromJS: %s", msg.toString());
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // A message without "audio_record_db" stores the default 60 under "decibel_threshold".
            int threshold = jsonObject.optInt("audio_record_db", 60);
            PrefsMgr.getPrefs(getContext()).edit().putInt("decibel_threshold", threshold).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @JavascriptInterface
    public boolean isRecording(Object start) {
        // The argument is ignored; the answer comes from the presenter.
        return isRecording();
    }

    @JavascriptInterface
    public String getRecptingStatus(Object msg) {
        Timber.d("shareWebPage: %s", msg.toString());
        // Reports code 1 with the current signId only while recording with stored params;
        // otherwise code 3 without a signId.
        if (isRecording() && recordParams != null)
            return Utils.getReceiptingStatus(1, recordParams.getSignId());

        return Utils.getReceiptingStatus(3, null);
    }

    @JavascriptInterface
    public void noteOnlineStatusChanged(Object msg) {
        Timber.d("noteOnlineStatusChanged: %s", msg.toString());
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            // A missing "status" field is passed on as 0.
            int status = jsonObject.optInt("status", 0);
            if (delegate !=null)
                delegate.onOnlineStatusChanged(status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openSettingGuide(Object msg) {

        goLearnWeb();
    }

    /**
     * 是否录音中
     */
    public boolean isRecording() {
        return iAudioPersenter.isRecording();
    }

    /**
     * Stop started from native code: it tells the page through callHandler and queues uploads, but
     * unlike the JS stopRecord it neither polls progress nor calls the presenter.
     */
    public void stopRecord() {
        Timber.d("stopRecord");
        XJController.stopRecording(getContext());
        webView.callHandler("xjxtPluginJs.stopRecord", (Object[]) null);
        UploadManager.getInstance().storeToTasks(getContext());
    }

    /**
     * Polls DBStore every second, starting immediately, and pushes progress to the page. Interval
     * ticks run on RxJava's computation scheduler, so the DB read and callHandler happen off the
     * main thread.
     */
    private void uploadProgress() {
        if (recordParams == null) {
            Timber.e("recordParams is null");
            return;
        }
        // Only one poll runs at a time; a new stop replaces the previous timer.
        if (uploadTimerDisposable != null) uploadTimerDisposable.dispose();
        uploadTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribe(aLong -> {
            // Checked on every tick because the field is shared with the bridge methods.
            if (recordParams == null) return;
            RecordUploadInfo infoWithSignId = DBStore.recordUploadInfoDao(getContext()).getInfoWithSignId(recordParams
                    .getSignId());
            if (infoWithSignId == null) return;
            String signId = infoWithSignId.getSignId();
            int uploadedCount = infoWithSignId.getUploadedCount();
            int totalCount = infoWithSignId.getTotalCount();
            float progress = 1f;
            // Cases traced: total 0 sends 0 and keeps polling; 2 of 5 sends 0.4; 5 of 5 keeps
            // progress at 1, stops the timer and still sends that final 1.
            if (totalCount == 0)
                progress = 0;
            else if (uploadedCount == totalCount) {
                // The first tick can fire before the disposable is assigned; then the null check
                // skips disposal and the next tick stops the timer.
                if (uploadTimerDisposable != null) uploadTimerDisposable.dispose();
            } else {
                progress = 1f * uploadedCount / totalCount;
            }
            webView.callHandler("xjxtPluginJs.uploadProgress", new Object[]{signId, progress});
        });
    }

    /**
     * Lets a hide request close an open page modal first: the page hides only when getModalVisible
     * is missing or returns false or null; otherwise closeModal is called and the page stays
     * visible. After a failed load it hides at once.
     */
    @Override
    public void hide() {
        // 调用webview,判断是否打开了弹窗
        if (webView != null && isLoadSuccess) {
            webView.hasJavascriptMethod("xjxtPluginJsHandleModal.getModalVisible", value -> {
                if (value == null || !value) {
                    // XJBasePage.super reaches BasePage.hide(); calling hide() here would re-enter
                    // this override.
                    XJBasePage.super.hide();
                } else
                    webView.callHandler("xjxtPluginJsHandleModal.getModalVisible", (Boolean yes) -> {
                        if (yes == null || !yes) {
                            XJBasePage.super.hide();
                        } else {
                            webView.callHandler("xjxtPluginJsHandleModal.closeModal", (Object[]) null);
                        }
                    });
            });
        } else
            super.hide();
    }

    /**
     * Requires a prior JS startRecord call; otherwise it logs and returns. With a container it
     * shows the float view while hidden and recording, hides it while visible, and reopens the
     * page from it during recording.
     */
    public void startRecord() {
        if (recordParams == null || recordHandler == null) {
            Timber.e("recordParams or recordHandler is null");
            return;
        }
        if (pageContainer != null) {
            pageContainer.setOnFloatViewClickListener(v -> {
                if (isRecording()) {
                    show();
                }
            });
            setOnVisibleChangedListener(visible -> {
                if (!visible)
                    pageContainer.setFloatViewVisible(isRecording());
                else pageContainer.setFloatViewVisible(false);
            });
            pageContainer.setRecordParams(recordParams);
        }
        // Passes this page as the callback, so success and upload progress come back through
        // starRecordAudioSuccess and upLoadProgress.
        iAudioPersenter.startRecord(recordParams, recordHandler, this);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void starRecordAudioSuccess(RecordParams recordParams) {
        // Moves the delegate call onto the main thread, whatever thread the presenter reports
        // from.
        Observable.just(0).subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    delegate.onStartRecord(recordParams);
                });
    }

    @Override
    public void upLoadProgress(String signId, float progress) {
        // Forwards presenter progress to the same JS handler the polling timer uses.
        if (webView == null) return;
        webView.callHandler("xjxtPluginJs.uploadProgress", new Object[]{signId, progress});
    }

    @Override
    public void show() {
        // BasePage.show() runs first, so the exception is thrown after the page has already
        // started showing.
        super.show();
        if (webView.getParent() == null)
            throw new IllegalArgumentException("You cannot start,You must add WebView to parent view in subclass to " +
                    "XiaoJiangView");
    }

    /**
     * Host callbacks: permission requests from the JS startRecord, recording start on the main
     * thread, and online status sent by the page.
     */
    public interface Delegate {
        void requirePermissions(String[] permissions);

        void onStartRecord(RecordParams recordParams);

        void onOnlineStatusChanged(int status);

    }

    private void goLearnWeb() {
        // Manufacturer is lowercased and neither value is URL-encoded; a maker "ABC" on release
        // "13" gives buildLearnUrl() + "/guide?trademark=abc&system=13".
        String url = Utils.buildLearnUrl() + "/guide?trademark=" + Build.MANUFACTURER.toLowerCase() + "&system=" + Build.VERSION.RELEASE;
        TitleParams titleParams = new TitleParams();
        titleParams.setTitle(context.getString(R.string.ykxj_zhxj));
        XJDetailActivity.start(getContext(), url, titleParams);
    }

}
