/*
 * Gimbal record under control code 16. It holds a measurement flag, gimbal pitch and yaw, a
 * measured target's distance, height, latitude and longitude, and a motor yaw angle. The full
 * constructor assigns fields directly instead of through setters, so any logic later added to a
 * setter would not run at construction. The no-arg constructor leaves every value at 0 for later
 * setters. The class does not override toString, so printing uses the inherited method.
 */
package com.nortetor.open.api.telemetry;

/**
 * 云台相关信息
 */
public class TXGPtzData extends TXGTelemetryBase {
    private int measFlag;
    private float ptzPitch;//ange(mrad*1000) or (deg*10^6)
    private float ptzYaw;//angle
    private float measTargetDist;
    private float measTargetHeight;
    private double measTargetLat;
    private double measTargetLon;
    private float ptzMotorYaw;//angle

    public TXGPtzData() {
        super();
    }

    /**
     * Values are stored exactly as passed, in field order, with no unit conversion.
     */
    public TXGPtzData(int measFlag, float ptzPitch, float ptzYaw, float measTargetDist, float measTargetHeight, double measTargetLat, double measTargetLon, float ptzMotorYaw) {
        super();
        this.measFlag = measFlag;
        this.ptzPitch = ptzPitch;
        this.ptzYaw = ptzYaw;
        this.measTargetDist = measTargetDist;
        this.measTargetHeight = measTargetHeight;
        this.measTargetLat = measTargetLat;
        this.measTargetLon = measTargetLon;
        this.ptzMotorYaw = ptzMotorYaw;
    }

    @Override
    public int getControl() {
        // This is a constant, so every instance reports 16 regardless of its field values.
        return 16;
    }

    public int getMeasFlag() {
        return measFlag;
    }

    public void setMeasFlag(int measFlag) {
        this.measFlag = measFlag;
    }

    public float getPtzPitch() {
        return ptzPitch;
    }

    public void setPtzPitch(float ptzPitch) {
        this.ptzPitch = ptzPitch;
    }

    public float getPtzYaw() {
        return ptzYaw;
    }

    public void setPtzYaw(float ptzYaw) {
        this.ptzYaw = ptzYaw;
    }

    public float getMeasTargetDist() {
        return measTargetDist;
    }

    public void setMeasTargetDist(float measTargetDist) {
        this.measTargetDist = measTargetDist;
    }

    public float getMeasTargetHeight() {
        return measTargetHeight;
    }

    public void setMeasTargetHeight(float measTargetHeight) {
        this.measTargetHeight = measTargetHeight;
    }

    public double getMeasTargetLat() {
        return measTargetLat;
    }

    public void setMeasTargetLat(double measTargetLat) {
        this.measTargetLat = measTargetLat;
    }

    public double getMeasTargetLon() {
        return measTargetLon;
    }

    public void setMeasTargetLon(double measTargetLon) {
        this.measTargetLon = measTargetLon;
    }

    public float getPtzMotorYaw() {
        return ptzMotorYaw;
    }

    public void setPtzMotorYaw(float ptzMotorYaw) {
        this.ptzMotorYaw = ptzMotorYaw;
    }
}
