package com.zalrevio.core.utils;

import android.content.pm.PackageManager;

import org.apache.cordova.CordovaPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission requests through Cordova (CordovaInterface.requestPermissions, answered in
 * the plug-in's onRequestPermissionResult). One request at a time per plug-in: a new request
 * replaces the callback of one still open.
 */
public class PermissionRequester {

    /** Request code of these requests; the plug-ins' own requests use small codes. */
    public static final int REQUEST_CODE = 0x7e11;

    private final CordovaPlugin plugin;
    private Callback pending;
    private String[] asked;

    public PermissionRequester(CordovaPlugin plugin) {
        this.plugin = plugin;
    }

    public void request(Callback callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!plugin.cordova.hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.granted();
            return;
        }
        pending = callback;
        asked = missing.toArray(new String[0]);
        plugin.cordova.requestPermissions(plugin, REQUEST_CODE, asked);
    }

    /** Returns whether the result belonged to a request made here. */
    public boolean onResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return false;
        }
        Callback callback = pending;
        pending = null;
        // An interrupted request comes back with no permissions and no results.
        if (grantResults.length == 0) {
            callback.cancel(asked);
            return true;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.granted();
        } else {
            callback.denied(denied.toArray(new String[0]));
        }
        return true;
    }

    public interface Callback {
        void granted();

        void denied(String[] permissions);

        /** The request was interrupted before the user answered; treated as a denial. */
        default void cancel(String[] permissions) {
            denied(permissions);
        }
    }
}
