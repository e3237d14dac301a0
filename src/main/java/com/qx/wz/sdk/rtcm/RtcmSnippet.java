/*
 * Exposes a buffer with an offset and a count through setters. Nothing checks that offset plus
 * count stays within the buffer, so a reader should take buffer[offset] up to buffer[offset +
 * count - 1].
 */
package com.qx.wz.sdk.rtcm;

/**
 * RTCM bytes handed to listeners: count bytes of buffer from offset.
 */
public class RtcmSnippet {
    private byte[] buffer;
    private int offset;
    private int count;

    public byte[] getBuffer() {
        return buffer;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
