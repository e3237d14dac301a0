/*
 * Mutable record of a break point: the lock reason code, a relay work-type code, and the height,
 * yaw, longitude and latitude at the turn-back. Every field is public and also has a plain getter
 * and setter, so both access paths read and write the same value. Nothing checks ranges or units.
 * Longitude and latitude are doubles, while height and yaw are floats.
 */
package com.nortetor.open.api.model;

public class TXGBreakPoint {
    public int breakReason;  //定点上锁原因
    public int breakType; //继电器工作类型
    public float breakHeight; //折返时高度
    public float breakYaw; //折返时航向
    public double breakLon; //折返时经度
    public double breakLat; //折返时纬度

    public int getBreakReason() {
        return breakReason;
    }

    public void setBreakReason(int breakReason) {
        this.breakReason = breakReason;
    }

    public int getBreakType() {
        return breakType;
    }

    public void setBreakType(int breakType) {
        this.breakType = breakType;
    }

    public float getBreakHeight() {
        return breakHeight;
    }

    public void setBreakHeight(float breakHeight) {
        this.breakHeight = breakHeight;
    }

    public float getBreakYaw() {
        return breakYaw;
    }

    public void setBreakYaw(float breakYaw) {
        this.breakYaw = breakYaw;
    }

    public double getBreakLon() {
        return breakLon;
    }

    public void setBreakLon(double breakLon) {
        this.breakLon = breakLon;
    }

    public double getBreakLat() {
        return breakLat;
    }

    public void setBreakLat(double breakLat) {
        this.breakLat = breakLat;
    }
}
