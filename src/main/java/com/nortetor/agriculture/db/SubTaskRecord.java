/*
 * Room entity with private fields, which Room reads and writes through the matching getters and
 * setters, so a new field needs both. The row is identified by the sub-task id alone; taskId and
 * boomid are plain columns.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.nortetor.agriculture.model.SubTask;

/**
 * A started sub-task kept in sub_task until the server confirms its end; the airline range is
 * stored in the airlinestart / airlineend columns.
 */
@Entity(tableName = SubTaskRecord.TABLE_NAME)
public class SubTaskRecord {
    public static final String TABLE_NAME = "sub_task";

    @PrimaryKey
    @NonNull
    private String id;

    private String taskId;

    private long start;

    private long end;

    private String boomid;

    /**
     * Room stores each field of Airline as its own column of this table, with "airline" put before
     * the field's name.
     */
    @Embedded(prefix = "airline")
    private SubTask.Airline airline;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public String getBoomid() {
        return boomid;
    }

    public void setBoomid(String boomid) {
        this.boomid = boomid;
    }

    public SubTask.Airline getAirline() {
        return airline;
    }

    public void setAirline(SubTask.Airline airline) {
        this.airline = airline;
    }
}
