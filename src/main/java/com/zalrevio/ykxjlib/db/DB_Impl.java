/*
 * Gives the abstract database type DB a concrete SQLite schema of six tables and supplies one data
 * access object for each. createOpenHelper builds a RoomOpenHelper. Its delegate creates or drops
 * the tables and, after a migration, checks that each table still has the expected columns. When
 * the database opens, the delegate stores it and starts invalidation tracking. Each of the six DAO
 * getters builds its implementation on first use, passes it this database, and caches it in a
 * volatile field guarded by this object's monitor. clearAllTables deletes every row in one
 * transaction, then checkpoints the write-ahead log and compacts the file.
 */
package com.zalrevio.ykxjlib.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zalrevio.ykxjlib.db.dao.LocalStorageDao;
import com.zalrevio.ykxjlib.db.dao.LocalStorageDao_Impl;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao;
import com.zalrevio.ykxjlib.db.dao.ReceptionInfoDao_Impl;
import com.zalrevio.ykxjlib.db.dao.RecordDurationDao;
import com.zalrevio.ykxjlib.db.dao.RecordDurationDao_Impl;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordInfoDao_Impl;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao;
import com.zalrevio.ykxjlib.db.dao.RecordUploadInfoDao_Impl;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao;
import com.zalrevio.ykxjlib.db.dao.TRTCAudioRecordInfoDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Each DAO field starts null and is assigned at most once, by its own getter. After that, the same
 * instance is returned for as long as this database object lives.
 */
@SuppressWarnings("unchecked")
public class DB_Impl extends DB {
  /**
   * The field is volatile so that the getter's unlocked null check sees a fully built instance
   * published by another thread. The same reasoning covers the five fields below.
   */
  private volatile LocalStorageDao _localStorageDao;

  private volatile RecordInfoDao _recordInfoDao;

  private volatile RecordDurationDao _recordDurationDao;

  private volatile RecordUploadInfoDao _recordUploadInfoDao;

  private volatile TRTCAudioRecordInfoDao _tRTCAudioRecordInfoDao;

  private volatile ReceptionInfoDao _receptionInfoDao;

