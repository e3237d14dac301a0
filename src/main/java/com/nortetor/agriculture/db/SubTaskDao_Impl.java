/*
 * Maps SubTaskRecord objects to rows of the sub_task table and back, using Room's SQLite support
 * classes on one shared RoomDatabase. Writes go through an insertion adapter and a reusable delete
 * statement, and each write runs in its own transaction. Reads build a fresh query on every call
 * and copy each cursor row into a new SubTaskRecord. The nested Airline value is stored flattened
 * into the airlinestart and airlineend columns, and is rebuilt on read only when at least one of
 * them is non-null.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.nortetor.agriculture.model.SubTask;

import java.util.ArrayList;
import java.util.List;

public class SubTaskDao_Impl implements SubTaskDao {
  private final RoomDatabase __db;

  /**
   * Binds a SubTaskRecord to the seven-placeholder insert; Room compiles the statement from
   * createQuery and reuses it across inserts.
   */
  private final EntityInsertionAdapter __insertionAdapterOfSubTaskRecord;

  /**
   * Single reusable compiled DELETE; each caller must acquire it and later release it so it can be
   * handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySubTaskId;

  public SubTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSubTaskRecord = new EntityInsertionAdapter<SubTaskRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE turns a conflict with an existing row's key into an overwrite instead of an
        // error.
        return "INSERT OR REPLACE INTO `sub_task`(`id`,`taskId`,`start`,`end`,`boomid`,`airlinestart`,`airlineend`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SubTaskRecord value) {
        // Placeholders are 1-based and follow the column list order; a null string is bound as SQL
        // NULL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTaskId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTaskId());
        }
        // start and end are bound as longs with no null check, unlike the string columns.
        stmt.bindLong(3, value.getStart());
        stmt.bindLong(4, value.getEnd());
        if (value.getBoomid() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBoomid());
        }

        // The Airline object is flattened into two columns, and a null Airline writes NULL to
        // both. For example, saving a record with no airline stores airlinestart=NULL and
        // airlineend=NULL, which the readers below turn back into a null Airline.
        final SubTask.Airline _tmpAirline = value.getAirline();
        if(_tmpAirline != null) {
          stmt.bindLong(6, _tmpAirline.start);
          stmt.bindLong(7, _tmpAirline.end);
        } else {
          stmt.bindNull(6);
          stmt.bindNull(7);
        }
      }
    };
    this.__preparedStmtOfDeleteBySubTaskId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sub_task WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(SubTaskRecord subTaskRecord) {
    // The insert runs inside its own transaction; endTransaction in finally commits only if
    // setTransactionSuccessful was reached, otherwise the insert is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfSubTaskRecord.insert(subTaskRecord);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySubTaskId(String id) {
    // The shared statement is acquired before the transaction and released in finally after it
    // ends, so it goes back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubTaskId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null id binds NULL, and since id = NULL is never true in SQL, the delete then removes
      // nothing.
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySubTaskId.release(_stmt);
    }
  }

  @Override
  public SubTaskRecord selectByTaskId(String taskId) {
    // LIMIT 1 returns at most one row even if several share the taskId; with no ORDER BY, which
    // row comes first is not defined.
    final String _sql = "SELECT * FROM sub_task WHERE taskId = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The same null rule applies here: taskId = NULL matches no row, so a null taskId makes the
    // method return null.
    if (taskId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, taskId);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once, before any row is read; getColumnIndexOrThrow
      // throws if a column is absent.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
      final int _cursorIndexOfBoomid = _cursor.getColumnIndexOrThrow("boomid");
      final int _cursorIndexOfAirlineStart = _cursor.getColumnIndexOrThrow("airlinestart");
      final int _cursorIndexOfAirlineEnd = _cursor.getColumnIndexOrThrow("airlineend");
      final SubTaskRecord _result;
      if(_cursor.moveToFirst()) {
        final SubTask.Airline _tmpAirline;
        // Airline stays null only when both columns are NULL; if just one is NULL, an Airline is
        // still built and that column is read through getInt.
        if (_cursor.isNull(_cursorIndexOfAirlineStart) && _cursor.isNull(_cursorIndexOfAirlineEnd)) {
          _tmpAirline = null;
        } else {
          _tmpAirline = new SubTask.Airline();
          _tmpAirline.start = _cursor.getInt(_cursorIndexOfAirlineStart);
          _tmpAirline.end = _cursor.getInt(_cursorIndexOfAirlineEnd);
        }
        _result = new SubTaskRecord();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _result.setTaskId(_tmpTaskId);
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        _result.setStart(_tmpStart);
        final long _tmpEnd;
        _tmpEnd = _cursor.getLong(_cursorIndexOfEnd);
        _result.setEnd(_tmpEnd);
        final String _tmpBoomid;
        _tmpBoomid = _cursor.getString(_cursorIndexOfBoomid);
        _result.setBoomid(_tmpBoomid);
        _result.setAirline(_tmpAirline);
      } else {
        // A missing row returns null rather than an empty record, so callers must null-check.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are freed in finally on the found path, the not-found path
      // and on exceptions.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SubTaskRecord> selectAll() {
    final String _sql = "SELECT * FROM sub_task";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTaskId = _cursor.getColumnIndexOrThrow("taskId");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfEnd = _cursor.getColumnIndexOrThrow("end");
      final int _cursorIndexOfBoomid = _cursor.getColumnIndexOrThrow("boomid");
      final int _cursorIndexOfAirlineStart = _cursor.getColumnIndexOrThrow("airlinestart");
      final int _cursorIndexOfAirlineEnd = _cursor.getColumnIndexOrThrow("airlineend");
      // The list is presized to the row count; an empty table yields an empty list, never null.
      final List<SubTaskRecord> _result = new ArrayList<SubTaskRecord>(_cursor.getCount());
      // A fresh cursor sits before the first row, so moveToNext visits every row starting with the
      // first.
      while(_cursor.moveToNext()) {
        final SubTaskRecord _item;
        final SubTask.Airline _tmpAirline;
        // Each row rebuilds its own Airline under the same both-NULL rule as selectByTaskId.
        if (_cursor.isNull(_cursorIndexOfAirlineStart) && _cursor.isNull(_cursorIndexOfAirlineEnd)) {
          _tmpAirline = null;
        } else {
          _tmpAirline = new SubTask.Airline();
          _tmpAirline.start = _cursor.getInt(_cursorIndexOfAirlineStart);
          _tmpAirline.end = _cursor.getInt(_cursorIndexOfAirlineEnd);
        }
        _item = new SubTaskRecord();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTaskId;
        _tmpTaskId = _cursor.getString(_cursorIndexOfTaskId);
        _item.setTaskId(_tmpTaskId);
        final long _tmpStart;
        _tmpStart = _cursor.getLong(_cursorIndexOfStart);
        _item.setStart(_tmpStart);
        final long _tmpEnd;
        _tmpEnd = _cursor.getLong(_cursorIndexOfEnd);
        _item.setEnd(_tmpEnd);
        final String _tmpBoomid;
        _tmpBoomid = _cursor.getString(_cursorIndexOfBoomid);
        _item.setBoomid(_tmpBoomid);
        _item.setAirline(_tmpAirline);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

}
