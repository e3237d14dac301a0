/*
 * Decodes a 22-byte gimbal and target measurement payload into private fields, which are exposed
 * only through getters. The getters return zero until a payload of the right size arrives, and the
 * last accepted values after that. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgPtzData extends TXGLinkMessage {

    public static final int TXG_MSG_PTZ_LENGTH = 22;
    public static final int TXG_MSG_PTZ_DATA_CONTROL = 81;

    private int meas_flag;
    private float ptz_pitch;
    private float ptz_yaw;
    private float meas_target_dist;
    private float meas_target_height;
    private double meas_target_lat;
    private double meas_target_lon;
    private float ptz_motor_yaw;

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only a payload of exactly 22 bytes is decoded; any other size keeps the earlier
        // measurement.
        if (packet.data != null && packet.data.size() == TXG_MSG_PTZ_LENGTH) {
            packet.data.resetIndex();
            meas_flag = packet.data.getByte();
            // Pitch is signed hundredths. The next line reads yaw unsigned, from 0 to 655.35.
            ptz_pitch = (float)packet.data.getShort()/100;
            ptz_yaw = (float)packet.data.getUnsignedShort()/100;
            // Target distance is unsigned tenths and target height is signed tenths.
            meas_target_dist = (float)packet.data.getUnsignedShort()/10;
            meas_target_height = (float)packet.data.getShort()/10;
            // Longitude comes before latitude in the payload, the reverse of the field
            // declarations. Swapping these two reads would swap the coordinates.
            meas_target_lon = (double)packet.data.getInt()/10000000.0;
            meas_target_lat = (double)packet.data.getInt()/10000000.0;
            // Motor yaw is read signed, unlike ptz_yaw, so it can go negative.
            ptz_motor_yaw = (float)packet.data.getShort()/100;

        }
    }

    public int getMeaslag() {
        return meas_flag;
    }

    public float getPtzPitch() {
        return ptz_pitch;
    }

    public float getPtzYaw() {
        return ptz_yaw;
    }

    public float getMeasTargetDist() {
        return meas_target_dist;
    }

    public float getMeasTargetHeight() {
        return meas_target_height;
    }

    public double getMeasTargetLat() {
        return meas_target_lat;
    }

    public double getMeasTargetLon() {
        return meas_target_lon;
    }

    public float getPtzMotorYaw() {
        return ptz_motor_yaw;
    }
}
