/*
 * Declares key-value table access. insert writes a LocalStorage row and replaces any row it
 * conflicts with, and getValue returns the row whose key column equals the given key.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.zalrevio.ykxjlib.db.entity.LocalStorage;

@Dao
public interface LocalStorageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(LocalStorage localStorage);

    @Query("SELECT * FROM local_storage WHERE `key` = :key")
    LocalStorage getValue(String key);

}
