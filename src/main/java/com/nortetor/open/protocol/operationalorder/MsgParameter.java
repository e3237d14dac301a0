/*
 * Builds a zero-length request under control code 0x01, copying the receiver ID when one is set.
 * unpack does nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 参数报文
 */
public class MsgParameter extends TXGLinkMessage {
    public static final int TXG_MSG_PARAMETER_CONTROL = 0x01;
    public static final int TXG_MSG_PARAMETER_LENGTH = 0;

    public MsgParameter() {
        super();
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_PARAMETER_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        // With no payload bytes, the control code and receiver ID are all this message sets.
        pk.control = TXG_MSG_PARAMETER_CONTROL;
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }


}
