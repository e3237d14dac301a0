/*
 * Holds a sensor status snapshot: remote signal strength, IMU and barometer readings, GPS noise,
 * jamming and accuracy figures, magnetic norm, a health value and battery capacity. Every value is
 * stored as passed except battery capacity, where both the constructor and setIbat_cap turn a raw
 * 255 into -1. Most fields have a getter and a setter, and sensor_health and ibat_cap are declared
 * public. getControl returns the constant 15.
 */
package com.nortetor.open.api.telemetry;

/**
 * Description: 传感器状态信息
 */
public class TXGSensorStatus extends TXGTelemetryBase {

    private int rc_rssi = 0;  // 遥控器信号
    private int imu_temp = 0;  // 惯导温度
    private float baro_alt = 0;  // 气压计高度
    private int baro_temp = 0;  // 气压计温度
    private int gps_noisePerMS = 0; // GPS收到的每个伪噪声的平均功率
    private int gps_jamInd = 0; // GPS阻塞指示（1）
    private int mag_norm = 0; // 平面上的磁场向量
    private float gps_vAcc = 0; // 垂直精度（估计）以米为单位
    private float gps_sAcc = 0; // 以米/秒的速度准确度估计
    private float gps_hDOP = 0; // 载体GPS信号水平几何精度因子
    private float gps_vDOP = 0; // 飞机GPS信号垂直方向的几何精度因子
    public int sensor_health = 0;  // 传感器健康状况（err byet）
    /**
     * A direct write to this public field skips the 255-to-minus-one mapping that the constructor
     * and setIbat_cap apply.
     */
    public int ibat_cap = 0;  // 电池容量占比（0-100%，255代表未收到有效数据）

    /**
     * 构造函数，传入参数
     * @param rc_rssi 遥控器信号
     * @param imu_temp 惯导温度
     * @param baro_alt 气压计高度
     * @param baro_temp 气压计温度
     * @param gps_noisePerMS GPS收到的每个伪噪声的平均功率
     * @param gps_jamInd GPS阻塞指示（1）
     * @param mag_norm 平面上的磁场向量
     * @param gps_vAcc 垂直精度（估计）以米为单位
     * @param gps_sAcc 以米/秒的速度准确度估计
     * @param gps_hDOP 载体GPS信号水平几何精度因子
     * @param gps_vDOP 飞机GPS信号垂直方向的几何精度因子
     * @param sensor_health 传感器健康状况
     * @param ibat_cap 电池容量
     */
    public TXGSensorStatus(int rc_rssi, int imu_temp, float baro_alt, int baro_temp, int gps_noisePerMS,
                           int gps_jamInd, int mag_norm, float gps_vAcc, float gps_sAcc, float gps_hDOP, float gps_vDOP,
                           int sensor_health, int ibat_cap) {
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
        this.sensor_health = sensor_health;
        // The value is assigned first and then overwritten when it is 255, so 80 stays 80 while
        // 255 reads back through getIbat_cap as -1.
        this.ibat_cap = ibat_cap;
        if (ibat_cap == 255) {
            this.ibat_cap = -1;
        }
    }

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

    public int getIbat_cap() {
        return ibat_cap;
    }

    public void setIbat_cap(int ibat_cap) {
        this.ibat_cap = ibat_cap;
        // This applies the same mapping as the constructor, so values stored either way agree; any
        // other number, such as 300, is kept unchanged.
        if (ibat_cap == 255) {
            this.ibat_cap = -1;
        }
    }

    @Override
    public int getControl() {
        // This value is fixed and does not depend on the sensor readings.
        return 15;
    }

}
