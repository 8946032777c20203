/*
 * Declares Room access to the record_info table: inserting a row and getting its row id back,
 * deleting by id, reading every row, and counting rows with a given id.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.zalrevio.ykxjlib.db.entity.RecordInfo;

import java.util.List;

@Dao
public interface RecordInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insert(RecordInfo info);

    @Query("DELETE FROM record_info WHERE id = :id")
    void deleteWithId(long id);

    @Query("SELECT * FROM record_info")
    List<RecordInfo> getAll();

    /**
     * Returns how many rows carry this id. A result above 0 means the row exists, and 0 means it
     * does not.
     */
    @Query("SELECT count(*) FROM record_info WHERE id = :id")
    public int getCountWithId(long id);
}
