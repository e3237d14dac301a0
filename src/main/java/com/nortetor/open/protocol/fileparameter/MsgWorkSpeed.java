/*
 * Reads or sets work speed under control value 24. A request writes requestCode, default 1, into a
 * 1-byte packet. A set writes workSpeed as a 16-bit value into a 2-byte packet. RX_ID is copied
 * when present, and the constructor fixes isRequest.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 作业速度设置	Error:拓展参数长度错误
* */
public class MsgWorkSpeed extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_WORK_SPEED_LENGTH = 1;
    public static final int TXG_MSG_SET_WORK_SPEED_LENGTH = 2;
    public static final int TXG_MSG_WORK_SPEED_CONTROL = 24;

    /**
     * pack does not enforce these bounds; the range 100 to 1000 fits in the signed short it
     * writes.
     */
    public static final int MIN_WORK_SPEED = 100;
    public static final int MAX_WORK_SPEED = 1000;

    public byte requestCode = 1;
    public int workSpeed;
    public boolean isRequest;

    public MsgWorkSpeed(boolean isRequest)
    {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {

        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_WORK_SPEED_LENGTH);

            packet.data.putByte(requestCode);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_WORK_SPEED_LENGTH);

            // The cast keeps the low 16 bits, so any speed from 100 to 1000 is sent unchanged.
            packet.data.putShort((short)workSpeed);
        }

        if(RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_WORK_SPEED_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }
}
