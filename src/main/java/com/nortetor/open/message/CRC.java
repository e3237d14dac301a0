package com.nortetor.open.message;

/**
 * 16-bit CRC-16/MCRF4XX (X.25 polynomial 0x1021 reflected, start 0xFFFF) over the packet bytes, as
 * used by TXGLinkPacket and the data center packets. The low byte is sent first.
 */
public class CRC {
    private static final int CRC_INIT_VALUE = 0xffff;
    private int crcValue;

    public CRC() {
        start_checksum();
    }

    /**
     * Accumulates one byte into the checksum.
     */
    public void update_checksum(int data) {
        // Only the low 8 bits count, so signed Java bytes can be passed directly.
        data = data & 0xff;
        int tmp = data ^ (crcValue & 0xff);
        // One table-free byte step; the 16-bit mask below drops bits the left shifts push higher.
        tmp ^= (tmp << 4) & 0xff;
        crcValue = ((crcValue >> 8) & 0xff) ^ (tmp << 8) ^ (tmp << 3) ^ ((tmp >> 4) & 0xf);
        crcValue &= 0xffff;
    }

    public void start_checksum() {
        crcValue = CRC_INIT_VALUE;
    }

    public int getMSB() {
        return (crcValue >> 8) & 0xff;
    }

    public int getLSB() {
        return crcValue & 0xff;
    }
}
