/*
 * Sends a one-byte heartbeat carrying the data mode under control code 0xC1, and unpack reads the
 * same byte back. The no-argument constructor chooses DATA_MODE_ALL. pack copies the receiver ID
 * only when one has been set.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;
import com.nortetor.open.message.TXGLinkPayload;

import java.util.Arrays;

/**
 * 心跳命令
 */
public class MsgHeartBeat extends TXGLinkMessage {
    public static final int TXG_MSG_HEART_BEAT_CONTROL = 0xC1;
    public static final int TXG_MSG_HEART_BEAT_LENGTH = 1;
    //测试模式
    public static final int DATA_MODE_TEST = 0;
    //接收所有反馈
    public static final int DATA_MODE_ALL = 255;
    //数据传输模式
    public int data_mode = DATA_MODE_ALL;

    public MsgHeartBeat(int data_mode) {
        super();
        this.data_mode = data_mode;
    }

    public MsgHeartBeat() {
        this(DATA_MODE_ALL);
    }

    @Override
    public TXGLinkPacket pack() {
        // Payload length 1 separates this packet from connect (7) and disconnect (0), which share
        // the same control code.
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_HEART_BEAT_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_HEART_BEAT_CONTROL;
        pk.data.putByte((byte) data_mode);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload pl = packet.data;
        pl.resetIndex();
        // Unsigned read: the byte 0xFF yields 255, matching DATA_MODE_ALL.
        data_mode = pl.getByte() & 0xFF;
    }

}
