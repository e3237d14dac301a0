/*
 * Builds a camera request for a timed snapshot. It uses the same layout as the continuous snapshot
 * message (camera 0x0f, operation 0x10, a mode byte, then an interval byte), but the mode byte is
 * 0x03, under control 200.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

//定时拍照
public class MsgCameraDelaySnapshot extends TXGLinkMessage {

    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x10;
    private int interval = 0;

    public MsgCameraDelaySnapshot(int interval) {
        this.interval = interval;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(REQUEST_LENGTH);
        if (this.RX_ID != null) {
            // Arrays.copyOfRange gives the packet its own array, so changing this message's id
            // afterwards does not alter an already packed request. When RX_ID is null, the
            // packet's id is left untouched.
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        }
        packet.control =  TXG_MSG_CAMERA_FOLLOW_HEAD;
        packet.data.putByte(CAMERA);
        packet.data.putByte(OPERATION);
        packet.data.putByte((byte) 0x03);
        packet.data.putByte((byte)interval);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

}
