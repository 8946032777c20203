/*
 * Declares access to record durations. insert replaces any conflicting row, upDuratio rewrites an
 * existing row matched by its primary key, and getDurationWithSignId returns the row for one
 * sign_id.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zalrevio.ykxjlib.db.entity.RecordDuration;

@Dao
public interface RecordDurationDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecordDuration recordDuration);

    @Update
    void upDuratio(RecordDuration recordDuration);

    @Query("SELECT * FROM record_duration WHERE sign_id = :signId")
    RecordDuration getDurationWithSignId(String signId);
}
