/*
 * Bridges JavaScript calls from a Cordova web view to a native inspection page (XJPage), a VR/live
 * view page (VRViewPage), a floating page container, Bluetooth device status and a push receiver.
 * Incoming actions reach onExecute and are passed to a JsFuncHandler built around this plugin,
 * while view work is posted to the UI thread. The fields xjPage, pageContainer and vrPage are
 * shared state: they are created lazily in loadDefaultPage and forVRMessageInfo, and cleared by
 * destroy, stopRecord and cleanLoginInfo. The presenter only exists after startUp, so the methods
 * that use it check it for null first. Online status values are pushed to the one JavaScript
 * listener registered through addOnlineStatusListener.
 */
package com.zalrevio.ykxjlib;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.GsonInit;
import com.zalrevio.core.utils.PermissionRequester;
import com.zalrevio.library_push_base.Push;
import com.zalrevio.library_push_base.callback.OnPushListener;
import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.bean.OnlineStatus;
import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.interf.IMessageInfoCallback;
import com.zalrevio.ykxjlib.interf.IYunkeXiaoJiangPresenter;
import com.zalrevio.ykxjlib.interf.impl.YunkeXiaoJiangPresenter;
import com.zalrevio.ykxjlib.manager.BleManager;
import com.zalrevio.ykxjlib.plugin.JsFuncHandler;
import com.zalrevio.ykxjlib.recorder.RecordManager;
import com.zalrevio.ykxjlib.trtc.TRTC;
import com.zalrevio.ykxjlib.trtc.TRTCAudioUploader;
import com.zalrevio.ykxjlib.ui.page.VRViewPage;
import com.zalrevio.ykxjlib.ui.page.XJPage;
import com.zalrevio.ykxjlib.ui.view.PageContainer;
import com.zalrevio.ykxjlib.util.ToastUtils;
import com.zalrevio.ykxjlib.util.Utils;

