/*
 * Stores and reads offline ground records in the offline_ground table through one RoomDatabase.
 * The constructor builds an insert-or-replace adapter and a reusable delete statement once, and
 * later calls share them. save and deleteByGroundId each run in their own transaction. The two
 * loaders run plain queries and copy each cursor row, column by column, into a new
 * OfflineGroundData. Columns are found by name, so this mapping must stay in step with the
 * entity's fields and the table's columns.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

public class OfflineGroundDao_Impl implements OfflineGroundDao {
  private final RoomDatabase __db;

  /**
   * Binds one OfflineGroundData to the nine placeholders. Because of INSERT OR REPLACE, saving a
   * groundId that already exists overwrites that row instead of failing on the primary key.
   */
  private final EntityInsertionAdapter __insertionAdapterOfOfflineGroundData;

  /**
   * Shared through acquire/release. If a second caller arrives while the statement is in use, it
   * gets its own statement rather than rebinding the one in use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByGroundId;

  public OfflineGroundDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineGroundData = new EntityInsertionAdapter<OfflineGroundData>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes 1 to 9 used in bind below, so the two must
        // change together.
        return "INSERT OR REPLACE INTO `offline_ground`(`groundId`,`snapshotPath`,`groundName`,`borderPoints`,`referencePoint`,`obstaclePoints`,`polygenObstaclePoints`,`type`,`area`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OfflineGroundData value) {
        // groundId is a primitive long and is never null. An object whose id was never set is
        // stored under 0 and replaces any existing row with id 0.
        stmt.bindLong(1, value.getGroundId());
        // Each nullable string is bound with bindNull when absent, so the column holds SQL NULL.
        // Android's bindString does not accept a null value.
        if (value.getSnapshotPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSnapshotPath());
        }
        if (value.getGroundName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGroundName());
        }
        if (value.getBorderPoints() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBorderPoints());
        }
        if (value.getReferencePoint() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getReferencePoint());
        }
        if (value.getObstaclePoints() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getObstaclePoints());
        }
        if (value.getPolygenObstaclePoints() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPolygenObstaclePoints());
        }
        // type and area are ints, widened to long only for binding.
        stmt.bindLong(8, value.getType());
        stmt.bindLong(9, value.getArea());
      }
    };
    this.__preparedStmtOfDeleteByGroundId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM offline_ground WHERE groundId = ?";
        return _query;
      }
    };
  }

  @Override
  public void save(OfflineGroundData data) {
    // The transaction is marked successful only if insert returns normally. If insert throws,
    // endTransaction in finally rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOfflineGroundData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByGroundId(long groundId) {
    // The statement is acquired before the transaction and released in finally, so it returns to
    // the shared slot even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGroundId.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, groundId);
      // A groundId with no matching row deletes nothing and is not treated as an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGroundId.release(_stmt);
    }
  }

  @Override
  public OfflineGroundData[] loadAllOfflineGroundData() {
    // Rows come back with the highest groundId first; for stored ids 3, 7 and 5 the array is [7,
    // 5, 3].
    final String _sql = "SELECT * FROM offline_ground ORDER BY groundId DESC";
    // The query has no placeholders, so it takes zero arguments. The pooled query object is handed
    // back in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails at once with an exception if the table lacks one of these
      // columns, before any row is read.
      final int _cursorIndexOfGroundId = _cursor.getColumnIndexOrThrow("groundId");
      final int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
      final int _cursorIndexOfGroundName = _cursor.getColumnIndexOrThrow("groundName");
      final int _cursorIndexOfBorderPoints = _cursor.getColumnIndexOrThrow("borderPoints");
      final int _cursorIndexOfReferencePoint = _cursor.getColumnIndexOrThrow("referencePoint");
      final int _cursorIndexOfObstaclePoints = _cursor.getColumnIndexOrThrow("obstaclePoints");
      final int _cursorIndexOfPolygenObstaclePoints = _cursor.getColumnIndexOrThrow("polygenObstaclePoints");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      // The array is sized from the row count up front, and each loop pass fills the next slot. An
      // empty table yields a zero-length array, not null.
      final OfflineGroundData[] _result = new OfflineGroundData[_cursor.getCount()];
      int _index = 0;
      while(_cursor.moveToNext()) {
        final OfflineGroundData _item;
        _item = new OfflineGroundData();
        final long _tmpGroundId;
        _tmpGroundId = _cursor.getLong(_cursorIndexOfGroundId);
        _item.setGroundId(_tmpGroundId);
        final String _tmpSnapshotPath;
        // getString returns null for a NULL column, so string fields that were saved as null come
        // back as null.
        _tmpSnapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
        _item.setSnapshotPath(_tmpSnapshotPath);
        final String _tmpGroundName;
        _tmpGroundName = _cursor.getString(_cursorIndexOfGroundName);
        _item.setGroundName(_tmpGroundName);
        final String _tmpBorderPoints;
        _tmpBorderPoints = _cursor.getString(_cursorIndexOfBorderPoints);
        _item.setBorderPoints(_tmpBorderPoints);
        final String _tmpReferencePoint;
        _tmpReferencePoint = _cursor.getString(_cursorIndexOfReferencePoint);
        _item.setReferencePoint(_tmpReferencePoint);
        final String _tmpObstaclePoints;
        _tmpObstaclePoints = _cursor.getString(_cursorIndexOfObstaclePoints);
        _item.setObstaclePoints(_tmpObstaclePoints);
        final String _tmpPolygenObstaclePoints;
        _tmpPolygenObstaclePoints = _cursor.getString(_cursorIndexOfPolygenObstaclePoints);
        _item.setPolygenObstaclePoints(_tmpPolygenObstaclePoints);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item.setType(_tmpType);
        final int _tmpArea;
        _tmpArea = _cursor.getInt(_cursorIndexOfArea);
        _item.setArea(_tmpArea);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is released, on both the normal and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public OfflineGroundData loadLastOfflineGroundData() {
    // The subquery finds the largest groundId and the outer query returns that row. On an empty
    // table max() is NULL, no row matches, and the method returns null.
    final String _sql = "SELECT * FROM offline_ground WHERE groundId = (SELECT max(groundId) from offline_ground as a)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfGroundId = _cursor.getColumnIndexOrThrow("groundId");
      final int _cursorIndexOfSnapshotPath = _cursor.getColumnIndexOrThrow("snapshotPath");
      final int _cursorIndexOfGroundName = _cursor.getColumnIndexOrThrow("groundName");
      final int _cursorIndexOfBorderPoints = _cursor.getColumnIndexOrThrow("borderPoints");
      final int _cursorIndexOfReferencePoint = _cursor.getColumnIndexOrThrow("referencePoint");
      final int _cursorIndexOfObstaclePoints = _cursor.getColumnIndexOrThrow("obstaclePoints");
      final int _cursorIndexOfPolygenObstaclePoints = _cursor.getColumnIndexOrThrow("polygenObstaclePoints");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final OfflineGroundData _result;
      // Only the first row is read. groundId is the primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        _result = new OfflineGroundData();
        final long _tmpGroundId;
        _tmpGroundId = _cursor.getLong(_cursorIndexOfGroundId);
        _result.setGroundId(_tmpGroundId);
        final String _tmpSnapshotPath;
        _tmpSnapshotPath = _cursor.getString(_cursorIndexOfSnapshotPath);
        _result.setSnapshotPath(_tmpSnapshotPath);
        final String _tmpGroundName;
        _tmpGroundName = _cursor.getString(_cursorIndexOfGroundName);
        _result.setGroundName(_tmpGroundName);
        final String _tmpBorderPoints;
        _tmpBorderPoints = _cursor.getString(_cursorIndexOfBorderPoints);
        _result.setBorderPoints(_tmpBorderPoints);
        final String _tmpReferencePoint;
        _tmpReferencePoint = _cursor.getString(_cursorIndexOfReferencePoint);
        _result.setReferencePoint(_tmpReferencePoint);
        final String _tmpObstaclePoints;
        _tmpObstaclePoints = _cursor.getString(_cursorIndexOfObstaclePoints);
        _result.setObstaclePoints(_tmpObstaclePoints);
        final String _tmpPolygenObstaclePoints;
        _tmpPolygenObstaclePoints = _cursor.getString(_cursorIndexOfPolygenObstaclePoints);
        _result.setPolygenObstaclePoints(_tmpPolygenObstaclePoints);
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _result.setType(_tmpType);
        final int _tmpArea;
        _tmpArea = _cursor.getInt(_cursorIndexOfArea);
        _result.setArea(_tmpArea);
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
