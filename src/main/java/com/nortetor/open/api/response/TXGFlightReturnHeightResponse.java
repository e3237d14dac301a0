/*
 * Return-height reply tagged with control value 115; the height is a plain int with no unit or
 * range check, and the time interval goes to the inherited setter.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：返航高度
 */
public class TXGFlightReturnHeightResponse extends TXGResponse {
    private int flightHeight = 0;

    public TXGFlightReturnHeightResponse(int flightHeight, long timeInterval) {
        super();
        setControl(115);
        this.flightHeight = flightHeight;
        setTimeInterval(timeInterval);
    }

    public int getFlightHeight() {
        return flightHeight;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
