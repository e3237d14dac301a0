/*
 * Builds a packet that reads or writes the IMU mounting offsets under control code 0x07. A request
 * carries a single zero byte, and a set carries xOffset, yOffset and zOffset as one byte each.
 */
package com.nortetor.open.protocol.fileparameter;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * IMU安装参数
 */
public class MsgIMUSetup extends TXGLinkMessage {

    public static final int TXG_MSG_IMU_SETUP_CONTROL = 0x07;
    public static final int TXG_MSG_IMU_SETUP_TYPE_LENGTH = 1;
    public static final int TXG_MSG_SET_IMU_SETUP_LENGTH = 3;

    /**
     * Private and set only by the constructor, so a message cannot switch between request and set
     * after it is created.
     */
    private boolean isRequest = false;

    public int xOffset = 0;
    public int yOffset = 0;
    public int zOffset = 0;

    public MsgIMUSetup(boolean isRequest) {
        this.isRequest = isRequest;
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket txgLinkPacket;
        if(isRequest){
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_IMU_SETUP_TYPE_LENGTH);
            // The whole request payload is this one zero byte, which matches the declared length
            // of 1.
            txgLinkPacket.data.putByte((byte) 0);
        }else {
            txgLinkPacket = new TXGLinkPacket(TXG_MSG_SET_IMU_SETUP_LENGTH);
            // Each cast keeps only the low 8 bits; for example, 130 goes out as -126.
            txgLinkPacket.data.putByte((byte) xOffset);
            txgLinkPacket.data.putByte((byte) yOffset);
            txgLinkPacket.data.putByte((byte) zOffset);
        }
        if (RX_ID != null) {
            txgLinkPacket.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        txgLinkPacket.control = TXG_MSG_IMU_SETUP_CONTROL;
        return txgLinkPacket;
    }

    @Override
    public void unpack(TXGLinkPacket txgLinkPacket) {

    }
}
