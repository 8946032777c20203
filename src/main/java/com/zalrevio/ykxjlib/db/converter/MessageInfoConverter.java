/*
 * Lets Room keep a MessageInfo in a text column by serialising it to JSON with the shared Gson
 * instance, and parsing that JSON back into a MessageInfo.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.bean.MessageInfo;
import com.zalrevio.ykxjlib.util.Utils;

public class MessageInfoConverter {
    @TypeConverter
    public static MessageInfo revert(String json) {
        return Utils.gson.fromJson(json, MessageInfo.class);
    }

    @TypeConverter
    public static String converter(MessageInfo info) {
        return Utils.gson.toJson(info);
    }
}
