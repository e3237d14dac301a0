/*
 * Builds a two-byte control-code 145 request from a request-type flag and a position index that
 * are both fixed at construction, and replies are not parsed.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgRequestUTC extends TXGLinkMessage {
    public static final int TXG_MSG_REQUEST_UTC_LENGTH = 2;
    public static final int TXG_MSG_REQUEST_UTC_CONTROL = 145;
    private boolean requestType;
    private int positionIndex;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_REQUEST_UTC_LENGTH);

        // A true request type is encoded as 1 and false as 2, so 0 is never sent.
        if(requestType)
            packet.data.putByte((byte)1);
        else
            packet.data.putByte((byte)2);

        // Only the low eight bits of the index are kept, so 256 is sent as 0.
        packet.data.putByte((byte)positionIndex);

        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);
        packet.control = TXG_MSG_REQUEST_UTC_CONTROL;

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

    public MsgRequestUTC(boolean requestType, int positionIndex) {
        this.requestType = requestType;
        this.positionIndex = positionIndex;
    }
}
