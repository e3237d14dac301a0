/*
 * Decodes a 16-byte pose of attitude, velocity, position and relative altitude into public fields.
 * pack builds a packet of that length with control code 0x42 but writes no field values.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgPose extends TXGLinkMessage {

    public static final int TXG_MSG_POSE_LENGTH = 16;
    public static final int TXG_MSG_POSE_CONTROL = 0x42;

    public int theta;
    public int phi;
    public int psi;
    public float speed_north;
    public float speed_east;
    public float climbRate;
    public double lat;
    public double lon;
    public float relaAlt;


    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_POSE_LENGTH);
        packet.control = TXG_MSG_POSE_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 16 bytes is decoded; any other size leaves the pose unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_POSE_LENGTH){
            packet.data.resetIndex();
            // theta and phi are unscaled signed bytes, from -128 to 127.
            theta  = packet.data.getByte();
            phi    = packet.data.getByte();
            // psi is an unsigned byte doubled, so a raw 90 becomes 180. Its range is 0 to 510 in
            // steps of two.
            psi    = packet.data.getUnsignedByte() * 2;
            // Speeds are signed tenths, so a raw -15 becomes -1.5.
            speed_north = (float)packet.data.getByte() / 10;
            speed_east = (float)packet.data.getByte()/ 10;
            climbRate  = (float)packet.data.getByte()/ 10;
            // The cast comes first, so the division is in floating point and keeps 1e-7 degree
            // resolution.
            lat = (double)packet.data.getInt()/ 10000000;
            lon = (double)packet.data.getInt()/ 10000000;
            // Relative altitude is signed tenths.
            relaAlt = (float)packet.data.getShort() / 10;
        }
    }
}
