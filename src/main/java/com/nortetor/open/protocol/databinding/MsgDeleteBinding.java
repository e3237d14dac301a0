/*
 * Builds a one-byte outgoing packet with control code 143 that carries a delete flag and a copy of
 * the receiver id when one is set, while replies are not parsed.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgDeleteBinding extends TXGLinkMessage {
    public static final int TXG_MSG_DELETE_BINDING_LENGTH = 1;
    public static final int TXG_MSG_DELETE_BINDING_CONTROL = 143;
    private boolean isDelete;

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_DELETE_BINDING_LENGTH);
        // The flag is inverted on the wire: true is encoded as 0 and false as 1.
        if (isDelete)
            packet.data.putByte((byte)0);
        else
            packet.data.putByte((byte)1);
        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);
        packet.control = TXG_MSG_DELETE_BINDING_CONTROL;

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

    public MsgDeleteBinding(boolean isDelete) {
        this.isDelete = isDelete;
    }
}
