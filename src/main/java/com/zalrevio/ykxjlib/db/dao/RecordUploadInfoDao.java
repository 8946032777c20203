/*
 * Declares Room access to record_upload_info, which holds a total count and an uploaded count per
 * sign id. It covers inserting a row, raising either count by one, and reading the rows back.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;

import java.util.List;

@Dao
public interface RecordUploadInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecordUploadInfo info);

    /**
     * The increment affects only an existing row. If nothing has been inserted for signId, the
     * call changes nothing, so insert must come first.
     */
    @Query("UPDATE record_upload_info SET total_count = total_count + 1 WHERE sign_id = :signId")
    void addTotalCount(String signId);

    @Query("UPDATE record_upload_info SET uploaded_count = uploaded_count + 1 WHERE sign_id = :signId")
    void addUploadedCount(String signId);

    @Query("SELECT * FROM record_upload_info")
    List<RecordUploadInfo> getAll();

    /**
     * Returns null when no row has this sign id.
     */
    @Query("SELECT * FROM record_upload_info WHERE sign_id = :signId")
    public RecordUploadInfo getInfoWithSignId(String signId);


}
