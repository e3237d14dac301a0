/*
 * Holds three integer GPS offsets, one each for x, y and z, under control code 102. The
 * constructor stores each offset exactly as passed, with no unit conversion or range check, and
 * toString prints only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGGPSOffsetDataResponse extends TXGResponse {
    private int gpsXOffset = 0;
    private int gpsYOffset = 0;
    private int gpsZOffset = 0;

    public TXGGPSOffsetDataResponse(int gpsXOffset,int gpsYOffset,int gpsZOffset, long timeInterval){
        setControl(102);
        setTimeInterval(timeInterval);

        setGpsXOffset(gpsXOffset);
        setGpsYOffset(gpsYOffset);
        setGpsZOffset(gpsZOffset);
    }

    public int getGpsXOffset() {
        return gpsXOffset;
    }

    public void setGpsXOffset(int gpsXOffset) {
        this.gpsXOffset = gpsXOffset;
    }

    public int getGpsYOffset() {
        return gpsYOffset;
    }

    public void setGpsYOffset(int gpsYOffset) {
        this.gpsYOffset = gpsYOffset;
    }

    public int getGpsZOffset() {
        return gpsZOffset;
    }

    public void setGpsZOffset(int gpsZOffset) {
        this.gpsZOffset = gpsZOffset;
    }

    @Override
    public String toString(){
        return this.getClass().getName() + " -- " + getControl();
    }
}
