package com.qx.wz.ntrip;

/**
 * A block of bytes read from the caster.
 */
public class NtripPacket {
    private final byte[] buffer;
    private final int count;

    /**
     * The first count bytes of buffer hold the data read; the array may be longer.
     */
    public NtripPacket(byte[] buffer, int count) {
        this.buffer = buffer;
        this.count = count;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getCount() {
        return count;
    }
}
