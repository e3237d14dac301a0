/*
 * GPS fix record under control code 3. It holds a satellite count, latitude and longitude as
 * doubles, altitude, speed, vertical speed and horizontal accuracy as floats, and a module state.
 * The no-arg constructor leaves everything at zero for later setters. The full constructor routes
 * each value through its setter.
 */
package com.nortetor.open.api.telemetry;

/**
 * GPS结果
 */
public class TXGGPSData extends TXGTelemetryBase {
    private int satNum;                                         // 卫星个数
    private double lat;                                         // 纬度
    private double lon;                                         // 经度
    private float alt;                                          // 海拔高度
    private float velocity;                                     // 速度
    private float velD;                                         // 垂直速度
    private float HAcc;                                         // 水平精度
    private int state;                                          // GPS定位模块状态

    /**
     * Every field keeps its Java default (0 or 0.0) until a setter is called.
     */
    public TXGGPSData() {
        super();
    }

    /**
     * Argument order matches the field order, from satellite count to state.
     */
    public TXGGPSData(int satNum, double lat, double lon, float alt, float velocity, float velD, float HAcc, int state) {
        super();

        setSatNum(satNum);
        setLat(lat);
        setLon(lon);
        setAlt(alt);
        setVelocity(velocity);
        setVelD(velD);
        setHAcc(HAcc);
        setState(state);

    }

    @Override
    public int getControl() {
        // This is a constant rather than a stored field, so every instance reports 3 however it
        // was built.
        return 3;
    }

    public int getSatNum() {
        return satNum;
    }

    public void setSatNum(int satNum) {
        this.satNum = satNum;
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

    public float getAlt() {
        return alt;
    }

    public void setAlt(float alt) {
        this.alt = alt;
    }

    public float getVelocity() {
        return velocity;
    }

    public void setVelocity(float velocity) {
        this.velocity = velocity;
    }

    public float getVelD() {
        return velD;
    }

    public void setVelD(float velD) {
        this.velD = velD;
    }

    public float getHAcc() {
        return HAcc;
    }

    public void setHAcc(float HAcc) {
        this.HAcc = HAcc;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Joins the values with " | " after the "GPS:" label, ending with the state.
        return "GPS:" + satNum + " | " + lat + " | " + lon + " | " + lat + " | " + alt + " | " + velocity + " | " + velD + " | " + HAcc + " | " + state;
    }
}
