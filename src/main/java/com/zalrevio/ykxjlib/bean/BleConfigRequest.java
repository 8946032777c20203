/*
 * Fills a caller-supplied OssConfigRequest from start parameters plus device and app info. A
 * seconds timestamp is signed with MD5 together with the org code and project id. Any failure is
 * caught and printed, so the request may come back only partly filled.
 */
package com.zalrevio.ykxjlib.bean;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.zalrevio.ykxjlib.library.net.model.OssConfigRequest;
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

    public static void parse(@NonNull StartParams params, Context activity, OssConfigRequest ossConfigRequest) {
        try {

            // Missing values are only logged; the fields below are still filled, with the empty
            // values included in the signature.
            if (TextUtils.isEmpty(params.getOrgCode()) || TextUtils.isEmpty(params.getPid())) {
                Log.e("Tag","OrgCode or Pid is null");
            }
            // Seconds with six decimals, so 1234567 ms gives "1234.567000". The decimal mark is
            // always a dot.
            double current = System.currentTimeMillis() / 1000.0;
            String t = String.format(Locale.US, "%.6f", current);
            ossConfigRequest.yk_data_o = params.getOrgCode();

            ossConfigRequest.yk_data_p = params.getPid();
            ossConfigRequest.yk_data_t = t;

            // 签名：机构编码 + 项目ID + 时间戳 + 盐值 的MD5
            ossConfigRequest.yk_data_v = Utils.to32Md5(params.getOrgCode() + params.getPid() + t + "YOUR_SIGN_SALT");
            ossConfigRequest.org_code = params.getOrgCode();
            ossConfigRequest.build_version = String.valueOf(Build.VERSION.SDK_INT);
            ossConfigRequest.deivce_uuid = Utils.getUUID(activity.getApplicationContext());
            // Device name and maker come from system properties through SystemPropertiesProxy.
            ossConfigRequest.deivice_name = SystemPropertiesProxy.get(activity.getApplicationContext(), "ro.product.name");
            ossConfigRequest.device_type = SystemPropertiesProxy.get(activity.getApplicationContext(), "ro.product.manufacturer");
            ossConfigRequest.org_code = params.getOrgCode();
            ossConfigRequest.project_id = params.getPid();
            ossConfigRequest.system_version = Build.VERSION.RELEASE;
            ossConfigRequest.app_version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            int labelRes = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).applicationInfo.labelRes;
            // Uses the label resource when the package declares one, or else the loaded label,
            // which may be a plain string.
            ossConfigRequest.app_name = labelRes != 0 ? activity.getResources().getString(labelRes)
                    : activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
