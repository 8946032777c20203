/*
 * Lets Room keep an OSSConfig in a text column by serialising it to JSON with the shared Gson
 * instance, and parsing that JSON back into an OSSConfig.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.bean.OSSConfig;
import com.zalrevio.ykxjlib.util.Utils;

public class OSSConfigParamsConverter {
    @TypeConverter
    public static OSSConfig revert(String json) {
        return Utils.gson.fromJson(json, OSSConfig.class);
    }

    @TypeConverter
    public static String converter(OSSConfig ossConfig) {
        return Utils.gson.toJson(ossConfig);
    }
}
