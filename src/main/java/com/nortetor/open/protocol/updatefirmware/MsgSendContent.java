/*
 * Packs one numbered chunk of application content with control code 0xd5 for the firmware
 * transfer.
 */
package com.nortetor.open.protocol.updatefirmware;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgSendContent extends TXGLinkMessage {
    public static final int TXG_MSG_SEND_CONTENT_CONTROL = 0xd5;

    /**
     * Chunk number, written as two bytes ahead of the content.
     */
    public short contentIndex;
    public byte[] appContent;
    public int contentLength;

    public TXGLinkPacket pack() {
        // The two extra bytes hold contentIndex, so a 128-byte chunk gives a 130-byte payload;
        // contentLength is expected to equal the size of appContent.
        TXGLinkPacket packet = new TXGLinkPacket(contentLength + 2);

        if (RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        packet.control = TXG_MSG_SEND_CONTENT_CONTROL;

        packet.data.putShort(contentIndex);
        packet.data.putByteArr(appContent);

        return packet;
    }

    public void unpack(TXGLinkPacket packet){

    }
}
