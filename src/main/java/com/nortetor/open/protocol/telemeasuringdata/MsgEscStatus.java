/*
 * Decodes a 32-byte payload into eight preallocated speed controller status holders, one per
 * motor, in order m1 to m8. Each motor takes four bytes: an unsigned rotation speed followed by a
 * signed status. The holders are created once and changed in place, so a caller holding a
 * reference to status_m1 sees every later accepted update. pack returns null.
 */
package com.nortetor.open.protocol.telemeasuringdata;

import com.nortetor.open.api.telemetry.TXGEscStatus;
import com.nortetor.open.message.TXGLinkMessage;
import com.nortetor.open.message.TXGLinkPacket;

public class MsgEscStatus extends TXGLinkMessage {

    public static final int TXG_MSG_ESC_LENGTH = 32;
    public static final int TXG_MSG_ESC_CONTROL = 80;

    /**
     * These holders are created eagerly so that unpack can write into them directly. If one is
     * replaced from outside, earlier references to it stop receiving updates.
     */
    public TXGEscStatus.ESCStatus status_m1 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m2 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m3 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m4 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m5 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m6 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m7 = new TXGEscStatus.ESCStatus();
    public TXGEscStatus.ESCStatus status_m8 = new TXGEscStatus.ESCStatus();

    @Override
    public TXGLinkPacket pack() {
        return null;
    }

    @Override
    public void unpack(TXGLinkPacket packet) {
        // Eight motors at four bytes each make exactly 32 bytes. Any other size leaves all eight
        // holders unchanged.
        if(packet.data != null && packet.data.size() == TXG_MSG_ESC_LENGTH){
            packet.data.resetIndex();
            // Speed is unsigned, from 0 to 65535. Status is signed, so a raw 0xFFFF reads as -1.
            status_m1.ratateSpeed = packet.data.getUnsignedShort();
            status_m1.escStatus = packet.data.getShort();

            status_m2.ratateSpeed = packet.data.getUnsignedShort();
            status_m2.escStatus = packet.data.getShort();

            status_m3.ratateSpeed = packet.data.getUnsignedShort();
            status_m3.escStatus = packet.data.getShort();

            status_m4.ratateSpeed = packet.data.getUnsignedShort();
            status_m4.escStatus = packet.data.getShort();

            status_m5.ratateSpeed = packet.data.getUnsignedShort();
            status_m5.escStatus = packet.data.getShort();

            status_m6.ratateSpeed = packet.data.getUnsignedShort();
            status_m6.escStatus = packet.data.getShort();

            status_m7.ratateSpeed = packet.data.getUnsignedShort();
            status_m7.escStatus = packet.data.getShort();

            status_m8.ratateSpeed = packet.data.getUnsignedShort();
            status_m8.escStatus = packet.data.getShort();
        }
    }
}
