/*
 * Marks a failed exchange for any given control code by setting the inherited result to -1 instead
 * of the default 0.
 */
package com.nortetor.open.api.response;

public class TXGFailureResponse extends TXGResponse {

    public TXGFailureResponse(int control){
        setControl(control);
        setResult(-1);
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
