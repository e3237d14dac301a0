/*
 * Reports a timeout for the given control code by setting result to -2; no time interval is set.
 */
package com.nortetor.open.api.response;

/**
 * 超时接口返回对象
 */
public class TXGTimeoutResponse extends TXGResponse {

    public TXGTimeoutResponse(int control) {
        super();

        setControl(control);
        setResult(-2);
    }
}
