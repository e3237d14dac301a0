/*
 * Base for the response types. It holds a control code, a result that stays 0 unless set, a time
 * interval and an optional copy of the raw bytes. Subclasses set their control code and fields in
 * constructors, or override unpack to decode a TXGLinkPacket.
 */
package com.nortetor.open.api.response;

import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class TXGResponse {
    private int control = 0;
    private int result = 0;
    private long timeInterval = 0;
    private byte[] originData = null;

    public TXGResponse() {
    }

    public TXGResponse(int control) {
        this.control = control;
    }

    public TXGResponse(int control, int result) {
        this.control = control;
        this.result = result;
    }

    public int getControl() {
        return control;
    }

    public void setControl(int control) {
        this.control = control;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    public byte[] getOriginData() {
        return originData;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * Empty by default, so a subclass that does not override it ignores the packet entirely.
     */
    public void unpack(TXGLinkPacket packet) {

    }

    /**
     * Copies only the first len bytes. Null data, empty data or a len of 0 or less leave
     * originData unchanged. A len beyond data.length pads with zeros: for example, 4 bytes with
     * len 6 give 6 bytes ending in two zeros.
     */
    public void setOriginData(byte[] data, int len) {
        if (data != null && data.length != 0 && len > 0) {
            originData = Arrays.copyOfRange(data, 0, len);
        }
    }
}
