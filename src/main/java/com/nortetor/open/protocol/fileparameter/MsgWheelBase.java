/*
 * Reads or sets the wheelbase under control value 9. A request sends an empty, zero-length packet.
 * A set writes wheelbase as one byte into a 1-byte packet. RX_ID is copied when present, and
 * isRequest is fixed by the constructor.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 轴距设置	Error:拓展参数长度错误
* */
public class MsgWheelBase extends TXGLinkMessage {


    public static final int TXG_MSG_REQUEST_WHEEL_BASE_LENGTH = 0;
    public static final int TXG_MSG_SET_WHEEL_BASE_LENGTH = 1;
    public static final int TXG_MSG_WHEEL_BASE_CONTROL = 9;

    public int wheelbase;
    public boolean isRequest;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = null;

        if(isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_WHEEL_BASE_LENGTH);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_WHEEL_BASE_LENGTH);

            // The cast keeps only the low 8 bits, so a wheelbase of 260 would be sent as 4.
            packet.data.putByte((byte)wheelbase);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_WHEEL_BASE_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }

    public MsgWheelBase(boolean isRequest)
    {
        this.isRequest = isRequest;
    }

}
