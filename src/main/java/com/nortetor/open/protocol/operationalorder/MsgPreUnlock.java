/*
 * Sends a fixed one-byte pre-unlock packet under control code 0xC8, the same code MsgPtzControl
 * uses, without setting a receiver ID. unpack only rewinds the payload index.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

/**
 * 解锁
 */
public class MsgPreUnlock extends TXGLinkMessage {
    public static final int TXG_MSG_PRE_UNLOCK_CONTROL = 0xC8;
    public static final int TXG_MSG_PRE_UNLOCK_LENGTH = 1;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_PRE_UNLOCK_LENGTH);
        pk.control = TXG_MSG_PRE_UNLOCK_CONTROL;
        // The payload is always 0x01; no field changes it.
        pk.data.putByte((byte) 0x01);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
    }

}
