/*
 * Declares the data access for recover_task. It offers a replacing insert, single-row lookups by
 * ground id or task id, and deletes keyed on the same two columns. Room supplies the
 * implementation.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

@Dao
public interface RecoverTaskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(RecoverTask recoverTask);

    /**
     * Returns null when no row matches. Without ORDER BY, the query does not say which row is
     * returned when several share the groundid.
     */
    @Query("SELECT * FROM " + RecoverTask.TABLE_NAME
            + " WHERE groundid = :groundId"
            + " LIMIT 1")
    RecoverTask selectByGroundId(String groundId);

    @Query("SELECT * FROM " + RecoverTask.TABLE_NAME
            + " WHERE taskid = :taskId"
            + " LIMIT 1")
    RecoverTask selectByTaskId(String taskId);

    /**
     * Removes every row with this groundid, not only the first one a lookup would return.
     */
    @Query("DELETE FROM " + RecoverTask.TABLE_NAME
            + " WHERE groundid = :groundid")
    void deleteByGroundId(String groundid);

    @Query("DELETE FROM " + RecoverTask.TABLE_NAME
            + " WHERE taskid = :taskId")
    void deleteByTaskId(String taskId);

}
