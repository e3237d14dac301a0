/*
 * Working-speed reply tagged with control value 121; the speed is an int stored without checks, no
 * result is set, and toString omits the speed.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：作业速度
 */
public class TXGWorkingSpeedResponse extends TXGResponse {
    private int speed = 0;

    public TXGWorkingSpeedResponse(int speed, long timeInterval) {
        super();
        setControl(121);
        this.speed = speed;
        setTimeInterval(timeInterval);
    }

    public int getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
