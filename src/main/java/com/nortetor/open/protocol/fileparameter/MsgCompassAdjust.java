/*
 * Builds the one-byte command packet, with control code 21, that starts or ends compass
 * adjustment; the constructor fixes which, and replies are not decoded.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : CompassAdjust<br>
 */

public class MsgCompassAdjust extends TXGLinkMessage {
    public static final int TXG_MSG_COMPASS_ADJUST_CONTROL = 21;
    public static final int TXG_MSG_COMPASS_ADJUST_LENGTH = 1;
    public static final int TXG_MSG_COMPASS_ADJUST_START = 3;
    public static final int TXG_MSG_COMPASS_ADJUST_END = 12;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack = new TXGLinkPacket(TXG_MSG_COMPASS_ADJUST_LENGTH);
        // The payload is always one of two values: 3 to start or 12 to end.
        if(isStart){
            pack.data.putByte((byte)TXG_MSG_COMPASS_ADJUST_START);
        }else{
            pack.data.putByte((byte)TXG_MSG_COMPASS_ADJUST_END);
        }
        if( RX_ID != null ){
            // A full copy, so later changes to this message's RX_ID array do not alter the packet
            // already built.
            pack.RX_ID=Arrays.copyOfRange(RX_ID,0,RX_ID.length);
        }
        pack.control = TXG_MSG_COMPASS_ADJUST_CONTROL;
        return pack;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {
    }

    public boolean isStart;

    public MsgCompassAdjust(boolean isStart){
        this.isStart=isStart;
    }
}
