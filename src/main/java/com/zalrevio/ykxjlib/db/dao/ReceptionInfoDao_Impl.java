/*
 * Carries out ReceptionInfoDao against a RoomDatabase. Inserts bind each ReceptionInfo field to
 * eleven placeholders: three nested objects become JSON text through the converter classes, and
 * the boolean becomes 1 or 0. Each read reverses that mapping column by column from a Cursor.
 * Writes run inside a transaction that is marked successful only after the statement completes, so
 * an exception rolls it back. Every read borrows a pooled RoomSQLiteQuery and closes the cursor
 * and releases the query in finally. The single-row lookup returns null when nothing matches,
 * while the list lookups return an empty list.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zalrevio.ykxjlib.bean.RecordParams;
import com.zalrevio.ykxjlib.db.converter.BleRecordOnTimeParamsConverter;
import com.zalrevio.ykxjlib.db.converter.RecordArchiveBeanConverter;
import com.zalrevio.ykxjlib.db.converter.RecordParamsConverter;
import com.zalrevio.ykxjlib.db.entity.BleRecordInfoOnTime;
import com.zalrevio.ykxjlib.db.entity.ReceptionInfo;
import com.zalrevio.ykxjlib.db.entity.RecordArchiveBean;

import java.util.ArrayList;
import java.util.List;

public class ReceptionInfoDao_Impl implements ReceptionInfoDao {
  /**
   * Database that every statement and query here runs against; its transactions wrap the insert
   * and the delete.
   */
  private final RoomDatabase __db;

  /**
   * Prepared INSERT OR REPLACE that bind fills for one ReceptionInfo per call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfReceptionInfo;

  /**
   * Reusable compiled DELETE. acquire hands out the statement and release returns it, so each call
   * must pair the two.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithSignId;

  public ReceptionInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceptionInfo = new EntityInsertionAdapter<ReceptionInfo>(__db) {
      @Override
      public String createQuery() {
        // The placeholder positions follow this column order. Adding or reordering a column means
        // changing both this list and every index in bind.
        return "INSERT OR REPLACE INTO `reception_info`(`sign_id`,`record_params`,`ble_mac`,`file_name`,`user_id`,`blerecord_info_on_time`,`record_archiveBean`,`start_time`,`bleStatus`,`is_completed`,`receive_type`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceptionInfo value) {
        // String columns map a null field to SQL NULL instead of binding a null string, which
        // would fail.
        if (value.signId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.signId);
        }
        final String _tmp;
        // recordParams is stored as JSON text produced by RecordParamsConverter.
        _tmp = RecordParamsConverter.converter(value.recordParams);
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.bleMac == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.bleMac);
        }
        if (value.fileName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileName);
        }
        if (value.userid == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userid);
        }
        final String _tmp_1;
        // BleRecordOnTimeParamsConverter turns a null bleRecordInfoOnTime into an empty string, so
        // this column then holds empty text rather than NULL.
        _tmp_1 = BleRecordOnTimeParamsConverter.converter(value.bleRecordInfoOnTime);
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        // recordArchiveBean is stored as JSON text produced by RecordArchiveBeanConverter.
        _tmp_2 = RecordArchiveBeanConverter.converter(value.recordArchiveBean);
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        // startTime is a primitive long and has no null case; an unset value is stored as 0.
        stmt.bindLong(8, value.startTime);
        if (value.bleStatus == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.bleStatus);
        }
        final int _tmp_3;
        // SQLite has no boolean type, so true is stored as 1 and false as 0; the reads turn any
        // non-zero value back into true.
        _tmp_3 = value.isCompleted ? 1 : 0;
        stmt.bindLong(10, _tmp_3);
        // receive_type is an int widened to long for binding; for example 2 is stored as 2.
        stmt.bindLong(11, value.receive_type);
      }
    };
    // Built once here and reused by every deleteWithSignId call.
    this.__preparedStmtOfDeleteWithSignId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reception_info WHERE `sign_id` = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(ReceptionInfo receptionInfo) {
    // The insert runs in its own transaction so a failure part-way leaves no row behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReceptionInfo.insert(receptionInfo);
      // Only after this mark does endTransaction commit; if the insert throws, control skips it
      // and the transaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWithSignId(String signId) {
    // Borrows the shared statement before the transaction starts, and it is handed back in finally
    // however the delete ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithSignId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null signId binds NULL, and sign_id = NULL matches no row, so nothing is deleted.
      if (signId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, signId);
      }
      // Deleting zero rows is not an error; the affected-row count is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends so it can be rebound by the next
      // call.
      __preparedStmtOfDeleteWithSignId.release(_stmt);
    }
  }

  @Override
  public ReceptionInfo getReceptionInfo(String signId) {
    final String _sql = "SELECT * FROM reception_info WHERE `sign_id` = ?";
    // Borrows a pooled query sized for one argument; release in finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As with delete, a null signId makes the condition never true, so the method returns null.
    if (signId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signId);
    }
    // The query runs outside any explicit transaction and reads straight from the database.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before reading rows; a missing column throws
      // here rather than giving wrong values later.
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfRecordParams = _cursor.getColumnIndexOrThrow("record_params");
      final int _cursorIndexOfBleMac = _cursor.getColumnIndexOrThrow("ble_mac");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBleRecordInfoOnTime = _cursor.getColumnIndexOrThrow("blerecord_info_on_time");
      final int _cursorIndexOfRecordArchiveBean = _cursor.getColumnIndexOrThrow("record_archiveBean");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfBleStatus = _cursor.getColumnIndexOrThrow("bleStatus");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfReceiveType = _cursor.getColumnIndexOrThrow("receive_type");
      final ReceptionInfo _result;
      // Only the first row is mapped; any further rows with the same sign_id are ignored.
      if(_cursor.moveToFirst()) {
        _result = new ReceptionInfo();
        final String _tmpSignId;
        _tmpSignId = _cursor.getString(_cursorIndexOfSignId);
        _result.signId = _tmpSignId;
        final RecordParams _tmpRecordParams;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRecordParams);
        // The JSON text is parsed back into RecordParams. This mirrors the converter used in bind,
        // so both must change together.
        _tmpRecordParams = RecordParamsConverter.revert(_tmp);
        _result.recordParams = _tmpRecordParams;
        final String _tmpBleMac;
        _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        _result.bleMac = _tmpBleMac;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _result.fileName = _tmpFileName;
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _result.userid = _tmpUserid;
        final BleRecordInfoOnTime _tmpBleRecordInfoOnTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBleRecordInfoOnTime);
        // Parses the JSON or empty text written by BleRecordOnTimeParamsConverter back into an
        // object.
        _tmpBleRecordInfoOnTime = BleRecordOnTimeParamsConverter.revert(_tmp_1);
        _result.bleRecordInfoOnTime = _tmpBleRecordInfoOnTime;
        final RecordArchiveBean _tmpRecordArchiveBean;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRecordArchiveBean);
        _tmpRecordArchiveBean = RecordArchiveBeanConverter.revert(_tmp_2);
        _result.recordArchiveBean = _tmpRecordArchiveBean;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.startTime = _tmpStartTime;
        final String _tmpBleStatus;
        _tmpBleStatus = _cursor.getString(_cursorIndexOfBleStatus);
        _result.bleStatus = _tmpBleStatus;
        final boolean _tmpIsCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCompleted);
        // Reverses the 1 or 0 encoding used in bind; for example a stored 1 gives true and 0 gives
        // false.
        _tmpIsCompleted = _tmp_3 != 0;
        _result.isCompleted = _tmpIsCompleted;
        final int _tmpReceive_type;
        _tmpReceive_type = _cursor.getInt(_cursorIndexOfReceiveType);
        _result.receive_type = _tmpReceive_type;
      } else {
        // No matching row yields null, so callers must check before using the result.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, even when parsing a JSON column throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceptionInfo> getReceptionInfoWithuserid(String userid) {
    final String _sql = "SELECT * FROM reception_info WHERE `user_id` = ?";
    // Same pooled-query pattern as getReceptionInfo, with user_id as the only argument.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userid);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfRecordParams = _cursor.getColumnIndexOrThrow("record_params");
      final int _cursorIndexOfBleMac = _cursor.getColumnIndexOrThrow("ble_mac");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBleRecordInfoOnTime = _cursor.getColumnIndexOrThrow("blerecord_info_on_time");
      final int _cursorIndexOfRecordArchiveBean = _cursor.getColumnIndexOrThrow("record_archiveBean");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfBleStatus = _cursor.getColumnIndexOrThrow("bleStatus");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfReceiveType = _cursor.getColumnIndexOrThrow("receive_type");
      // The list is sized to the row count up front; zero rows give an empty list, never null.
      final List<ReceptionInfo> _result = new ArrayList<ReceptionInfo>(_cursor.getCount());
      // moveToNext starts before the first row, so this loop visits each matching row once, in the
      // order SQLite returns them.
      while(_cursor.moveToNext()) {
        final ReceptionInfo _item;
        _item = new ReceptionInfo();
        final String _tmpSignId;
        _tmpSignId = _cursor.getString(_cursorIndexOfSignId);
        _item.signId = _tmpSignId;
        final RecordParams _tmpRecordParams;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRecordParams);
        _tmpRecordParams = RecordParamsConverter.revert(_tmp);
        _item.recordParams = _tmpRecordParams;
        final String _tmpBleMac;
        _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        _item.bleMac = _tmpBleMac;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileName = _tmpFileName;
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.userid = _tmpUserid;
        final BleRecordInfoOnTime _tmpBleRecordInfoOnTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBleRecordInfoOnTime);
        _tmpBleRecordInfoOnTime = BleRecordOnTimeParamsConverter.revert(_tmp_1);
        _item.bleRecordInfoOnTime = _tmpBleRecordInfoOnTime;
        final RecordArchiveBean _tmpRecordArchiveBean;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRecordArchiveBean);
        _tmpRecordArchiveBean = RecordArchiveBeanConverter.revert(_tmp_2);
        _item.recordArchiveBean = _tmpRecordArchiveBean;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final String _tmpBleStatus;
        _tmpBleStatus = _cursor.getString(_cursorIndexOfBleStatus);
        _item.bleStatus = _tmpBleStatus;
        final boolean _tmpIsCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp_3 != 0;
        _item.isCompleted = _tmpIsCompleted;
        final int _tmpReceive_type;
        _tmpReceive_type = _cursor.getInt(_cursorIndexOfReceiveType);
        _item.receive_type = _tmpReceive_type;
        // Each row gets its own ReceptionInfo, so the list never holds the same object twice.
        _result.add(_item);
      }
      // A null userid binds NULL, matches nothing, and returns an empty list.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceptionInfo> getAll() {
    final String _sql = "SELECT * FROM reception_info";
    // The query has no placeholders, so it is acquired with zero arguments and nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfRecordParams = _cursor.getColumnIndexOrThrow("record_params");
      final int _cursorIndexOfBleMac = _cursor.getColumnIndexOrThrow("ble_mac");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBleRecordInfoOnTime = _cursor.getColumnIndexOrThrow("blerecord_info_on_time");
      final int _cursorIndexOfRecordArchiveBean = _cursor.getColumnIndexOrThrow("record_archiveBean");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfBleStatus = _cursor.getColumnIndexOrThrow("bleStatus");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfReceiveType = _cursor.getColumnIndexOrThrow("receive_type");
      // The list covers the whole table; an empty table gives an empty list.
      final List<ReceptionInfo> _result = new ArrayList<ReceptionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReceptionInfo _item;
        _item = new ReceptionInfo();
        final String _tmpSignId;
        _tmpSignId = _cursor.getString(_cursorIndexOfSignId);
        _item.signId = _tmpSignId;
        final RecordParams _tmpRecordParams;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRecordParams);
        _tmpRecordParams = RecordParamsConverter.revert(_tmp);
        _item.recordParams = _tmpRecordParams;
        final String _tmpBleMac;
        _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        _item.bleMac = _tmpBleMac;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileName = _tmpFileName;
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.userid = _tmpUserid;
        final BleRecordInfoOnTime _tmpBleRecordInfoOnTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBleRecordInfoOnTime);
        _tmpBleRecordInfoOnTime = BleRecordOnTimeParamsConverter.revert(_tmp_1);
        _item.bleRecordInfoOnTime = _tmpBleRecordInfoOnTime;
        final RecordArchiveBean _tmpRecordArchiveBean;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRecordArchiveBean);
        _tmpRecordArchiveBean = RecordArchiveBeanConverter.revert(_tmp_2);
        _item.recordArchiveBean = _tmpRecordArchiveBean;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final String _tmpBleStatus;
        _tmpBleStatus = _cursor.getString(_cursorIndexOfBleStatus);
        _item.bleStatus = _tmpBleStatus;
        final boolean _tmpIsCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp_3 != 0;
        _item.isCompleted = _tmpIsCompleted;
        final int _tmpReceive_type;
        _tmpReceive_type = _cursor.getInt(_cursorIndexOfReceiveType);
        _item.receive_type = _tmpReceive_type;
        // The column mapping is the same as in the other reads; a schema change must be made in
        // all four reads and in bind.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceptionInfo> getAllWithUserid(String userid, String bleMac) {
    // A row must match both values; a row with the right user but another ble_mac is left out.
    final String _sql = "SELECT * FROM reception_info WHERE `user_id` = ? AND `ble_mac` = ?";
    // Two arguments are reserved, bound in the order the placeholders appear.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userid);
    }
    // userid fills placeholder 1 and bleMac placeholder 2; swapping them would compare each value
    // against the wrong column.
    _argIndex = 2;
    if (bleMac == null) {
      // A null bleMac matches nothing, so the result is empty even when userid matches.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, bleMac);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfRecordParams = _cursor.getColumnIndexOrThrow("record_params");
      final int _cursorIndexOfBleMac = _cursor.getColumnIndexOrThrow("ble_mac");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("file_name");
      final int _cursorIndexOfUserid = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfBleRecordInfoOnTime = _cursor.getColumnIndexOrThrow("blerecord_info_on_time");
      final int _cursorIndexOfRecordArchiveBean = _cursor.getColumnIndexOrThrow("record_archiveBean");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfBleStatus = _cursor.getColumnIndexOrThrow("bleStatus");
      final int _cursorIndexOfIsCompleted = _cursor.getColumnIndexOrThrow("is_completed");
      final int _cursorIndexOfReceiveType = _cursor.getColumnIndexOrThrow("receive_type");
      // Sized from the cursor count, so a pair with no match returns an empty list.
      final List<ReceptionInfo> _result = new ArrayList<ReceptionInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReceptionInfo _item;
        _item = new ReceptionInfo();
        final String _tmpSignId;
        _tmpSignId = _cursor.getString(_cursorIndexOfSignId);
        _item.signId = _tmpSignId;
        final RecordParams _tmpRecordParams;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfRecordParams);
        _tmpRecordParams = RecordParamsConverter.revert(_tmp);
        _item.recordParams = _tmpRecordParams;
        final String _tmpBleMac;
        _tmpBleMac = _cursor.getString(_cursorIndexOfBleMac);
        _item.bleMac = _tmpBleMac;
        final String _tmpFileName;
        _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileName = _tmpFileName;
        final String _tmpUserid;
        _tmpUserid = _cursor.getString(_cursorIndexOfUserid);
        _item.userid = _tmpUserid;
        final BleRecordInfoOnTime _tmpBleRecordInfoOnTime;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfBleRecordInfoOnTime);
        _tmpBleRecordInfoOnTime = BleRecordOnTimeParamsConverter.revert(_tmp_1);
        _item.bleRecordInfoOnTime = _tmpBleRecordInfoOnTime;
        final RecordArchiveBean _tmpRecordArchiveBean;
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfRecordArchiveBean);
        _tmpRecordArchiveBean = RecordArchiveBeanConverter.revert(_tmp_2);
        _item.recordArchiveBean = _tmpRecordArchiveBean;
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.startTime = _tmpStartTime;
        final String _tmpBleStatus;
        _tmpBleStatus = _cursor.getString(_cursorIndexOfBleStatus);
        _item.bleStatus = _tmpBleStatus;
        final boolean _tmpIsCompleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsCompleted);
        _tmpIsCompleted = _tmp_3 != 0;
        _item.isCompleted = _tmpIsCompleted;
        final int _tmpReceive_type;
        _tmpReceive_type = _cursor.getInt(_cursorIndexOfReceiveType);
        _item.receive_type = _tmpReceive_type;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Both resources are freed even if a row fails to map, so a bad JSON value cannot leak the
      // cursor.
      _cursor.close();
      _statement.release();
    }
  }
}
