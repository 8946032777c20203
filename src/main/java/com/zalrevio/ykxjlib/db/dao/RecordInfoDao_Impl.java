/*
 * Stores and reads RecordInfo rows in record_info, including raw data bytes and two object fields
 * saved as strings through converters. Insert uses an adapter that returns the row id. Delete
 * reuses one shared prepared statement. getAll copies every cursor row into a new list, and
 * getCountWithId reads a single count. Writes run inside transactions, reads do not, and every
 * path releases its cursor and statement in finally.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.zalrevio.ykxjlib.db.converter.OSSConfigParamsConverter;
import com.zalrevio.ykxjlib.db.converter.RecordParamsConverter;
import com.zalrevio.ykxjlib.db.entity.RecordInfo;

import java.util.ArrayList;
import java.util.List;

public class RecordInfoDao_Impl implements RecordInfoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecordInfo;

  /**
   * Compiled once and reused. acquire hands out the statement and release must return it, so every
   * call pairs the two in try/finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteWithId;

  public RecordInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecordInfo = new EntityInsertionAdapter<RecordInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL. An unsaved entity with id 0 therefore lets the
        // database pick the id, and insert returns it, while a nonzero id such as 7 is written as
        // 7.
        return "INSERT OR REPLACE INTO `record_info`(`id`,`data`,`record_params`,`oss_config`,`recordTypeStr`,`filePath`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordInfo value) {
        stmt.bindLong(1, value.getId());
        if (value.getData() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindBlob(2, value.getData());
        }
        final String _tmp;
        // The converters turn recordParams and ossConfig into strings. A null string from a
        // converter is bound as SQL NULL.
        _tmp = RecordParamsConverter.converter(value.getRecordParams());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = OSSConfigParamsConverter.converter(value.getOssConfig());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        if (value.getRecordTypeStr() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getRecordTypeStr());
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFilePath());
        }
      }
    };
    this.__preparedStmtOfDeleteWithId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM record_info WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(RecordInfo info) {
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id of the inserted row, and that value is returned only
      // after the transaction is marked successful.
      long _result = __insertionAdapterOfRecordInfo.insertAndReturnId(info);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteWithId(long id) {
    // The statement is acquired before the transaction opens and released after it ends, so it
    // goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteWithId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, id);
      // Deleting an id that is not present affects zero rows and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteWithId.release(_stmt);
    }
  }

  @Override
  public List<RecordInfo> getAll() {
    final String _sql = "SELECT * FROM record_info";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRecordParams = _cursor.getColumnIndexOrThrow("record_params");
      final int _cursorIndexOfOssConfig = _cursor.getColumnIndexOrThrow("oss_config");
      final int _cursorIndexOfRecordTypeStr = _cursor.getColumnIndexOrThrow("recordTypeStr");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      // The list is presized to the row count, and an empty table yields an empty list, never
      // null.
      final List<RecordInfo> _result = new ArrayList<RecordInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecordInfo _item;
        _item = new RecordInfo();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setData(_cursor.getBlob(_cursorIndexOfData));
        // The revert converters rebuild the objects from their stored strings. A NULL column
        // reaches them as a null string.
        _item.setRecordParams(RecordParamsConverter.revert(_cursor.getString(_cursorIndexOfRecordParams)));
        _item.setOssConfig(OSSConfigParamsConverter.revert(_cursor.getString(_cursorIndexOfOssConfig)));
        _item.setRecordTypeStr(_cursor.getString(_cursorIndexOfRecordTypeStr));
        _item.setFilePath(_cursor.getString(_cursorIndexOfFilePath));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountWithId(long id) {
    final String _sql = "SELECT count(*) FROM record_info WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count(*) always produces one row, so getInt(0) reads the count. The fallback of 0 covers a
      // cursor with no row.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
