/*
 * Declares access to reception records by sign_id, user_id and ble_mac. insert replaces a
 * conflicting row and deleteWithSignId removes the rows with one sign_id. The reads return one row
 * by sign_id, or lists filtered by user_id, by user_id and ble_mac together, or not filtered at
 * all.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;

import java.util.List;

@Dao
public interface ReceptionInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ReceptionInfo receptionInfo);

    @Query("DELETE FROM reception_info WHERE `sign_id` = :signId")
    void deleteWithSignId(String signId);

    @Query("SELECT * FROM reception_info WHERE `sign_id` = :signId")
    ReceptionInfo getReceptionInfo(String signId);

    @Query("SELECT * FROM reception_info WHERE `user_id` = :userid")
    List<ReceptionInfo> getReceptionInfoWithuserid(String userid);

    @Query("SELECT * FROM reception_info")
    List<ReceptionInfo> getAll();

    @Query("SELECT * FROM reception_info WHERE `user_id` = :userid AND `ble_mac` = :bleMac")
    List<ReceptionInfo> getAllWithUserid(String userid,String bleMac);
}
