/*
 * Shared header of every outgoing command. toString() serializes the runtime object with Gson, so
 * each subclass's data field and these snake_case field names become the JSON keys.
 */
package com.cydetec.common.vr.net.keep;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import com.google.gson.Gson;

@Keep
public class BaseCommand {

    protected int command;//命令类型
    protected String event;
    protected String client_time;
    protected String source;//客户端来源的scheme
    protected String connection_id;

    @NonNull
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
