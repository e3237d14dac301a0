/*
 * Sends a single command byte to the motors under control code 194; there is no constructor
 * argument and no reply decoding, so command must be assigned before pack.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * Description : directControlMotor<br>
 */

public class MsgDirectControlMotor extends TXGLinkMessage {
    public static final int TXG_MSG_DIRECT_CONTROL_MOTOR_CONTROL = 194;
    public static final int TXG_MSG_REQUEST_DIRECT_CONTROL_MOTOR_LENGTH = 1;

    public int command;//char

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pack = new TXGLinkPacket(TXG_MSG_REQUEST_DIRECT_CONTROL_MOTOR_LENGTH);
        // The int is cut to its low byte, so a command of 256 would go out as 0.
        pack.data.putByte((byte)command);
        if( RX_ID != null ){
            pack.RX_ID=Arrays.copyOfRange(RX_ID,0,RX_ID.length);
        }
        pack.control= TXG_MSG_DIRECT_CONTROL_MOTOR_CONTROL;
        return pack;
    }

    @Override
    public void unpack(TXGLinkPacket pack) {

    }
}
