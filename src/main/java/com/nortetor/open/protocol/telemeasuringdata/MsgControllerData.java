/*
 * Decodes an 8-byte remote control snapshot into eight int fields, one byte each. pack builds a
 * packet of that length with control code 70 but writes none of the field values.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgControllerData extends TXGLinkMessage {

    public static final int TXG_MSG_CONTROLLER_LENGTH = 8;
    public static final int TXG_MSG_CONTROLLER_CONTROL = 70;

    public int rc_ail;
    public int rc_ele;
    public int rc_thr;
    public int rc_rud;
    public int rc_mode;		   //飞行模式
    public int rc_AUX1, rc_AUX2, rc_AUX3;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_CONTROLLER_LENGTH);
        packet.control = TXG_MSG_CONTROLLER_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 8 bytes is decoded; any other size leaves all channels
        // unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_CONTROLLER_LENGTH) {
            packet.data.resetIndex();
            // getByte yields a byte, so widening to int sign-extends it and each channel ranges
            // from -128 to 127.
            rc_ail = packet.data.getByte();
            rc_ele = packet.data.getByte();
            rc_thr = packet.data.getByte();
            rc_rud = packet.data.getByte();
            rc_mode = packet.data.getByte();
            rc_AUX1 = packet.data.getByte();
            rc_AUX2 = packet.data.getByte();
            rc_AUX3 = packet.data.getByte();
        }
    }
}
