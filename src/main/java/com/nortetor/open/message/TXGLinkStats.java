/*
 * Counters for parsed frames and CRC errors, incremented by the parser and zeroed only by
 * txglinkResetStats; newPacket ignores its argument.
 */
package com.nortetor.open.message;

public class TXGLinkStats {

    /**
     * crc error count
     **/
    public int crcErrorCount;
    public int receivedPacketCount;

    public void newPacket(TXGLinkPacket packet) {
        receivedPacketCount++;
    }

    public void crcError() {
        crcErrorCount++;
    }

    public void txglinkResetStats() {
        crcErrorCount = 0;
        receivedPacketCount = 0;
    }
}
