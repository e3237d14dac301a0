package com.nortetor.agriculture.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * A downloaded flight record kept in flight_data: the local path of its CSV file and the GPS track
 * fetched for it, keyed by the server id of the flight.
 */
@Entity(tableName = FlightDataRecord.TABLE_NAME)
public class FlightDataRecord {
    public static final String TABLE_NAME = "flight_data";

    /**
     * The flight's server id; Room needs this primary key non-null, so set it before storing the
     * record.
     */
    @PrimaryKey
    @NonNull
    private String id;

    /**
     * Local path of the CSV file; the file itself is kept outside the database.
     */
    private String path;

    private String flightGpsData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFlightGpsData() {
        return flightGpsData;
    }

    public void setFlightGpsData(String flightGpsData) {
        this.flightGpsData = flightGpsData;
    }
}
