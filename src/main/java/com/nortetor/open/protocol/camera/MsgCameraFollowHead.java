/*
 * Builds a follow-head camera request that takes no arguments. pack sets control 200 and writes
 * only camera 0x0f and operation 0x02, then hands the rest of the eight-byte request to
 * fillPayload. The inherited RX_ID is the only state, and it is copied into the packet when
 * present.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraFollowHead extends TXGLinkMessage {
    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x02;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(REQUEST_LENGTH);
        if (this.RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        }
        packet.control =  TXG_MSG_CAMERA_FOLLOW_HEAD;
        packet.data.putByte(CAMERA);
        packet.data.putByte(OPERATION);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
