/*
 * Checks and requests the draw-over-other-apps permission on Android 6.0 and later.
 * checkOverlayPermission toasts when the permission is missing. openOverlaySettings opens this
 * package's system overlay settings with request code 0. handleOverlayResult re-reads the
 * permission when that result returns and reports it through PermissionCallback. Below 6.0 the
 * permission counts as granted.
 */
package com.cydetec.common.vr.floatview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

class FloatWindowPermission {

    /**
     * Returns true below API 23, where no runtime overlay check exists.
     */
    public static boolean checkOverlayPermission(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(act)) {
                Toast.makeText(act, "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        return true;
    }

    static void openOverlaySettings(Activity act) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + act.getPackageName()));
        // Request code 0 must match the check in handleOverlayResult, or the result is ignored.
        act.startActivityForResult(intent, 0);
    }

    public static void handleOverlayResult(Activity act, int requestCode, int resultCode, Intent data, PermissionCallback callback) {
        // The result code and intent are ignored and the permission is re-read from Settings, so
        // leaving the settings screen with back after granting still counts as success.
        if (requestCode == 0) {
            // 6.0之后才有此权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(act)) {
                Toast.makeText(act.getApplicationContext(), "授权失败", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onDenied();
                }
            } else {
                Toast.makeText(act.getApplicationContext(), "授权成功", Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    public interface PermissionCallback {
        void onSuccess();

        void onDenied();
    }
}
