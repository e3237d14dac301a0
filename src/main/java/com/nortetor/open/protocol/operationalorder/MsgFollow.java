/*
 * Sends a follow target under control code 0xC5 as longitude then latitude, each a 4-byte int of
 * degrees times 1E7, eight bytes in all. The packet-taking constructor copies only the receiver
 * ID, and unpack reads nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 一键跟踪
 */
public class MsgFollow extends TXGLinkMessage {
    public static final int TXG_MSG_FOLLOW_CONTROL = 0xC5;
    public static final int TXG_MSG_FOLLOW_LENGTH = 8;

    //（double,度）消息描述：跟随目标经度
    public double lon;
    //（double,度）消息描述：跟随目标纬度
    public double lat;

    public MsgFollow(TXGLinkPacket packet) {
        super();
        RX_ID = packet.RX_ID;
    }

    public MsgFollow() {
        super();
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_FOLLOW_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_FOLLOW_CONTROL;
        // The cast truncates toward zero: -33.8688° becomes -338688000.
        pk.data.putInt((int) (lon * 1E7));
        pk.data.putInt((int) (lat * 1E7));
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }
}
