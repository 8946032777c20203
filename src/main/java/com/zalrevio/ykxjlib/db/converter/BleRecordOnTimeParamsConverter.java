/*
 * Lets Room keep a BleRecordInfoOnTime in a text column as Gson JSON and read it back. A null
 * record is written as an empty string rather than as JSON.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.db.entity.BleRecordInfoOnTime;
import com.zalrevio.ykxjlib.util.Utils;

public class BleRecordOnTimeParamsConverter {
    @TypeConverter
    public static BleRecordInfoOnTime revert(String json) {
        return Utils.gson.fromJson(json, BleRecordInfoOnTime.class);
    }

    @TypeConverter
    public static String converter(BleRecordInfoOnTime record) {
        if(record == null)
            return "";
        return Utils.gson.toJson(record);
    }
}
