/*
 * Decodes a 21-byte waypoint record in a fixed order. It reads an index, longitude, latitude,
 * altitude, three attitude angles and a reserved int.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

/**
 * 航点数据
 * */
public class MsgWayPointData extends TXGLinkMessage {
    public static final int TXG_MSG_WAY_POINT_CONTROL = 0X49;//73
    public static final int TXG_MSG_WAY_POINT_LENGTH = 21;
    public int    wpNo;//航点编号
    public double wpLon;//协议中为经度乘以1.0e7
    public double wpLat;//协议中为纬度乘以1.0e7
    public double wpAlt;//分米
    public double wpRoll;//角度乘以100
    public double wpPitch;//角度乘以100
    public double wpYaw;//角度乘以100
    public int    RES;//保留

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Any payload that is not exactly TXG_MSG_WAY_POINT_LENGTH bytes leaves the fields
        // unchanged.
        if(packet.data == null || packet.data.size() != TXG_MSG_WAY_POINT_LENGTH){
            return;
        }
        packet.data.resetIndex();
        wpNo    = packet.data.getByte();//1
        wpLon   = packet.data.getInt()/10000000.0;//4
        wpLat   = packet.data.getInt()/10000000.0;//4
        // Unlike the coordinates, altitude and the three angles are stored as raw shorts with no
        // scaling, so they stay in the wire units noted on their fields.
        wpAlt   = packet.data.getShort();//2
        wpRoll  = packet.data.getShort();//2
        wpPitch = packet.data.getShort();//2
        wpYaw   = packet.data.getShort();//2
        RES     = packet.data.getInt();//4
    }
}
