/*
 * Holds one integer flight limit under control code 114. The constructor stores the code, the
 * value and the time interval, and toString prints only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGFlightHeightLimitResponse extends TXGResponse {

    private int flightLimit = 0;

    public TXGFlightHeightLimitResponse(int flightLimit,long timeInterval){
        setControl(114);
        setFlightLimit(flightLimit);
        setTimeInterval(timeInterval);
    }
    public int getFlightLimit(){
        return flightLimit;
    }
    public void setFlightLimit(int flightLimit){
        this.flightLimit=flightLimit;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
