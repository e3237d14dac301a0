/*
 * Sends a one-byte steering servo on/off switch under control code 0xC9, the same code
 * MsgReturnBreakPoint uses, with length 1 against its 15. No receiver ID is set, and unpack only
 * rewinds the payload index.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

/**
 * 转向舵机
 */
public class MsgTurnSteeringEngine extends TXGLinkMessage {
    public static final int TXG_MSG_TURN_CONTROL = 0xC9;
    public static final int TXG_MSG_TURN_LENGTH = 1;
    public static final int TURN_OFF = 0x00;
    public static final int TURN_ON = 0x01;
    /**
     * TURN_OFF and TURN_ON give 0 and 1; the constructor accepts any int, and pack sends its low
     * byte.
     */
    private int turnType;

    public MsgTurnSteeringEngine(int turnType) {
        super();
        this.turnType = turnType;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_TURN_LENGTH);
        pk.control = TXG_MSG_TURN_CONTROL;
        pk.data.putByte((byte) turnType);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
    }

}
