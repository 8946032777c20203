/*
 * Owns the single floating VR window for the app, and all its state lives in one static instance:
 * the shared VrView, the URL it came from, and the permission callback. A VrView is attached with
 * attachVrView. checkPermissionAndShow and onActivityResult then settle overlay permission and
 * report it through FloatWindowCallback. showSmallWindow adds a FloatWindowContainer to the
 * WindowManager and starts a two-second permission poll on the main looper. If the poll finds the
 * permission gone, or the user taps the overlay, restoreOriginalPage takes the VrView back,
 * removes the overlay and relaunches the original scene. State changes go to the web page through
 * a JavaScript function named by statTag.
 */
package com.cydetec.common.vr.floatview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Toast;

import com.cydetec.common.vr.VrView;
import com.cydetec.common.vr.base.VrSdk;
import com.cydetec.common.vr.base.VrSdkManager;
import com.cydetec.common.vr.util.PermissionUtil;
import com.cydetec.common.vr.view.ConfirmDialog;
import com.calroto.vr.R;

import java.util.List;

public class VrFloatWindowManager {
    /**
     * Eager singleton: internal calls go through getInstance or this, so they all share the same
     * fields.
     */
    private static final VrFloatWindowManager INSTANCE = new VrFloatWindowManager();

    /**
     * Request code for the app settings screen opened from showSmallPermissionDialog.
     * onActivityResult routes it separately from FloatWindowPermission's code 0.
     */
    private static final int REQUEST_OVERLAY_CODE = 10010;

    /**
     * Values sent to the page by reportState; they match the codes FloatWindowContainer.setState
     * accepts.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_WATCHING = 1;
    public static final int STATE_FAILED = 2;

    /**
     * Set by checkPermissionAndShow and cleared by clearCallback and release; each new request
     * replaces the previous callback.
     */
    private FloatWindowCallback callback;
    /**
     * Non-null only while the overlay is in the WindowManager. dismiss nulls it before removal, so
     * a second dismiss does nothing.
     */
    private View floatView;
    private VrView vrView;
    /**
     * Name of the page's JavaScript function for state reports; while it is empty, reportState
     * sends nothing.
     */
    private String statTag;
    private String currentUrl;

