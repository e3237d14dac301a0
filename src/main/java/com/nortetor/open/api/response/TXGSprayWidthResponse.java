/*
 * Wraps one spray-width integer in a response stamped with control code 120 and the caller's time
 * interval; toString reports only the class name and that code.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：获取喷幅
 * */
public class TXGSprayWidthResponse extends TXGResponse {
    private int sprayWidth = 0;                    // 喷幅

    public TXGSprayWidthResponse(int sprayWidth, long timeInterval) {
        super();
        setControl(120);

        setSprayWidth(sprayWidth);
        setTimeInterval(timeInterval);
    }

    public int getSprayWidth() {
        return sprayWidth;
    }

    public void setSprayWidth(int sprayWidth) {
        this.sprayWidth = sprayWidth;
    }

    @Override
    public String toString () {
        return this.getClass().getName() + " -- " + getControl();
    }
}
