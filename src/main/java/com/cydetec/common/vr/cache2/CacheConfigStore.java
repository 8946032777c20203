package com.cydetec.common.vr.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cydetec.common.vr.db.Table;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * The web cache's saved configs, one CacheConfig row per work and panorama in table
 * vr_cache_config (created from CacheConfig's @Table columns). A config saved for no work is kept
 * under the id "global".
 */
public class CacheConfigStore extends SQLiteOpenHelper {
    private static volatile CacheConfigStore instance;

    public static CacheConfigStore getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheConfigStore.class) {
                if (instance == null) {
                    instance = new CacheConfigStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private CacheConfigStore(Context context) {
        super(context, "vr_cache.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(CacheConfig.class.getAnnotation(Table.class).name()).append(" (");
        String separator = "";
        for (Field field : CacheConfig.class.getFields()) {
            Table.Column column = field.getAnnotation(Table.Column.class);
            if (column == null) {
                continue;
            }
            sql.append(separator).append(column.name()).append(' ').append(column.type());
            if (column.primaryKey()) {
                sql.append(" PRIMARY KEY");
            }
            if (!column.nullable()) {
                sql.append(" NOT NULL");
            }
            if (column.unique()) {
                sql.append(" UNIQUE");
            }
            separator = ", ";
        }
        db.execSQL(sql.append(')').toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves (or replaces) the config of a work's panorama; returns its row id, -1 on failure.
     */
    public long save(String workCode, Integer panoIndex, String config) {
        String work = workCode == null ? "" : workCode;
        CacheConfig row = new CacheConfig(workCode == null ? "global" : work + "_" + panoIndex, work, panoIndex,
                config == null ? null : config.getBytes(StandardCharsets.UTF_8));
        ContentValues values = new ContentValues();
        values.put("cache_id", row.cacheId);
        values.put("work_code", row.workCode);
        values.put("pano_index", row.panoIndex);
        values.put("config", row.config);
        return getWritableDatabase().insertWithOnConflict("vr_cache_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
