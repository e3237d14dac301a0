/*
 * Implements RecoverTaskDao against a single RoomDatabase. The constructor prepares one
 * insert-or-replace adapter and two shared delete statements, and every call reuses them. Writes
 * run inside a transaction that commits only if the statement finishes without throwing. Each
 * lookup binds one id, runs a LIMIT 1 query and copies the first row into a new RecoverTask, or
 * returns null when there is none. Columns are looked up by name, so the mapping must match
 * RecoverTask's fields.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

public class RecoverTaskDao_Impl implements RecoverTaskDao {
  private final RoomDatabase __db;

  /**
   * Binds the nine columns in the order of the INSERT column list. OR REPLACE overwrites an
   * existing row with the same id.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecoverTask;

  /**
   * Each delete has its own shared statement, so a call to one delete never rebinds the statement
   * of the other.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroundId;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByTaskId;

  public RecoverTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecoverTask = new EntityInsertionAdapter<RecoverTask>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `recover_task`(`id`,`taskid`,`groundid`,`taskType`,`breakinfo`,`groundinfo`,`sprayWidth`,`taskinfo`,`curIndex`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecoverTask value) {
        // Every string column, id included, is null-checked here: absent values become SQL NULL,
        // since Android's bindString does not accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTaskid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskid());
        }
        if (value.getGroundid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroundid());
        }
        stmt.bindLong(4, value.getTaskType());
        if (value.getBreakinfo() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBreakinfo());
        }
        if (value.getGroundinfo() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getGroundinfo());
        }
        // The float is widened to double for binding. For example, 2.5f is stored as 2.5 and read
        // back by getFloat as 2.5f.
        stmt.bindDouble(7, value.getSprayWidth());
        if (value.getTaskinfo() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTaskinfo());
        }
        stmt.bindLong(9, value.getCurIndex());
      }
    };
    this.__preparedStmtOfDeleteByGroundId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recover_task WHERE groundid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM recover_task WHERE taskid = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(RecoverTask recoverTask) {
    // The insert commits only when setTransactionSuccessful is reached. If it throws,
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecoverTask.insert(recoverTask);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroundId(String groundid) {
    // The statement is taken before the transaction and released in finally, so the shared slot is
    // freed even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroundId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds SQL NULL, and "groundid = NULL" is never true in SQL, so a null argument
      // deletes no rows.
      if (groundid == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, groundid);
      }
      // The count of deleted rows is not used. Every row with that groundid is removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroundId.release(_stmt);
    }
  }

  @Override
  public void deleteByTaskId(String taskId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // As in deleteByGroundId, a null taskId matches nothing, so no rows are deleted.
      if (taskId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, taskId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTaskId.release(_stmt);
    }
  }

  @Override
  public RecoverTask selectByGroundId(String groundId) {
    final String _sql = "SELECT * FROM recover_task WHERE groundid = ? LIMIT 1";
    // The 1 is the number of bind arguments. It must match the single placeholder in the SQL
    // above.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null groundId binds NULL, which matches no row, so the method returns null.
    if (groundId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, groundId);
    }
    // The query runs before the try block. If it throws, the cursor was never opened and nothing
    // is left to close.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Resolving the indexes once, before the row is read, makes a renamed or missing column fail
      // at once with an exception rather than later with wrong data.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskid = _cursor.getColumnIndexOrThrow("taskid");
      final int _cursorIndexOfGroundid = _cursor.getColumnIndexOrThrow("groundid");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("taskType");
      final int _cursorIndexOfBreakinfo = _cursor.getColumnIndexOrThrow("breakinfo");
      final int _cursorIndexOfGroundinfo = _cursor.getColumnIndexOrThrow("groundinfo");
      final int _cursorIndexOfSprayWidth = _cursor.getColumnIndexOrThrow("sprayWidth");
      final int _cursorIndexOfTaskinfo = _cursor.getColumnIndexOrThrow("taskinfo");
      final int _cursorIndexOfCurIndex = _cursor.getColumnIndexOrThrow("curIndex");
      final RecoverTask _result;
      // Only the first row is copied. An empty result leaves _result null, and that null is what
      // the caller gets.
      if(_cursor.moveToFirst()) {
        _result = new RecoverTask();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTaskid;
        _tmpTaskid = _cursor.getString(_cursorIndexOfTaskid);
        _result.setTaskid(_tmpTaskid);
        final String _tmpGroundid;
        _tmpGroundid = _cursor.getString(_cursorIndexOfGroundid);
        _result.setGroundid(_tmpGroundid);
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        _result.setTaskType(_tmpTaskType);
        final String _tmpBreakinfo;
        _tmpBreakinfo = _cursor.getString(_cursorIndexOfBreakinfo);
        _result.setBreakinfo(_tmpBreakinfo);
        final String _tmpGroundinfo;
        _tmpGroundinfo = _cursor.getString(_cursorIndexOfGroundinfo);
        _result.setGroundinfo(_tmpGroundinfo);
        final float _tmpSprayWidth;
        // sprayWidth is read at float precision, the same as the float field it fills.
        _tmpSprayWidth = _cursor.getFloat(_cursorIndexOfSprayWidth);
        _result.setSprayWidth(_tmpSprayWidth);
        final String _tmpTaskinfo;
        _tmpTaskinfo = _cursor.getString(_cursorIndexOfTaskinfo);
        _result.setTaskinfo(_tmpTaskinfo);
        final int _tmpCurIndex;
        _tmpCurIndex = _cursor.getInt(_cursorIndexOfCurIndex);
        _result.setCurIndex(_tmpCurIndex);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether or not mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RecoverTask selectByTaskId(String taskId) {
    // Same flow as selectByGroundId but keyed on taskid. A null taskId or an unknown taskId both
    // return null.
    final String _sql = "SELECT * FROM recover_task WHERE taskid = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskid = _cursor.getColumnIndexOrThrow("taskid");
      final int _cursorIndexOfGroundid = _cursor.getColumnIndexOrThrow("groundid");
      final int _cursorIndexOfTaskType = _cursor.getColumnIndexOrThrow("taskType");
      final int _cursorIndexOfBreakinfo = _cursor.getColumnIndexOrThrow("breakinfo");
      final int _cursorIndexOfGroundinfo = _cursor.getColumnIndexOrThrow("groundinfo");
      final int _cursorIndexOfSprayWidth = _cursor.getColumnIndexOrThrow("sprayWidth");
      final int _cursorIndexOfTaskinfo = _cursor.getColumnIndexOrThrow("taskinfo");
      final int _cursorIndexOfCurIndex = _cursor.getColumnIndexOrThrow("curIndex");
      final RecoverTask _result;
      if(_cursor.moveToFirst()) {
        _result = new RecoverTask();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTaskid;
        _tmpTaskid = _cursor.getString(_cursorIndexOfTaskid);
        _result.setTaskid(_tmpTaskid);
        final String _tmpGroundid;
        _tmpGroundid = _cursor.getString(_cursorIndexOfGroundid);
        _result.setGroundid(_tmpGroundid);
        final int _tmpTaskType;
        _tmpTaskType = _cursor.getInt(_cursorIndexOfTaskType);
        _result.setTaskType(_tmpTaskType);
        final String _tmpBreakinfo;
        _tmpBreakinfo = _cursor.getString(_cursorIndexOfBreakinfo);
        _result.setBreakinfo(_tmpBreakinfo);
        final String _tmpGroundinfo;
        _tmpGroundinfo = _cursor.getString(_cursorIndexOfGroundinfo);
        _result.setGroundinfo(_tmpGroundinfo);
        final float _tmpSprayWidth;
        _tmpSprayWidth = _cursor.getFloat(_cursorIndexOfSprayWidth);
        _result.setSprayWidth(_tmpSprayWidth);
        final String _tmpTaskinfo;
        _tmpTaskinfo = _cursor.getString(_cursorIndexOfTaskinfo);
        _result.setTaskinfo(_tmpTaskinfo);
        final int _tmpCurIndex;
        _tmpCurIndex = _cursor.getInt(_cursorIndexOfCurIndex);
        _result.setCurIndex(_tmpCurIndex);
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
