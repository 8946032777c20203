/*
 * Builds a permission request through chained setters and, on begin, either reports the
 * permissions as already granted or hands this object to a headless PermissionFragment hosted by
 * the activity's support fragment manager. The activity, the permissions and the callback must all
 * be set before begin is called. The fragment receives this request through setPermissionRequest,
 * so the result is delivered through the same callback object.
 */
package com.cydetec.common.vr.util;

import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 发起权限请求的实体类，方便链式申请权限.
 */
public class PermissionRequest {
    /**
     * Package-private, so these fields are visible to classes of this package such as
     * PermissionFragment.
     */
    FragmentActivity activity;
    String[] permissions;
    PermissionUtil.PermissionCallback resultCallback;

    public static PermissionRequest of(FragmentActivity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest(FragmentActivity activity) {
        this.activity = activity;
    }

    public PermissionRequest setPermissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Replaces any earlier array with a one-element array: each of the three permission setters
     * overwrites, and none appends.
     */
    public PermissionRequest setPermission(String permission) {
        this.permissions = new String[1];
        this.permissions[0] = permission;
        return this;
    }
    public PermissionRequest setPermissionList(List<String> pList) {
        // Copies the list into a new array, so later changes to the list do not affect this
        // request.
        this.permissions = pList.toArray(new String[pList.size()]);
        return this;
    }

    public PermissionRequest setResultCallback(PermissionUtil.PermissionCallback resultCallback) {
        this.resultCallback = resultCallback;
        return this;
    }

    public void begin() {
        // A finishing or destroyed activity makes begin return silently, without calling the
        // callback. This check runs before argument validation, so such a call never throws.
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        if (activity == null || resultCallback == null || permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("参数无效");
        }
        // Runtime permissions apply only when the app targets API 23 (M) or higher and the device
        // also runs API 23 or higher. Otherwise, or when every permission is already held, the
        // callback receives the full list as granted with null as its second argument.
        int targetSdkVersion = activity.getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion < Build.VERSION_CODES.M || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || PermissionUtil.hasPermissions(activity.getApplication().getApplicationContext(), permissions)) {
            resultCallback.onResult(Arrays.asList(permissions), null);
        } else {
            // Reuses a fragment already added under PermissionFragment.TAG, so repeated begin
            // calls do not stack fragments. A detached one is replaced by a new instance.
            PermissionFragment fragment = (PermissionFragment) activity.getSupportFragmentManager().findFragmentByTag(PermissionFragment.TAG);
            if (fragment == null || fragment.isDetached()) {
                fragment = new PermissionFragment();
            }
            fragment.setPermissionRequest(this);
            // A reused fragment that is still added only receives the new request; only a new or
            // unattached one is added.
            if (!fragment.isAdded()) {
                // commitAllowingStateLoss lets the add go through even after the activity's state
                // has been saved.
                activity.getSupportFragmentManager().beginTransaction().add(fragment, PermissionFragment.TAG).commitAllowingStateLoss();
            }
        }
    }
}
