/*
 * Builds an empty-payload packet under control code 0xC1, copying the receiver ID when one is set.
 * unpack only rewinds the payload index.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.util.Arrays;

/**
 * 断开连接
 */
public class MsgDisconect extends TXGLinkMessage {
    /**
     * Shares 0xC1 with the connect and heartbeat messages; only the payload length differs, zero
     * here against seven and one.
     */
    public static final int TXG_MSG_DISCONECT_CONTROL = 0xC1;
    public static final int TXG_MSG_DISCONECT_LENGTH = 0;

    public MsgDisconect() {
        super();
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_DISCONECT_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_DISCONECT_CONTROL;
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
    }

}
