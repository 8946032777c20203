/*
 * Lets Room keep a RecordArchiveBean as JSON text, as used for the record_archiveBean column of
 * reception_info. It uses the shared Gson instance in both directions.
 */
package com.zalrevio.ykxjlib.db.converter;

import android.arch.persistence.room.TypeConverter;

import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;
import com.zalrevio.ykxjlib.util.Utils;

public class RecordArchiveBeanConverter {
    @TypeConverter
    public static RecordArchiveBean revert(String json) {
        return Utils.gson.fromJson(json, RecordArchiveBean.class);
    }

    @TypeConverter
    public static String converter(RecordArchiveBean recordArchiveBean) {
        return Utils.gson.toJson(recordArchiveBean);
    }
}
