/*
 * Holds one integer policy type in a response tagged with control code 111. The constructor stores
 * it as given, and toString prints only the class name and the code.
 */
package com.nortetor.open.api.response;

public class TXGOutControlProtectionPolicyDataResponse extends TXGResponse {

    private int policyType = 0;

    public TXGOutControlProtectionPolicyDataResponse(int policyType,long timeInterval){
        setControl(111);
        setPolicyType(policyType);
        setTimeInterval(timeInterval);
    }
    public int getPolicyType(){
        return policyType;
    }
    public void setPolicyType(int policyType){
        this.policyType=policyType;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
