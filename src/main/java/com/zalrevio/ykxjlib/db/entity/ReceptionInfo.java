/*
 * Room entity for table reception_info, with one row per sign_id, holding the in-progress state of
 * a recording session: parameters, Bluetooth device, file name, user, linked archive, start time,
 * Bluetooth status, a completion flag and a receive type. RecordParams, BleRecordInfoOnTime and
 * RecordArchiveBean are each stored in a single column through the listed type converters.
 * Changing the fields of those classes therefore changes what the converters must read back from
 * rows already saved. Room reads and writes the public fields directly.
 */
package com.zalrevio.ykxjlib.db.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.arch.persistence.room.TypeConverters;
import android.support.annotation.NonNull;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.converter.BleRecordOnTimeParamsConverter;
import com.zalrevio.ykxjlib.db.converter.RecordArchiveBeanConverter;
import com.zalrevio.ykxjlib.db.converter.RecordParamsConverter;

/**
 * @Description: 远程协助记录录制的中间数据
 * @Package com.zalrevio.ykxjlib.db.entity
 */
@Entity(tableName = "reception_info")
@TypeConverters({RecordParamsConverter.class, BleRecordOnTimeParamsConverter.class, RecordArchiveBeanConverter.class})
public class ReceptionInfo {
    // Must be set before insert; the NonNull primary key makes the column NOT NULL, so a null id
    // makes the insert fail.
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "sign_id")
    public String signId;
    @ColumnInfo(name = "record_params")
    public RecordParams recordParams;
    // Kept separately from the MAC inside bleRecordInfoOnTime; nothing in this class keeps the two
    // equal.
    @ColumnInfo(name = "ble_mac")
    public String bleMac;
    @ColumnInfo(name = "file_name")
    public String fileName;
    @ColumnInfo(name = "user_id")
    public String userid;
    @ColumnInfo(name = "blerecord_info_on_time")
    public BleRecordInfoOnTime bleRecordInfoOnTime;
    // 对应的存档
    @ColumnInfo(name = "record_archiveBean")
    public RecordArchiveBean recordArchiveBean;

    // 开始时间
    @ColumnInfo(name = "start_time")
    public long startTime;

    // 蓝牙状态
    @ColumnInfo(name = "bleStatus")
    public String bleStatus;

    // Like receive_type and startTime, this is a primitive that holds the Java default (false or
    // 0) until it is assigned.
    @ColumnInfo(name = "is_completed")
    public boolean isCompleted;

    @ColumnInfo(name = "receive_type")
    public int receive_type;

    // Nested objects appear through their own toString, so a null recordParams or archive prints
    // as "null" rather than failing.
    @Override
    public String toString() {
        return "ReceptionInfo{" +
                "signId='" + signId + '\'' +
                ", recordParams=" + recordParams +
                ", bleMac='" + bleMac + '\'' +
                ", fileName='" + fileName + '\'' +
                ", userid='" + userid + '\'' +
                ", bleRecordInfoOnTime=" + bleRecordInfoOnTime +
                ", recordArchiveBean=" + recordArchiveBean +
                ", startTime=" + startTime +
                ", bleStatus='" + bleStatus + '\'' +
                ", isCompleted=" + isCompleted +
                ", receive_type=" + receive_type +
                '}';
    }
}
