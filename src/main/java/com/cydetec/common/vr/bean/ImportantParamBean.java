package com.cydetec.common.vr.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room and user ids attached to important reports; toString gives its JSON.
 */
public class ImportantParamBean {
    private final int roomId;
    private final String info;
    private final String staticUserId;
    private final String userId;

    public ImportantParamBean(int roomId, String info, String staticUserId, String userId) {
        this.roomId = roomId;
        this.info = info;
        this.staticUserId = staticUserId;
        this.userId = userId;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("room_id", roomId);
            object.put("info", info);
            object.put("static_user_id", staticUserId);
            object.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