    public static VrFloatWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * Message 1001 is the permission poll. While the permission holds, it reposts itself every
     * 2000 ms. The first time the permission is missing, it restores the page and posts nothing
     * further. It also stops once vrView is null.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1001 && vrView != null) {
                if (!hasOverlayPermission(vrView.getContext())) {
                    restoreOriginalPage();
                    Toast.makeText(vrView.getContext(), "由于关闭权限，小窗功能异常，直接恢复原页面", Toast.LENGTH_SHORT).show();
                } else {
                    mHandler.sendEmptyMessageDelayed(1001, 2 * 1000);
                }
            }
        }
    };

    /**
     * Order matters here. The VrView is re-attached with inSmallMode false, the overlay is removed
     * (which cancels the poll), and the page is told. Then the scene for currentUrl is relaunched
     * through the SDK callback registry if its config is loaded, otherwise through VrSdkManager's
     * dispatcher.
     */
    void restoreOriginalPage() {
        if (vrView == null) {
            return;
        }
        // Re-attaching to the manager removes the VrView from the overlay's container, leaving it
        // without a parent; currentUrl stays the same.
        VrFloatWindowManager.getInstance().attachVrView(vrView, VrFloatWindowManager.getInstance().getCurrentUrl(), false);
        VrFloatWindowManager.getInstance().dismiss();
        // Reports code 2 whether the restore came from a tap or from a lost permission.
        reportState(STATE_FAILED, vrView);
        if (VrSdk.isConfigLoaded()) {
            VrSdk.getCallbackRegistry().launchScene(vrView.getContext(), VrFloatWindowManager.getInstance().getCurrentUrl());
        } else {
            VrSdkManager.getEventDispatcher().launchScene(vrView.getContext(), VrFloatWindowManager.getInstance().getCurrentUrl());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermissionAndShow(@NonNull final FragmentActivity activity, @Nullable FloatWindowCallback callback) {
        this.callback = callback;
        // From Android 8.0 on, the permission is requested through PermissionUtil. Below that,
        // FloatWindowPermission checks Settings.canDrawOverlays and toasts when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8.0 以上：申请系统弹窗权限
            if (hasOverlayPermission(activity)) {
                // When permission is already granted, the callback fires before this method
                // returns.
                notifyGranted(activity);
            } else {
                // 申请弹窗权限
                PermissionUtil.createRequest(activity)
                        .setPermission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                        .setResultCallback(new PermissionUtil.PermissionCallback() {
                            @Override
                            public void onResult(List<String> granted, List<String> denied) {
                                // Only a denial is handled on this path; when nothing is denied,
                                // no callback fires from here.
                                if (denied != null && denied.size() > 0) {
                                    showSmallPermissionDialog(activity);
                                }
                            }
                        })
                        .begin();
            }
        } else {
            boolean hasPermission = FloatWindowPermission.checkOverlayPermission(activity);
            if (hasPermission) {
                notifyGranted(activity);
            } else {
                showOverlayPermissionDialog(activity);
            }
        }
    }

    /**
     * Cancel reports a denial. The settings button opens overlay settings with request code 0,
     * whose result returns through onActivityResult to FloatWindowPermission. The dialog cannot be
     * cancelled, so one button must be chosen.
     */
    private void showOverlayPermissionDialog(Activity activity) {
        new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage(activity.getString(R.string.cl_permission_overlay))
                .setPositiveButton(activity.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        notifyDenied();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        FloatWindowPermission.openOverlaySettings(activity);
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Same buttons as the overlay dialog, but settings opens the app settings screen with
     * REQUEST_OVERLAY_CODE.
     */
    private void showSmallPermissionDialog(Activity activity) {
        new ConfirmDialog.ConfirmDialogBuilder(activity)
                .setMessage(activity.getString(R.string.cl_permission_small))
                .setPositiveButton(activity.getString(R.string.cl_permission_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        notifyDenied();
                    }
                })
                .setNegativeButton(activity.getString(R.string.cl_permission_set), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        PermissionUtil.openAppSettingsForResult(activity, REQUEST_OVERLAY_CODE);
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Both notify methods do nothing while the callback is null, for example after clearCallback.
     */
    private void notifyGranted(Activity activity) {
        if (callback != null) {
            callback.onGranted();
        }
    }

    private void notifyDenied() {
        if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * Needs an attached VrView, since the container and the last two steps read it. Dimensions are
     * in pixels and truncated to int; for example, 180.6 becomes 180.
     */
    public void showSmallWindow(Activity activity) {
        float smallWidth = activity.getResources().getDimension(R.dimen.vr_small_window_width);
        float smallHeight = activity.getResources().getDimension(R.dimen.vr_small_window_height);
        // The page's activity is going away, so the overlay lives on the application context.
        Context appContext = activity.getApplicationContext();
        floatView = new FloatWindowContainer(appContext);
        // TYPE_APPLICATION_OVERLAY is required from Android 8.0; older releases use TYPE_PHONE.
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams((int) smallWidth, (int) smallHeight,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Pins the window to the top end corner of the screen.
        params.gravity = Gravity.END | Gravity.TOP;
        ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).addView(floatView, params);
        // Starts the two-second permission poll, then tells the page it is in watching state, code
        // 1.
        scheduleCheck();
        reportState(STATE_WATCHING, getVrView());
        getVrView().startRoomAction();
    }

    /**
     * REQUEST_OVERLAY_CODE results come from the app settings screen and are checked with
     * hasOverlayPermission. Any other code goes to FloatWindowPermission, which acts only on code
     * 0.
     */
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OVERLAY_CODE) {
            // 处理SystemAlertWindow权限
            if (!hasOverlayPermission(activity)) {
                showNoPermissionToast(activity);
                notifyDenied();
            } else {
                notifyGranted(activity);
            }
        } else {
            // 处理系统弹窗权限
            FloatWindowPermission.handleOverlayResult(activity, requestCode, resultCode, data, new FloatWindowPermission.PermissionCallback() {
                @Override
                public void onSuccess() {
                    notifyGranted(activity);
                }

                @Override
                public void onDenied() {
                    showNoPermissionToast(activity);
                    notifyDenied();
                }
            });
        }
    }

    /**
     * True if PermissionUtil reports SYSTEM_ALERT_WINDOW, or if, from 6.0 on,
     * Settings.canDrawOverlays allows drawing. Below 6.0 without that permission, it returns
     * false.
     */
    private boolean hasOverlayPermission(Context context) {
        // 1. 检查SystemAlertWindow权限
        boolean requestSystemAlertPermission = PermissionUtil.hasPermission(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (!requestSystemAlertPermission) {
            // 2. 检查系统弹窗权限（Android 6.0 及以上）
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return Settings.canDrawOverlays(context);
            } else {
                return false;
            }
        }
        return true;
    }

    private void showNoPermissionToast(Context context) {
        Toast.makeText(context, "没有授予权限，小窗功能无法使用", Toast.LENGTH_SHORT).show();
    }


    public interface FloatWindowCallback {
        void onGranted();

        void onDenied();
    }

    public VrView getVrView() {
        return vrView;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * 清除回调缓存
     */
    public void clearCallback() {
        this.callback = null;
    }

    /**
     * 上报状态
     *
     * @param state 状态
     */
    public void reportState(int state, VrView vrView) {
        // Sends the state as a string argument, so 1 becomes "1"; nothing is sent without both a
        // tag and a view.
        if (!TextUtils.isEmpty(statTag) && vrView != null) {
            // 通知web状态改变
            vrView.callJavascript(statTag, String.valueOf(state));
        }
    }

    /**
     * Removes the view from any current parent first, so it can be added to another container. The
     * inSmallMode flag set here is what isPlaying reads.
     */
    public void attachVrView(VrView vrView, String currentUrl, boolean inSmallMode) {
        vrView.setInSmallMode(inSmallMode);
        ViewParent parent = vrView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) parent;
            vp.removeView(vrView);
        }
        this.vrView = vrView;
        this.currentUrl = currentUrl;
    }

    /**
     * Removes the overlay and drops the view and callback; statTag and currentUrl are kept.
     */
    public void release() {
        dismiss();
        vrView = null;
        callback = null;
    }

    /**
     * Clears the field before removing, so repeated calls skip removal. The poll is cancelled only
     * when an overlay existed.
     */
    public void dismiss() {
        View view = floatView;
        floatView = null;
        if (view != null) {
            cancelCheck();
            ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(view);
        }
    }

    public void setStatTag(String tag) {
        statTag = tag;
    }

    /**
     * False after attachVrView with inSmallMode false, as in restoreOriginalPage.
     */
    public boolean isPlaying() {
        return vrView != null && vrView.isInSmallMode();
    }

    public void scheduleCheck() {
        mHandler.sendEmptyMessageDelayed(1001, 2 * 1000);
    }

    /**
     * Removes every pending 1001 message at once.
     */
    public void cancelCheck() {
        mHandler.removeMessages(1001);
    }
}
