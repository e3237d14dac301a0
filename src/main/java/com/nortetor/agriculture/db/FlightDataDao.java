/*
 * Declares the flight_data operations: save inserts a record, replacing any row with the same id,
 * and load returns the row for one id or null.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface FlightDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(FlightDataRecord user);

    @Query("SELECT * FROM flight_data WHERE id = :flightId LIMIT 1")
    FlightDataRecord load(String flightId);
}
