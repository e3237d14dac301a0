/*
 * Decodes an 18-byte GPS fix into public fields covering satellite count, position, altitude,
 * speeds, accuracy and state. pack builds a packet of that length with control code 0x44.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgGPSData extends TXGLinkMessage {

    public static final int TXG_MSG_GPS_DATA_LENGTH = 18;
    public static final int TXG_MSG_GPS_DATA_CONTROL = 0x44;

    public int sat_Num;
    public double lat;
    public double lon;
    public float alt;
    public float velocity;
    public float vel_D;
    public float HAcc;
    public int state;

    @Override
    public TXGLinkPacket pack() {
        TXGLinkPacket packet = new TXGLinkPacket(TXG_MSG_GPS_DATA_LENGTH);
        packet.control = TXG_MSG_GPS_DATA_CONTROL;
        return packet;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Only exactly 18 bytes are accepted, which the fields below use up completely. Any other
        // size keeps the previous fix.
        if(packet.data != null && packet.data.size() == TXG_MSG_GPS_DATA_LENGTH) {
            packet.data.resetIndex();
            sat_Num = packet.data.getUnsignedByte();
            // The cast applies to the int before the division, so the fraction is kept. A raw
            // 1163974000 gives 116.3974.
            lat = (double)packet.data.getInt()/10000000;
            lon = (double)packet.data.getInt()/10000000;
            // Altitude is in tenths and the two velocities are in hundredths, all signed.
            alt = (float)packet.data.getShort()/10;
            velocity = (float)packet.data.getShort()/100;
            vel_D = (float)packet.data.getShort()/100;
            // Horizontal accuracy is unsigned thousandths, so 1500 becomes 1.5.
            HAcc = (float)packet.data.getUnsignedShort()/1000;
            state = packet.data.getUnsignedByte();
        }
    }
}
