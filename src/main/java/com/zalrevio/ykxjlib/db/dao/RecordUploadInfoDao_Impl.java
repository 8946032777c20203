/*
 * Tracks two counters per sign id in record_upload_info: a total count and an uploaded count.
 * insert creates or replaces a row with given counts. addTotalCount and addUploadedCount each
 * raise one counter by one through a shared prepared statement, inside a transaction. getAll and
 * getInfoWithSignId copy rows into RecordUploadInfo objects. Increments only touch rows that
 * already exist, so insert must run first for a sign id. Cursors and statements are released in
 * finally on every path.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zalrevio.ykxjlib.db.entity.RecordUploadInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordUploadInfoDao_Impl implements RecordUploadInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecordUploadInfo;

  /**
   * Each increment statement is compiled once and handed out by acquire. The method that takes it
   * returns it with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfAddTotalCount;

  private final SharedSQLiteStatement __preparedStmtOfAddUploadedCount;

  public RecordUploadInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordUploadInfo = new EntityInsertionAdapter<RecordUploadInfo>(__db) {
      @Override
      public String createQuery() {
        // If the new row conflicts on a key, the old row is replaced along with its counts. For
        // example, a row with total 5 re-inserted with total 0 ends up at 0.
        return "INSERT OR REPLACE INTO `record_upload_info`(`sign_id`,`total_count`,`uploaded_count`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordUploadInfo value) {
        if (value.getSignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignId());
        }
        stmt.bindLong(2, value.getTotalCount());
        stmt.bindLong(3, value.getUploadedCount());
      }
    };
    this.__preparedStmtOfAddTotalCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The increment happens inside SQLite in one statement, so a total_count of 3 becomes 4
        // without reading it into Java first.
        final String _query = "UPDATE record_upload_info SET total_count = total_count + 1 WHERE sign_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfAddUploadedCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE record_upload_info SET uploaded_count = uploaded_count + 1 WHERE sign_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(RecordUploadInfo info) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordUploadInfo.insert(info);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addTotalCount(String signId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddTotalCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null signId is bound as NULL, and sign_id = NULL matches no row, so nothing is updated.
      if (signId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, signId);
      }
      // executeUpdateDelete reports how many rows changed. This is zero when no row has the sign
      // id, and that case raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released only after endTransaction, so it goes back to the pool even when
      // the update throws.
      __preparedStmtOfAddTotalCount.release(_stmt);
    }
  }

  @Override
  public void addUploadedCount(String signId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfAddUploadedCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (signId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, signId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfAddUploadedCount.release(_stmt);
    }
  }

  @Override
  public List<RecordUploadInfo> getAll() {
    final String _sql = "SELECT * FROM record_upload_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("total_count");
      final int _cursorIndexOfUploadedCount = _cursor.getColumnIndexOrThrow("uploaded_count");
      // The list is presized to the row count, and an empty table gives an empty list, not null.
      final List<RecordUploadInfo> _result = new ArrayList<RecordUploadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordUploadInfo _item;
        _item = new RecordUploadInfo();
        _item.setSignId(_cursor.getString(_cursorIndexOfSignId));
        // Both counters are read back with getInt.
        _item.setTotalCount(_cursor.getInt(_cursorIndexOfTotalCount));
        _item.setUploadedCount(_cursor.getInt(_cursorIndexOfUploadedCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RecordUploadInfo getInfoWithSignId(String signId) {
    final String _sql = "SELECT * FROM record_upload_info WHERE sign_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (signId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, signId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfSignId = _cursor.getColumnIndexOrThrow("sign_id");
      final int _cursorIndexOfTotalCount = _cursor.getColumnIndexOrThrow("total_count");
      final int _cursorIndexOfUploadedCount = _cursor.getColumnIndexOrThrow("uploaded_count");
      final RecordUploadInfo _result;
      // Only the first matching row is used, and null is returned when none exists.
      if(_cursor.moveToFirst()) {
        _result = new RecordUploadInfo();
        _result.setSignId(_cursor.getString(_cursorIndexOfSignId));
        _result.setTotalCount(_cursor.getInt(_cursorIndexOfTotalCount));
        _result.setUploadedCount(_cursor.getInt(_cursorIndexOfUploadedCount));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
