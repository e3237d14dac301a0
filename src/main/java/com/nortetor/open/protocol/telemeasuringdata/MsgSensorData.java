/*
 * Decodes 18 bytes as nine signed 16-bit readings: three gyro axes, three accelerometer axes and
 * three magnetometer axes. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgSensorData extends TXGLinkMessage {

    public static final int TXG_MSG_SENSOR_LENGTH = 18;
    public static final int TXG_MSG_SENSOR_CONTROL = 65;

    public float gyro_x;
    public float gyro_y;
    public float gyro_z;
    public float accel_x;
    public float accel_y;
    public float accel_z;
    public float mag_x;
    public float mag_y;
    public float mag_z;

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only exactly 18 bytes are accepted, which the nine readings use up completely. Any other
        // size leaves every reading unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_SENSOR_LENGTH) {
            packet.data.resetIndex();
            // Gyro and accelerometer values are in hundredths, so a raw 250 becomes 2.5.
            gyro_x = (float)packet.data.getShort()/100;
            gyro_y = (float)packet.data.getShort()/100;
            gyro_z = (float)packet.data.getShort()/100;
            accel_x = (float)packet.data.getShort()/100;
            accel_y = (float)packet.data.getShort()/100;
            accel_z = (float)packet.data.getShort()/100;
            // Magnetometer values are not scaled and are stored as whole raw counts.
            mag_x = (float)packet.data.getShort();
            mag_y = (float)packet.data.getShort();
            mag_z = (float)packet.data.getShort();
        }
    }
}
