/*
 * Builds the outbound click-to-fly packet under control code 0xC4. pack copies the receiver ID,
 * then writes longitude and latitude as scaled ints, altitude as a scaled short and speed as a
 * scaled byte, 11 bytes in all. unpack reads nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 触屏飞行命令
 */
public class MsgClickFly extends TXGLinkMessage{
    public static final int TXG_MSG_CLICKFLAY_CONTROL = 0xC4;
    public static final int TXG_MSG_CLICKFLAY_LENGTH = 11;

    //(double,度) 航点目标经度
    public double lon;
    //(double,度) 航点目标纬度
    public double lat;
    //(float,米) 航点目标高度
    public float alt;
    //(float,米/秒) 航点飞行速度
    public float velocity;

    public MsgClickFly(TXGLinkPacket packet) {
        super();
        // Takes the incoming packet's RX_ID array by reference, so this message and that packet
        // share one array until pack copies it.
        RX_ID = packet.RX_ID;
    }

    public MsgClickFly() {
        super();
    }

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_CLICKFLAY_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_CLICKFLAY_CONTROL;
        // Degrees times 1E7, truncated toward zero: 116.3974° becomes 1163974000, and ±180° still
        // fits in an int.
        pk.data.putInt((int) (lon * 1E7));
        pk.data.putInt((int) (lat * 1E7));
        // Altitude in tenths of a metre: 12.34 m becomes 123.
        pk.data.putShort((short) (alt * 10));
        // Tenths of m/s in a signed byte: 5.5 becomes 55, and speeds above 12.7 wrap when cast.
        pk.data.putByte((byte) (velocity * 10));
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket pk) {

    }
}
