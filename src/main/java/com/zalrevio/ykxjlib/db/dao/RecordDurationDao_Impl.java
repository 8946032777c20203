/*
 * Keeps one duration row per sign id in the record_duration table, holding a total and a valid
 * duration. The constructor builds an insert adapter and an update adapter once, and both write
 * methods reuse them. Each write runs in its own transaction. The lookup binds a one-argument
 * query and copies the first cursor row into a RecordDuration. It releases the cursor and the
 * pooled query in a finally block. The update adapter matches rows on sign_id, so that column is
 * the key that insert, update and lookup share.
 */
package com.zalrevio.ykxjlib.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zalrevio.ykxjlib.db.entity.RecordDuration;

public class RecordDurationDao_Impl implements RecordDurationDao {
  /**
   * The database that every method opens its transactions and queries on. The adapters below are
   * bound to this same instance.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecordDuration;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfRecordDuration;

  public RecordDurationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR REPLACE means an insert that conflicts on a unique or primary key deletes the old
    // row and writes this one. A repeated insert for the same key therefore overwrites the row
    // instead of failing.
    this.__insertionAdapterOfRecordDuration = new EntityInsertionAdapter<RecordDuration>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `record_duration`(`sign_id`,`total_duration`,`valid_duration`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordDuration value) {
        // A null sign id is bound as SQL NULL explicitly rather than passed to bindString.
        if (value.getSignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignId());
        }
        // Positions 2 and 3 must follow the column order in createQuery: total first, then valid.
        stmt.bindLong(2, value.getTotalDuration());
        stmt.bindLong(3, value.getValidDuration());
      }
    };
    // UPDATE OR ABORT stops this statement and undoes its changes on a constraint violation. The
    // error then reaches the caller, and the enclosing transaction is not marked successful.
    this.__updateAdapterOfRecordDuration = new EntityDeletionOrUpdateAdapter<RecordDuration>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `record_duration` SET `sign_id` = ?,`total_duration` = ?,`valid_duration` = ? WHERE `sign_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecordDuration value) {
        if (value.getSignId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getSignId());
        }
        stmt.bindLong(2, value.getTotalDuration());
        stmt.bindLong(3, value.getValidDuration());
        // Slot 4 is the WHERE key and gets the same sign id as slot 1, so the key value itself
        // stays unchanged. A null sign id compares as sign_id = NULL, which matches no row in SQL.
        if (value.getSignId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSignId());
        }
      }
    };
  }

  @Override
  public void insert(RecordDuration duration) {
    // The write is committed only if setTransactionSuccessful runs. If the adapter throws,
    // endTransaction still runs in finally and rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecordDuration.insert(duration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void upDuratio(RecordDuration duration) {
    __db.beginTransaction();
    try {
      // handle binds the entity and runs the UPDATE. When no row has that sign id, nothing changes
      // and no error is raised.
      __updateAdapterOfRecordDuration.handle(duration);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public RecordDuration getDurationWithSignId(String signId) {
    final String _sql = "SELECT * FROM record_duration WHERE sign_id = ?";
    // Takes a pooled query with one argument slot. It must be released after the cursor is closed,
    // which the finally block does.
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
      final int _cursorIndexOfTotalDuration = _cursor.getColumnIndexOrThrow("total_duration");
      final int _cursorIndexOfValidDuration = _cursor.getColumnIndexOrThrow("valid_duration");
      final RecordDuration _result;
      // Only the first row is read, and an empty result returns null. For example, a sign id with
      // no stored row gives null, not a zero-filled object.
      if(_cursor.moveToFirst()) {
        _result = new RecordDuration();
        _result.setSignId(_cursor.getString(_cursorIndexOfSignId));
        _result.setTotalDuration(_cursor.getLong(_cursorIndexOfTotalDuration));
        _result.setValidDuration(_cursor.getLong(_cursorIndexOfValidDuration));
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
