/*
 * Builds a request object carrying verification values plus device and app details. parseFrom
 * first checks the org code and project id from StartParams, then adds a timestamp and a hash
 * computed over org code, project id, timestamp and a fixed suffix. It then fills the device
 * fields from system properties and the app fields from the PackageManager. JSON keys come from
 * the field names, or from the Gson annotations where a key contains hyphens.
 */
package com.zalrevio.ykxjlib.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalrevio.ykxjlib.util.SystemPropertiesProxy;
import com.zalrevio.ykxjlib.util.Utils;

import java.util.Locale;

public class OssConfigRequest {


    //    设备唯一编号
    public String deivce_uuid;
    //    设备名称
    public String deivice_name;
    //    设备类型
    public String device_type;
    //    系统版本
    public String system_version;
    //    系统构建版本
    public String build_version;
    //    应用版本
    public String app_version;
    //    应用名称
    public String app_name;
    //    集团code
    public String org_code;
    // 项目id
    public String project_id;
    // 验证参数-o集团id
    public String orgcode;
    /**
     * Java identifiers cannot contain hyphens, so these annotations supply the yk-data-* JSON
     * keys. The other fields serialize under their own names, spelling included.
     */
    @SerializedName("yk-data-o")
    public String yk_data_o;

    // 验证参数-p
    @SerializedName("yk-data-p")
    public String yk_data_p;
    // 验证参数-t 时间戳
    @SerializedName("yk-data-t")
    public String yk_data_t;
    // 验证参数-v 验证参数
    @SerializedName("yk-data-v")
    public String yk_data_v;


    /**
     * Must run off the main thread, as annotated. Returns null only when orgCode or pid is null or
     * empty. If a later step throws, for example when PackageManager cannot find the package, the
     * exception is printed and the partly filled object is still returned. Any field after the
     * failing step stays null.
     */
    @WorkerThread
    public static OssConfigRequest parseFrom(@NonNull StartParams params, Context context) {
        OssConfigRequest sessionConfigRequest = new OssConfigRequest();
        try {
            if (TextUtils.isEmpty(params.getOrgCode()) || TextUtils.isEmpty(params.getPid())) {
                Log.e("Tag", "OrgCode or Pid is null");
                return null;

            }

            // Seconds with six decimals, for example 1700000000123 ms gives "1700000000.123000".
            // The decimal separator is always a dot, and the same string is used both
            // as yk_data_t and in the hash input.
            String timeStamp = String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0);

            sessionConfigRequest.yk_data_o = params.getOrgCode();
            sessionConfigRequest.yk_data_p = params.getPid();
            sessionConfigRequest.yk_data_t = timeStamp;
            // The hash input is orgCode, pid, timeStamp and the fixed suffix joined with no
            // separators, in that order. Reordering them or formatting timeStamp differently
            // changes the hash for the same values.
            sessionConfigRequest.yk_data_v = Utils.to32Md5(params.getOrgCode() + params.getPid() + timeStamp + "YOUR_AUTH_KEY");
            sessionConfigRequest.org_code = params.getOrgCode();
            sessionConfigRequest.build_version = String.valueOf(Build.VERSION.SDK_INT);
            sessionConfigRequest.deivce_uuid = Utils.getUUID(context.getApplicationContext());
            // Device name and manufacturer come from the ro.product.* system properties, read
            // through SystemPropertiesProxy.
            sessionConfigRequest.deivice_name = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.name");
            sessionConfigRequest.device_type = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.manufacturer");
            sessionConfigRequest.org_code = params.getOrgCode();
            sessionConfigRequest.project_id = params.getPid();
            sessionConfigRequest.system_version = Build.VERSION.RELEASE;
            PackageManager packageManager = context.getPackageManager();
            sessionConfigRequest.app_version = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
            // labelRes is a resource id; if it is 0, the label is read from the application info.
            int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            sessionConfigRequest.app_name = labelRes != 0 ? context.getResources().getString(labelRes)
                    : context.getApplicationInfo().loadLabel(packageManager).toString();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return sessionConfigRequest;
    }

}
