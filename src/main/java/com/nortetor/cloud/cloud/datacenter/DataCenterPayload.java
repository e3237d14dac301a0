package com.nortetor.cloud.cloud.datacenter;

import java.nio.ByteBuffer;

/**
 * The payload bytes of a DataCenterPacket: filled byte by byte while parsing (add), or wrapped
 * whole when sending; read back in order with getByte from an index that resetIndex rewinds.
 */
public class DataCenterPayload {

    public ByteBuffer payload;
    private int index = 0;

    public DataCenterPayload(int length) {
        // Room for exactly length bytes. An add beyond that throws BufferOverflowException.
        payload = ByteBuffer.allocate(length);
    }

    public DataCenterPayload(byte[] data) {
        payload = ByteBuffer.wrap(data);
        // The position is put at the end so size() counts every wrapped byte. The buffer is full,
        // so any add after this throws.
        payload.position(data.length);
    }

    public void add(byte b) {
        payload.put(b);
    }

    /**
     * Bytes held so far.
     */
    public int size() {
        return payload.position();
    }

    public ByteBuffer getData() {
        return payload;
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * The next byte, 0..255.
     */
    public int getByte() {
        // An absolute read, so the buffer's position does not move. The mask turns a byte of -1
        // into 255.
        return payload.get(index++) & 0xff;
    }
}
