/*
 * Declares the drone_pwd operations: save stores a record, replacing any row with the same boomid,
 * and load returns the row for one boomid or null.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface OfflineDronePwdDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(OfflineDronePwdData offlineDronePwdData);

    @Query("SELECT * FROM drone_pwd WHERE boomid = :boomId LIMIT 1")
   OfflineDronePwdData load(String boomId);
}
