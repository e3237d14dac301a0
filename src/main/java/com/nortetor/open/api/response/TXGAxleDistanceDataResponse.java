/*
 * Holds one integer axle distance in a response tagged with control code 107. The constructor
 * stores the value unchanged, and toString shows only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGAxleDistanceDataResponse extends TXGResponse {

    private int axleDistance = 0;

    public TXGAxleDistanceDataResponse(int axleDistance,long timeInterval){
        setControl(107);
        setAxleDistance(axleDistance);
        setTimeInterval(timeInterval);
    }
    public int getAxleDistance(){
        return axleDistance;
    }
    public void setAxleDistance(int axleDistance){
        this.axleDistance=axleDistance;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
