/*
 * Wraps a focus command for the camera. The constructor stores a status byte, and pack emits
 * control 200 followed by camera 0x0f, operation 0x13 and that status. The public constants give
 * the status values 0x01 to 0x04 that callers pass in.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraFocusOn extends TXGLinkMessage {
    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x13;

    public static final byte  CAMERA_FOCUS_IN = 0x01;
    public static final byte  CAMERA_FOCUS_OUT = 0x02;
    public static final byte  CAMERA_NONE_FOCUS = 0x03;
    public static final byte  CAMERA_AUTO_FOCUS = 0x04;
    private byte  status = CAMERA_NONE_FOCUS;

    /**
     * The byte is kept as given, with no check against the four constants, so any value reaches
     * the payload unchanged.
     */
    public MsgCameraFocusOn(byte status) {
        this.status = status;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(REQUEST_LENGTH);
        if (this.RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        }
        packet.control =  TXG_MSG_CAMERA_FOLLOW_HEAD;
        packet.data.putByte(CAMERA);
        packet.data.putByte(OPERATION);
        // This is the third payload byte, so three bytes are written into the eight-byte request
        // before fillPayload.
        packet.data.putByte(status);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
