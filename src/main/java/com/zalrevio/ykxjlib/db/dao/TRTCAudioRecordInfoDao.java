/*
 * Declares Room access to trtc_audio_record_info, with rows keyed in queries by notice_id. It
 * covers inserting with replace on conflict, updating a whole entity, deleting and finding by
 * notice id, reading all rows, and four methods that each overwrite a single column.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;

import java.util.List;

@Dao
public interface TRTCAudioRecordInfoDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(TRTCAudioRecordInfo info);

    /**
     * Matches the row by the entity's primary key and rewrites all its columns. When no row
     * matches, nothing changes.
     */
    @Update
    void update(TRTCAudioRecordInfo info);

    @Query("DELETE FROM trtc_audio_record_info WHERE notice_id = :noticeId")
    void delete(String noticeId);

    @Query("SELECT * FROM trtc_audio_record_info")
    List<TRTCAudioRecordInfo> getAll();

    @Query("SELECT * FROM trtc_audio_record_info WHERE notice_id = :noticeId")
    TRTCAudioRecordInfo findInfoWithId(String noticeId);

    /**
     * Each of these setters overwrites only the named column of the row with this notice id. Other
     * columns are left as they are, and a missing row makes the call a no-op.
     */
    @Query("UPDATE trtc_audio_record_info SET vr_tracks = :vrTracks WHERE notice_id = :noticeId")
    void setVRTracks(String noticeId, String vrTracks);

    /**
     * The OSS config arrives here as a ready string and is stored as given, without any converter.
     */
    @Query("UPDATE trtc_audio_record_info SET oss_config = :ossConfig WHERE notice_id = :noticeId")
    void setOSSConfigs(String noticeId, String ossConfig);

    @Query("UPDATE trtc_audio_record_info SET end_type = :endType WHERE notice_id = :noticeId")
    void setEndType(String noticeId, int endType);

    @Query("UPDATE trtc_audio_record_info SET end_time = :endTime WHERE notice_id = :noticeId")
    void setEndTime(String noticeId, long endTime);

}
