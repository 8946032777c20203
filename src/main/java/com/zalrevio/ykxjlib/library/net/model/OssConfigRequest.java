/*
 * Builds a signed request from start params and from device and app information. parseFrom returns
 * null when the org code or project id is empty. Otherwise it stamps the current time, signs the
 * org code, project id and that time, and then adds build, device, app and project details. Gson
 * sends the four signing fields under hyphenated names and the rest under their field names. Any
 * Throwable is printed, and the partly filled request is still returned.
 */
package com.zalrevio.ykxjlib.library.net.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.SystemPropertiesProxy;
import com.zalrevio.ykxjlib.util.Utils;

import java.util.Locale;

public class OssConfigRequest {


    /**
     * These four signing fields are set together in parseFrom, and yk_data_v is valid only for the
     * exact yk_data_o, yk_data_p and yk_data_t values beside it.
     */
    @SerializedName(value = "yk-data-o")
    public String yk_data_o;
    @SerializedName(value = "yk-data-p")
    public String yk_data_p;

    @SerializedName(value = "yk-data-t")
    public String yk_data_t;

    @SerializedName(value = "yk-data-v")
    public String yk_data_v;


    public String org_code;
    public String orgcode;
    public String deivice_name;
    public String app_version;
    public String project_id;
    public String system_version;
    public String device_type;
    public String build_version;
    public String deivce_uuid;
    public String app_name;


    /**
     * 构建请求参数
     */
    @WorkerThread
    public static OssConfigRequest parseFrom(@NonNull StartParams startParams, Context context) {
        OssConfigRequest request = new OssConfigRequest();
        try {

            if (TextUtils.isEmpty(startParams.getOrgCode()) || TextUtils.isEmpty(startParams.getPid())) {

                Log.e("Tag", "OrgCode or Pid is null");
                return null;
            }

            // Seconds with six decimals, e.g. "1700000000.123000". The separator is always a dot.
            String t = String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0D);
            request.yk_data_o = startParams.getOrgCode();
            request.yk_data_p = startParams.getPid();
            request.yk_data_t = t;
            // The hash input joins org code, project id, t and a fixed suffix with no separators,
            // so changing any part or their order changes the signature.
            request.yk_data_v = Utils.to32Md5(request.yk_data_o + request.yk_data_p + t + "YOUR_APP_KEY");

            request.org_code = startParams.getOrgCode();
            request.build_version = String.valueOf(Build.VERSION.SDK_INT);
            request.deivce_uuid = Utils.getUUID(context.getApplicationContext());
            request.deivice_name = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.name");
            request.device_type = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.manufacturer");
            request.org_code = startParams.getOrgCode();
            request.project_id = startParams.getPid();
            request.system_version = Build.VERSION.RELEASE;
            request.app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // If the package lookup throws, the catch leaves app_version and app_name null while
            // the earlier fields keep their values.
            int icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            // A labelRes of 0 reads the label from the application info instead.
            request.app_name = icon != 0 ? context.getResources().getString(icon)
                    : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return request;
    }


}
