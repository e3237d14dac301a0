/*
 * Holds one integer adjust result under control code 118. The constructor sets the code, the value
 * and the time interval, and toString prints only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGCompassAdjustResponse extends TXGResponse {
    private int adjustResult = 0;

    public TXGCompassAdjustResponse(int adjustResult, long timeInterval){
        setControl(118);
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
