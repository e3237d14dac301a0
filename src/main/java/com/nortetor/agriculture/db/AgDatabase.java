/*
 * Declares the database that holds five entity tables at schema version 6. It exposes one abstract
 * accessor per table's data access object, and callers reach every table through these accessors.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {FlightDataRecord.class, RecoverTask.class, OfflineGroundData.class,
        SubTaskRecord.class, OfflineDronePwdData.class}, version = 6)
public abstract class AgDatabase extends RoomDatabase {
    public abstract FlightDataDao flightDataDao();

    public abstract RecoverTaskDao recoverTaskDao();

    public abstract OfflineGroundDao offlineGroundDao();

    public abstract SubTaskDao subTaskDao();

    public abstract OfflineDronePwdDao offlineDronePwdDao();
}
