/*
 * Builds a camera movement command from two integer speeds. The constructor scales each speed by
 * 100, and pack writes camera 0x0f, operation 0x04, then x and y as two shorts under control 200.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraPTZ extends TXGLinkMessage {
    public static final int TXG_MSG_CAMERA_ZOOM_BY_FINGER = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x04;

    private int xSpeed = 0;
    private int ySpeed = 0;

    public MsgCameraPTZ( int xSpeed , int ySpeed) {
        // Scaling happens once here, so the stored field is already the value that gets sent: a
        // speed of 3 becomes 300.
        this.xSpeed = xSpeed*100;
        this.ySpeed = ySpeed*100;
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
        // The cast keeps the low 16 bits, so a scaled value outside the short range wraps: a speed
        // of 400 becomes 40000 and is sent as -25536.
        packet.data.putShort((short) xSpeed);
        packet.data.putShort((short) ySpeed);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
