/*
 * Carries out LocalStorageDao against a RoomDatabase. insert binds the key and value strings into
 * an INSERT OR REPLACE statement inside a transaction. getValue runs a one-argument SELECT and
 * builds at most one LocalStorage from the first cursor row.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zalrevio.ykxjlib.db.entity.LocalStorage;

public class LocalStorageDao_Impl implements LocalStorageDao {
  private final RoomDatabase __db;

  /**
   * Holds the prepared insert. bind must fill the placeholders in the order of the column list,
   * with key as 1 and value as 2.
   */
  private final EntityInsertionAdapter __insertionAdapterOfLocalStorage;

  public LocalStorageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocalStorage = new EntityInsertionAdapter<LocalStorage>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `local_storage`(`key`,`value`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalStorage value) {
        // A null key or value is stored as SQL NULL instead of raising an error.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(LocalStorage localStorage) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalStorage.insert(localStorage);
      // Without this mark, endTransaction rolls the insert back. If insert throws, the mark is
      // skipped and the row is not kept.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LocalStorage getValue(String key) {
    final String _sql = "SELECT * FROM local_storage WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the condition into key = NULL, which SQL never treats as true, so a null
    // key always yields null.
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Throws if the result set lacks either column.
      final int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow("key");
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final LocalStorage _result;
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        _tmpKey = _cursor.getString(_cursorIndexOfKey);
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        _result = new LocalStorage(_tmpKey,_tmpValue);
      } else {
        // When no row matches, the caller gets null rather than an empty LocalStorage.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping throws, so the query
      // object can be reused.
      _cursor.close();
      _statement.release();
    }
  }
}
