/*
 * Sends a velocity setpoint under control code 0xC6: x and y speeds as scaled shorts, z speed as a
 * scaled byte, yaw rate as a byte and two reserved bytes, eight bytes in all. unpack reads
 * nothing.
 */
package com.nortetor.open.protocol.operationalorder;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

/**
 * 飞行器速度控制命令
 */
public class MsgControl extends TXGLinkMessage {

    public static final int TXG_MSG_CONTROL_CONTROL = 0xC6;
    public static final int TXG_MSG_CONTROL_LENGTH = 8;

    //（double,m/s）消息描述：无人机惯导模式下x轴方向设定速度
    public double vel_x_d;
    //（double,m/s）消息描述：无人机惯导y轴方向设定速度
    public double vel_y_d;
    //（float,m/s）
    public float vel_z_d;
    //（int,度/秒）
    public int r_yaw_d;
    //保留
    public int res_1 = 0xFF;
    public int res_2 = 0xFF;

    public MsgControl() {
        super();
    }

    public MsgControl(TXGLinkPacket packet) {
        super();
        RX_ID = packet.RX_ID;
    }


    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket pk = new TXGLinkPacket(TXG_MSG_CONTROL_LENGTH);
        if (RX_ID != null) {
            pk.RX_ID = Arrays.copyOfRange(RX_ID, 0, RX_ID.length);
        }
        pk.control = TXG_MSG_CONTROL_CONTROL;
        // Millimetres per second in a signed short: 1.5 m/s becomes 1500, so only about ±32.7 m/s
        // fits.
        pk.data.putShort((short) (vel_x_d * 1000));
        pk.data.putShort((short) (vel_y_d * 1000));
        // Vertical speed in tenths: 2.3 m/s becomes 23. Yaw rate goes out unscaled.
        pk.data.putByte((byte) (vel_z_d * 10));
        pk.data.putByte((byte) (r_yaw_d));
        // Reserved fields default to 0xFF and are written as that raw byte.
        pk.data.putByte((byte) res_1);
        pk.data.putByte((byte) res_2);
        return pk;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        
    }

}
