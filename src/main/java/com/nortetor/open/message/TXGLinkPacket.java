/*
 * Holds one link frame and produces its byte encoding. A frame is two start bytes, four RX_ID
 * bytes, a control byte, a length byte, length payload bytes, a two-byte CRC sent low byte first,
 * and two end bytes. The CRC covers everything before itself, start bytes included, and
 * generateCRC recomputes it from scratch each time.
 */
package com.nortetor.open.message;

import java.io.Serializable;

public class TXGLinkPacket implements Serializable {

    /**
     * 包头定义
     */
    public static final int[] TXGLINK_STX = { 0xEB, 0x90 };

    /**
     * 包尾定义
     */
    public static final int[] TXGLINK_END = { 0x51, 0x5A };

    /**
     * 包序列化，索引
     */
    public int[] RX_ID = {0xFF, 0xFF, 0xFF, 0xFF};

    /**
     * 控制字
     */
    public int control;

    /**
     * 数据长度，按字节计算
     */
    public int length;

    /**
     * 数据
     */
    public TXGLinkPayload data;

    /**
     * CRC校验
     */
    public CRC crc;

    public boolean fromFcc; //来自Fcc还是需要发送到Fcc

    public TXGLinkPacket() {
    }

    public TXGLinkPacket(int _length) {
        length = _length;
        data = new TXGLinkPayload(_length);
    }

    public void initPayload(int _length) {
        length = _length;
        data = new TXGLinkPayload(_length);
    }

    public boolean payloadIsFilled() {
        // The parser uses this to stop collecting payload once the added byte count reaches
        // length.
        return data.size() >= length;
    }

    public void generateCRC()
    {
        crc = new CRC();
        crc.update_checksum((byte)TXGLINK_STX[0]);
        crc.update_checksum((byte)TXGLINK_STX[1]);
        crc.update_checksum((byte)RX_ID[0]);
        crc.update_checksum((byte)RX_ID[1]);
        crc.update_checksum((byte)RX_ID[2]);
        crc.update_checksum((byte)RX_ID[3]);
        crc.update_checksum((byte)control);
        // Only the low 8 bits of length are hashed and sent, so length must fit in one byte.
        crc.update_checksum((byte)length);
        int len = data.size();
        for (int i = 0; i < len; i++) {
            crc.update_checksum(data.payload.get(i));
        }
    }

    //包装成数据流
    public byte[] encodePacket() {
        int i = 0;
        // Header is 8 bytes and trailer 4, so a 3-byte payload gives a 15-byte frame.
        byte[] ret = new byte[length + 8 + 4];
        ret[i++] = (byte) TXGLINK_STX[0];
        ret[i++] = (byte) TXGLINK_STX[1];
        ret[i++] = (byte) RX_ID[0];
        ret[i++] = (byte) RX_ID[1];
        ret[i++] = (byte) RX_ID[2];
        ret[i++] = (byte) RX_ID[3];
        ret[i++] = (byte) control;
        ret[i++] = (byte) length;
        for (int j = 0; j < length; j++) {
            ret[i++] = data.payload.get(j);
        }

        // generateCRC hashes data.size() bytes while the frame copies length bytes, so both must
        // agree.
        generateCRC();

        ret[i++] = (byte) crc.getLSB(); //crcl
        ret[i++] = (byte) crc.getMSB(); //crch
        ret[i++] = (byte) TXGLINK_END[0]; //endl
        ret[i++] = (byte) TXGLINK_END[1]; //endh

        return ret;
    }

}
