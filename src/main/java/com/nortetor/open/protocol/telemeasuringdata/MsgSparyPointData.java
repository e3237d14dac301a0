/*
 * Decodes a 20-byte spray point record in a fixed order. It reads four flag and mode bytes, then
 * altitude and heading, a longitude and latitude pair, and a month, day, hour and minute
 * timestamp.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

/**
 * 喷洒点数据
 * */
public class MsgSparyPointData extends TXGLinkMessage {
    public static final int TXG_MSG_SPARY_POINT_CONTROL = 0X4A;
    public static final int TXG_MSG_SPARY_POINT_LENGTH = 20;

    public int       resu_flag;
    public int       resu_roll_mode;
    public int       resu_pitch_mode;
    public int       resu_stick_dir;
    public float     resu_alt;
    public float     resu_yaw;
    public double    resu_lon;//协议中为经纬度乘以10的7次方
    public double    resu_lat;//协议中为经纬度乘以10的7次方
    public int       resu_mon;
    public int       resu_day;
    public int       resu_hour;
    public int       resu_min;

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly TXG_MSG_SPARY_POINT_LENGTH bytes is decoded; any other size
        // leaves every field as it was.
        if(packet.data == null || packet.data.size() != TXG_MSG_SPARY_POINT_LENGTH){
            return;
        }
        packet.data.resetIndex();
        resu_flag       = packet.data.getByte();//1
        resu_roll_mode  = packet.data.getByte();//1
        resu_pitch_mode = packet.data.getByte();//1
        resu_stick_dir  = packet.data.getByte();//1
        // Altitude is signed hundredths, so -150 gives -1.5. Yaw on the next line is unsigned
        // hundredths, so 35999 gives 359.99.
        resu_alt        = packet.data.getShort()/100.0f;//2
        resu_yaw        = packet.data.getUnsignedShort()/100.0f;//2
        // Coordinates are signed ints divided by 1e7, so 1134567890 gives 113.456789.
        resu_lon        = packet.data.getInt()/10000000.0;//4
        resu_lat        = packet.data.getInt()/10000000.0;//4
        resu_mon        = packet.data.getUnsignedByte();//1
        resu_day        = packet.data.getUnsignedByte();//1
        resu_hour       = packet.data.getUnsignedByte();//1
        resu_min        = packet.data.getUnsignedByte();//1
    }
}
