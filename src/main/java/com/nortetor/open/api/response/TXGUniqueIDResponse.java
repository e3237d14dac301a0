/*
 * Holds a device ID byte array in a response with control code 124 and the caller's time interval;
 * the setter keeps its own copy of the bytes.
 */
package com.nortetor.open.api.response;

import java.util.Arrays;

/**
 * 对象接口：获取飞机唯一设备ID
 */
public class TXGUniqueIDResponse extends TXGResponse {
    private byte[] id = null;                    // 飞机唯一设备id

    public TXGUniqueIDResponse(byte[] id, long timeInterval) {
        super();
        setControl(124);

        setId(id);
        setTimeInterval(timeInterval);
    }

    public byte[] getId() {
        return id;
    }

    public void setId(byte[] id) {
        // A null or empty array is ignored, so id keeps its previous value, which is null in a new
        // object.
        if (id == null || id.length == 0)
            return;
        this.id = Arrays.copyOfRange(id, 0, id.length);
    }

    @Override
    public String toString () {
        return this.getClass().getName() + " -- " + getControl();
    }
}
