/*
 * Packs spray width, longitude and latitude into a 10-byte link packet with control 161.
 */
package com.nortetor.cloud.cloud.bean;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgParamsUpload extends TXGLinkMessage {
    /**
     * 2 bytes of width plus 4 each for longitude and latitude.
     */
    public final static int TXG_MSG_PARAMS_LENGTH = 10;

    public final static int TXG_MSG_PARAMS_CONTROL = 161;

    public float sparyWidth; // 喷幅 实际值= 有效值/100
    public double lon;       // 经度
    public double lat;       // 纬度

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_PARAMS_LENGTH);
        packet.control      = TXG_MSG_PARAMS_CONTROL;
        // Width is scaled by 100 and truncated, e.g. 5.5 becomes 550; the short cast keeps only
        // the low 16 bits, so widths past 655.35 wrap.
        packet.data.putUnsignedShort((short)(int)(sparyWidth * 100));
        // Degrees times ten million fit an int, e.g. 116.3974 gives 1163974000.
        packet.data.putInt((int)(lon * 10000000));
        packet.data.putInt((int)(lat * 10000000));
        return packet;
    }
}
