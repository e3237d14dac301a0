/*
 * Holds a peripheral type and its status under control code 123. The constructor stores both
 * integers exactly as passed, together with the time interval, and toString prints only the class
 * name and the code.
 */
package com.nortetor.open.api.response;

public class TXGPeripheralOptionResponse extends TXGResponse {
    private int peripheralType = 0;
    private int status = 0;

    public TXGPeripheralOptionResponse(int peripheralType,int status,long timeInterval) {
        setControl(123);

        setPeripheralType(peripheralType);
        setStatus(status);
        setTimeInterval(timeInterval);
    }

    public int getPeripheralType(){
        return peripheralType;
    }
    public void setPeripheralType(int peripheralType){
        this.peripheralType=peripheralType;
    }

    public int getStatus(){
        return status;
    }
    public void setStatus(int status){
        this.status=status;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
