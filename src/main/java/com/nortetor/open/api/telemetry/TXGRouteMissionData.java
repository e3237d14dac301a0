/*
 * Holds route mission telemetry for the current waypoint: its number, roll, pitch and yaw, plus a
 * latitude, longitude and altitude. The constructor routes every argument through the matching
 * setter, so any logic later added to a setter also applies at construction. toString prints the
 * values on one line, and getControl returns the constant 8.
 */
package com.nortetor.open.api.telemetry;

/**
 * Description: 航线任务数据
 */
public class TXGRouteMissionData extends TXGTelemetryBase {

    private int wpNo;  // 当前航点
    private double wpRoll;  // 横滚
    private double wpPitch;  // 俯仰
    private double wpYaw;  // 偏航
    private double lat;  // 纬度
    private double lon;  // 经度
    private double alt;  // 高度

    /**
     * 构造函数，传入参数
     * @param wpNo 当前航点
     * @param lat 纬度
     * @param lon 经度
     * @param alt 高度
     * @param wpRoll 横滚
     * @param wpPitch 俯仰
     * @param wpYaw 偏航
     */
    public TXGRouteMissionData(int wpNo, double lat, double lon, double alt, double wpRoll, double wpPitch, double wpYaw) {
        // The parameter order is waypoint, lat, lon and alt, then roll, pitch and yaw, which
        // differs from the field order, so callers must pass position before attitude.
        this.setWpNo(wpNo);
        this.setWpRoll(wpRoll);
        this.setWpPitch(wpPitch);
        this.setWpYaw(wpYaw);
        this.setLat(lat);
        this.setLon(lon);
        this.setAlt(alt);
    }

    @Override
    public int getControl() {
        // This value is fixed and does not depend on the waypoint data.
        return 8;
    }

    public int getWpNo() {
        return wpNo;
    }

    public void setWpNo(int wpNo) {
        this.wpNo = wpNo;
    }

    public double getWpRoll() {
        return wpRoll;
    }

    public void setWpRoll(double wpRoll) {
        this.wpRoll = wpRoll;
    }

    public double getWpPitch() {
        return wpPitch;
    }

    public void setWpPitch(double wpPitch) {
        this.wpPitch = wpPitch;
    }

    public double getWpYaw() {
        return wpYaw;
    }

    public void setWpYaw(double wpYaw) {
        this.wpYaw = wpYaw;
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

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }

    @Override
    public String toString() {
        // Values are printed in constructor parameter order, not field order: number, lat, lon,
        // alt, roll, pitch, yaw, each joined by " | ".
        return "Posture:" + wpNo + " | " + lat + " | " + lon + " | " + alt + " | " + wpRoll + " | " + wpPitch + " | "
                + wpYaw;
    }

}
