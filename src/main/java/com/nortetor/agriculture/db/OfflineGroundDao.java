/*
 * Declares offline_ground access: save replaces a row by groundId, and rows can be read all at
 * once with the highest groundId first, read singly for the largest groundId, or deleted by
 * groundId.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface OfflineGroundDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(OfflineGroundData offlineGroundData);

    @Query("SELECT * FROM offline_ground ORDER BY groundId DESC")
    OfflineGroundData[] loadAllOfflineGroundData();

    @Query("SELECT * FROM offline_ground WHERE groundId = (SELECT max(groundId) from offline_ground as a)")
    OfflineGroundData loadLastOfflineGroundData();

    /**
     * Deleting a groundId with no row removes nothing.
     */
    @Query("DELETE FROM offline_ground WHERE groundId = :groundId")
    void deleteByGroundId(long groundId);
}
