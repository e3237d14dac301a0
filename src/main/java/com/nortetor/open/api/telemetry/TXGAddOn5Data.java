/*
 * Carries miscellaneous flight-controller diagnostics: RC signal strength, IMU and barometer
 * temperatures, barometric altitude, GPS noise, jamming and accuracy figures, compass magnitude
 * and DOP values. The one constructor sets all eleven fields. Plain getters and setters then read
 * and replace them one by one with no validation. getControl returns the fixed code 15.
 */
package com.nortetor.open.api.telemetry;

/**
 * Add_on_5 各种零散数据，大多为飞控调试用
 *
 */
public class TXGAddOn5Data extends TXGTelemetryBase {

    /**
     * 遥控器接收信号强度。
     *
     */
    private int rc_rssi = 0;

    /**
     * IMU温度
     */
    private int imu_temp = 0;

    /**
     * 气压计高度 m
     *
     */
    private float baro_alt = 0;

    /**
     * 气压计温度 ℃
     *
     */
    private int baro_temp = 0;

    /**
     * GPS信号噪声
     *
     */
    private int gps_noisePerMS = 0;

    /**
     * GPS信号干扰指标
     *
     */
    private int gps_jamInd = 0;

    /**
     * 罗盘合力 0~1000
     *
     */
    private int mag_norm = 0;

    /**
     * GPS垂直精度 m
     *
     */
    private float gps_vAcc = 0;

    /**
     * GPS水平精度 m
     *
     */
    private float gps_sAcc = 0;

    /**
     * 水平DOP值
     *
     */
    private float gps_hDOP = 0;

    /**
     * 垂直DOP值
     *
     */
    private float gps_vDOP = 0;


    /**
     * Parameter order matches field order. Several neighbours share a type, such as the int run
     * from gps_noisePerMS to mag_norm and the four trailing floats, so a transposed argument
     * compiles without error.
     */
    public TXGAddOn5Data(int rc_rssi, int imu_temp, float baro_alt, int baro_temp, int gps_noisePerMS,
                         int gps_jamInd, int mag_norm, float gps_vAcc, float gps_sAcc, float gps_hDOP, float gps_vDOP){
        this.rc_rssi = rc_rssi;
        this.imu_temp = imu_temp;
        this.baro_alt = baro_alt;
        this.baro_temp = baro_temp;
        this.gps_noisePerMS = gps_noisePerMS;
        this.gps_jamInd = gps_jamInd;
        this.mag_norm = mag_norm;
        this.gps_vAcc = gps_vAcc;
        this.gps_sAcc = gps_sAcc;
        this.gps_hDOP = gps_hDOP;
        this.gps_vDOP = gps_vDOP;
    }

    /**
     * Returns the stored signal strength as passed in; this class applies no units or scaling.
     */
    public int getRc_rssi() {
        return rc_rssi;
    }

    public void setRc_rssi(int rc_rssi) {
        this.rc_rssi = rc_rssi;
    }

    public int getImu_temp() {
        return imu_temp;
    }

    public void setImu_temp(int imu_temp) {
        this.imu_temp = imu_temp;
    }

    public float getBaro_alt() {
        return baro_alt;
    }

    public void setBaro_alt(float baro_alt) {
        this.baro_alt = baro_alt;
    }

    /**
     * Temperature is held as an int, so fractional degrees cannot be represented here, unlike
     * baro_alt which is a float.
     */
    public int getBaro_temp() {
        return baro_temp;
    }

    public void setBaro_temp(int baro_temp) {
        this.baro_temp = baro_temp;
    }

    public int getGps_noisePerMS() {
        return gps_noisePerMS;
    }

    public void setGps_noisePerMS(int gps_noisePerMS) {
        this.gps_noisePerMS = gps_noisePerMS;
    }

    public int getGps_jamInd() {
        return gps_jamInd;
    }

    public void setGps_jamInd(int gps_jamInd) {
        this.gps_jamInd = gps_jamInd;
    }

    public int getMag_norm() {
        return mag_norm;
    }

    /**
     * No clamping is done, so values outside the 0~1000 range given in the field comment are
     * stored exactly as passed.
     */
    public void setMag_norm(int mag_norm) {
        this.mag_norm = mag_norm;
    }

    public float getGps_vAcc() {
        return gps_vAcc;
    }

    public void setGps_vAcc(float gps_vAcc) {
        this.gps_vAcc = gps_vAcc;
    }

    public float getGps_sAcc() {
        return gps_sAcc;
    }

    public void setGps_sAcc(float gps_sAcc) {
        this.gps_sAcc = gps_sAcc;
    }

    public float getGps_hDOP() {
        return gps_hDOP;
    }

    public void setGps_hDOP(float gps_hDOP) {
        this.gps_hDOP = gps_hDOP;
    }

    public float getGps_vDOP() {
        return gps_vDOP;
    }

    public void setGps_vDOP(float gps_vDOP) {
        this.gps_vDOP = gps_vDOP;
    }


    /**
     * Every instance reports 15 regardless of its data.
     */
    @Override
    public int getControl() {
        return 15;
    }
}
