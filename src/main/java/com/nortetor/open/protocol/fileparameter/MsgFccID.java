/*
 * Builds an outgoing packet that asks for the FCC ID. pack makes a zero-length packet, tags it
 * with control code 0x1D, and copies over the inherited RX_ID if one is set.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgFccID extends TXGLinkMessage {

    public static final int TXG_MSG_FCC_ID_CONTROL = 0x1D;
    public static final int TXG_MSG_REQUEST_FCC_ID_LENGTH = 0;

    @Override
    public TXGLinkPacket pack(){
        TXGLinkPacket txgLinkPacket = new TXGLinkPacket(TXG_MSG_REQUEST_FCC_ID_LENGTH);
        if (RX_ID != null) {
            // Copying the array means later changes to this message's RX_ID leave the built packet
            // untouched.
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        txgLinkPacket.control = TXG_MSG_FCC_ID_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
