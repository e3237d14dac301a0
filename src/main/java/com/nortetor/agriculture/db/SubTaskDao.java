/*
 * Declares the data access for SubTaskRecord rows in the sub_task table. It saves with replacement
 * on conflict, looks up one row by task id or all rows, and deletes by the id column.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface SubTaskDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(SubTaskRecord taskRecord);

    @Query("SELECT * FROM sub_task"
            + " WHERE taskId = :taskId"
            + " LIMIT 1")
    SubTaskRecord selectByTaskId(String taskId);

    /**
     * The query has no ORDER BY, so the list order is not fixed by the query.
     */
    @Query("SELECT * FROM sub_task")
    List<SubTaskRecord> selectAll();

    /**
     * Deletes by the id column, which is a different key from the taskId used for lookup.
     */
    @Query("DELETE FROM sub_task"
            + " WHERE id = :id")
    void deleteBySubTaskId(String id);

}
