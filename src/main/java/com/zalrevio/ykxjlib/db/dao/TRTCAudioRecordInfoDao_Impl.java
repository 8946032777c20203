/*
 * Stores and reads TRTCAudioRecordInfo records in the trtc_audio_record_info table of a
 * RoomDatabase, matching rows by notice_id. The constructor builds, all against the same database,
 * one insertion adapter, one update adapter and five reusable statements: a delete by notice_id
 * and four that each overwrite one column. Each write method runs its statement inside its own
 * transaction. The two reads run a query directly and map each cursor row back into an entity.
 * Message info, OSS config and start params become strings through converter classes on the way in
 * and pass through their revert methods on the way out; every other field is stored as it is.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zalrevio.ykxjlib.db.converter.MessageInfoConverter;
import com.zalrevio.ykxjlib.db.converter.OSSConfigParamsConverter;
import com.zalrevio.ykxjlib.db.converter.StartParamsConverter;
import com.zalrevio.ykxjlib.db.entity.TRTCAudioRecordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method works on the database passed to the constructor; an instance holds no row data,
 * only its prepared adapters and statements.
 */
@SuppressWarnings("unchecked")
public class TRTCAudioRecordInfoDao_Impl implements TRTCAudioRecordInfoDao {
  /**
   * Every adapter and statement below is created against this database, and it also supplies the
   * transactions and queries.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole entities with INSERT OR REPLACE, so when a new row conflicts with a stored one on
   * a unique or primary key, SQLite removes the old row and inserts the new one instead of
   * failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTRTCAudioRecordInfo;

  /**
   * Rewrites all thirteen columns of the row whose notice_id equals the entity's own notice_id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfTRTCAudioRecordInfo;

  /**
   * Each of these statements is acquired and released by one method below; the SQL text for each
   * comes from its createQuery override in the constructor.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  private final SharedSQLiteStatement __preparedStmtOfSetEndTime;

  private final SharedSQLiteStatement __preparedStmtOfSetEndType;

  private final SharedSQLiteStatement __preparedStmtOfSetVRTracks;

  private final SharedSQLiteStatement __preparedStmtOfSetOSSConfigs;

  public TRTCAudioRecordInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTRTCAudioRecordInfo = new EntityInsertionAdapter<TRTCAudioRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // Placeholder order here is the binding order in bind: position 1 is notice_id through
        // position 13 uptime_url, so adding or reordering a column means changing both this column
        // list and every index in bind.
        return "INSERT OR REPLACE INTO `trtc_audio_record_info`(`notice_id`,`message_info`,`seller_path`,`buyer_path`,`merge_path`,`end_time`,`end_type`,`vr_tracks`,`oss_config`,`start_params`,`audio_url`,`track_url`,`uptime_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRTCAudioRecordInfo value) {
        // A null value is written with bindNull instead of bindString; every nullable column in
        // this method reaches SQL NULL this way.
        if (value.getNoticeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoticeId());
        }
        // The message info object is stored as the string the converter returns, or as NULL when
        // that string is null; the reads pass the stored string to MessageInfoConverter.revert.
        final String _tmp = MessageInfoConverter.converter(value.getMessageInfo());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getSellerPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSellerPath());
        }
        if (value.getBuyerPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuyerPath());
        }
        if (value.getMergePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMergePath());
        }
        // End time and end type are bound as integers with no null check, so these two columns
        // always receive a number from the entity.
        stmt.bindLong(6, value.getEndTime());
        stmt.bindLong(7, value.getEndType());
        if (value.getVrTracks() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVrTracks());
        }
        // OSS config and start params follow the same convert-then-bind pattern, each through its
        // own converter class.
        final String _tmp_1 = OSSConfigParamsConverter.converter(value.getOssConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2 = StartParamsConverter.converter(value.getStartParams());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getAudio_url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudio_url());
        }
        if (value.getTrack_url() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrack_url());
        }
        if (value.getUptime_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUptime_url());
        }
      }
    };
    this.__updateAdapterOfTRTCAudioRecordInfo = new EntityDeletionOrUpdateAdapter<TRTCAudioRecordInfo>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint failure abort the statement with an exception;
        // update() then never reaches setTransactionSuccessful, so the transaction is rolled back.
        return "UPDATE OR ABORT `trtc_audio_record_info` SET `notice_id` = ?,`message_info` = ?,`seller_path` = ?,`buyer_path` = ?,`merge_path` = ?,`end_time` = ?,`end_type` = ?,`vr_tracks` = ?,`oss_config` = ?,`start_params` = ?,`audio_url` = ?,`track_url` = ?,`uptime_url` = ? WHERE `notice_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TRTCAudioRecordInfo value) {
        // Positions 1 to 13 repeat the insert binding, so insert and update write the same values
        // for the same entity.
        if (value.getNoticeId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNoticeId());
        }
        final String _tmp = MessageInfoConverter.converter(value.getMessageInfo());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getSellerPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSellerPath());
        }
        if (value.getBuyerPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBuyerPath());
        }
        if (value.getMergePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMergePath());
        }
        stmt.bindLong(6, value.getEndTime());
        stmt.bindLong(7, value.getEndType());
        if (value.getVrTracks() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVrTracks());
        }
        final String _tmp_1 = OSSConfigParamsConverter.converter(value.getOssConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, _tmp_1);
        }
        final String _tmp_2 = StartParamsConverter.converter(value.getStartParams());
        if (_tmp_2 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_2);
        }
        if (value.getAudio_url() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAudio_url());
        }
        if (value.getTrack_url() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrack_url());
        }
        if (value.getUptime_url() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUptime_url());
        }
        // Position 14 feeds the WHERE clause with the same notice_id bound to position 1, so this
        // update can rewrite a row but never change its notice_id; an entity whose id matches no
        // row updates nothing.
        if (value.getNoticeId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNoticeId());
        }
      }
    };
    // createQuery only supplies the SQL text; delete obtains the statement object through acquire.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM trtc_audio_record_info WHERE notice_id = ?";
        return _query;
      }
    };
    // The first placeholder is the new value and the second is notice_id; setEndTime, setEndType,
    // setVRTracks and setOSSConfigs bind in that order, so swapping them would match rows by the
    // new value.
    this.__preparedStmtOfSetEndTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE trtc_audio_record_info SET end_time = ? WHERE notice_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetEndType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE trtc_audio_record_info SET end_type = ? WHERE notice_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetVRTracks = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE trtc_audio_record_info SET vr_tracks = ? WHERE notice_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetOSSConfigs = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE trtc_audio_record_info SET oss_config = ? WHERE notice_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(TRTCAudioRecordInfo info) {
    // The adapter runs inside a transaction so a failing insert leaves nothing behind:
    // setTransactionSuccessful is reached only when insert returns, and endTransaction in finally
    // commits or rolls back accordingly.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTRTCAudioRecordInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(TRTCAudioRecordInfo info) {
    __db.beginTransaction();
    try {
      // handle binds the entity into the update statement and executes it; the count of changed
      // rows it returns is discarded, so callers cannot tell whether any row matched.
      __updateAdapterOfTRTCAudioRecordInfo.handle(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String noticeId) {
    // The statement is acquired before the transaction starts and released only after it ends, in
    // finally, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      // A null noticeId binds NULL, and notice_id = NULL is never true in SQL, so deleting with a
      // null id removes no rows, not even rows whose notice_id is NULL.
      if (noticeId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, noticeId);
      }
      // The affected row count returned here is ignored, so deleting an absent id finishes without
      // any signal.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  /**
   * Overwrites only end_time of the matching row and leaves every other column as stored; for
   * example, setEndTime("a", 1500) on the row with notice_id "a" sets its end_time to 1500, while
   * an id with no row changes nothing.
   */
  @Override
  public void setEndTime(String noticeId, long endTime) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEndTime.acquire();
    __db.beginTransaction();
    try {
      // _argIndex follows the placeholder order in the SQL: 1 is the new end time and 2 is
      // notice_id.
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, endTime);
      _argIndex = 2;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEndTime.release(_stmt);
    }
  }

  /**
   * Same shape as setEndTime but for end_type; the int is widened to long for bindLong, so an
   * endType of 3 is stored as the integer 3.
   */
  @Override
  public void setEndType(String noticeId, int endType) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetEndType.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, endType);
      _argIndex = 2;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetEndType.release(_stmt);
    }
  }

  /**
   * Writes vrTrack as plain text with no converter; a null vrTrack sets the column to NULL.
   */
  @Override
  public void setVRTracks(String noticeId, String vrTrack) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetVRTracks.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (vrTrack == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, vrTrack);
      }
      _argIndex = 2;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetVRTracks.release(_stmt);
    }
  }

  /**
   * Unlike insert and update, which store oss_config through OSSConfigParamsConverter, this writes
   * the given string unchanged, and a later read passes this exact string to
   * OSSConfigParamsConverter.revert.
   */
  @Override
  public void setOSSConfigs(String noticeId, String config) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetOSSConfigs.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (config == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, config);
      }
      _argIndex = 2;
      if (noticeId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, noticeId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetOSSConfigs.release(_stmt);
    }
  }

  @Override
  public List<TRTCAudioRecordInfo> getAll() {
    final String _sql = "SELECT * FROM trtc_audio_record_info";
    // The second argument is the number of bind arguments, zero because the query has no
    // placeholders; release in finally returns the query object for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop; getColumnIndexOrThrow throws
      // if a column is missing, and the finally block still closes the cursor.
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("notice_id");
      final int _cursorIndexOfMessageInfo = _cursor.getColumnIndexOrThrow("message_info");
      final int _cursorIndexOfSellerPath = _cursor.getColumnIndexOrThrow("seller_path");
      final int _cursorIndexOfBuyerPath = _cursor.getColumnIndexOrThrow("buyer_path");
      final int _cursorIndexOfMergePath = _cursor.getColumnIndexOrThrow("merge_path");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfEndType = _cursor.getColumnIndexOrThrow("end_type");
      final int _cursorIndexOfVrTracks = _cursor.getColumnIndexOrThrow("vr_tracks");
      final int _cursorIndexOfOssConfig = _cursor.getColumnIndexOrThrow("oss_config");
      final int _cursorIndexOfStartParams = _cursor.getColumnIndexOrThrow("start_params");
      final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
      final int _cursorIndexOfTrackUrl = _cursor.getColumnIndexOrThrow("track_url");
      final int _cursorIndexOfUptimeUrl = _cursor.getColumnIndexOrThrow("uptime_url");
      // The list is sized from the cursor's row count; an empty table yields an empty list, never
      // null.
      final List<TRTCAudioRecordInfo> _result = new ArrayList<TRTCAudioRecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TRTCAudioRecordInfo _item;
        _item = new TRTCAudioRecordInfo();
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _item.setNoticeId(_tmpNoticeId);
        final String _tmpMessageInfo;
        _tmpMessageInfo = _cursor.getString(_cursorIndexOfMessageInfo);
        // For a NULL column getString returns null, so each converter's revert is also called with
        // null.
        _item.setMessageInfo(MessageInfoConverter.revert(_tmpMessageInfo));
        final String _tmpSellerPath;
        _tmpSellerPath = _cursor.getString(_cursorIndexOfSellerPath);
        _item.setSellerPath(_tmpSellerPath);
        final String _tmpBuyerPath;
        _tmpBuyerPath = _cursor.getString(_cursorIndexOfBuyerPath);
        _item.setBuyerPath(_tmpBuyerPath);
        final String _tmpMergePath;
        _tmpMergePath = _cursor.getString(_cursorIndexOfMergePath);
        _item.setMergePath(_tmpMergePath);
        final long _tmpEndTime;
        // end_time and end_type are read as primitives, so the entity always receives a number for
        // them.
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final int _tmpEndType;
        _tmpEndType = _cursor.getInt(_cursorIndexOfEndType);
        _item.setEndType(_tmpEndType);
        final String _tmpVrTracks;
        _tmpVrTracks = _cursor.getString(_cursorIndexOfVrTracks);
        _item.setVrTracks(_tmpVrTracks);
        final String _tmpOssConfig;
        _tmpOssConfig = _cursor.getString(_cursorIndexOfOssConfig);
        _item.setOssConfig(OSSConfigParamsConverter.revert(_tmpOssConfig));
        final String _tmpStartParams;
        _tmpStartParams = _cursor.getString(_cursorIndexOfStartParams);
        _item.setStartParams(StartParamsConverter.revert(_tmpStartParams));
        final String _tmpAudio_url;
        _tmpAudio_url = _cursor.getString(_cursorIndexOfAudioUrl);
        _item.setAudio_url(_tmpAudio_url);
        final String _tmpTrack_url;
        _tmpTrack_url = _cursor.getString(_cursorIndexOfTrackUrl);
        _item.setTrack_url(_tmpTrack_url);
        final String _tmpUptime_url;
        _tmpUptime_url = _cursor.getString(_cursorIndexOfUptimeUrl);
        _item.setUptime_url(_tmpUptime_url);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TRTCAudioRecordInfo findInfoWithId(String id) {
    final String _sql = "SELECT * FROM trtc_audio_record_info WHERE notice_id = ?";
    // One bind argument for the single placeholder, the notice_id being searched for.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which matches no row in SQL, so the method then returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfNoticeId = _cursor.getColumnIndexOrThrow("notice_id");
      final int _cursorIndexOfMessageInfo = _cursor.getColumnIndexOrThrow("message_info");
      final int _cursorIndexOfSellerPath = _cursor.getColumnIndexOrThrow("seller_path");
      final int _cursorIndexOfBuyerPath = _cursor.getColumnIndexOrThrow("buyer_path");
      final int _cursorIndexOfMergePath = _cursor.getColumnIndexOrThrow("merge_path");
      final int _cursorIndexOfEndTime = _cursor.getColumnIndexOrThrow("end_time");
      final int _cursorIndexOfEndType = _cursor.getColumnIndexOrThrow("end_type");
      final int _cursorIndexOfVrTracks = _cursor.getColumnIndexOrThrow("vr_tracks");
      final int _cursorIndexOfOssConfig = _cursor.getColumnIndexOrThrow("oss_config");
      final int _cursorIndexOfStartParams = _cursor.getColumnIndexOrThrow("start_params");
      final int _cursorIndexOfAudioUrl = _cursor.getColumnIndexOrThrow("audio_url");
      final int _cursorIndexOfTrackUrl = _cursor.getColumnIndexOrThrow("track_url");
      final int _cursorIndexOfUptimeUrl = _cursor.getColumnIndexOrThrow("uptime_url");
      final TRTCAudioRecordInfo _result;
      // Only the first row is mapped; when the cursor is empty the result is null, so callers
      // receive null for an unknown id.
      if(_cursor.moveToFirst()) {
        _result = new TRTCAudioRecordInfo();
        final String _tmpNoticeId;
        _tmpNoticeId = _cursor.getString(_cursorIndexOfNoticeId);
        _result.setNoticeId(_tmpNoticeId);
        final String _tmpMessageInfo;
        _tmpMessageInfo = _cursor.getString(_cursorIndexOfMessageInfo);
        _result.setMessageInfo(MessageInfoConverter.revert(_tmpMessageInfo));
        final String _tmpSellerPath;
        _tmpSellerPath = _cursor.getString(_cursorIndexOfSellerPath);
        _result.setSellerPath(_tmpSellerPath);
        final String _tmpBuyerPath;
        _tmpBuyerPath = _cursor.getString(_cursorIndexOfBuyerPath);
        _result.setBuyerPath(_tmpBuyerPath);
        final String _tmpMergePath;
        _tmpMergePath = _cursor.getString(_cursorIndexOfMergePath);
        _result.setMergePath(_tmpMergePath);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpEndType;
        _tmpEndType = _cursor.getInt(_cursorIndexOfEndType);
        _result.setEndType(_tmpEndType);
        final String _tmpVrTracks;
        _tmpVrTracks = _cursor.getString(_cursorIndexOfVrTracks);
        _result.setVrTracks(_tmpVrTracks);
        final String _tmpOssConfig;
        _tmpOssConfig = _cursor.getString(_cursorIndexOfOssConfig);
        _result.setOssConfig(OSSConfigParamsConverter.revert(_tmpOssConfig));
        final String _tmpStartParams;
        _tmpStartParams = _cursor.getString(_cursorIndexOfStartParams);
        _result.setStartParams(StartParamsConverter.revert(_tmpStartParams));
        final String _tmpAudio_url;
        _tmpAudio_url = _cursor.getString(_cursorIndexOfAudioUrl);
        _result.setAudio_url(_tmpAudio_url);
        final String _tmpTrack_url;
        _tmpTrack_url = _cursor.getString(_cursorIndexOfTrackUrl);
        _result.setTrack_url(_tmpTrack_url);
        final String _tmpUptime_url;
        _tmpUptime_url = _cursor.getString(_cursorIndexOfUptimeUrl);
        _result.setUptime_url(_tmpUptime_url);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