  /**
   * Combines the configuration's context, name and helper factory with the callback built here.
   * The callback decides how a new, outdated or current file is handled.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 19 is the schema version that RoomOpenHelper compares with the file's stored version
    // to choose between createAllTables and migrations. The first string after the delegate is the
    // identity hash, the same value written into room_master_table below, and an existing file's
    // stored hash is checked against the two strings.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      // Runs for a file with no schema yet. IF NOT EXISTS lets a table that is already present
      // pass without an error.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // local_storage is keyed by a required text column, so writing an existing key with a
        // replacing insert overwrites its value instead of adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_storage` (`key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`key`))");
        // Only record_info has an AUTOINCREMENT integer key, so SQLite assigns its ids and never
        // reuses one after a deletion. The other tables use caller-supplied text keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` BLOB, `record_params` TEXT, `oss_config` TEXT, `recordTypeStr` TEXT, `filePath` TEXT)");
        // Both duration counts are NOT NULL, so every row must carry them. sign_id being the
        // primary key allows one row per sign_id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record_duration` (`sign_id` TEXT NOT NULL, `total_duration` INTEGER NOT NULL, `valid_duration` INTEGER NOT NULL, PRIMARY KEY(`sign_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `record_upload_info` (`sign_id` TEXT NOT NULL, `total_count` INTEGER NOT NULL, `uploaded_count` INTEGER NOT NULL, PRIMARY KEY(`sign_id`))");
        // end_time and end_type are the only NOT NULL columns besides the key. Every other column
        // of this table may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trtc_audio_record_info` (`notice_id` TEXT NOT NULL, `message_info` TEXT, `seller_path` TEXT, `buyer_path` TEXT, `merge_path` TEXT, `end_time` INTEGER NOT NULL, `end_type` INTEGER NOT NULL, `vr_tracks` TEXT, `oss_config` TEXT, `start_params` TEXT, `audio_url` TEXT, `track_url` TEXT, `uptime_url` TEXT, PRIMARY KEY(`notice_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reception_info` (`sign_id` TEXT NOT NULL, `record_params` TEXT, `ble_mac` TEXT, `file_name` TEXT, `user_id` TEXT, `blerecord_info_on_time` TEXT, `record_archiveBean` TEXT, `start_time` INTEGER NOT NULL, `bleStatus` TEXT, `is_completed` INTEGER NOT NULL, `receive_type` INTEGER NOT NULL, PRIMARY KEY(`sign_id`))");
        // Kept outside the six entity tables. dropAllTables leaves it in place, and the INSERT OR
        // REPLACE below rewrites its single row with id 42 instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"816f73b7e2203a3814186fb7384b86fe\")");
      }

      // RoomOpenHelper calls this when it discards an old schema rather than migrating it.
      // createAllTables then rebuilds every table empty, so all stored rows are lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `local_storage`");
        _db.execSQL("DROP TABLE IF EXISTS `record_info`");
        _db.execSQL("DROP TABLE IF EXISTS `record_duration`");
        _db.execSQL("DROP TABLE IF EXISTS `record_upload_info`");
        _db.execSQL("DROP TABLE IF EXISTS `trtc_audio_record_info`");
        _db.execSQL("DROP TABLE IF EXISTS `reception_info`");
      }

      // Runs after the tables exist. mCallbacks is null when no callbacks were registered, and the
      // loop reads the size once, so callbacks added during the loop are skipped.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // The order matters here: the open database is stored, then the invalidation tracker is
      // initialized on it, and only then do the registered callbacks run. Callbacks therefore see
      // a database whose tracking is already set up.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. For each table it builds the expected TableInfo, reads the live one
      // with TableInfo.read, and compares the two. The first mismatch throws IllegalStateException
      // with both descriptions, so the tables after it are not checked and the database does not
      // open.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocalStorage = new HashMap<String, TableInfo.Column>(2);
        // Column arguments are name, type, not-null flag and primary-key position, where 0 means
        // the column is not part of the key. For example, key maps to TEXT, true, 1, which matches
        // the NOT NULL primary key declared in createAllTables.
        _columnsLocalStorage.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsLocalStorage.put("value", new TableInfo.Column("value", "TEXT", false, 0));
        // The expected foreign-key and index sets are empty, matching the CREATE statements, which
        // declare neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalStorage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalStorage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalStorage = new TableInfo("local_storage", _columnsLocalStorage, _foreignKeysLocalStorage, _indicesLocalStorage);
        final TableInfo _existingLocalStorage = TableInfo.read(_db, "local_storage");
        if (! _infoLocalStorage.equals(_existingLocalStorage)) {
          throw new IllegalStateException("Migration didn't properly handle local_storage(com.zalrevio.ykxjlib.db.entity.LocalStorage).\n"
                  + " Expected:\n" + _infoLocalStorage + "\n"
                  + " Found:\n" + _existingLocalStorage);
        }
        // The initial map capacity equals the column count: 6 here, and likewise 2, 3, 3, 13 and
        // 11 for the other tables.
        final HashMap<String, TableInfo.Column> _columnsRecordInfo = new HashMap<String, TableInfo.Column>(6);
        // id counts as not null and as primary-key column 1, matching INTEGER PRIMARY KEY
        // AUTOINCREMENT NOT NULL in createAllTables.
        _columnsRecordInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsRecordInfo.put("data", new TableInfo.Column("data", "BLOB", false, 0));
        _columnsRecordInfo.put("record_params", new TableInfo.Column("record_params", "TEXT", false, 0));
        _columnsRecordInfo.put("oss_config", new TableInfo.Column("oss_config", "TEXT", false, 0));
        _columnsRecordInfo.put("recordTypeStr", new TableInfo.Column("recordTypeStr", "TEXT", false, 0));
        _columnsRecordInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordInfo = new TableInfo("record_info", _columnsRecordInfo, _foreignKeysRecordInfo, _indicesRecordInfo);
        final TableInfo _existingRecordInfo = TableInfo.read(_db, "record_info");
        if (! _infoRecordInfo.equals(_existingRecordInfo)) {
          throw new IllegalStateException("Migration didn't properly handle record_info(com.zalrevio.ykxjlib.db.entity.RecordInfo).\n"
                  + " Expected:\n" + _infoRecordInfo + "\n"
                  + " Found:\n" + _existingRecordInfo);
        }
        // The two duration columns are expected as not null with position 0, mirroring their NOT
        // NULL INTEGER declarations.
        final HashMap<String, TableInfo.Column> _columnsRecordDuration = new HashMap<String, TableInfo.Column>(3);
        _columnsRecordDuration.put("sign_id", new TableInfo.Column("sign_id", "TEXT", true, 1));
        _columnsRecordDuration.put("total_duration", new TableInfo.Column("total_duration", "INTEGER", true, 0));
        _columnsRecordDuration.put("valid_duration", new TableInfo.Column("valid_duration", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordDuration = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordDuration = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordDuration = new TableInfo("record_duration", _columnsRecordDuration, _foreignKeysRecordDuration, _indicesRecordDuration);
        final TableInfo _existingRecordDuration = TableInfo.read(_db, "record_duration");
        if (! _infoRecordDuration.equals(_existingRecordDuration)) {
          throw new IllegalStateException("Migration didn't properly handle record_duration(com.zalrevio.ykxjlib.db.entity.RecordDuration).\n"
                  + " Expected:\n" + _infoRecordDuration + "\n"
                  + " Found:\n" + _existingRecordDuration);
        }
        final HashMap<String, TableInfo.Column> _columnsRecordUploadInfo = new HashMap<String, TableInfo.Column>(3);
        _columnsRecordUploadInfo.put("sign_id", new TableInfo.Column("sign_id", "TEXT", true, 1));
        _columnsRecordUploadInfo.put("total_count", new TableInfo.Column("total_count", "INTEGER", true, 0));
        _columnsRecordUploadInfo.put("uploaded_count", new TableInfo.Column("uploaded_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordUploadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordUploadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordUploadInfo = new TableInfo("record_upload_info", _columnsRecordUploadInfo, _foreignKeysRecordUploadInfo, _indicesRecordUploadInfo);
        final TableInfo _existingRecordUploadInfo = TableInfo.read(_db, "record_upload_info");
        if (! _infoRecordUploadInfo.equals(_existingRecordUploadInfo)) {
          throw new IllegalStateException("Migration didn't properly handle record_upload_info(com.zalrevio.ykxjlib.db.entity.RecordUploadInfo).\n"
                  + " Expected:\n" + _infoRecordUploadInfo + "\n"
                  + " Found:\n" + _existingRecordUploadInfo);
        }
        // These thirteen entries must mirror the trtc_audio_record_info CREATE statement column
        // for column. A column added in only one place makes this check throw once a migration has
        // run.
        final HashMap<String, TableInfo.Column> _columnsTrtcAudioRecordInfo = new HashMap<String, TableInfo.Column>(13);
        _columnsTrtcAudioRecordInfo.put("notice_id", new TableInfo.Column("notice_id", "TEXT", true, 1));
        _columnsTrtcAudioRecordInfo.put("message_info", new TableInfo.Column("message_info", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("seller_path", new TableInfo.Column("seller_path", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("buyer_path", new TableInfo.Column("buyer_path", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("merge_path", new TableInfo.Column("merge_path", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("end_time", new TableInfo.Column("end_time", "INTEGER", true, 0));
        _columnsTrtcAudioRecordInfo.put("end_type", new TableInfo.Column("end_type", "INTEGER", true, 0));
        _columnsTrtcAudioRecordInfo.put("vr_tracks", new TableInfo.Column("vr_tracks", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("oss_config", new TableInfo.Column("oss_config", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("start_params", new TableInfo.Column("start_params", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("audio_url", new TableInfo.Column("audio_url", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("track_url", new TableInfo.Column("track_url", "TEXT", false, 0));
        _columnsTrtcAudioRecordInfo.put("uptime_url", new TableInfo.Column("uptime_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrtcAudioRecordInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrtcAudioRecordInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrtcAudioRecordInfo = new TableInfo("trtc_audio_record_info", _columnsTrtcAudioRecordInfo, _foreignKeysTrtcAudioRecordInfo, _indicesTrtcAudioRecordInfo);
        final TableInfo _existingTrtcAudioRecordInfo = TableInfo.read(_db, "trtc_audio_record_info");
        if (! _infoTrtcAudioRecordInfo.equals(_existingTrtcAudioRecordInfo)) {
          throw new IllegalStateException("Migration didn't properly handle trtc_audio_record_info(com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo).\n"
                  + " Expected:\n" + _infoTrtcAudioRecordInfo + "\n"
                  + " Found:\n" + _existingTrtcAudioRecordInfo);
        }
        // reception_info has three NOT NULL integer columns, start_time, is_completed and
        // receive_type, and each is expected with the not-null flag set.
        final HashMap<String, TableInfo.Column> _columnsReceptionInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsReceptionInfo.put("sign_id", new TableInfo.Column("sign_id", "TEXT", true, 1));
        _columnsReceptionInfo.put("record_params", new TableInfo.Column("record_params", "TEXT", false, 0));
        _columnsReceptionInfo.put("ble_mac", new TableInfo.Column("ble_mac", "TEXT", false, 0));
        _columnsReceptionInfo.put("file_name", new TableInfo.Column("file_name", "TEXT", false, 0));
        _columnsReceptionInfo.put("user_id", new TableInfo.Column("user_id", "TEXT", false, 0));
        _columnsReceptionInfo.put("blerecord_info_on_time", new TableInfo.Column("blerecord_info_on_time", "TEXT", false, 0));
        _columnsReceptionInfo.put("record_archiveBean", new TableInfo.Column("record_archiveBean", "TEXT", false, 0));
        _columnsReceptionInfo.put("start_time", new TableInfo.Column("start_time", "INTEGER", true, 0));
        _columnsReceptionInfo.put("bleStatus", new TableInfo.Column("bleStatus", "TEXT", false, 0));
        _columnsReceptionInfo.put("is_completed", new TableInfo.Column("is_completed", "INTEGER", true, 0));
        _columnsReceptionInfo.put("receive_type", new TableInfo.Column("receive_type", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReceptionInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReceptionInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReceptionInfo = new TableInfo("reception_info", _columnsReceptionInfo, _foreignKeysReceptionInfo, _indicesReceptionInfo);
        final TableInfo _existingReceptionInfo = TableInfo.read(_db, "reception_info");
        if (! _infoReceptionInfo.equals(_existingReceptionInfo)) {
          throw new IllegalStateException("Migration didn't properly handle reception_info(com.zalrevio.ykxjlib.db.entity.ReceptionInfo).\n"
                  + " Expected:\n" + _infoReceptionInfo + "\n"
                  + " Found:\n" + _existingReceptionInfo);
        }
      }
    }, "816f73b7e2203a3814186fb7384b86fe", "f91692563e1f9ccc73b49255e50138b8");
    // The file name comes straight from the configuration. A null name gives an in-memory
    // database, as with the platform SQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory picks the concrete helper class, and all schema handling travels with
    // the callback inside the configuration.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists exactly the six entity tables. Only tables named here can report changes to observers,
   * so a new table must be added both here and in createAllTables.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "local_storage","record_info","record_duration","record_upload_info","trtc_audio_record_info","reception_info");
  }

  /**
   * Empties the tables but keeps their structure. assertNotMainThread throws if called on the main
   * thread, unless the builder allowed main-thread queries.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // These are row deletions, not drops. SQLite keeps record_info's AUTOINCREMENT counter, so
      // if the largest id ever used was 57, the next insert still receives 58.
      _db.execSQL("DELETE FROM `local_storage`");
      _db.execSQL("DELETE FROM `record_info`");
      _db.execSQL("DELETE FROM `record_duration`");
      _db.execSQL("DELETE FROM `record_upload_info`");
      _db.execSQL("DELETE FROM `trtc_audio_record_info`");
      _db.execSQL("DELETE FROM `reception_info`");
      // Without this mark, endTransaction rolls the transaction back. An exception from any DELETE
      // therefore leaves all six tables unchanged.
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded, so the checkpoint and VACUUM below are
      // attempted in both cases.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file. The returned cursor is
      // closed at once because its rows are not read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while a caller's outer
      // transaction is still open. Otherwise it rebuilds the file to release the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * The fast path returns the cached instance without locking. Otherwise the method locks this
   * object and checks again, because another thread may have built the DAO while this one waited.
   * All six getters share this monitor.
   */
  @Override
  LocalStorageDao localStorageDao() {
    if (_localStorageDao != null) {
      return _localStorageDao;
    } else {
      synchronized(this) {
        if(_localStorageDao == null) {
          // The implementation receives this database, so its queries go through the same open
          // helper and invalidation tracker.
          _localStorageDao = new LocalStorageDao_Impl(this);
        }
        return _localStorageDao;
      }
    }
  }

