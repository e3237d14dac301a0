/*
 * Describes one row of the recover_task table, keyed by a non-null string id. Besides the key, it
 * holds a task id, a ground id, a task type, free-form info strings, a spray width and a current
 * index. RecoverTaskDao saves the whole row and looks it up by ground id or task id. Those two
 * fields are not unique keys here, so several rows may share either one.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = RecoverTask.TABLE_NAME)
public class RecoverTask {
    /**
     * RecoverTaskDao builds its queries from this constant by string concatenation.
     */
    public static final String TABLE_NAME = "recover_task";

    @PrimaryKey
    @NonNull
    private String id;

    /**
     * taskid and groundid are only lookup columns, not unique. Lookups on them use LIMIT 1, so
     * when two rows share a value, only one of them is returned.
     */
    private String taskid;
    private String groundid;
    private int taskType;
    private String breakinfo;
    private String groundinfo;
    /**
     * sprayWidth is stored as a double and read back as a float, so it keeps float precision
     * across a save and load.
     */
    private float sprayWidth;
    private String taskinfo;
    private int curIndex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getGroundid() {
        return groundid;
    }

    public void setGroundid(String groundid) {
        this.groundid = groundid;
    }

    public String getBreakinfo() {
        return breakinfo;
    }

    public void setBreakinfo(String breakinfo) {
        this.breakinfo = breakinfo;
    }

    public String getGroundinfo() {
        return groundinfo;
    }

    public void setGroundinfo(String groundinfo) {
        this.groundinfo = groundinfo;
    }

    public String getTaskinfo() {
        return taskinfo;
    }

    public void setTaskinfo(String taskinfo) {
        this.taskinfo = taskinfo;
    }

    public float getSprayWidth() {
        return sprayWidth;
    }

    public void setSprayWidth(float sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }
}
