/*
 * Follow-mode reply tagged with control value 134, carrying only a result and a time interval,
 * both handed to the inherited setters.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：跟随模式的结果
 */
public class TXGFollowModeResponse extends TXGResponse {
    public TXGFollowModeResponse(int result, long timeInterval) {
        super();
        setControl(134);
        setResult(result);
        setTimeInterval(timeInterval);
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
