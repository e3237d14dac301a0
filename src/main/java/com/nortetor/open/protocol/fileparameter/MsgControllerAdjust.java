/*
 * Builds the one-byte command packet, with control code 5, that starts or ends controller
 * adjustment, using the same start value 3 and end value 12 as compass adjustment.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : ControllerAdjust<br>
 */

public class MsgControllerAdjust extends TXGLinkMessage {
    public static final int TXG_MSG_CONTROLLER_ADJUST_CONTROL = 5;
    public static final int TXG_MSG_CONTROLLER_ADJUST_LENGTH = 1;
    public static final int TXG_MSG_CONTROLLER_ADJUST_START = 3;
    public static final int TXG_MSG_CONTROLLER_ADJUST_END = 12;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack = new TXGLinkPacket(TXG_MSG_CONTROLLER_ADJUST_LENGTH);
        if(isStart){
            pack.data.putByte((byte)TXG_MSG_CONTROLLER_ADJUST_START);
        }else{
            pack.data.putByte((byte)TXG_MSG_CONTROLLER_ADJUST_END);
        }
        if( RX_ID != null ){
            pack.RX_ID=Arrays.copyOfRange(RX_ID,0,RX_ID.length);
        }
        pack.control = TXG_MSG_CONTROLLER_ADJUST_CONTROL;
        return pack;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
    }

    /**
     * No constructor sets this, so it stays false, which sends the end value 12, until a caller
     * assigns true before calling pack.
     */
    public boolean isStart;
}
