/*
 * Builds a zoom command. The constructor takes a status byte, normally one of the public constants
 * 0x01 to 0x03, and pack writes camera 0x0f, operation 0x12 and that status under control 200.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraZoom extends TXGLinkMessage {
    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x12;

    public static final byte  CAMERA_ZOOM_IN = 0x01;
    public static final byte  CAMERA_ZOOM_OUT = 0x02;
    public static final byte  CAMERA_NONE_ZOOM = 0x03;
    /**
     * The class has a single constructor and it overwrites this default, so 0x03 reaches pack only
     * when a caller passes it in.
     */
    private byte  status = CAMERA_NONE_ZOOM;

    public MsgCameraZoom(byte status) {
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
        // The status byte is sent unchecked, so values outside the three constants pass straight
        // through.
        packet.data.putByte(status);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
