/*
 * Answers a permission or device-state query from a Cordova call through CallbackWrapper. execute
 * reads a type code and optional flags from the JSON arguments. Most codes map to one runtime
 * permission, which is either checked or requested. Code 8 reports the GPS provider state, and
 * code 10 reports Bluetooth or switches it on. On Huawei or Honor devices the Bluetooth answer is
 * deferred: the callback is kept in a static field until onResume is called.
 */
package com.zalrevio.plugin.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.zalrevio.core.APPContext;
import com.zalrevio.core.base.BaseCordovaPlugin;
import com.zalrevio.core.base.CallbackWrapper;
import com.zalrevio.core.utils.PermissionRequester;
import com.zalrevio.core.utils.StrUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Des 权限检查
 */
public class PermissionChecker {

    /**
     * Pending Bluetooth callback for Huawei/Honor devices, set by execute and answered once by
     * onResume, then cleared; a second such request before resume replaces it.
     */
    private static CallbackWrapper mBlCallback;

    public static void onResume() {
        if (mBlCallback != null) {
            boolean res = BluetoothAdapter.getDefaultAdapter().isEnabled();
            mBlCallback.success(res);
            mBlCallback = null;
        }
    }

    public static void execute(final BaseCordovaPlugin plugin, JSONArray params, final CallbackWrapper callback) {
        // Index 0 is the type code, defaulting to -1 when absent; index 1 is an optional object
        // whose openRequest and openPrefsSettings flags both default to false.
        int permissionType = params.optInt(0, -1);
        JSONObject jsonObject = params.optJSONObject(1);
        boolean openRequest = false;
        boolean openPrefsSettings = false;
        if (jsonObject != null) {
            openRequest = jsonObject.optBoolean("openRequest", false);
            openPrefsSettings = jsonObject.optBoolean("openPrefsSettings", false);
        }
        String permission = null;
        // Codes without a case, such as 7, 9 or the default -1, fall through with permission still
        // null.
        switch (permissionType) {
            case 1:
                //相机
                permission = Manifest.permission.CAMERA;
                break;
            case 2:
                //电话
                permission = Manifest.permission.CALL_PHONE;
                break;
            case 3:
                //外部存储写权限
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case 4:
                //定位
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case 5:
                //读取电话状态
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case 6:
                //读取通讯录
                permission = Manifest.permission.READ_CONTACTS;
                break;
            case 8: {
                //location
                LocationManager locationManager = (LocationManager) plugin.cordova.getActivity().getSystemService(Context.LOCATION_SERVICE);
                if (locationManager != null) {
                    boolean res = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    callback.success(res);
                    // The GPS state is reported first, so the answer reflects the moment of the
                    // call; settings open only when GPS is off and both flags are true.
                    if (!res && openRequest && openPrefsSettings) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        plugin.cordova.getActivity().startActivity(intent);
                    }
                }
                return;
            }
            case 10: {
                //蓝牙
                boolean res = BluetoothAdapter.getDefaultAdapter().isEnabled();
                if (!res && openRequest) {
                    // Brand is compared lowercased, so "HUAWEI" and "Honor" both match.
                    boolean hw = android.os.Build.BRAND.toLowerCase().equals("huawei") || android.os.Build.BRAND.toLowerCase().equals("honor");
                    BluetoothManager bluetoothManager = (BluetoothManager) APPContext.get().getSystemService(Context.BLUETOOTH_SERVICE);
                    // enable() is called whenever Bluetooth is off and openRequest is set; on
                    // other brands its return value is sent directly as the answer.
                    boolean enable = bluetoothManager.getAdapter().enable();
                    if (hw) {
                        //华为/荣耀设备的结果在 onResume 中回调
                        mBlCallback = callback;
                    } else {
                        callback.success(enable);
                    }
                } else {
                    callback.success(res);
                }
                return;
            }
            case 11:
                //麦克风
                permission = Manifest.permission.RECORD_AUDIO;
                break;
        }
        if (StrUtils.isEmpty(permission)) {
            callback.paramsError("请传入正确的检查权限项");
        } else {
            // Without openRequest the current grant state is only read and no system prompt is
            // shown.
            if (!openRequest) {
                boolean res = plugin.cordova.hasPermission(permission);
                callback.success(res);
            } else {
                // openPrefsSettings is assigned after its declaration, so this final copy is what
                // the anonymous callback can capture.
                final boolean isOpenPrefsSettings = openPrefsSettings;
                plugin.requestPermission(new PermissionRequester.Callback() {
                    @Override
                    public void granted() {
                        callback.success(true);
                    }

                    @Override
                    public void denied(String[] deniedPermission) {
                        callback.success(false);
                        // After a denial, the app details settings screen opens only when
                        // openPrefsSettings was set; a failure to start it is reported through
                        // defError.
                        if (isOpenPrefsSettings) {
                            try {
                                Uri packageURI = Uri.fromParts("package", plugin.cordova.getActivity().getPackageName(), null);
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                plugin.cordova.getActivity().startActivity(intent);
                            } catch (Exception e) {
                                callback.defError(e.toString());
                            }
                        }
                    }

                    @Override
                    public void cancel(String[] deniedPermission) {
                        // A cancelled request is reported as not granted, like a denial, but never
                        // opens settings.
                        callback.success(false);
                    }
                }, permission);
            }
        }
    }
}
