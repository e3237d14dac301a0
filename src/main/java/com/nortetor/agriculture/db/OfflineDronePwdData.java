package com.nortetor.agriculture.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/**
 * The last known password and lock state of a drone, kept in drone_pwd so the pre-unlock check
 * works without a network; keyed by the drone's boom id.
 */
@Entity(tableName = OfflineDronePwdData.TABLE_NAME)
public class OfflineDronePwdData {
    public static final String TABLE_NAME = "drone_pwd";

    /**
     * One row per drone: the boom id is the non-null Room primary key, so it must be set before
     * the record is stored.
     */
    @PrimaryKey
    @NonNull
    private String boomid;

    private String password;

    private int lock;

    public String getBoomid() {
        return boomid;
    }

    public void setBoomid(String boomid) {
        this.boomid = boomid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }
}
