/*
 * Sends a motor operation (unlock, lock or test) as one byte under control code 0xC2. The type is
 * fixed at construction, and unpack only rewinds the payload index.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

/**
 * 马达操作
 */
public class MsgMotorOpt extends TXGLinkMessage {
    public static final int TXG_MSG_MOTOR_CONTROL = 0xC2;
    public static final int TXG_MSG_MOTOR_LENGTH = 1;

    //开锁
    public static final int TYPE_UNLOCK = 0x03;
    //锁定
    public static final int TYPE_LOCK = 0x0C;
    //测试模式
    public static final int TYPE_TEST = 0X0F;

    /**
     * Set only through the constructor and written as a single byte by pack.
     */
    private int optType;

    public MsgMotorOpt(int optType) {
        super();
        this.optType = optType;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_MOTOR_LENGTH);
        // This pack does not copy RX_ID, so the packet keeps whatever RX_ID its own constructor
        // gave it.
        pk.control = TXG_MSG_MOTOR_CONTROL;
        pk.data.putByte((byte) optType);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
    }

}
