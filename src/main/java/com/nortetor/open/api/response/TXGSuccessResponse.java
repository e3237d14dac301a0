/*
 * Generic success response that takes both its control code and its time interval from the caller.
 */
package com.nortetor.open.api.response;

/**
 * 成功接口通用返回对象
 */
public class TXGSuccessResponse extends TXGResponse {
    public TXGSuccessResponse(int control, long interval) {
        super();

        setControl(control);
        setTimeInterval(interval);
    }
}