import java.lang.ref.WeakReference;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class YunkeXiaojiangPlugin extends BaseCordovaPlugin implements OnPushListener, IMessageInfoCallback {

    private JsFuncHandler mJsFuncHandler;
    /**
     * Captured once in initialize; loadDefaultPage builds the inspection page only while this
     * reference still resolves to an activity.
     */
    private WeakReference<Activity> vrwebActivityReference;
    /**
     * Created in loadDefaultPage together with xjPage, and cleared in destroy only inside the
     * xjPage branch for that reason.
     */
    PageContainer pageContainer;
    private XJPage xjPage;
    /**
     * Null until the first startUp; each startUp replaces it with a new presenter.
     */
    private IYunkeXiaoJiangPresenter iYunkeXiaoJiangPersonter;
    /**
     * Holds a single listener; a later registration replaces the earlier one, and
     * notifyStatusChanged does nothing while this is null.
     */
    private CallbackWrapper onlineStatusCallback;
    VRViewPage vrPage;
    /**
     * Request codes 100 (start recording) and 101 (switch to live) are used as literals in
     * onRequestPermissionResult alongside this one.
     */
    private static final int REQUEST_CONTACTS_CODE = 20;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mJsFuncHandler = new JsFuncHandler(this);
        vrwebActivityReference = new WeakReference<>(activity);

        // Registers this plugin as the push receiver so pass-through messages arrive in
        // onPassThroughMessage.
        Push.getInstance().bindPushReceiver(this);
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Re-checks permissions when the app returns to the foreground while the page is shown,
        // for example after the app settings screen opened in the contacts branch below.
        if (xjPage != null && xjPage.isVisible()) {
            xjPage.checkPermissionGranted();
        }
    }

    /**
     * Called from onDestroy and at the start of startUp, so every startUp begins with no pages and
     * a torn-down Bluetooth manager.
     */
    private void destroy() {
        if (xjPage != null) {
            xjPage.destroy();
            xjPage = null;
            if (pageContainer != null) {
                pageContainer = null;
            }
        }

        if (vrPage != null) {
            vrPage.destroy();
            vrPage = null;
        }

        BleManager.get().destroy();
    }

    @Override
    protected boolean onExecute(String actionStr, JSONArray params, CallbackWrapper callback) throws JSONException {
        Timber.d("onExecute() called with: actionStr = [" + actionStr + "], params = [" + params + "], callback = [" + callback + "]");
        // The returned boolean tells the base plugin whether the action was recognised.
        return mJsFuncHandler.handle(actionStr, params, callback);
    }

    public void performBackPressed(CallbackWrapper callback) {
        // onBackPressed touches views, so it runs on the UI thread; the callback receives true
        // when one of the pages was hidden.
        runOnUiThread(() -> {
            boolean hasBeenHandled = onBackPressed();
            callback.success(hasBeenHandled);
        });
    }

    public void addOnlineStatusListener(CallbackWrapper callback) {
        this.onlineStatusCallback = callback;
    }

    /**
     * 结束巡检时调用
     */
    public void stopRecord() {
        // The TRTC room is left only when a VR page existed, and the floating view is hidden so it
        // is not shown for a recording that has ended.
        runOnUiThread(() -> {
            if (xjPage != null) {
                xjPage.stopRecord();
            }

            if (vrPage != null) {
                vrPage.destroy();
                vrPage = null;

                if (TRTC.getInstance().isInRoom()) {
                    TRTC.getInstance().exitRoom();
                }
            }

            if (pageContainer != null) {
                pageContainer.setFloatViewVisible(false);
            }
        });
    }

    public void isRecording(CallbackWrapper callback) {
        boolean isRecording = RecordManager.getInstance().isRecording();
        // A TRTC room counts as active only while a VR page exists. With no VR page and no
        // recording, the callback gets false even if a room is still joined.
        boolean needActiveConn = vrPage != null ? TRTC.getInstance().isInRoom() : false;
        callback.success(isRecording || needActiveConn);
    }

    /**
     * 跳转到原生巡检页
     */
    public void loadDefaultPage() {
        runOnUiThread(() -> {
            // The page is built only once; later calls skip this block and just request recent
            // messages and show the existing page.
            if (this.xjPage == null && vrwebActivityReference.get() != null) {
                Resources res = vrwebActivityReference.get().getResources();
                // Resets the activity's resources to a default Configuration, such as font scale
                // 1.0, before the page is built, so its layout ignores the user's current
                // configuration values.
                Configuration config = new Configuration();
                config.setToDefaults();
                res.updateConfiguration(config, res.getDisplayMetrics());
                xjPage = new XJPage(vrwebActivityReference.get(), this);
                xjPage.setOnVisibleChangedListener(isVisible -> {
                    if (isVisible) {
                        pageContainer.setFloatViewVisible(false);
                    } else {
                        // When the page is hidden, the floating view is shown only if recording is
                        // in progress; posting defers reading that state until the container's
                        // next message pass.
                        pageContainer.post(() -> pageContainer.setFloatViewVisible(xjPage.isRecording()));
                    }
                });
                xjPage.setDelegate(new XJPage.Delegate() {
                    @Override
                    public void requirePermissions(String[] permissions) {
                        // Request code 100 is routed to xjPage.startRecord in
                        // onRequestPermissionResult once every permission is granted.
                        cordova.requestPermissions(YunkeXiaojiangPlugin.this, 100, permissions);
                    }

                    @Override
                    public void onStartRecord(RecordParams recordParams) {
                        pageContainer.setRecordParams(recordParams);
                    }

                    @Override
                    public void onOnlineStatusChanged(int status) {
                        notifyStatusChanged(status);
                    }
                });

                pageContainer = PageContainer.attachActivity(activity);
                pageContainer.bindView(xjPage);
                pageContainer.setOnFloatViewClickListener(v -> {
                    if (xjPage != null && xjPage.isRecording()) {
                        xjPage.show();
                    }
                });
                // Battery values are forwarded to the H5 side only while a recording is in
                // progress.
                pageContainer.setBatteryCallBack(battery -> {
                    if (xjPage != null && xjPage.isRecording()) {
                        xjPage.backH5Ele(battery);
                    }
                });
                initBleStatusListener();
            }

            // Runs on every call, including when the page already existed.
            Utils.requestRecentMessage(activity);
            xjPage.show();
        });
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        super.onRequestPermissionResult(requestCode, permissions, grantResults);
        Timber.d("onRequestPermissionResult() called with: requestCode = [" + requestCode + "], permissions = ["
                + permissions + "], grantResults = [" + grantResults + "]");
        // Any non-granted entry makes granted false; an empty result array leaves it true.
        boolean granted = true;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                Timber.e("权限未获取");
                break;
            }
        }
        switch (requestCode) {
            case 100:
                if (granted && xjPage != null) {
                    xjPage.startRecord();
                }
                break;
            case 101:
                if (granted && vrPage != null) {
                    vrPage.switchToLive();
                }
                break;
            case REQUEST_CONTACTS_CODE:
                // When no rationale should be shown and the first result is denied, the user has
                // chosen not to be asked again, so the app settings screen is opened instead of
                // asking again.
                boolean isNeverAsk = !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)
                        && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED;
                if (xjPage != null) {
                    if (granted) {
                        xjPage.operateContacts();
                    } else if (isNeverAsk) {
                        Toast.makeText(activity, "请手动打开通讯录权限", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package scheme URI points the settings intent at this app's own
                        // details page.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Tears down the pages only while recording. The TRTC room is left in every case, and pending
     * audio uploads are resumed before the presenter clears its data.
     */
    public void cleanLoginInfo() {
        if (RecordManager.getInstance().isRecording()) {
            if (xjPage != null) {
                xjPage.stopRecord();
                if (pageContainer != null) {
                    pageContainer.setFloatViewVisible(false);
                }
            }

            if (vrPage != null) {
                vrPage.destroy();
                vrPage = null;
            }
        }

        if (TRTC.getInstance().isInRoom()) {
            TRTC.getInstance().exitRoom();
        }

        TRTCAudioUploader.resumeTasks(activity);
        if (iYunkeXiaoJiangPersonter != null) {
            iYunkeXiaoJiangPersonter.stopCleanInfo();
        }
    }


    /**
     * error(true) is returned when there is no presenter, when qr_code is missing, or when the
     * presenter reports that the code was not handled.
     */
    public void isHandleQRCodeResult(JSONArray params, CallbackWrapper callback) {
        if (iYunkeXiaoJiangPersonter == null) {
            callback.error(true);
            return;
        }

        JSONObject jsonObject = params.optJSONObject(0);
        try {
            // A missing qr_code key throws JSONException, which is caught below and reported
            // through error.
            String qrCode = jsonObject.getString("qr_code");
            iYunkeXiaoJiangPersonter.handleQRCodeResult(qrCode, isHandle -> {
                if (isHandle) {
                    callback.success(true);
                } else {
                    callback.error(true);
                }
            });
        } catch (JSONException e) {
            callback.error(true);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        Timber.d("onMessage() called with: id = [" + id + "], data = [" + data + "]");
        // Only the "onBackPressed" id is answered, with a Boolean; any other id yields null.
        if ("onBackPressed".equals(id)) {
            return onBackPressed();
        }
        return null;
    }

    private boolean onBackPressed() {
        // The VR page is checked first, so when both pages are visible one back press hides only
        // the VR page and a second press hides the inspection page.
        if (vrPage != null && vrPage.isVisible()) {
            vrPage.hide();
            return true;
        }
        if (xjPage != null && xjPage.isVisible()) {
            // 拦截掉巡检界面的返回事件
            xjPage.hide();
            return true;
        }
        return false;
    }

    public void fetchOnlineStatus(StartParams startParams, CallbackWrapper callback) {
        // The lookup is asynchronous. The same status answers this call's callback and is also
        // sent to the registered status listener.
        Utils.getSellerOnlineStatus(startParams, onlineStatus -> {
            callback.success(onlineStatus.intValue());
            notifyStatusChanged(onlineStatus);
        });
    }

    final void notifyStatusChanged(int status) {
        if (onlineStatusCallback != null) {
            try {
                OnlineStatus onlineStatus = new OnlineStatus();
                onlineStatus.setStatus(status);
                // Wraps the status in an OnlineStatus bean and sends it as JSON; a conversion
                // failure is only logged.
                onlineStatusCallback.keep(true).success(GsonInit.toJSONObject(onlineStatus));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPassThroughMessage(Context context, String message) {
        // Pass-through push payloads are handed unchanged to Utils for checking.
        Utils.checkPushMessage(context, message);
    }

    @Override
    public void forVRMessageInfo(MessageInfo messageInfo) {
        // Each message replaces any existing VR page with a new one built for that message.
        if (vrPage != null) {
            vrPage.destroy();
            vrPage = null;
        }

        vrPage = new VRViewPage(activity);
        vrPage.setMessageInfo(messageInfo);
        // Camera permission is requested through the base plugin. If it is granted the page
        // switches to live, and if it is denied only a toast is shown.
        vrPage.setDelegate((permissions, requestCode) -> requestPermission(new PermissionRequester.Callback() {
            @Override
            public void granted() {
                vrPage.switchToLive();
            }

            @Override
            public void denied(String[] permissions) {
                ToastUtils.show(activity, "请打开相机权限~");
            }
        }, permissions));
        vrPage.show();
    }

    /**
     * 初始化设备状态监听
     */
    private void initBleStatusListener() {
        // Initialisation is skipped when the manager is already set up. The connect listener is
        // added only after a successful init, so a failed init leaves no Bluetooth events.
        if (!BleManager.get().isBleInit()) {
            BleManager.get().init(isSuccess -> {
                Timber.d("initBleStatusListener() called isInit: %s", isSuccess);
                if (isSuccess) {
                    BleManager.get().addConnectListener((address, isConnected) -> {
                        if (isConnected) {
                            // A connection sends the device name and address to
                            // xjxtPluginJs.ConnectBle; a disconnection is logged and sends
                            // xjxtPluginJs.disConnectBle with no arguments.
                            callJs("xjxtPluginJs.ConnectBle",
                                    new Object[]{BleManager.get().getBleName(address), address});
                        } else {
                            Utils.sendLog("蓝牙断开连接");
                            callJs("xjxtPluginJs.disConnectBle", null);
                        }
                    });
                }
            });
        }
    }

    public void callJs(String handlerName, Object[] params) {
        // With no inspection page, handler calls are dropped, such as Bluetooth events before
        // loadDefaultPage or after destroy.
        if (xjPage != null) {
            xjPage.getWebView().callHandler(handlerName, params);
        }
    }

    public void startUp(JSONArray params, CallbackWrapper callback) {
        runOnUiThread(() -> {
            // Clears the previous session before building the new presenter.
            destroy();

            iYunkeXiaoJiangPersonter = new YunkeXiaoJiangPresenter(activity, this);
            JSONObject jsonObject = params.optJSONObject(0);
            // Missing or unparsable parameters show a restart tip and return without answering the
            // callback, while the new presenter stays assigned.
            if (jsonObject == null) {
                ToastUtils.showLong(activity, activity.getResources().getString(R.string.ykxj_restart_tip));
                Timber.e("startUp() json = null. params = %s", params);
                return;
            }

            StartParams startParams = GsonInit.fromJson(jsonObject, StartParams.class);
            if (startParams == null) {
                Timber.e("startUp() startParams = null. json = %s", jsonObject.toString());
                ToastUtils.showLong(activity, activity.getResources().getString(R.string.ykxj_restart_tip));
                return;
            }

            iYunkeXiaoJiangPersonter.startUp(startParams);
            // The callback is answered here with the fetched online status, which is also pushed
            // to the status listener.
            fetchOnlineStatus(startParams, callback);
            Utils.requestRecentMessage(activity);
        });
    }
}
