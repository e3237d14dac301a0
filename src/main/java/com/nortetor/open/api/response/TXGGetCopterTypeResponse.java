/*
 * Holds a copter type as an integer ordinal under control code 101. The constructor always
 * overwrites the default with its argument.
 */
package com.nortetor.open.api.response;

import com.nortetor.open.api.type.CopterType;

public class TXGGetCopterTypeResponse extends TXGResponse {

    /**
     * This default is visible only until the constructor replaces it with the value passed in.
     */
    private int copterType= CopterType.Quad_P.ordinal();

    public TXGGetCopterTypeResponse(int copterType,long timeInterval){
        setControl(101);
        setCopterType(copterType);
        setTimeInterval(timeInterval);
    }

    public int getCopterType(){
        return copterType;
    }
    public void setCopterType(int copterType){
        this.copterType=copterType;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
