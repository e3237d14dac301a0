/*
 * Decodes a NAV-POSLLH payload (class 0x01, id 0x02) into position fields. pack returns null, so
 * the class only decodes. unpack reads seven four-byte values in order from the payload's read
 * position.
 */
package com.nortetor.open.message.gps;

public class UbxPosllhMessage extends UbxMessage {

    public static final int MSG_CLASS = 0x01;
    public static final int MSG_ID = 0x02;
    /**
     * Seven four-byte fields: 7 × 4 = 28.
     */
    public static final int MSG_LENGTH = 28;

    private int iTow;
    private double lon;
    private double lat;
    private int height;
    private int hMsl;
    private int hAcc;
    private int vAcc;

    @Override
    public UbxPacket pack(){
        return null;
    }

    @Override
    public void unpack(UbxPacket pkt){
        // lon/lat are in degrees * 1e-7
        iTow = (int) pkt.data.getUnsignedInt();
        // Example: a raw value of 1234567890 becomes 123.456789 degrees. The other fields keep
        // their raw integers.
        lon = pkt.data.getInt() * 1e-7;
        lat = pkt.data.getInt() * 1e-7;
        height = (int) pkt.data.getInt();
        hMsl = (int) pkt.data.getInt();
        hAcc = (int) pkt.data.getInt();
        vAcc = (int) pkt.data.getInt();
    }


    public int getiTow() {
        return iTow;
    }


    public double getLon() {
        return lon;
    }


    public double getLat() {
        return lat;
    }


    public int getHeight() {
        return height;
    }


    public int getHMsl() {
        return hMsl;
    }


    public int getHAcc() {
        return hAcc;
    }


    public int getVAcc() {
        return vAcc;
    }
}
