/*
 * Click-fly reply tagged with control value 133, carrying only a result and a time interval
 * through the inherited setters.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：指点飞行的结果
 */
public class TXGClickFlyResponse extends TXGResponse {
    public TXGClickFlyResponse(int result, long timeInterval) {
        super();
        setControl(133);
        setResult(result);
        setTimeInterval(timeInterval);
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
