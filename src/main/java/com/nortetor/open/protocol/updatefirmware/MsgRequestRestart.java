/*
 * Packs a restart request with control code 0xd1 for the receiver named by RX_ID; unpack reads
 * nothing from a reply.
 */
package com.nortetor.open.protocol.updatefirmware;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgRequestRestart extends TXGLinkMessage {
    public static final int TXG_MSG_REQUEST_RESTART_LENGTH = 1;
    public static final int TXG_MSG_REQUEST_RESTART = 0xd1;

    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_REQUEST_RESTART_LENGTH);

        if (RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_REQUEST_RESTART;

        // The payload is the single byte 1, which fills the declared length of one.
        packet.data.putByte((byte)1);

        return packet;
    }

    public void unpack(TXGLinkPacket packet){}
}
