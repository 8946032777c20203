/*
 * Builds log payloads that Gson serializes under snake_case names, taking org, project and user
 * values from start params kept in preferences. Both parseFrom overloads read those params on the
 * calling thread and return null when the params, their org code or their project id are missing.
 * Otherwise they set the platform constant and an empty session id, and they route the detail text
 * through setDetail. The one-argument form uses its text only as detail, so msg stays null.
 */
package com.zalrevio.ykxjlib.library.net.model;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonPrimitive;
import com.google.gson.annotations.SerializedName;
import com.zalrevio.ykxjlib.AppInitImpl;
import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.Constants;
import com.zalrevio.ykxjlib.util.PrefsMgr;

public class LogRequest {
    @SerializedName(value = "org_code")
    public String orgCode;
    @SerializedName(value = "platform")
    public String platform;
    @SerializedName(value = "user_id")
    public String userId;
    @SerializedName(value = "msg")
    public String msg;
    @SerializedName(value = "project_id")
    public String projectId;
    @SerializedName(value = "detail")
    public String detail;

    @SerializedName(value = "session_id")
    public String sessionId;


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Wraps the text as an escaped JSON string inside an object, so a"b becomes {"object":"a\"b"},
     * and a null argument turns into the string "null" through String.valueOf.
     */
    public void setDetail(String detail) {
        this.detail = String.format("{\"object\":%s}", new JsonPrimitive(String.valueOf(detail)).toString());
    }

    @WorkerThread
    public static LogRequest parseFrom(String msg) {
        StartParams startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
        LogRequest request = new LogRequest();
        try {

            // If startParams is null, null is returned.
            if (startParams == null || TextUtils.isEmpty(startParams.getOrgCode()) || TextUtils.isEmpty(startParams.getPid())) {

                Log.e("Tag", "OrgCode or Pid is null");
                return null;

            }
            request.orgCode = startParams.getOrgCode();
            request.platform = Constants.platform;
            request.userId = startParams.getSellId();
            request.sessionId = "";
            request.projectId = startParams.getPid();
            request.setDetail(msg);

        } catch (Throwable throwable) {
            // A Throwable while filling is printed, and the partly filled request is still
            // returned instead of null.
            throwable.printStackTrace();
        }

        return request;
    }
    @WorkerThread
    public static LogRequest parseFrom(String msg,String detail) {
        StartParams startParams = PrefsMgr.getStartParams(AppInitImpl.getApplication());
        LogRequest request = new LogRequest();
        try {

            if (startParams == null || TextUtils.isEmpty(startParams.getOrgCode()) || TextUtils.isEmpty(startParams.getPid())) {

                Log.e("Tag", "OrgCode or Pid is null");
                return null;

            }
            request.orgCode = startParams.getOrgCode();
            request.platform = Constants.platform;
            request.userId = startParams.getSellId();
            // msg is sent as given, while detail gets setDetail's JSON wrapping.
            request.msg = msg;
            request.sessionId = "";
            request.projectId = startParams.getPid();
            request.setDetail(detail);

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return request;
    }

}
