/*
 * Describes one row of the offline_ground table, with a long groundId as its primary key and plain
 * string, int and long fields. Room maps each field to a column of the same name.
 * OfflineGroundDao_Impl reads and writes every field through these getters and setters. The point
 * and path fields are kept as strings and stored and read back unchanged. Saving a second object
 * with the same groundId replaces the first, because the insert uses INSERT OR REPLACE.
 */
package com.nortetor.agriculture.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = OfflineGroundData.TABLE_NAME)
public class OfflineGroundData {
    public static final String TABLE_NAME = "offline_ground";

    private String snapshotPath;
    private String groundName;
    private String borderPoints;
    private String obstaclePoints;
    private String referencePoint;
    @PrimaryKey
    private long groundId;

    private String polygenObstaclePoints;
    /**
     * type and area are primitives, so they default to 0 and cannot hold "no value"; a NULL in
     * those columns would not survive a round trip as absent.
     */
    private int type;
    private int area;

    public String getSnapshotPath() {
        return snapshotPath;
    }

    public void setSnapshotPath(String snapshotPath) {
        this.snapshotPath = snapshotPath;
    }

    public String getGroundName() {
        return groundName;
    }

    public void setGroundName(String groundName) {
        this.groundName = groundName;
    }

    public String getBorderPoints() {
        return borderPoints;
    }

    public void setBorderPoints(String borderPoints) {
        this.borderPoints = borderPoints;
    }

    public String getObstaclePoints() {
        return obstaclePoints;
    }

    public void setObstaclePoints(String obstaclePoints) {
        this.obstaclePoints = obstaclePoints;
    }

    public String getPolygenObstaclePoints() {
        return polygenObstaclePoints;
    }

    public void setPolygenObstaclePoints(String polygenObstaclePoints) {
        this.polygenObstaclePoints = polygenObstaclePoints;
    }

    public String getReferencePoint() {
        return referencePoint;
    }

    public void setReferencePoint(String referencePoint) {
        this.referencePoint = referencePoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getGroundId() {
        return groundId;
    }

    public void setGroundId(long groundId) {
        this.groundId = groundId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }
}
