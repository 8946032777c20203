/*
 * Lets Room keep a RecordParams as JSON text, as used for the record_params column of
 * reception_info. It uses the shared Gson instance in both directions.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.util.Utils;

public class RecordParamsConverter {
    @TypeConverter
    public static RecordParams revert(String json) {
        return Utils.gson.fromJson(json, RecordParams.class);
    }

    @TypeConverter
    public static String converter(RecordParams record) {
        return Utils.gson.toJson(record);
    }
}
