/*
 * Decodes 12 bytes as six signed 16-bit values in hundredths: three acceleration axes, then three
 * angles. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgIMUData extends TXGLinkMessage {

    public static final int TXG_MSG_IMU_LENGTH = 12;
    public static final int TXG_MSG_IMU_CONTROL = 69;

    public float accel_x;
    public float accel_y;
    public float accel_z;
    public float theta;
    public float phi;
    public float psi;

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 12 bytes is decoded; any other size leaves all six values
        // unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_IMU_LENGTH) {
            packet.data.resetIndex();
            // Each value is scaled by 1/100, so a raw -981 becomes -9.81.
            accel_x = (float)packet.data.getShort()/100;
            accel_y = (float)packet.data.getShort()/100;
            accel_z = (float)packet.data.getShort()/100;
            theta = (float)packet.data.getShort()/100;
            phi = (float)packet.data.getShort()/100;
            psi = (float)packet.data.getShort()/100;
        }
    }
}
