/*
 * Connect reply tagged with control value 130; the rate stays in its own field, the time interval
 * goes to the inherited setter, and no result is set.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：连接飞控的应答
 */
public class TXGConnectResponse extends TXGResponse {
    private int rate = 0;

    public TXGConnectResponse(int rate, long timeInterval) {
        super();
        setControl(130);
        this.rate = rate;
        setTimeInterval(timeInterval);
    }

    public int getRate() {
        return rate;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
