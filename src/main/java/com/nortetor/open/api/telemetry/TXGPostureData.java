/*
 * Attitude and motion record under control code 1. It holds pitch, roll and heading as ints,
 * north, east and climb speeds as floats, latitude and longitude as doubles, and height relative
 * to takeoff. Callers either build it empty and fill it through setters, or pass all nine values
 * to the full constructor. isZeroPosture lets callers detect a record that carries no position.
 */
package com.nortetor.open.api.telemetry;

/**
 * 基础姿态发送指令
 */
public class TXGPostureData extends TXGTelemetryBase {

    private int theta;                                          // 俯仰角
    private int phi;                                            // 横滚角
    private int psi;                                            // 航向角
    private float speedNorth;                                   // 北向速度
    private float speedEast;                                    // 东向速度
    private float climbRate;                                    // 上升速度
    private double lat;                                         // 纬度
    private double lon;                                         // 经度
    private float relaAlt;                                      // 相对起飞点高度

    /**
     * All fields stay at 0 until set, so isZeroPosture returns true for a new empty instance.
     */
    public TXGPostureData() {
        super();
    }

    /**
     * Argument order is theta, phi, psi, then north, east and climb speeds, then latitude,
     * longitude and relative altitude.
     */
    public TXGPostureData(int theta, int phi, int psi, float speedNorth, float speedEast, float climbRate, double lat, double lon, float relaAlt) {
        super();

        setTheta(theta);
        setPhi(phi);
        setPsi(psi);
        setSpeedNorth(speedNorth);
        setSpeedEast(speedEast);
        setClimbRate(climbRate);
        setLat(lat);
        setLon(lon);
        setRelaAlt(relaAlt);
    }

    /**
     * True only when both latitude and longitude are exactly 0.0. For example, lat 0 with lon
     * 113.2 gives false. Angles, speeds and altitude are not checked.
     */
    public boolean isZeroPosture() {
        return lat == 0 && lon == 0;
    }


    @Override
    public int getControl() {
        return 1;
    }

    public int getTheta() {
        return theta;
    }

    public void setTheta(int theta) {
        this.theta = theta;
    }

    public int getPhi() {
        return phi;
    }

    public void setPhi(int phi) {
        this.phi = phi;
    }

    public int getPsi() {
        return psi;
    }

    public void setPsi(int psi) {
        this.psi = psi;
    }

    public float getSpeedNorth() {
        return speedNorth;
    }

    public void setSpeedNorth(float speedNorth) {
        this.speedNorth = speedNorth;
    }

    public float getSpeedEast() {
        return speedEast;
    }

    public void setSpeedEast(float speedEast) {
        this.speedEast = speedEast;
    }

    public float getClimbRate() {
        return climbRate;
    }

    public void setClimbRate(float climbRate) {
        this.climbRate = climbRate;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public float getRelaAlt() {
        return relaAlt;
    }

    public void setRelaAlt(float relaAlt) {
        this.relaAlt = relaAlt;
    }

    @Override
    public String toString() {
        // Prints all nine fields in constructor order, joined with " | " after "Posture:".
        return "Posture:" + theta + " | " + phi + " | " + psi + " | " + speedNorth + " | " + speedEast + " | " + climbRate + " | " + lat + " | " + lon + " | " + relaAlt;
    }
}
