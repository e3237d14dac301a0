/*
 * Holds one integer adjust result in a response tagged with control code 119. The constructor sets
 * the code, the result and the time interval, and toString shows only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGAccelerationAdjustResponse extends TXGResponse {

    private int adjustResult = 0;

    public TXGAccelerationAdjustResponse(int adjustResult,long timeInterval){
        setControl(119);
        setAdjustResult(adjustResult);
        setTimeInterval(timeInterval);
    }
    public int getAdjustResult(){
        return adjustResult;
    }
    public void setAdjustResult(int adjustResult){
        this.adjustResult=adjustResult;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
