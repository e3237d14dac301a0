/*
 * Virtual-stick control reply tagged with control value 135, carrying only a result and a time
 * interval through the inherited setters.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：虚拟摇杆控制的结果
 */
public class TXGVirtualControlResponse extends TXGResponse {
    public TXGVirtualControlResponse(int result, long timeInterval) {
        super();
        setControl(135);
        setResult(result);
        setTimeInterval(timeInterval);
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
