/*
 * Immutable telemetry record of raw sensor readings: three gyroscope, three accelerometer and
 * three magnetometer axes, all floats, tagged by getControl with the sensor telemetry type.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.api.index.TXGTelemetryType;

/**
 * 传感器数据: 陀螺仪、加速度计、磁罗盘
 */
public class TXGSensorData extends TXGTelemetryBase {

    /**
     * Each sensor's x, y and z axes sit side by side; no unit or range is recorded for any of
     * them.
     */
    private float gyro_x;
    private float gyro_y;
    private float gyro_z;
    private float accel_x;
    private float accel_y;
    private float accel_z;
    private float mag_x;
    private float mag_y;
    private float mag_z;

    /**
     * Nine float parameters in gyro, accel, mag order, with x, y, z inside each group; a swapped
     * pair still compiles, so callers must keep this order.
     */
    public TXGSensorData(float gyro_x, float gyro_y, float gyro_z, float accel_x, float accel_y, float accel_z, float mag_x, float mag_y, float mag_z) {
        super();
        this.gyro_x = gyro_x;
        this.gyro_y = gyro_y;
        this.gyro_z = gyro_z;
        this.accel_x = accel_x;
        this.accel_y = accel_y;
        this.accel_z = accel_z;
        this.mag_x = mag_x;
        this.mag_y = mag_y;
        this.mag_z = mag_z;
    }

    @Override
    public int getControl() {
        // The same for every instance, independent of the readings held.
        return TXGTelemetryType.TXG_MSG_SENSOR_CONTROL;
    }

    public float getGyro_x() {
        return gyro_x;
    }

    public float getGyro_y() {
        return gyro_y;
    }

    public float getGyro_z() {
        return gyro_z;
    }

    public float getAccel_x() {
        return accel_x;
    }

    public float getAccel_y() {
        return accel_y;
    }

    public float getAccel_z() {
        return accel_z;
    }

    public float getMag_x() {
        return mag_x;
    }

    public float getMag_y() {
        return mag_y;
    }

    public float getMag_z() {
        return mag_z;
    }

    @Override
    public String toString() {
        // Prints all nine readings in constructor order, each as its field name and value.
        return "TXGSensorData{" + "gyro_x=" + gyro_x + ", " + "gyro_y=" + gyro_y + ", " + "gyro_z=" + gyro_z + ", " + "accel_x=" + accel_x + ", " + "accel_y=" + accel_y + ", " + "accel_z=" + accel_z + ", " + "mag_x=" + mag_x + ", " + "mag_y=" + mag_y + ", " + "mag_z=" + mag_z + "}";
    }
}
