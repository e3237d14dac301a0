/*
 * Pump-calibration reply tagged with control value 122, holding a speed and a percent as plain
 * ints stored without checks.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：水泵调试: 速度和百分比
 */
public class TXGPumpCalibrationResponse extends TXGResponse {
    private int speed = 0;
    private int percent = 0;

    /**
     * The arguments come speed first, then percent, so swapping them at a call site still
     * compiles.
     */
    public TXGPumpCalibrationResponse(int speed, int percent, long timeInterval) {
        super();
        setControl(122);
        this.speed = speed;
        this.percent = percent;
        setTimeInterval(timeInterval);
    }

    public int getSpeed() {
        return speed;
    }

    public int getPercent() {
        return percent;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
