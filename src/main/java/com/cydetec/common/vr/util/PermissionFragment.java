/*
 * A headless support fragment that runs one runtime permission round for a PermissionRequest, then
 * removes itself. onCreate runs the check, and so does setPermissionRequest when the fragment is
 * already attached. When the device or target is below API 23, there is no activity or no
 * permissions are listed, the callback fires at once with every requested permission as granted.
 * Otherwise the system dialog is requested, and onRequestPermissionsResult splits the answer into
 * granted and denied lists for the same callback.
 */
package com.cydetec.common.vr.util;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {
    public static final String TAG = "r";
    /**
     * Results carrying any other request code are not passed to the callback.
     */
    private final int requestCode = 20000;

    private PermissionRequest permissionRequest;

    public PermissionFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkAndRequestPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /**
         * 由于回调的接口仅能处理已通过和被拒绝两种，因此不需要额外处理
         */
        if (requestCode == this.requestCode) {
            List<String> grantedPermissions = new ArrayList<>();
            List<String> deniedPermissions = new ArrayList<>();

            // When the arrays are missing, empty or of unequal length, both lists stay empty and
            // the callback still runs with them.
            if (permissions != null && permissions.length > 0
                    && grantResults != null && grantResults.length == permissions.length) {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permissions[i]);
                    } else {
                        deniedPermissions.add(permissions[i]);
                    }
                }
            }

            if (permissionRequest != null && permissionRequest.resultCallback != null) {
                permissionRequest.resultCallback.onResult(grantedPermissions, deniedPermissions);
            }
        }

        // Runs for every result, matching code or not, so the fragment lives for one round only;
        // commitAllowingStateLoss lets the removal go through even after the host has saved its
        // state.
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }

    /**
     * 需要运行时申请时向系统申请权限，否则直接把全部权限作为已通过回调
     */
    private void checkAndRequestPermissions() {
        /**
         * 安卓版本和目标版本都要≥6.0--23才会需要向系统申请权限
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && getActivity() != null
                && getActivity().getApplication().getApplicationContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            // Only a set request with at least one permission goes to the system; the fragment
            // then stays until onRequestPermissionsResult.
            if (permissionRequest != null
                    && permissionRequest.permissions != null
                    && permissionRequest.permissions.length > 0) {
                requestPermissions(permissionRequest.permissions, requestCode);
                return;
            }
        }

        // On this path deniedPermissions is passed as null, not an empty list, so callbacks must
        // null-check it. If no request was set yet, no callback runs and the fragment still
        // removes itself.
        if (permissionRequest != null && permissionRequest.resultCallback != null) {
            permissionRequest.resultCallback.onResult(permissionRequest.permissions != null
                    ? Arrays.asList(permissionRequest.permissions) : new ArrayList<String>(), null);
        }

        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    public void setPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest == null) {
            throw new IllegalArgumentException("参数不能为空");
        }

        // A request set before attachment is only stored and is checked by onCreate; one set while
        // attached is checked at once.
        this.permissionRequest = permissionRequest;
        if (this.isAdded()) {
            checkAndRequestPermissions();
        }
    }
}
