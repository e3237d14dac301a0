/*
 * Decodes four 16-bit unsigned counters from a 20-byte test payload. pack builds a test packet of
 * that length.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgDataLinkTest extends TXGLinkMessage {

    public static final int TXG_MSG_TEST_LENGTH = 20;
    public static final int TXG_MSG_TEST_CONTROL = 0xfe;

    public int fcuRecevieCount;
    public int fcuSendCount;
    public int dataLinkFromBTCount;
    public int dataLinkFromFcuCount;

    @Override
    public TXGLinkPacket pack() {
        // The constructor takes the test payload length, and the packet is then stamped with
        // TXG_MSG_TEST_CONTROL.
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_TEST_LENGTH);
        packet.control = TXG_MSG_TEST_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 20 bytes is decoded. Only its first four 16-bit values are
        // read, and any other size leaves the counters unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_TEST_LENGTH) {
            packet.data.resetIndex();
            // Read unsigned, each counter ranges from 0 to 65535 without going negative.
            fcuRecevieCount = packet.data.getUnsignedShort();
            fcuSendCount = packet.data.getUnsignedShort();
            dataLinkFromBTCount = packet.data.getUnsignedShort();
            dataLinkFromFcuCount = packet.data.getUnsignedShort();
        }
    }
}
