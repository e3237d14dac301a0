/*
 * Builds a reset request that takes no arguments. pack writes camera 0x0f and operation 0x03 under
 * control 200. The control constant has its own name here but holds 200, the same value as in
 * every other camera message shown, so these requests differ only by their payload bytes.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

public class MsgCameraOneKeyResetPTZ extends TXGLinkMessage {

    public static final int TXG_MSG_CAMERA_ONE_KEY_RESET_PTZ = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x03;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(REQUEST_LENGTH);
        if (this.RX_ID != null) {
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        }
        packet.control =  TXG_MSG_CAMERA_ONE_KEY_RESET_PTZ;
        packet.data.putByte(CAMERA);
        packet.data.putByte(OPERATION);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
