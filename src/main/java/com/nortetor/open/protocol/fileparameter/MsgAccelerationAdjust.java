/*
 * Builds the one-byte command packet, with control code 22, that starts or stops an acceleration
 * adjustment. The constructor fixes the mode, and pack reads isStart and adjustType each time it
 * is called; replies are not decoded.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : AccelerationAdjust<br>
 */

public class MsgAccelerationAdjust extends TXGLinkMessage {
    public static final int TXG_MSG_ACCELERATION_ADJUST_CONTROL = 22;
    public static final int TXG_MSG_ACCELERATION_ADJUST_LENGTH = 1;
    public static final int TXG_MSG_ACCELERATION_ADJUST_END = 12;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack = new TXGLinkPacket(TXG_MSG_ACCELERATION_ADJUST_LENGTH);
        // A start sends adjustType cut to its low byte, while a stop always sends 12, whatever
        // adjustType holds.
        if (isStart) {
            pack.data.putByte((byte) adjustType);
        } else {
            pack.data.putByte((byte) TXG_MSG_ACCELERATION_ADJUST_END);
        }
        if (RX_ID != null) {
            pack.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pack.control = TXG_MSG_ACCELERATION_ADJUST_CONTROL;
        return pack;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
    }

    public boolean isStart;

    public int adjustType;

    public MsgAccelerationAdjust(boolean isStart) {
        this.isStart = isStart;
    }
}
