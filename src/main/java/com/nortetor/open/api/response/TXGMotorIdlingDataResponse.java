/*
 * Holds one integer motor idling value under control code 106, stored as given. toString prints
 * only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGMotorIdlingDataResponse extends TXGResponse {
    private int idlingValue = 0;

    public TXGMotorIdlingDataResponse(int idlingValue,long timeInterval){
        setControl(106);
        setIdlingValue(idlingValue);
        setTimeInterval(timeInterval);
    }

    public int getIdlingValue(){
        return idlingValue;
    }
    public void setIdlingValue(int idlingValue){
        this.idlingValue=idlingValue;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }

}
