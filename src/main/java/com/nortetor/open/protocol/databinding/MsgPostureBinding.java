/*
 * Packs angular rates, attitude angles, velocity and position into a 28-byte control-code 144
 * packet, which is nine shorts, two ints and a final short. Callers set the public fields and then
 * call pack, and replies are not parsed.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgPostureBinding extends TXGLinkMessage {
    public static final int TXG_MSG_POSTURE_BINDING_LENGTH = 28;
    public static final int TXG_MSG_POSTURE_BINDING_CONTROL = 144;

    public short rateP = 0;
    public short rateQ = 0;
    public short rateR = 0;

    public short phi = 0;
    public short theta = 0;
    public short psi = 0;

    public short speedX = 0;
    public short speedY = 0;
    public short speedZ = 0;

    public double posX = 0;
    public double posY = 0;
    public short posZ = 0;


    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_POSTURE_BINDING_LENGTH);
        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);
        packet.control = TXG_MSG_POSTURE_BINDING_CONTROL;

        // Each short is multiplied by 100 as an int and then cut back to 16 bits, so 45 becomes
        // 4500, but values outside about ±327 do not survive.
        packet.data.putShort((short)(rateP * 100));
        packet.data.putShort((short)(rateQ * 100));
        packet.data.putShort((short)(rateR * 100));
        packet.data.putShort((short)(phi * 100));
        packet.data.putShort((short)(theta * 100));
        packet.data.putShort((short)(psi * 100));
        packet.data.putShort((short)(speedX * 100));
        packet.data.putShort((short)(speedY * 100));
        packet.data.putShort((short)(speedZ * 100));
        // Positions are scaled by 1e7, like the coordinates in the other binding messages, so 30.5
        // becomes 305000000.
        packet.data.putInt((int)(posX * 10000000));
        packet.data.putInt((int)(posY * 10000000));
        packet.data.putShort((short)(posZ * 100));

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
    }
}
