/*
 * Holds one integer receiver type under control code 103, stored as given. toString prints only
 * the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGReceiverTypeDataResponse extends TXGResponse {
    private int receiverType = 0;

    public TXGReceiverTypeDataResponse(int receiverType,long timeInterval) {
        setControl(103);

        setReceiverType(receiverType);
        setTimeInterval(timeInterval);
    }

    public int getReceiverType(){
        return receiverType;
    }
    public void setReceiverType(int receiverType){
        this.receiverType=receiverType;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
