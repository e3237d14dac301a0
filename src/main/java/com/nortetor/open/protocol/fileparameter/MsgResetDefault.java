/*
 * Builds a 1-byte packet under control value 15 that always carries the fixed byte 0x01 and copies
 * RX_ID when present. No field of the message changes the payload, so every instance produces the
 * same data.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 飞控恢复默认参数
* */
public class MsgResetDefault extends TXGLinkMessage {

    public static final int TXG_MSG_RESET_DEFAULT_LENGTH = 1;
    public static final int TXG_MSG_RESET_DEFAULT_CONTROL = 15;


    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_RESET_DEFAULT_LENGTH);

        packet.data.putByte((byte)0x01);

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);
        packet.control = TXG_MSG_RESET_DEFAULT_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }
}
