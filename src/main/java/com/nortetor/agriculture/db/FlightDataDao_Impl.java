/*
 * Carries out FlightDataDao on the given database. save binds the record's three string fields to
 * an INSERT OR REPLACE statement inside a transaction. load binds the id to a one-row SELECT and
 * maps the first row back onto a new FlightDataRecord.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class FlightDataDao_Impl implements FlightDataDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfFlightDataRecord;

  public FlightDataDao_Impl(RoomDatabase db) {
    this.db = db;
    // The adapter supplies the statement text and binds each record field by position, in the
    // column order id, path, flightGpsData.
    this.insertionAdapterOfFlightDataRecord = new EntityInsertionAdapter<FlightDataRecord>(db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `flight_data`(`id`,`path`,`flightGpsData`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlightDataRecord value) {
        // A null getter value is bound as SQL NULL instead of going through bindString; the same
        // check guards each of the three columns.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPath() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPath());
        }
        if (value.getFlightGpsData() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFlightGpsData());
        }
      }
    };
  }

  @Override
  public void save(FlightDataRecord user) {
    // endTransaction in finally rolls the insert back unless setTransactionSuccessful was reached.
    db.beginTransaction();
    try {
      insertionAdapterOfFlightDataRecord.insert(user);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public FlightDataRecord load(String flightId) {
    final String _sql = "SELECT * FROM flight_data WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null flightId binds NULL, and id = NULL is never true in SQL, so load(null) finds no row
    // and returns null.
    if (flightId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, flightId);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfFlightGpsData = _cursor.getColumnIndexOrThrow("flightGpsData");
      final FlightDataRecord _result;
      // With no matching row moveToFirst is false and the result is null; LIMIT 1 caps a match at
      // one row.
      if(_cursor.moveToFirst()) {
        _result = new FlightDataRecord();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        _result.setPath(_tmpPath);
        final String _tmpFlightGpsData;
        _tmpFlightGpsData = _cursor.getString(_cursorIndexOfFlightGpsData);
        _result.setFlightGpsData(_tmpFlightGpsData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled statement happen even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
