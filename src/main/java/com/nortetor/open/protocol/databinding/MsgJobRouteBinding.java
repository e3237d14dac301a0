/*
 * Encodes control-code 0x81 route-upload packets in one of three layouts, chosen by the type given
 * to the constructor. The type can set global route parameters (cycle count, first waypoint and
 * waypoint count), send one waypoint with its camera and gimbal task, or ask for one waypoint by
 * number. Callers fill the public fields that match the chosen type before calling pack, and
 * replies are not parsed.
 */
package com.nortetor.open.protocol.databinding;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

import java.util.Arrays;

//航线文件
public class MsgJobRouteBinding extends TXGLinkMessage {
    public static final int TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH = 3;
    /**
     * 1+1+4+4+2+1+1+2+1+2+2+1+1 bytes, matching the writes in the TYPE_SET_WP branch.
     */
    public static final int TXG_MSG_SET_WP_LENGTH = 23;
    public static final int TXG_MSG_JOB_ROUTE_BINDING_CONTROL = 0x81;

    public static final int TYPE_SET_GLOBAL_PARAMETERS = 0;
    public static final int TYPE_SET_WP = 1;
    public static final int TYPE_GET_WP = 3;
    private int setType;

    public static final int WP_ID_16 = 16;
    public static final int WP_ID_18 = 18;
    public static final int WP_ID_21 = 21;

    public int cycleNum;
    public int firstWp;
    public int wpNum;

    public int wpNo;
    public int wpId;
    public double wpLon;
    public double wpLat;
    public float wpAlt;
    public float wpV;
    public int wpHead;
    public short wpDelay;
    public int nextWp;
    public WpTask wpTask;

    @Override
    public TXGLinkPacket pack() {

        // This 3-byte packet is what pack returns if setType matches none of the three types, and
        // in that case no data is written to it.
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH);

        if (setType == TYPE_SET_GLOBAL_PARAMETERS) {
            packet = new TXGLinkPacket(TXG_MSG_SET_GLOBAL_PARAMETERS_LENGTH);
            packet.data.putByte((byte) cycleNum);
            packet.data.putByte((byte)firstWp);
            packet.data.putByte((byte) wpNum);
        } else if (setType == TYPE_SET_WP) {
            packet = new TXGLinkPacket(TXG_MSG_SET_WP_LENGTH);
            packet.data.putByte((byte)wpNo);
            packet.data.putByte((byte)wpId);
            // Longitude is written before latitude, each in degrees ×1e7.
            packet.data.putInt((int)(wpLon * 1e7));
            packet.data.putInt((int)(wpLat * 1e7));
            packet.data.putShort((short)((int)(wpAlt * 10)));
            // Speed is sent in tenths in a single byte, so 5.5 becomes 55, and only the low eight
            // bits of larger values are kept.
            packet.data.putByte((byte)((int)(wpV * 10)));
            // Heading is halved to fit a byte, so 359 is sent as 179 and odd headings lose one
            // unit.
            packet.data.putByte((byte)(wpHead / 2));
            packet.data.putShort(wpDelay);
            // wpTask must be non-null for TYPE_SET_WP.
            packet.data.putByte(wpTask.m_uT_Shutter);
            packet.data.putShort((short)((int)(wpTask.m_fPTZ_Pitch * 10)));
            packet.data.putShort((short)((int)(wpTask.m_fPTZ_Psi * 10)));
            packet.data.putByte(wpTask.m_uDevice);
            packet.data.putByte((byte) nextWp);
        }else if(TYPE_GET_WP == setType) {
            packet = new TXGLinkPacket(1);
            packet.data.putByte((byte)wpNo);
        }

        if (this.RX_ID != null)
            packet.RX_ID = Arrays.copyOfRange(this.RX_ID, 0, this.RX_ID.length);

        packet.control = MsgJobRouteBinding.TXG_MSG_JOB_ROUTE_BINDING_CONTROL;

        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
    }

    public MsgJobRouteBinding(int type) {
        setType = type;
    }
    /**
     * Per-waypoint task settings, with pitch and psi sent in tenths and the shutter and device
     * bytes sent as they are.
     */
    public static class WpTask {
        public float m_fPTZ_Pitch;
        public float m_fPTZ_Psi;
        public byte m_uT_Shutter;
        public byte m_uDevice;
    }
}
