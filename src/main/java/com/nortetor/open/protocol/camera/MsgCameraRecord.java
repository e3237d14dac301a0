/*
 * Builds a start-or-stop recording request. The constructor stores the flag, and pack writes
 * camera 0x0f, operation 0x11 and one state byte under control 200. Nothing is decoded from
 * incoming packets.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

//录像
public class MsgCameraRecord extends TXGLinkMessage {

    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x11;
    private boolean bStart = false;

    public MsgCameraRecord( boolean start) {
        this.bStart = start;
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
        // Start maps to 1 and stop maps to 2, so this byte is never 0.
        int is = bStart ? 1 : 2;
        packet.data.putByte((byte) is);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
