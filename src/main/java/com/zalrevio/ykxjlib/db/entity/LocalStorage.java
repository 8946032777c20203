package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A key/value pair the H5 page keeps through getLocalStorage/setLocalStorage (table local_storage).
 */
@Entity(tableName = "local_storage")
public class LocalStorage {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "key")
    private String key;

    @ColumnInfo(name = "value")
    private String value;

    public LocalStorage(@NonNull String key, String value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
