/*
 * Decodes a NAV-SOL payload (class 0x01, id 0x06) into time, fix, ECEF position and velocity,
 * accuracy and satellite-count fields. unpack makes 17 reads in payload order from the payload's
 * read position. That order differs from the order the fields are declared in, and changing one
 * read shifts every later field. The getters return raw integers with no scaling, unlike the lon
 * and lat of UbxPosllhMessage. pack returns null.
 */
package com.nortetor.open.message.gps;

public class UbxSolMessage extends UbxMessage {

    public static final int MSG_CLASS = 0x01;
    public static final int MSG_ID = 0x06;

    private int iTow;
    private int fTow;
    private int week;
    private int gpsFix;
    private int pAcc;
    private int ecefX;
    private int ecefY;
    private int ecefZ;
    private int ecefVX;
    private int ecefVY;
    private int ecefVZ;
    private int sAcc;
    private int pDop;
    private int reserved1;
    private int numSV;
    private int reserved2;
    private int flags;

    @Override
    public UbxPacket pack(){
        return null;
    }

    @Override
    public void unpack(UbxPacket packet){
        // fields are read in payload order (49 bytes in total)
        iTow = (int) packet.data.getUnsignedInt();
        fTow = packet.data.getInt();
        week = (int) packet.data.getShort();
        gpsFix = packet.data.getUnsignedByte();
        // In the payload, flags sits between gpsFix and ecefX, not last as declared.
        flags = packet.data.getByte();
        ecefX = packet.data.getInt();
        ecefY = packet.data.getInt();
        ecefZ = packet.data.getInt();
        // pAcc comes after the three position values, and sAcc after the three velocity values.
        pAcc = (int) packet.data.getUnsignedInt();
        ecefVX = packet.data.getInt();
        ecefVY = packet.data.getInt();
        ecefVZ = packet.data.getInt();
        sAcc = (int) packet.data.getUnsignedInt();
        pDop = packet.data.getUnsignedShort();
        reserved1 = packet.data.getUnsignedByte();
        // numSV lies between the two reserved bytes; reading reserved1 first keeps numSV at its
        // offset.
        numSV = packet.data.getUnsignedByte();
        reserved2 = packet.data.getUnsignedByte();
    }

    public int getiTow() {
        return iTow;
    }

    public int getfTow() {
        return fTow;
    }

    public int getWeek() {
        return week;
    }

    public int getGpsFix() {
        return gpsFix;
    }

    public int getFlags() {
        return flags;
    }

    public int getEcefX() {
        return ecefX;
    }

    public int getEcefY() {
        return ecefY;
    }

    public int getEcefZ() {
        return ecefZ;
    }

    public int getpAcc() {
        return pAcc;
    }

    public int getEcefVX() {
        return ecefVX;
    }

    public int getEcefVY() {
        return ecefVY;
    }

    public int getEcefVZ() {
        return ecefVZ;
    }

    public int getsAcc() {
        return sAcc;
    }

    public int getpDop() {
        return pDop;
    }

    public int getReserved1() {
        return reserved1;
    }

    public int getNumSV() {
        return numSV;
    }

    public int getReserved2() {
        return reserved2;
    }
}
