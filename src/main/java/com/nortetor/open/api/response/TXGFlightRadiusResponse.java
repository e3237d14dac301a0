/*
 * Holds the reply to setting the operating radius: the radius value, the time interval and the
 * fixed control code 0x74.
 */
package com.nortetor.open.api.response;

/**
 * 作业范围设置回调
 */

public class TXGFlightRadiusResponse extends TXGResponse {

    private int flightRadius = 0;   //作业范围

    public TXGFlightRadiusResponse(int flightRadius, long timeInterval) {
        // This control code marks every flight-radius response; toString shows only this code, not
        // the radius.
        setControl(0x74);
        setFlightRadius(flightRadius);
        setTimeInterval(timeInterval);
    }

    public int getFlightRadius() {
        return flightRadius;
    }

    public void setFlightRadius(int flightRadius) {
        this.flightRadius = flightRadius;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