  /**
   * Follows the same create-once pattern as localStorageDao, backed by the record_info table.
   */
  @Override
  RecordInfoDao recordInfoDao() {
    if (_recordInfoDao != null) {
      return _recordInfoDao;
    } else {
      synchronized(this) {
        if(_recordInfoDao == null) {
          _recordInfoDao = new RecordInfoDao_Impl(this);
        }
        return _recordInfoDao;
      }
    }
  }

  /**
   * Follows the same create-once pattern for the duration records keyed by sign_id.
   */
  @Override
  RecordDurationDao recordDurationDao() {
    if (_recordDurationDao != null) {
      return _recordDurationDao;
    } else {
      synchronized(this) {
        if(_recordDurationDao == null) {
          _recordDurationDao = new RecordDurationDao_Impl(this);
        }
        return _recordDurationDao;
      }
    }
  }

  /**
   * Follows the same create-once pattern for the upload counts keyed by sign_id.
   */
  @Override
  RecordUploadInfoDao recordUploadInfoDao() {
    if (_recordUploadInfoDao != null) {
      return _recordUploadInfoDao;
    } else {
      synchronized(this) {
        if(_recordUploadInfoDao == null) {
          _recordUploadInfoDao = new RecordUploadInfoDao_Impl(this);
        }
        return _recordUploadInfoDao;
      }
    }
  }

  /**
   * Follows the same create-once pattern. Note that the field name starts with _tRTC, while the
   * getter uses trtc.
   */
  @Override
  TRTCAudioRecordInfoDao trtcAudioRecordInfoDao() {
    if (_tRTCAudioRecordInfoDao != null) {
      return _tRTCAudioRecordInfoDao;
    } else {
      synchronized(this) {
        if(_tRTCAudioRecordInfoDao == null) {
          _tRTCAudioRecordInfoDao = new TRTCAudioRecordInfoDao_Impl(this);
        }
        return _tRTCAudioRecordInfoDao;
      }
    }
  }

  /**
   * Follows the same create-once pattern for reception_info. Because synchronized(this) is shared,
   * it may briefly wait on another getter's first construction.
   */
  @Override
  ReceptionInfoDao receptionInfoDao() {
    if (_receptionInfoDao != null) {
      return _receptionInfoDao;
    } else {
      synchronized(this) {
        if(_receptionInfoDao == null) {
          _receptionInfoDao = new ReceptionInfoDao_Impl(this);
        }
        return _receptionInfoDao;
      }
    }
  }
}
