/*
 * Abstract user identity. toJsonObj packs userName and userId into a JSONObject, leaving out null
 * values. On a JSONException it returns an empty object.
 */
package com.calroto.android.vrsdk;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserInfo {
    public abstract String userName();
    public abstract String userId();
    JSONObject toJsonObj() {
        try {
            return new JSONObject()
                    .putOpt("userName", userName())
                    .putOpt("userId", userId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONObject();
    }
}
