/*
 * Builds a zoom-by-finger request carrying an x offset and a y offset. pack writes camera 0x0f and
 * operation 0x01, then the two shorts in x-then-y order, under control 200. Unlike the speed
 * message, the offsets are stored and sent without scaling.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraZoomByFinger extends TXGLinkMessage {
    public static final int TXG_MSG_CAMERA_ZOOM_BY_FINGER = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x01;

    private short xOffset = 0;
    private short yOffset = 0;

    public MsgCameraZoomByFinger( short xOffset , short yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(REQUEST_LENGTH);
        if (this.RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        }
        packet.control =  TXG_MSG_CAMERA_ZOOM_BY_FINGER;
        packet.data.putByte(CAMERA);
        packet.data.putByte(OPERATION);
        // Each short is 16 bits, so the camera byte, operation byte and both offsets take six
        // bytes of the eight-byte request before fillPayload.
        packet.data.putShort(xOffset);
        packet.data.putShort(yOffset);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
