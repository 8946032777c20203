/*
 * Declares a Room database with six entity tables and one abstract DAO accessor per entity, which
 * Room implements at build time. The version number is compared with the version stored on disk
 * when the database opens. exportSchema set to false means no schema file is written.
 */
package com.zalrevio.ykxjlib.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.zalrevio.ykxjlib.db.dao.LocalStorageDao;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordDurationDao;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.db.entity.LocalStorage;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordDuration;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;
import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;

/**
 * Any change to these entities needs a higher version. Because DBStore builds with destructive
 * fallback, moving to a version that has no migration erases the stored rows.
 */
@Database(entities = {LocalStorage.class, RecordInfo.class, RecordDuration.class, RecordUploadInfo.class, TRTCAudioRecordInfo.class, ReceptionInfo.class}, exportSchema = false, version = 19)
abstract class DB extends RoomDatabase {
    abstract LocalStorageDao localStorageDao();

    abstract RecordInfoDao recordInfoDao();

    abstract RecordDurationDao recordDurationDao();

    abstract RecordUploadInfoDao recordUploadInfoDao();

    abstract TRTCAudioRecordInfoDao trtcAudioRecordInfoDao();

    abstract ReceptionInfoDao receptionInfoDao();

}
