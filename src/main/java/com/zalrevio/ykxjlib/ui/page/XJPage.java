/*
 * Hosts a web page inside a tip container and registers itself as the JavaScript bridge object
 * "xjxtPlugin". Through that bridge the page starts and stops recordings, asks for upload or
 * archive progress, reads and writes key/value storage, shares pages and drives a Bluetooth
 * recorder. Results go back to the page through webView.callHandler on "xjxtPluginJs" handlers,
 * either from a one-second upload poll or from archive progress the view model publishes. Starting
 * a recording takes two steps: the bridge call stores the params and handler and asks the delegate
 * for runtime permissions, and the public startRecord() later uses what was stored. Permission
 * tips come from a queue of keys, one dialog at a time, and each dialog's dismissal polls the next
 * key.
 */
package com.zalrevio.ykxjlib.ui.page;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.R;
import com.zalrevio.ykxjlib.YunkeXiaojiangPlugin;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.ShareParams;
import com.zalrevio.ykxjlib.bean.TitleParams;
import com.zalrevio.ykxjlib.db.DBStore;
import com.zalrevio.ykxjlib.db.entity.LocalStorage;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordDuration;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.library.dsbridge.CompletionHandler;
import com.zalrevio.ykxjlib.library.dsbridge.DWebView;
import com.zalrevio.ykxjlib.library.net.model.VrCallNumResult;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.manager.IBleManager;
import com.zalrevio.ykxjlib.presenter.XJPageViewModel;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.recorder.UploadManager;
import com.zalrevio.ykxjlib.recorder.callback.IRecorder;
import com.zalrevio.ykxjlib.service.XJController;
import com.zalrevio.ykxjlib.ui.activity.BadgeSettingsActivity;
import com.zalrevio.ykxjlib.ui.activity.XJDetailActivity;
import com.zalrevio.ykxjlib.ui.page.base.BasePage;
import com.zalrevio.ykxjlib.ui.view.ContentTipView;
import com.zalrevio.ykxjlib.ui.view.PermissionTipDialog;
import com.zalrevio.ykxjlib.util.BluetoothUtils;
import com.zalrevio.ykxjlib.util.Common;
import com.zalrevio.ykxjlib.util.NotifyPermissionUtils;
import com.zalrevio.ykxjlib.util.OSSHelper;
import com.zalrevio.ykxjlib.util.PrefsMgr;
import com.zalrevio.ykxjlib.util.ShareInvoke;
import com.zalrevio.ykxjlib.util.SpUtil;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;
import com.zalrevio.ykxjlib.util.rom.FloatWindowManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.PermissionHelper;
import org.joor.Reflect;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class XJPage extends BasePage {
    /**
     * Holds the last progress pushed by showProgress so the delayed runnable can send it again. It
     * is static, so every instance shares it.
     */
    private static float archivingProgress;
    private static String signId;

    /**
     * Pending permission keys. It starts with the float-window and notification keys; the contact
     * key is added only while another tip dialog is showing. A queue built from a collection has
     * no practical capacity limit, so offer always succeeds.
     */
    private final LinkedBlockingQueue<String> mPermissionQueue = new LinkedBlockingQueue<>(Arrays.asList(
            PERMISSION_FLOAT_WINDOW,
            PERMISSION_NOTIFICATION));

    private static final String PERMISSION_FLOAT_WINDOW = "permission_float_window";
    private static final String PERMISSION_NOTIFICATION = "permission_notification";
    private static final String PERMISSION_CONTACT = "permission_contact";

    /**
     * Request code passed to PermissionHelper when the contact dialog's positive button asks for
     * read and write contact permissions.
     */
    private static final int REQUEST_CONTACTS_CODE = 20;

    /**
     * Last dialog created by checkPermission. The contact observer checks it to decide whether the
     * contact prompt must wait in the queue.
     */
    private PermissionTipDialog mPermissionTipDialog = null;

    ContentTipView contentView;
    private DWebView webView;

    /**
     * Set by the startRecord bridge call or restored by reconnectionBle. The upload poll,
     * stopRecord() and getRecptingStatus read it for the current signId.
     */
    private RecordParams recordParams;
    private CompletionHandler<String> recordHandler;
    /**
     * One-second upload poll. It is disposed when a new poll starts, when uploaded equals total,
     * and on detach.
     */
    private Disposable uploadTimerDisposable;

    private Delegate delegate;
    /**
     * Read from prefs in initData. When false, checkPermissions returns at once and the float and
     * notification tips are skipped.
     */
    private boolean isOpenzxxj;

    private final XJPageViewModel mXjPageViewModel;
    /**
     * 存储vr记录的信息
     * 危险联系人信息
     */
    private List<VrCallNumResult.VrCallNumBean> mVrCallNumResults;

    private final YunkeXiaojiangPlugin mPlugin;

    /**
     * Order matters here. The bridge object is added before the first loadUrl so the page can see
     * it when it loads. The view model is created before the observers are attached, and initData
     * runs last so the contact list request has an observer waiting. The retry listener resets the
     * container, reloads the same URL and runs the permission chain again.
     */
    public XJPage(@NonNull Context context, YunkeXiaojiangPlugin plugin) {
        super(context, 0);
        this.context = context;
        this.mPlugin = plugin;

        contentView = new ContentTipView(context);
        contentView.setOnBackButtonClickListener(
                (View.OnClickListener) view -> hide());
        contentView.setErrorRetryClickListener((View.OnClickListener) view -> {
            contentView.reSet();
            webView.loadUrl(Utils.buildRecordUrl(getContext()));
            checkPermissions();
        });
        this.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView = contentView.getWebView();
        webView.addJavascriptObject(this, "xjxtPlugin");
        TitleParams params = new TitleParams();
        params.setTitle(context.getString(R.string.ykxj_zhxj));
        contentView.setTitleParams(params);
        webView.loadUrl(Utils.buildRecordUrl(getContext()));

        ViewModelProvider.AndroidViewModelFactory androidViewModelFactory = new ViewModelProvider.AndroidViewModelFactory(
                AppInitImpl.getApplication());
        // Scoped to hostActivity, so the observers below follow that activity's lifecycle.
        mXjPageViewModel = new ViewModelProvider(hostActivity, androidViewModelFactory)
                .get(XJPageViewModel.class);
        initDataObserver();
        initData();
    }

    /**
     * Runs from the constructor and from every show(). It requests the contact list, whose result
     * arrives through mVrCallNumbsData, and re-reads the isOpenzxxj flag.
     */
    private void initData() {
        mXjPageViewModel.getContactList();
        isOpenzxxj = PrefsMgr.getPrefs(context).getBoolean("isOpenzxxj", false);
    }

    /**
     * Kept so that a second corrupted-file event cannot stack another delete prompt on top of one
     * already showing.
     */
    private Dialog deleteDialog;

    private void initDataObserver() {

        // The pair holds signId first and progress second. Null values are ignored.
        mXjPageViewModel.getArchiveProgress().observe(hostActivity, resultPair -> {
            if (resultPair != null) {
                showProgress(resultPair.first, resultPair.second);
            }
        });

        mXjPageViewModel.getFileName()
                .observe(hostActivity, (result) -> {
                    // Events that arrive while a delete prompt is showing are dropped, not queued.
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        return;
                    }
                    if (result != null) {
                        // result.first is converted from hex for display only; result.second is
                        // what deleteRecordTask receives when the user confirms.
                        deleteDialog = new AlertDialog.Builder(hostActivity)
                                .setCancelable(true)
                                .setTitle("")
                                .setMessage("录音文件已损坏是否删除: [" + Common.convertHexToString(result.first) + "]?")
                                .setPositiveButton("删除", (dialog, which) -> {
                                    mXjPageViewModel.deleteRecordTask(result.second);
                                    dialog.dismiss();
                                }).setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                }).create();
                        deleteDialog.show();
                    }
                });

        mXjPageViewModel.getIsCmdHandle().observe(hostActivity, (status) -> {
            // Only the value "s" shows the starting spinner. Any other value, including null,
            // hides it.
            if ("s".equals(status)) {
                showLoadingView(hostActivity.getString(R.string.ykxj_starting));
            } else {
                hideLoadingView();
            }
        });

        mXjPageViewModel.getNetIsVaild().observe(hostActivity, (vaild) -> {
            // Only an explicit false shows the network toast; null is ignored.
            if (vaild != null && !vaild) {
                ToastUtils.show(hostActivity, hostActivity.getString(R.string.ykxj_net_errortip));
            }
        });

        mXjPageViewModel.mVrCallNumbsData.observe(hostActivity, (vrCallNumResults) -> {

            // Stored so operateContacts() can reuse the list after the user grants contact
            // permission later.
            mVrCallNumResults = vrCallNumResults;
            // Despite its name, this is true only when read and write contact permissions are both
            // granted.
            boolean noPermissionContact = (ContextCompat.checkSelfPermission(hostActivity,
                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(hostActivity,
                            Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
            //已有联系人读写权限
            if (noPermissionContact) {
                mXjPageViewModel.operateContacts(mVrCallNumResults);
            } else {
                //如果 存在登录状态 或者打开应用弹出激活用户 是否需要联系人权限  需要弹框 判断
                //先判断 是否在登录之后 去操作
                Boolean isNewLogin = SpUtil.INSTANCE.decodeBoolean("is_new_login");
                Boolean isNewVersion = SpUtil.INSTANCE.decodeBoolean("is_new_version_checked");


                boolean hasExposeVersion = false;
                // Only when the version flag is explicitly false does this read the host's
                // VERSION_CODE by reflection and compare it with a fixed threshold.
                if (isNewVersion != null && !isNewVersion) {
                    int code = Reflect.on("com.zalrevio.yunke.ydxstest.BuildConfig")
                            .field("VERSION_CODE")
                            .get();
                    hasExposeVersion = code > 2073817843;
                }

                // The prompt fires on a new login or on the version condition. The flag for
                // whichever trigger applied is written, with the version flag taking precedence,
                // so that trigger does not prompt again.
                if ((isNewLogin != null && isNewLogin) || hasExposeVersion) {
                    if (hasExposeVersion) {
                        SpUtil.INSTANCE.encode("is_new_version_checked", true);
                    } else {
                        SpUtil.INSTANCE.encode("is_new_login", false);
                    }
                    //说明有弹框正在提示 需要加入队列
                    if (mPermissionTipDialog != null && mPermissionTipDialog.isShowing()) {
                        mPermissionQueue.offer(PERMISSION_CONTACT);
                    } else {
                        checkPermission(PERMISSION_CONTACT);
                    }
                }
            }
        });

    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposing here stops a pending share and the upload poll, which would otherwise keep
        // calling into the web view after detach.
        if (wxShareDisposable != null) {
            wxShareDisposable.dispose();
        }
        if (uploadTimerDisposable != null) {
            uploadTimerDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    @JavascriptInterface
    public void startRecord(Object params, CompletionHandler<String> handler) {
        Timber.d("startRecord: %s", params.toString());
        if (delegate != null) {
            recordParams = Utils.gson.fromJson(params.toString(), RecordParams.class);
            recordHandler = handler;
            delegate.requirePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE});
        }
    }

    @JavascriptInterface
    public void stopRecord(Object params) {
        Timber.d("stopRecord() called with: params = [" + params + "]");
        // A missing reception record means a phone-only recording. In that case the controller is
        // stopped, upload tasks are queued and the one-second poll starts. Otherwise the view
        // model stops the recording for that signId. Malformed JSON is only printed.
        try {
            JSONObject json = new JSONObject(params.toString());
            String signId = json.optString("signId");
            // Strips everything up to the first underscore: "a_123" becomes "123". An id with no
            // underscore, or one starting with "_", is left as is.
            int index = signId.indexOf("_");
            if (index > 0) {
                signId = signId.substring(index + 1);
            }
            Timber.d("signId: %s", signId);
            String sellId = PrefsMgr.getStartParams(AppInitImpl.getApplication()).getSellId();
            // Clears the value stored under the seller id key by writing an empty string.
            SpUtil.INSTANCE.encode(sellId, "");

            ReceptionInfo receptionInfo = DBStore.receptionInfoDao(AppInitImpl.getApplication())
                    .getReceptionInfo(signId);
            //说明 没有主板项目 跟主板无关的手机录音
            if (receptionInfo == null) {
                Utils.sendLog(signId, "stopRecord_type:phone");
                XJController.stopRecording(getContext());
                UploadManager.getInstance().storeToTasks(getContext());
                uploadProgress();

            } else {
                mXjPageViewModel.stopRecord(signId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public float fetchRecordProgressWithSignId(Object params) {
        Timber.d("fetchRecordProgressWithSignId: %s", params.toString());
        float percent = 0;
        try {
            JSONObject json = new JSONObject(params.toString());
            String signId = json.optString("signId");
            int receiveType = json.optInt("receiveType");

            int index = signId.indexOf("_");
            if (index > 0) {
                signId = signId.substring(index + 1);
            }
            if (receiveType == 0) {
                Timber.d("signId: %s", signId);
                RecordUploadInfo info = DBStore.recordUploadInfoDao(getContext())
                        .getInfoWithSignId(signId);
                // The total check prevents division by zero; with zero total the result stays 0.
                if (info != null && info.getTotalCount() != 0) {
                    percent = info.getUploadedCount() * 1.0f / info.getTotalCount();
                }
                return percent;
            } else if (receiveType == 1) {
                //怕录音数据被删除了
                ReceptionInfo receptionInfo = DBStore.receptionInfoDao(AppInitImpl.getApplication())
                        .getReceptionInfo(signId);

                if (receptionInfo == null) {
                    percent = 1.0f;
                    return percent;
                }
                String status = receptionInfo.recordArchiveBean.archiveStatus;
                XJPageViewModel.ArchiveStatus archiveStatus = XJPageViewModel.ArchiveStatus
                        .valueOf(status);
                // TRANSFERRED, DECODED, WAVTOPM3 and UPLOADED map to 0.25, 0.5, 0.75 and 1. Any
                // other constant leaves 0.
                switch (archiveStatus) {
                    case TRANSFERRED:
                        percent = 0.25f;
                        break;
                    case DECODED:
                        percent = 0.5f;
                        break;
                    case WAVTOPM3:
                        percent = 0.75f;
                        break;
                    case UPLOADED:
                        percent = 1f;
                        break;
                }
                return percent;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return percent;
    }

    @JavascriptInterface
    public String fetchRecordVaildDurationData(Object params) {
        Timber.d("fetchRecordVaildDurationData: %s", params.toString());
        try {
            JSONObject json = new JSONObject(params.toString());
            String signId = json.optString("signId");
            RecordDuration duration = DBStore.recordDurationDao(getContext())
                    .getDurationWithSignId(signId);
            String ret;
            if (duration == null) {
                ReceptionInfo receptionInfo = DBStore.receptionInfoDao(AppInitImpl.getApplication())
                        .getReceptionInfo(signId);
                if (receptionInfo == null) {
                    return "";
                }
                duration = new RecordDuration();
                duration.setSignId(signId);
                long validDuration = (System.currentTimeMillis() - receptionInfo.startTime) / 1000;
                duration.setValidDuration(validDuration);
                duration.setTotalDuration(validDuration);
                ret = Utils.gson.toJson(duration);
                Utils.sendLog(signId, "" + duration.getTotalDuration());
            } else {
                ret = Utils.gson.toJson(duration);
                Utils.sendLog(signId, "" + duration.getTotalDuration());
            }
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    @JavascriptInterface
    public void loadUrl(Object params) {
        Timber.d("loadUrl: %s", params.toString());
        try {
            JSONArray array = new JSONArray(params.toString());
            JSONObject json = array.optJSONObject(0);
            String url = json.optString("url");
            json = array.optJSONObject(1);
            TitleParams titleParams = Utils.gson.fromJson(json.toString(), TitleParams.class);
            mainHandler.post(() -> {
                XJDetailActivity.start(getContext(), url, titleParams);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getLocalStorage(Object params) {
        Timber.d("getLocalStorage: %s", params.toString());
        String key = params.toString();
        LocalStorage data = DBStore.localStorageDao(getContext())
                .getValue(key);
        return data != null ? data.getValue() : "";
    }

    @JavascriptInterface
    public void setLocalStorage(Object params) {
        Timber.d("setLocalStorage: %s", params.toString());
        try {
            JSONObject json = new JSONObject(params.toString());
            String key = json.optString("key");
            String value = json.optString("value");
            LocalStorage data = new LocalStorage(key, value);
            DBStore.localStorageDao(getContext())
                    .insert(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once on first share and reused; it stays null while hostActivity is null, in which
     * case sharing does nothing.
     */
    private Object wxShareHandler;
    private Disposable wxShareDisposable;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @JavascriptInterface
    public void shareWebPage(Object params) {
        Timber.d("shareWebPage: %s", params.toString());
        ShareParams shareParams = Utils.gson.fromJson(params.toString(), ShareParams.class);
        if (wxShareHandler == null && hostActivity != null) {
            wxShareHandler = ShareInvoke.weixinInstance(hostActivity);
        }
        if (wxShareHandler != null) {
            if (wxShareDisposable != null) {
                wxShareDisposable.dispose();
            }
            wxShareDisposable = Observable.just(shareParams)
                    .subscribeOn(Schedulers.io())
                    .subscribe((share) -> {
                        ShareInvoke.shareWebToWeixin(wxShareHandler, share);
                    });
        }
    }

    @JavascriptInterface
    public void setConfigFromJS(Object params) {
        Timber.d("setConfigFromJS: %s", params.toString());
        try {
            JSONObject json = new JSONObject(params.toString());
            int dbThreshold = json.optInt("audio_record_db", 60);
            PrefsMgr.getPrefs(getContext()).edit()
                    .putInt("decibel_threshold", dbThreshold)
                    .apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public boolean isRecording(Object o) {
        return isRecording();
    }

    @JavascriptInterface
    public String getRecptingStatus(Object o) {
        Timber.d("shareWebPage: %s", o.toString());
        int receiptStatus = 3;
        String signId = null;
        if (isRecording()) {
            receiptStatus = 1;
            if (recordParams != null) {
                signId = recordParams.getSignId();
            } else {
                receiptStatus = 3;
            }
        }
        return Utils.getReceiptingStatus(receiptStatus, signId);
    }

    @JavascriptInterface
    public void noteOnlineStatusChanged(Object params) {
        Timber.d("noteOnlineStatusChanged: %s", params.toString());
        try {
            JSONObject json = new JSONObject(params.toString());
            int onlineStatus = json.optInt("status", 0);
            if (delegate != null) {
                delegate.onOnlineStatusChanged(onlineStatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openSettingGuide(Object o) {
        goLearnWeb();
    }

    @JavascriptInterface
    public void getBleDeviceInfoWithCmds(Object params, final CompletionHandler<String> handler) {
        Timber.d("getBleDeviceInfoWithCmds: %s", params.toString());
        try {
            JSONObject json = new JSONObject(params.toString());
            final String[] cmds = json.optString("cmds").split(",");
            BleManager.get().sendCmd(map -> {
                try {
                    JSONObject ret = new JSONObject();
                    for (String cmd : cmds) {
                        ret.put(cmd, map.get(cmd).result);
                    }
                    String connectedMac = BleManager.get().getConnectedMac();
                    ret.put("deviceName", BleManager.get().getBleName(connectedMac));
                    Timber.d("getBleDeviceInfoWithCmds: ret=%s", "" + ret.toString());
                    handler.complete(ret.toString());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }, "", cmds);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public boolean isConnectBleRecorder(Object params) {
        Timber.d("isConnectBleRecorder() called with: params = [" + params + "]" + BleManager.get().isBleConnected());
        return BleManager.get().isBleConnected();
    }

    @JavascriptInterface
    public void openSmartWorkCard(Object params) {
        BadgeSettingsActivity.start(context);
    }


    @JavascriptInterface
    public void reconnectionBle(Object params, CompletionHandler<Boolean> handler) {
        Timber.d("reconnectionBle() called with: params = [" + params + "], handler = [" + handler + "]");

        try {
            JSONObject json = new JSONObject(params.toString());
            String signId = json.optString("signId");
            int index = signId.indexOf("_");
            if (index > 0) {
                signId = signId.substring(index + 1);
            }
            Utils.sendLog(signId, "reconnectionBle");
            Timber.d("signId: %s", signId);
            ReceptionInfo receptionInfo = DBStore.receptionInfoDao(AppInitImpl.getApplication())
                    .getReceptionInfo(signId);
            Timber.d("reconnectionBle() called with: receptionInfo = [" + receptionInfo + "]");

            if (!BluetoothUtils.getBlueToothState()) {
                ToastUtils.showLong(context, getContext().getString(R.string.ykxj_open_bluetooth_tip));
                handler.complete(false);
                BluetoothUtils.openBlueTooth();
                return;
            }

            if (receptionInfo == null) {
                ToastUtils
                        .showLong(context, getContext().getString(R.string.ykxj_notfind_localaudio));
                handler.complete(false);
                return;
            }
            BleManager.get().connectDevice(receptionInfo.bleMac, (mac, isOk) -> {
                Utils.sendLog(receptionInfo.signId, "reconnectionBle is success");
                recordParams = receptionInfo.recordParams;
                handler.complete(isOk);
            }, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @JavascriptInterface
    public String pullNewVrRecod(Object s) {
        Timber.d("pullNewVrRecod() called with: params = [" + s + "]");
        Utils.requestRecentMessage(context, null);
        return "";
    }

    /**
     * Skipped for BLE recordings on the SHI_BI_CHI SDK, and when no recordParams exist. Since no
     * scheduler is given, ticks start immediately and repeat every second on RxJava's computation
     * scheduler. Each tick pushes the current fraction to the page; for example 5 of 10 sends 0.5.
     */
    private void uploadProgress() {
        if (RecordManager.getInstance().getRecordType() == IRecorder.RecodeType.BLE
                && BleManager.get().getBleSdkType() == IBleManager.BleSdkType.SHI_BI_CHI) {
            return;
        }

        if (recordParams == null) {
            Timber.e("recordParams is null");
            return;
        }
        if (uploadTimerDisposable != null) {
            uploadTimerDisposable.dispose();
        }
        uploadTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribe((timer) -> {
                    // recordParams can be replaced or cleared between ticks, so it is checked
                    // again on every tick.
                    if (recordParams == null) return;

                    RecordUploadInfo info = DBStore.recordUploadInfoDao(getContext())
                            .getInfoWithSignId(recordParams.getSignId());
                    if (info == null) return;
                    String signId = info.getSignId();
                    float percent;
                    int uploadedCount = info.getUploadedCount();
                    int totalCount = info.getTotalCount();
                    // With a zero total the poll reports 0 and keeps running until a total
                    // appears.
                    if (totalCount == 0) {
                        percent = 0;
                    } else {
                        // When the upload is complete it sends 1 one last time, then disposes the
                        // poll.
                        if (uploadedCount == totalCount) {
                            percent = 1;
                            if (uploadTimerDisposable != null) {
                                uploadTimerDisposable.dispose();
                            }
                        } else {
                            percent = uploadedCount * 1.0f / totalCount;
                        }
                    }
                    webView.callHandler("xjxtPluginJs.uploadProgress", new Object[]{signId, percent});
                });
    }

    public boolean isRecording() {
        return RecordManager.getInstance().isRecording();
    }

    /**
     * Notifies the page first, then follows the same branches as the bridge stopRecord. It uses
     * the stored signId as is, with no prefix stripping.
     */
    public void stopRecord() {
        Timber.d("stopRecord() called");

        if (recordParams == null) return;

        ReceptionInfo receptionInfo = DBStore.receptionInfoDao(AppInitImpl.getApplication())
                .getReceptionInfo(recordParams.getSignId());
        webView.callHandler("xjxtPluginJs.stopRecord", (Object[]) null);
        //说明 没有主板项目 跟主板无关的手机录音
        if (receptionInfo == null) {
            XJController.stopRecording(getContext());
            UploadManager.getInstance().storeToTasks(getContext());
            uploadProgress();
        } else {
            mXjPageViewModel.stopRecord(recordParams.getSignId());
        }


    }

    @Override
    public void hide() {
        if (webView == null || !contentView.isLoadSuccess()) {
            super.hide();
        } else {
            webView.hasJavascriptMethod("xjxtPluginJsHandleModal.getModalVisible", (Boolean exist) -> {
                if (exist != null && exist) {
                    webView.callHandler("xjxtPluginJsHandleModal.getModalVisible", (Boolean visible) -> {
                        if (visible != null && visible) { //有模态窗
                            webView.callHandler("xjxtPluginJsHandleModal.closeModal", (Object[]) null);
                        } else {
                            super.hide();//没有模态窗
                        }
                    });
                } else {
                    super.hide();
                }
            });
        }
    }

    /**
     * Both values come from the startRecord bridge call. The storage config is fetched
     * asynchronously, then the start is moved to the main thread before the view model begins
     * recording and the delegate is told.
     */
    public void startRecord() {
        if (recordParams == null || recordHandler == null) {
            Timber.e("recordParams or recordHandler is null");
            return;
        }
        OSSHelper.getOSSConfig(getContext(), recordParams, (map) -> {
            Observable.just(0)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe((i) -> {
                        mXjPageViewModel.startRecord(recordParams, recordHandler, map);
                        delegate.onStartRecord(recordParams);
                    });
        });
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Reads the static fields when it runs, so it resends whatever progress was saved most
     * recently.
     */
    Runnable runnable = () -> showProgress(signId, archivingProgress);

    /**
     * Works only while the page is visible; when hidden, nothing is saved or scheduled. Each call
     * cancels the pending repost before pushing, so at most one repost is queued. Progress 0.5 is
     * pushed and sent again every 10 seconds until a value of 1.0 or more arrives.
     */
    public void showProgress(String signId, float archivingProgress) {
        Timber.d("showProgress() called with: signId = [" + signId + "], archivingProgress = [" + archivingProgress + "]");
        if (isVisible()) {
            //保存,因为不断在展开
            XJPage.signId = signId;
            XJPage.archivingProgress = archivingProgress;
            //清除之前的runnable,防止上一个业务进度影响当前业务
            webView.removeCallbacks(runnable);
            webView.callHandler("xjxtPluginJs.uploadProgress", new Object[]{signId, archivingProgress});
            if (archivingProgress < 1.0f) {
                //未到1就10秒后再推送一次进度
                webView.postDelayed(runnable, 10 * 1000);
            }
        }
    }

    /**
     * 隐藏联系人权限提示并操作联系人
     */
    public void operateContacts() {
        // The tip is hidden only if it currently shows the contact text. The stored list can be
        // null if the contact data has not arrived yet.
        Timber.d("operateContacts() called");
        if (TextUtils.equals(contentView.getTitleView().getText(), getContext().getString(
                R.string.ykxj_access_contacts_tips))) {
            contentView.setTipVisibilityOrGone(true);
        }
        mXjPageViewModel.operateContacts(mVrCallNumResults);
    }

    /**
     * 权限已开启时隐藏对应的提示
     */
    public void checkPermissionGranted() {
        // Returns early when no tip is visible. Otherwise it hides the tip only if its text
        // matches a permission that is now granted.
        ContentTipView.TitleView titleView = contentView.getTitleView();
        if (titleView.getVisibility() != VISIBLE) {
            return;
        }

        String tipStr = titleView.getText();
        boolean isFloatOpen = FloatWindowManager.getInstance().checkPermission(context);
        boolean isNoticationOpen = NotifyPermissionUtils.isPermissionOpen(context);
        boolean noPermissionContact = (ContextCompat.checkSelfPermission(hostActivity,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
        ContextCompat.checkSelfPermission(hostActivity,
                Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);

        if (isFloatOpen && TextUtils.equals(tipStr, getContext().getString(R.string.ykxj_float_tips))) {
            contentView.setTipVisibilityOrGone(true);
        } else if (isNoticationOpen && TextUtils.equals(tipStr, getContext().getString(R.string.ykxj_notify_tips))) {
            contentView.setTipVisibilityOrGone(true);
        } else if (noPermissionContact && TextUtils.equals(tipStr, getContext().getString(
                R.string.ykxj_access_contacts_tips))) {
            contentView.setTipVisibilityOrGone(true);
        }
    }


    public void checkPermissions() {
        // Hides the tip, adds the float and notification keys back without duplicates, and starts
        // the chain from the head of the queue. A contact key queued earlier may therefore come
        // first.
        if (!isOpenzxxj) {
            return;
        }

        contentView.setTipVisibilityOrGone(true);
        List<String> permissions = Arrays.asList(
                PERMISSION_FLOAT_WINDOW,
                PERMISSION_NOTIFICATION);

        for (String permission : permissions) {
            if (!mPermissionQueue.contains(permission)) {
                mPermissionQueue.offer(permission);
            }
        }

        String permission = mPermissionQueue.poll();
        if (!TextUtils.isEmpty(permission)) {
            checkPermission(permission);
        }
    }


    /**
     * Set in the constructor. It is used for prefs, permission checks and launching activities.
     */
    Context context;

    /**
     * A null or empty key ends the chain; poll returns null once the queue is empty. A granted
     * permission moves straight to the next key, and a shown dialog moves on when it is dismissed.
     * The contact key always shows its dialog, because this method does not check contact
     * permission.
     */
    private void checkPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return;
        }
        if (TextUtils.equals(permission, PERMISSION_FLOAT_WINDOW)) {
            // isOpenzxxj is checked again because a key may have been queued before the flag
            // changed.
            if (isOpenzxxj && !FloatWindowManager.getInstance().checkPermission(context)) {
                contentView.setTip(getContext().getString(R.string.ykxj_float_tips));
                // The inline tip and the dialog both open the same settings action, so the tip
                // stays after the dialog is dismissed.
                contentView.setTipVisibilityOrGone(false);
                contentView.setGoSetClickListener((View.OnClickListener) view -> FloatWindowManager
                        .getInstance().confirmResult(context, true));
                mPermissionTipDialog = new PermissionTipDialog.Builder(getContext())
                        .setTip(getContext().getString(R.string.ykxj_float_tips))
                        .setPositiveButtonListener((dialog, which) -> FloatWindowManager
                                .getInstance().confirmResult(context, true))
                        .create();
                mPermissionTipDialog.setOnDismissListener((DialogInterface.OnDismissListener)(dialog) -> {
                    checkPermission(mPermissionQueue.poll());
                });
                mPermissionTipDialog.show();
            } else {
                checkPermission(mPermissionQueue.poll());
            }
        } else if (TextUtils.equals(permission, PERMISSION_NOTIFICATION)) {
            if (isOpenzxxj && !NotifyPermissionUtils.isPermissionOpen(context)) {
                contentView.setTip(getContext().getString(R.string.ykxj_notify_tips));
                contentView.setGoSetClickListener((View.OnClickListener) view -> NotifyPermissionUtils.openPermissionSetting(context));
                contentView.setTipVisibilityOrGone(false);
                mPermissionTipDialog = new PermissionTipDialog.Builder(getContext())
                        .setTip(getContext().getString(R.string.ykxj_notify_tips))
                        .setGoLearnWeb((dialog, which) -> goLearnWeb())
                        .setPositiveButtonListener((dialog, which) -> NotifyPermissionUtils.openPermissionSetting(context))
                        .create();
                mPermissionTipDialog.setOnDismissListener((DialogInterface.OnDismissListener)(dialog) -> {
                    checkPermission(mPermissionQueue.poll());
                });
                mPermissionTipDialog.show();
            } else {
                checkPermission(mPermissionQueue.poll());
            }
        } else if (TextUtils.equals(permission, PERMISSION_CONTACT)) {
            mPermissionTipDialog = new PermissionTipDialog.Builder(getContext())
                    .setTip(getResources().getString(R.string.ykxj_access_contacts_tips))
                    .setPositiveButtonListener((dialog, which) -> {
                        PermissionHelper.requestPermissions(mPlugin, REQUEST_CONTACTS_CODE,
                                new String[]{Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.WRITE_CONTACTS});
                    }).create();

            mPermissionTipDialog.setOnDismissListener((DialogInterface.OnDismissListener)(dialog) -> {
                checkPermission(mPermissionQueue.poll());
            });

            mPermissionTipDialog.show();
        }
    }

    @Override
    public void show() {
        super.show();
        if (webView != null && !RecordManager.getInstance().isRecording()) {
            webView.reload();
        }
        initData();
        checkPermissions();
    }

    public void backH5Ele(String ele) {
        // Sends the value to the page's notifyElectricity handler; it does nothing before the web
        // view exists.
        if (webView != null) {
            webView.callHandler("xjxtPluginJs.notifyElectricity", new Object[]{ele});
        }
    }

    private void goLearnWeb() {
        // Adds the lowercased device manufacturer and the OS release as query parameters to the
        // guide page URL.
        String url = Utils.buildLearnUrl() + "/guide?trademark=" + Build.MANUFACTURER.toLowerCase() + "&system=" + Build.VERSION.RELEASE;
        TitleParams params = new TitleParams();
        params.setTitle(context.getString(R.string.ykxj_zhxj));
        XJDetailActivity.start(getContext(), url, params);
    }

    public DWebView getWebView() {
        return webView;
    }


    /**
     * Callbacks to the host: runtime permission requests from the startRecord bridge call, online
     * status changes from the page, and the start of a recording.
     */
    public interface Delegate {
        void requirePermissions(String[] permissions);

        void onOnlineStatusChanged(int status);

        void onStartRecord(RecordParams recordParams);

    }

}
