/*
 * Builds the outgoing application attribute packet with control code 0xd4. pack copies the
 * receiver ID and writes appLength as the only payload value, while unpack reads nothing.
 */
package com.nortetor.open.protocol.updatefirmware;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgAppAttr extends TXGLinkMessage {
    public static final int TXG_MSG_APP_ATTR_LENGTH = 4;
    public static final int TXG_MSG_APP_ATTR_CONTROL = 0xd4;

    public int appLength;

    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_APP_ATTR_LENGTH);

        // Copying the array keeps later edits to this message's RX_ID out of the built packet; a
        // null RX_ID leaves the packet's own value.
        if (RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_APP_ATTR_CONTROL;

        // One int fills the declared payload length of four bytes.
        packet.data.putInt(appLength);

        return packet;
    }

    public void unpack(TXGLinkPacket packet){

    }
}
