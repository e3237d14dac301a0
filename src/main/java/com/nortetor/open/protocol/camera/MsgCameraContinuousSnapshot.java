/*
 * Builds a camera request for continuous snapshots at a caller-given interval. pack copies the
 * receiver id, sets control 200 and writes camera 0x0f, operation 0x10, mode byte 0x02 and then
 * the interval, before calling fillPayload on the eight-byte request.
 */
package com.nortetor.open.protocol.camera;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

//连续拍照
public class MsgCameraContinuousSnapshot extends TXGLinkMessage {

    public static final int TXG_MSG_CAMERA_FOLLOW_HEAD = 200;
    private static final int REQUEST_LENGTH = 8;

    private static final byte CAMERA = 0x0f;
    private static final byte OPERATION = 0x10;
    private int interval = 0;

    public MsgCameraContinuousSnapshot( int interval) {
        this.interval = interval;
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
        packet.data.putByte((byte) 0x02);
        // The int is cast to one byte, so only its low eight bits go out: 5 is sent as 5, while
        // 300 is sent as 44.
        packet.data.putByte((byte)interval);
        packet.data.fillPayload();
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

}
