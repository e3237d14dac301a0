/*
 * Immutable telemetry record of three acceleration axes and three attitude angles, all floats;
 * getControl ties it to the IMU telemetry type, whatever values it holds.
 */
package com.nortetor.open.api.telemetry;

import com.nortetor.open.api.index.TXGTelemetryType;

/**
 * IMU数据: 加速度和姿态角
 */
public class TXGIMUData extends TXGTelemetryBase {

    private float accelx;
    private float accely;
    private float accelz;
    private float theta;
    private float phi;
    private float psi;

    /**
     * Parameter order is the three accelerations x, y and z, then theta, phi and psi; all six are
     * floats, so swapped arguments still compile.
     */
    public TXGIMUData(float accelx, float accely, float accelz, float theta, float phi, float psi) {
        super();
        this.accelx = accelx;
        this.accely = accely;
        this.accelz = accelz;
        this.theta = theta;
        this.phi = phi;
        this.psi = psi;
    }

    @Override
    public int getControl() {
        return TXGTelemetryType.TXG_MSG_IMU_CONTROL;
    }

    public float getAccelx() {
        return accelx;
    }

    public float getAccely() {
        return accely;
    }

    public float getAccelz() {
        return accelz;
    }

    public float getTheta() {
        return theta;
    }

    public float getPhi() {
        return phi;
    }

    public float getPsi() {
        return psi;
    }

    @Override
    public String toString() {
        // Prints all six values in constructor order, each as its field name and value.
        return "TXGIMUData{" + "accelx=" + accelx + ", " + "accely=" + accely + ", " + "accelz=" + accelz + ", " + "theta=" + theta + ", " + "phi=" + phi + ", " + "psi=" + psi + "}";
    }
}
