/*
 * Builds frames for a second packet format: the sync pair 0xA1 0xA2, two length bytes, the payload
 * and a CRC-32 written low byte first. generateCRC computes the CRC over the sync pair, the length
 * bytes and the payload. encodePacket calls it before writing the last four bytes. Xt32Parser
 * recomputes the CRC on receipt and compares it with the four received bytes.
 */
package com.nortetor.open.message.gps;

import com.nortetor.open.message.TXGLinkPayload;
import com.nortetor.open.utils.CommonUtil;

import java.io.Serializable;
import java.util.zip.CRC32;

public class Xt32Packet implements Serializable {

    public TXGLinkPayload data;

    public static final int[] XT32_STX = {0xa1, 0xa2};
    private int mLength;
    /**
     * Null until generateCRC runs. Each run replaces it, so repeated calls give the same value.
     */
    private CRC32 crc32;

    public Xt32Packet() {
    }

    public Xt32Packet(int dataLength) {
        mLength = dataLength;
        data = new TXGLinkPayload(dataLength);
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int mLength) {
        this.mLength = mLength;
    }

    public CRC32 getCrc32() {
        return crc32;
    }

    public void initPayload(int dataLength) {
        mLength = dataLength;
        data = new TXGLinkPayload(dataLength);
    }

    public boolean payloadIsFilled() {
        return (data.size() >= mLength);
    }


    public void generateCRC() {
        crc32 = new CRC32();
        crc32.reset();
        crc32.update(XT32_STX[0]);
        crc32.update(XT32_STX[1]);
        byte[] b = CommonUtil.shortToBytes((short) mLength);
        crc32.update(b[0]);
        crc32.update(b[1]);
        int payloadSize = data.size();
        for (int i = 0; i < payloadSize; i++) {
            // CRC32.update(int) uses only the low eight bits, so negative byte values still add
            // their unsigned value.
            crc32.update(data.payload.get(i));
        }
    }

    public byte[] encodePacket(){
        int index=0;
        // header (2) + length (2) + payload + crc32 (4)
        byte[] a = new byte[4 + mLength + 4];
        a[index++] = (byte) (XT32_STX[0]);
        a[index++] = (byte) (XT32_STX[1]);
        // The frame carries a 2-byte length, the same two length bytes the CRC covers and the
        // parser reads.
        byte[] len = CommonUtil.shortToBytes((short) mLength);
        a[index++] = (byte) len[0];
        a[index++] = (byte) len[1];
        for (int i=0;i<mLength;i++){
            a[index++]=(byte) data.payload.get(i);
        }
        generateCRC();
        // Example: a CRC of 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
        a[index++] = (byte)(crc32.getValue() &0xff);
        a[index++] = (byte)((crc32.getValue() >> 8) & 0xff);
        a[index++] = (byte)((crc32.getValue() >> 16) & 0xff);
        a[index++] = (byte)((crc32.getValue() >> 24) & 0xff);
        return a;
    }
}
