/*
 * Carries out OfflineDronePwdDao the same way as the flight data implementation. save binds
 * boomid, password and lock to INSERT OR REPLACE inside a transaction, and load reads the first
 * row for a boomid into a new OfflineDronePwdData.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class OfflineDronePwdDao_Impl implements OfflineDronePwdDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfOfflineDronePwdData;

  public OfflineDronePwdDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfOfflineDronePwdData = new EntityInsertionAdapter<OfflineDronePwdData>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `drone_pwd`(`boomid`,`password`,`lock`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineDronePwdData value) {
        if (value.getBoomid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBoomid());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPassword());
        }
        // Unlike the two text columns, lock is bound with bindLong and has no null check, and load
        // reads it back with getInt.
        stmt.bindLong(3, value.getLock());
      }
    };
  }

  @Override
  public void save(OfflineDronePwdData offlineDronePwdData) {
    // A failure rolls the insert back, because endTransaction in finally commits only after
    // setTransactionSuccessful.
    db.beginTransaction();
    try {
      insertionAdapterOfOfflineDronePwdData.insert(offlineDronePwdData);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public OfflineDronePwdData load(String boomId) {
    final String _sql = "SELECT * FROM drone_pwd WHERE boomid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null boomId binds NULL; boomid = NULL never matches, so the result is then null.
    if (boomId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, boomId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once if the result lacks any of the three columns, rather
      // than reading from a wrong index.
      final int _cursorIndexOfBoomid = _cursor.getColumnIndexOrThrow("boomid");
      final int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
      final int _cursorIndexOfLock = _cursor.getColumnIndexOrThrow("lock");
      final OfflineDronePwdData _result;
      // No row leaves the result null; with a match only the first row is mapped.
      if(_cursor.moveToFirst()) {
        _result = new OfflineDronePwdData();
        final String _tmpBoomid;
        _tmpBoomid = _cursor.getString(_cursorIndexOfBoomid);
        _result.setBoomid(_tmpBoomid);
        final String _tmpPassword;
        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        _result.setPassword(_tmpPassword);
        final int _tmpLock;
        _tmpLock = _cursor.getInt(_cursorIndexOfLock);
        _result.setLock(_tmpLock);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled statement are freed even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
