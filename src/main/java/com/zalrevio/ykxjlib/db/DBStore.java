/*
 * Lazily opens one process-wide Room database file and hands out its DAOs through static getters.
 * Each getter calls checkInstance first, so the database exists before any DAO is returned.
 */
package com.zalrevio.ykxjlib.db;

import android.arch.persistence.room.Room;
import android.content.Context;

import com.zalrevio.ykxjlib.db.dao.LocalStorageDao;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordDurationDao;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;

public class DBStore {

    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built instance.
     */
    private static volatile DBStore store;
    private DB db;

    private DBStore(Context context) {
        // When the on-disk version has no migration path, the tables are dropped and recreated.
        // allowMainThreadQueries lets DAO calls run on the UI thread instead of throwing.
        db = Room.databaseBuilder(context, DB.class, "DBStore.db")
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .build();
    }

    /**
     * The outer check skips the lock once the store exists. The inner check stops two threads that
     * both saw null from building two databases. Only the context from the first call is used, and
     * later ones are ignored.
     */
    private static void checkInstance(Context context) {
        if (store == null) {
            synchronized (DBStore.class) {
                if (store == null) {
                    store = new DBStore(context);
                }
            }
        }
    }

    public static LocalStorageDao localStorageDao(Context context) {
        checkInstance(context);
        return store.db.localStorageDao();
    }

    public static RecordInfoDao recordInfoDao(Context context) {
        checkInstance(context);
        return store.db.recordInfoDao();
    }

    public static RecordDurationDao recordDurationDao(Context context) {
        checkInstance(context);
        return store.db.recordDurationDao();
    }

    public static RecordUploadInfoDao recordUploadInfoDao(Context context) {
        checkInstance(context);
        return store.db.recordUploadInfoDao();
    }

    public static TRTCAudioRecordInfoDao trtcAudioRecordInfoDao(Context context) {
        checkInstance(context);
        return store.db.trtcAudioRecordInfoDao();
    }

    public static ReceptionInfoDao receptionInfoDao(Context context) {
        checkInstance(context);
        return store.db.receptionInfoDao();
    }
}
