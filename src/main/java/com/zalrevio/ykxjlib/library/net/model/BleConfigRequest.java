/*
 * Fills a caller-supplied OssConfigRequest with signing fields and device and app details taken
 * from start params, the system and the package manager. The static parse writes only into that
 * argument and returns nothing, and it does not touch this class's own org_code and project_id
 * fields, which only the constructor sets. Any Throwable along the way is printed and swallowed,
 * so the request can be left partly filled.
 */
package com.zalrevio.ykxjlib.library.net.model;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.SystemPropertiesProxy;
import com.zalrevio.ykxjlib.util.Utils;

import java.util.Locale;

public class BleConfigRequest {

    public String org_code;
    public String project_id;


    public BleConfigRequest(String org_code, String project_id) {
        this.org_code = org_code;
        this.project_id = project_id;

    }

    /**
     * 构建请求参数
     */
    public static void parse(@NonNull StartParams startParams, Context context, OssConfigRequest request) {
        try {

            // Empty org code or project id is only logged here, and filling goes on with whatever
            // values are present.
            if (TextUtils.isEmpty(startParams.getOrgCode()) || TextUtils.isEmpty(startParams.getPid())) {

                Log.e("Tag", "OrgCode or Pid is null");

            }

            // This is seconds with six decimals: 1700000000123 ms gives "1700000000.123000". The
            // separator is always a dot.
            String t = String.format(Locale.US, "%.6f", System.currentTimeMillis() / 1000.0D);
            request.yk_data_o = startParams.getOrgCode();
            request.yk_data_p = startParams.getPid();
            request.yk_data_t = t;
            // The signature is Utils.to32Md5 over org code, project id, timestamp and a fixed
            // suffix joined with no separators, so it must use the same t that is stored in
            // yk_data_t.
            request.yk_data_v = Utils.to32Md5(request.yk_data_o + request.yk_data_p + t + "YOUR_APP_KEY");

            request.org_code = startParams.getOrgCode();
            request.build_version = String.valueOf(Build.VERSION.SDK_INT);
            request.deivce_uuid = Utils.getUUID(context.getApplicationContext());
            request.deivice_name = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.name");
            request.device_type = SystemPropertiesProxy.get(context.getApplicationContext(), "ro.product.manufacturer");
            request.org_code = startParams.getOrgCode();
            request.project_id = startParams.getPid();
            request.system_version = Build.VERSION.RELEASE;
            // If the package lookup throws, the catch below leaves app_version and app_name unset
            // while the earlier fields keep their values.
            request.app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            int icon = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            // If labelRes is 0, the label is read from the application info instead.
            request.app_name = icon != 0 ? context.getResources().getString(icon)
                    : context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }
}
