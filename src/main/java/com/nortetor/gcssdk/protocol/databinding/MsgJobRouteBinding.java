/*
 * Builds outgoing route-binding packets with control 0x81, in one of two layouts chosen at
 * construction. One is a 3-byte global record of cycle count, first waypoint and waypoint count;
 * the other is a 23-byte waypoint record. Callers fill the public fields before calling pack,
 * which scales them to the units sent.
 */
package com.nortetor.gcssdk.protocol.databinding;

import com.nortetor.gcssdk.message.TXGLinkMessage;
import com.nortetor.gcssdk.message.TXGLinkPacket;

/**
 * 航线绑定
 *
 */
public class MsgJobRouteBinding extends TXGLinkMessage {
    //航线绑定
    public static final int TXG_MSG_JOB_ROUTE_BINDING_CONTROL       = 0x81;
    public static final int TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH    = 0x3;
    public static final int TXG_MSG_SET_WP_LENGTH                   = 0x17;

    public static final int WP_ID_16 = 16;
    public static final int WP_ID_18 = 18;
    public static final int WP_ID_21 = 21;

    public static final int TYPE_SET_GLOBAL_PARAMETERS  = 0x0;
    public static final int TYPE_SET_WP                = 0x01;

    private int setType = TYPE_SET_GLOBAL_PARAMETERS;// 设置类型

    /**
     * 循环次数
     */
    public int cycleNum;
    /**
     * 航点开始
     */
    public int firstWp;
    /**
     * 航点个数
     */
    public int wpNum;

    /**
     * 航点序号
     */
    public int wpNo;
    /**
     * 航点类型
     */
    public int wpId;
    /**
     * 经度
     */
    public double wpLon;
    /**
     * 纬度
     */
    public double wpLat;
    /**
     * 高度
     */
    public float wpAlt;
    /**
     * 推荐速度，发送时单位为0.1m/s
     */
    public float wpV;
    /**
     * 航向
     */
    public int wpHead;
    /**
     * 悬停时间
     */
    public short wpDelay;
    /**
     * 航点任务
     */
    public WpTask wpTask;

    /**
     * 下一航点
     */
    public int nextWp;


    /**
     * 创建航线绑定消息
     *
     * @param type 设置类型
     */
    public MsgJobRouteBinding(int type) {
        this.setType = type;
    }

    @Override
    public TXGLinkPacket pack() {
        // For a type other than the two known ones, this packet is returned with the global length
        // and no fields written.
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH);

        if (setType == TYPE_SET_GLOBAL_PARAMETERS) { // 全局信息
            packet = new TXGLinkPacket(TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH);
            packet.data.putByte((byte) cycleNum);
            packet.data.putByte((byte) firstWp);
            packet.data.putByte((byte) wpNum);
        }else if (setType == TYPE_SET_WP) {
            packet = new TXGLinkPacket(TXG_MSG_SET_WP_LENGTH);

            packet.data.putByte((byte) wpNo);
            packet.data.putByte((byte) wpId);
            // Coordinates are sent in 1e-7 degrees as an int: 116.3974 becomes 1163974000, and
            // ±180 degrees still fits below 2^31.
            packet.data.putInt((int) (wpLon * 1e7));
            packet.data.putInt((int) (wpLat * 1e7));
            // Altitude is sent in tenths as a short, so values above 3276.7 wrap.
            packet.data.putShort((short) (wpAlt * 10));
            // Speed is sent in 0.1 m/s in a single byte: 5.5 becomes 55, and values above 25.5 no
            // longer fit in 8 bits.
            packet.data.putByte((byte) (wpV * 10));
            // Heading is halved with integer division, giving 2-degree steps that fit in one byte:
            // 91 becomes 45 and 359 becomes 179.
            packet.data.putByte((byte) (wpHead / 2));
            packet.data.putShort( wpDelay);
            // wpTask must be set for a waypoint record. Its angles are sent in tenths of a degree,
            // so a pitch of -45.5 becomes -455.
            packet.data.putByte(wpTask.m_uT_Shutter );
            packet.data.putShort((short) (wpTask.m_fPTZ_Pitch * 10));
            packet.data.putShort((short) (wpTask.m_fPTZ_Psi * 10));
            packet.data.putByte(wpTask.m_uDevice );

            packet.data.putByte((byte)nextWp);
        }


        packet.control = TXG_MSG_JOB_ROUTE_BINDING_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {

    }

    /**
     * 航点任务类
     */
    public static class WpTask
    {
        /**
         * 拍照/录像
         */
        public byte m_uT_Shutter;
        /**
         * 云台俯仰角，发送时单位为0.1度
         */
        public float m_fPTZ_Pitch;
        /**
         * 云台航向角，发送时单位为0.1度
         */
        public float m_fPTZ_Psi;
        /**
         * 负载设备
         */
        public byte m_uDevice;

    }
}
