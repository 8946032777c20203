/*
 * Static helpers for Android runtime permissions. They check whether permissions are held, decide
 * whether a denial is permanent, open the app's settings screen and create PermissionRequest
 * objects. hasPermissions and isPermissionPermanentlyDenied build on hasPermission. hasPermission
 * treats everything as granted below API 23 on the device or in the app's target; otherwise it
 * also consults AppOps. PermissionCallback is the result interface used by PermissionFragment and
 * by VideoDownloader's permission flow.
 */
package com.cydetec.common.vr.util;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

public class PermissionUtil {
    /**
     * Request code that openAppSettings passes when the caller gives none.
     */
    private static final int SETTINGS_REQUEST_CODE = 1000;

    /**
     * Callers chain setPermissions, setResultCallback and begin on the returned request, as
     * VideoDownloader does.
     */
    public static PermissionRequest createRequest(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public interface PermissionCallback {
        /**
         * 权限请求匹配的回调
         *
         * @param grantedPermissions 已通过的列表
         * @param deniedPermissions  未通过的列表
         */
        void onResult(List<String> grantedPermissions, List<String> deniedPermissions);
    }

    /**
     * A null context or empty permission name throws instead of returning false.
     */
    public static boolean hasPermission(Context context, String permission) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数不能为空");
        }

        // Below API 23 on the device or in the target SDK, permissions are granted at install, so
        // no check is made.
        if (context.getApplicationContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission)
                == PackageManager.PERMISSION_DENIED) {
            return false;
        } else {
            // A granted permission can still be blocked through AppOps. When permissionToOp maps
            // the permission to no op, the grant alone decides. The early return above guarantees
            // API 23, which permissionToOp needs.
            String op = AppOpsManager.permissionToOp(permission);
            if (!TextUtils.isEmpty(op)) {
                AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    int result = appOpsManager.checkOpNoThrow(op, android.os.Process.myUid(),
                            context.getApplicationContext().getPackageName());
                    // Only MODE_ALLOWED and MODE_FOREGROUND pass; MODE_IGNORED, MODE_ERRORED and
                    // MODE_DEFAULT count as not held.
                    if (result != AppOpsManager.MODE_ALLOWED && result != AppOpsManager.MODE_FOREGROUND) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Every name must pass, and checking stops at the first failure. An empty array throws, and a
     * null or empty entry throws from hasPermission.
     */
    public static boolean hasPermissions(Context context, String... permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * List form of the same all-must-pass rule, with the same throwing cases.
     */
    public static boolean hasPermissions(Context context, List<String> permissions) throws IllegalArgumentException {
        if (context == null || permissions == null || permissions.size() == 0) {
            throw new IllegalArgumentException("参数错误");
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 如果权限已经通过，则认为未被永久拒绝了
     */
    public static boolean isPermissionPermanentlyDenied(Context context, String permission) throws IllegalArgumentException {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException("参数错误");
        }

        // Before API 23 there are no runtime denials, so nothing is treated as permanent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        if (hasPermission(context, permission)) {
            return false;
        }

        // For an Activity, a permission that is not held and for which no rationale should be
        // shown is read as permanently denied.
        if (context instanceof Activity) {
            return !((Activity) context).shouldShowRequestPermissionRationale(permission);
        } else {
            // 非Activity时通过反射向PackageManager查询
            PackageManager packageManager = context.getPackageManager();
            boolean isRequest;
            try {
                // Other contexts invoke shouldShowRequestPermissionRationale(String) on the
                // PackageManager by reflection; if the lookup or the call throws, the answer is
                // false.
                Class clazz = packageManager.getClass();
                Method method = clazz.getMethod("shouldShowRequestPermissionRationale", String.class);
                if (!method.isAccessible()) {
                    method.setAccessible(true);
                }
                isRequest = (boolean) method.invoke(packageManager, permission);
            } catch (Exception ex) {
                return false;
            }
            return !isRequest;
        }
    }

    /**
     * AppSettingsLauncher does the launch with the given request code.
     */
    public static void openAppSettingsForResult(Context context, int requestCode) {
        AppSettingsLauncher.startForResult(context, requestCode);
    }

    public static void openAppSettings(Context context) {
        openAppSettingsForResult(context, SETTINGS_REQUEST_CODE);
    }

    /**
     * 针对context无效的情况获取对应的activity
     *
     * @param context
     * @return 有效的Activity或者null
     */
    public static Activity toActivity(Context context) {
        if (context == null) {
            return null;
        }

        Activity activity = null;

        // Only a direct Activity instance counts, so a ContextWrapper around one gives null. An
        // Activity that is finishing or destroyed also gives null.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) {
            return null;
        }

        if (!activity.isFinishing() && !activity.isDestroyed()) {
            return activity;
        } else {
            return null;
        }
    }
}
