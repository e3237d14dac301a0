/*
 * Holds two trigger voltages and a strategy code under control code 110. The only constructor sets
 * all three, so the field defaults of 10.8, 10.6 and 0 are replaced on every construction. The
 * fields are public, so callers can change them without going through the setters.
 */
package com.nortetor.open.api.response;

public class TXGLowVoltageProtectionPolicyDataResponse extends TXGResponse {

    // the trigger voltage1
    public double trigger1 = 10.8;
    // the trigger voltage2
    public double trigger2 = 10.6;
    // trigger strategy
    public int strategy = 0;


    public TXGLowVoltageProtectionPolicyDataResponse(double trigger1,double trigger2,int strategy, long timeInterval){
        setControl(110);
        setTimeInterval(timeInterval);
        setTrigger1(trigger1);
        setTrigger2(trigger2);
        setStrategy(strategy);
    }

    public double getTrigger1() {
        return trigger1;
    }

    public void setTrigger1(double trigger1) {
        this.trigger1 = trigger1;
    }

    public double getTrigger2() {
        return trigger2;
    }

    public void setTrigger2(double trigger2) {
        this.trigger2 = trigger2;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    @Override
    public String toString(){
        return this.getClass().getName()+" -- " + getControl();
    }
}
