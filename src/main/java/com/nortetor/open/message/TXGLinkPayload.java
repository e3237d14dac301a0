package com.nortetor.open.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Payload of a packet: a little-endian byte buffer sized to the declared payload length. Bytes are
 * written at the buffer position (size() is the count written) and read from a separate index that
 * resetIndex() puts back to the start.
 */
public class TXGLinkPayload {

    /**
     * Declared length: fillPayload pads to it, and growing the buffer never changes it.
     */
    public int payloadLength;

    public ByteBuffer payload;

    /**
     * Separate from the write position, so reading never changes size().
     */
    private int index;

    public TXGLinkPayload(int payloadSize) {
        payloadLength = payloadSize;
        payload = ByteBuffer.allocate(payloadSize).order(ByteOrder.LITTLE_ENDIAN);
    }

    public ByteBuffer getData() {
        return payload;
    }

    public int size() {
        return payload.position();
    }

    public void add(byte c) {
        putByte(c);
    }

    public void resetIndex() {
        index = 0;
    }

    /**
     * Pads the unwritten rest of the declared length with zeros, so size() covers the whole payload.
     */
    public void fillPayload() {
        // Does nothing when more than the declared length was written.
        while (payload.position() < payloadLength) {
            payload.put((byte) 0);
        }
    }

    public byte getByte() {
        // Absolute get: the buffer position stays put. Unwritten bytes read as 0; past the
        // capacity it throws IndexOutOfBoundsException.
        byte result = payload.get(index);
        index += 1;
        return result;
    }

    public short getUnsignedByte() {
        // Byte 0xF0 reads as -16 from getByte but 240 here.
        return (short) (getByte() & 0xFF);
    }

    public short getShort() {
        short result = payload.getShort(index);
        index += 2;
        return result;
    }

    public int getUnsignedShort() {
        return getShort() & 0xFFFF;
    }

    public int getInt() {
        int result = payload.getInt(index);
        index += 4;
        return result;
    }

    public long getUnsignedInt() {
        return getInt() & 0xFFFFFFFFL;
    }

    public byte[] getByteArr(int length) {
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = getByte();
        }
        return result;
    }

    public void putByte(byte data) {
        ensureRoom(1);
        payload.put(data);
    }

    public void putShort(short data) {
        ensureRoom(2);
        payload.putShort(data);
    }

    public void putUnsignedShort(int data) {
        // Keeps the low 16 bits: 65535 is written as FF FF, the same bits as short -1.
        putShort((short) data);
    }

    public void putInt(int data) {
        ensureRoom(4);
        payload.putInt(data);
    }

    public void putUnsignedInt(long data) {
        putInt((int) data);
    }

    public void putByteArr(byte[] data) {
        ensureRoom(data.length);
        payload.put(data);
    }

    /**
     * A message that writes past its declared length gets a larger buffer; payloadLength, and so
     * the length sent, stays as declared.
     */
    private void ensureRoom(int count) {
        if (payload.remaining() < count) {
            // Grows to fit exactly this write, so each later overflow reallocates again: declared
            // 4, position 3, putInt gives capacity 7.
            ByteBuffer larger = ByteBuffer.allocate(payload.position() + count).order(ByteOrder.LITTLE_ENDIAN);
            // flip then put copies the written bytes and leaves the new position right after them.
            payload.flip();
            larger.put(payload);
            payload = larger;
        }
    }
}
