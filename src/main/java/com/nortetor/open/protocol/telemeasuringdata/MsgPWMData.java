/*
 * Decodes eight per-motor values, one byte each, from an 8-byte payload. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgPWMData extends TXGLinkMessage {

    public static final int TXG_MSG_PWM_LENGTH = 8;
    public static final int TXG_MSG_PWM_CONTROL = 71;

    public int m1;
    public int m2;
    public int m3;
    public int m4;
    public int m5;
    public int m6;
    public int m7;
    public int m8;


    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only exactly 8 bytes are accepted; otherwise m1 to m8 keep their previous values.
        if(packet.data != null && packet.data.size() == TXG_MSG_PWM_LENGTH) {
            packet.data.resetIndex();
            // getByte yields a byte, so each value is sign-extended and ranges from -128 to 127.
            m1 = packet.data.getByte();
            m2 = packet.data.getByte();
            m3 = packet.data.getByte();
            m4 = packet.data.getByte();
            m5 = packet.data.getByte();
            m6 = packet.data.getByte();
            m7 = packet.data.getByte();
            m8 = packet.data.getByte();
        }
    }
}
