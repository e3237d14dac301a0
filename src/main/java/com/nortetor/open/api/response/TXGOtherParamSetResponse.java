/*
 * Reply for a generic parameter as a type and value pair, tagged with control value 125; both ints
 * are stored as given, without checks, and toString omits them.
 */
package com.nortetor.open.api.response;

/**
 * 对象接口：其他参数: 类型和值
 */
public class TXGOtherParamSetResponse extends TXGResponse {
    private int type = 0;
    private int value = 0;

    public TXGOtherParamSetResponse(int type, int value, long timeInterval) {
        super();
        setControl(125);
        this.type = type;
        this.value = value;
        setTimeInterval(timeInterval);
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return this.getClass().getName() + " -- " + getControl();
    }
}
