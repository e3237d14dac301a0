/*
 * Program-control reply tagged with control value 132; it keeps the command being answered in its
 * own field and passes the result and time interval to the inherited setters.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：程控指令和结果
 */
public class TXGProgramControlResponse extends TXGResponse {
    private int cmd = 0;

    public TXGProgramControlResponse(int cmd, int result, long timeInterval) {
        super();
        setControl(132);
        this.cmd = cmd;
        setResult(result);
        setTimeInterval(timeInterval);
    }

    public int getCmd() {
        return cmd;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
