/*
 * Decodes a spray-point event from a 20-byte telemetry payload into public fields. The fields hold
 * the event type, the roll, pitch and stick state, and the scaled position and time. pack returns
 * null, so this message is only ever read from packets.
 */
package com.nortetor.gcssdk.protocol.telemeasuringdata;

import com.nortetor.gcssdk.message.TXGLinkMessage;
import com.nortetor.gcssdk.message.TXGLinkPacket;
import com.nortetor.gcssdk.message.TXGLinkPayload;

/**
 * 喷洒点操作消息
 */
public class MsgSparyPointData extends TXGLinkMessage {

    public static final int TXG_MSG_SPARY_POINT_CONTROL = 74;
    public static final int TXG_MSG_SPARY_POINT_LENGTH = 20;

    public int resu_flag; // 0.无事件，1.新增GPS点，2.新增手动点，3.删除GPS点，4.删除手动点
    public int resu_roll_mode; // 0.无, 1.横滚, 2.刹车, 3.旋翻
    public int resu_pitch_mode; // 0.无, 1.俯仰, 2.刹车, 3.旋翻
    public int resu_stick_dir; // 舵角方向， bit7.0-正机头，1-倒机头，bit6.0-小于3/4舵量，1-大于3/4舵量，bit0-6：保留。
    public float resu_alt; // 手动记录点时的高度
    public float resu_yaw; // 手动记录点时的偏航角
    public double resu_lon; // 手动记录点时的经度
    public double resu_lat; // 手动记录点时的纬度

    //Filling flowing fields after calling datetime interface.
    //填充以下时间类消息，调用datetime接口之后。
    public int resu_mon; // 手动记录点时间的月份
    public int resu_day; // 手动记录点时间的日份
    public int resu_hour; // 手动记录点时间的小时
    public int resu_min; // 手动记录点时间的分钟

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        TXGLinkPayload payload = packet.data;
        // A payload of any other length is ignored, and every field keeps its previous value. The
        // 20 bytes are four single bytes, two 2-byte values, two 4-byte values and four more
        // single bytes.
        if (payload != null && payload.size() == TXG_MSG_SPARY_POINT_LENGTH) {
            // Reads must start at offset 0, because the index may have been moved by earlier reads
            // of the same payload.
            payload.resetIndex();
            resu_flag = payload.getByte();
            resu_roll_mode = payload.getByte();
            resu_pitch_mode = payload.getByte();
            resu_stick_dir = payload.getByte();
            // Altitude is signed hundredths, so a raw value of 1234 becomes 12.34. Yaw is
            // unsigned, so a raw value of 35999 becomes 359.99.
            resu_alt = (float) payload.getShort() / 100;
            resu_yaw = (float) payload.getUnsignedShort() / 100;
            // Coordinates are in units of 1e-7 degrees, so a raw value of 1163974000 becomes
            // 116.3974.
            resu_lon = (double) payload.getInt() / 10000000;
            resu_lat = (double) payload.getInt() / 10000000;
            resu_mon = payload.getUnsignedByte();
            resu_day = payload.getUnsignedByte();
            resu_hour = payload.getUnsignedByte();
            resu_min = payload.getUnsignedByte();
        }
    }
}
