/*
 * Builds the get or set packet for the loss-of-control strategy under control value 13. A request
 * sends an empty, zero-length packet. A set writes rcFS_strategy as a single byte into a 1-byte
 * packet. Either way RX_ID is copied in when present. The constructor fixes isRequest, and
 * rcFS_strategy is read only on the set path.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/*
* 失控保护策略设置 Error:拓展参数长度错误
* */
public class MsgOutOfControl extends TXGLinkMessage {

    public static final int TXG_MSG_REQUEST_OUT_OF_CONTROL_LENGTH = 0;
    public static final int TXG_MSG_SET_OUT_OF_CONTROL_LENGTH = 1;
    public static final int TXG_MSG_OUT_OF_CONTROL_CONTROL = 13;

    public int rcFS_strategy;
    public boolean isRequest;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = null;

        if(this.isRequest)
        {
            packet = new TXGLinkPacket(TXG_MSG_REQUEST_OUT_OF_CONTROL_LENGTH);
        }
        else
        {
            packet = new TXGLinkPacket(TXG_MSG_SET_OUT_OF_CONTROL_LENGTH);

            // The cast keeps the low 8 bits of rcFS_strategy.
            packet.data.putByte((byte)rcFS_strategy);
        }

        if(this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID,0,this.RX_ID.length);

        packet.control = TXG_MSG_OUT_OF_CONTROL_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket iTXGLinkPacket) {

    }


    public MsgOutOfControl(boolean isRequest)
    {
        this.isRequest = isRequest;
    }

}
