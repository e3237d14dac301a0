/*
 * Builds a packet that reads or writes the motor idle setting under control code 0x08. A request
 * has no payload, and a set carries idlingValue as a single byte.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 电机怠速设置
 */
public class MsgMotorIdling extends TXGLinkMessage {

    public static final int TXG_MSG_MOTOR_IDLING_CONTROL = 0x08;
    public static final int TXG_MSG_MOTOR_IDLING_TYPE_LENGTH = 0;
    public static final int TXG_MSG_SET_MOTOR_IDLING_LENGTH = 1;

    /**
     * Fixed at construction, so one instance always packs the same form.
     */
    private boolean isRequest = false;

    public int idlingValue = 0;

    public MsgMotorIdling(boolean isRequest) {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket txgLinkPacket;
        if(isRequest){
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_MOTOR_IDLING_TYPE_LENGTH);
        }else {
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_MOTOR_IDLING_LENGTH);
            // Only the low 8 bits survive: 200 goes out as the byte 0xC8, which Java holds as -56.
            txgLinkPacket.data.putByte((byte) idlingValue);
        }
        if (RX_ID != null) {
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        txgLinkPacket.control = TXG_MSG_MOTOR_IDLING_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }

}
