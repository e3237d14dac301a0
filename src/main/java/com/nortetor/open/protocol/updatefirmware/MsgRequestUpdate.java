/*
 * Packs a request to start a firmware update with control code 0xd2, as a packet addressed to
 * RX_ID.
 */
package com.nortetor.open.protocol.updatefirmware;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgRequestUpdate extends TXGLinkMessage {
    public static final int TXG_MSG_REQUEST_UPDATE_LENGTH = 0;
    public static final int TXG_MSG_REQUEST_UPDATE_CONTROL = 0xd2;

    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_REQUEST_UPDATE_LENGTH);

        if (RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_REQUEST_UPDATE_CONTROL;

        // No data is written, which matches the declared length of zero, so the control code alone
        // carries the request.
        return packet;
    }

    public void unpack(TXGLinkPacket packet){

    }
}
