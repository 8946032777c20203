/*
 * Lets Room keep a StartParams in a text column by serialising it to JSON with the shared Gson
 * instance, and parsing that JSON back into a StartParams.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.bean.StartParams;
import com.zalrevio.ykxjlib.util.Utils;

public class StartParamsConverter {
    @TypeConverter
    public static StartParams revert(String json) {
        return Utils.gson.fromJson(json, StartParams.class);
    }

    @TypeConverter
    public static String converter(StartParams record) {
        return Utils.gson.toJson(record);
    }
}
