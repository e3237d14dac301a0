/*
 * Decodes a single unsigned 32-bit value from a 4-byte payload. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgOtherData extends TXGLinkMessage {

    public static final int TXG_MSG_OTHER_DATA_LENGTH = 4;
    public static final int TXG_MSG_OTHER_DATA_CONTROL = 0x48;

    /**
     * Stored as a long so that the full unsigned range, up to 4294967295, fits without turning
     * negative.
     */
    public long T_All;

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        if(packet.data != null && packet.data.size() == TXG_MSG_OTHER_DATA_LENGTH) {
            packet.data.resetIndex();
            T_All = packet.data.getUnsignedInt();
        }
    }
}
